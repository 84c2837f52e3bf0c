package com.ixvavan.gmoney;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application subclass that keeps a static handle to itself and owns one lazily built request
 * queue shared by every screen.
 */
public class AppController extends Application {

    private static final String TAG = AppController.class
            .getSimpleName();

    private RequestQueue requestQueue;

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

    /**
     * The web server's address: server_url in SessionManager's ICOMPref preferences, so a run can
     * point the app at another server.
     */
    public String getServerUrl() {
        return getSharedPreferences("ICOMPref", MODE_PRIVATE).getString("server_url", "http://203.0.113.10");
    }

    public RequestQueue getRequestQueue() {
        // Built on first use and reused after, so all requests go through one queue; the
        // application context keeps the queue from holding an activity.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    /**
     * An empty or null tag falls back to the class name, so every request carries a tag.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

}
