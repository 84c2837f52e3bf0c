package com.ixvavan.gmoney;

import android.app.Application;
import android.text.TextUtils;

import com.a.a.a.j;
import com.a.a.k;
import com.a.a.l;

/**
 * Application subclass that keeps a static handle to itself and owns one lazily built request
 * queue shared by every screen.
 */
public class AppController extends Application {

    private static final String TAG = AppController.class
            .getSimpleName();

    private l requestQueue;

    private static AppController sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here so getInstance returns this object; before onCreate runs it returns null.
        sInstance = this;
    }

    public static synchronized AppController getInstance() {
        return sInstance;
    }

    public l getRequestQueue() {
        // Built on first use and reused after, so all requests go through one queue; the
        // application context keeps the queue from holding an activity.
        if (requestQueue == null) {
            requestQueue = j.a(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * An empty or null tag falls back to the class name, so every request carries a tag.
     */
    public <T> void addToRequestQueue(k<T> req, String tag) {
        // set the default tag if tag is empty
        req.a(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

}
