// Stand-in for the Facebook SDK's FacebookCallback: a() cancelled, a(error) failed, a(result) succeeded.
package com.facebook;

public interface FacebookCallback<T> {
    void a();

    void a(FacebookException error);

    void a(T result);
}
