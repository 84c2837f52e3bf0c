// Stand-in for the Facebook SDK's FacebookCallback: told whether a login was cancelled, failed or succeeded.
package com.facebook;

public interface FacebookCallback<T> {
    void onCancel();

    void onError(FacebookException error);

    void onSuccess(T result);
}
