// Stand-in for the Facebook SDK's GraphResponse: getError() is the request's error, null when it succeeded.
package com.facebook;

public class GraphResponse {
    private final String error;

    GraphResponse(String error) {
        this.error = error;
    }

    /**
     * Gives a String in this stub; the SDK's getError gives a FacebookRequestError.
     */
    public String getError() {
        return error;
    }
}
