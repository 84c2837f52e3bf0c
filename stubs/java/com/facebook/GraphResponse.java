// Stand-in for the Facebook SDK's GraphResponse: a() is the request's error, null when it succeeded.
package com.facebook;

public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    public String a() {
        return error;
    }
}
