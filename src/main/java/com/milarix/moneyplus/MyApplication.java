/*
 * Keeps the running application reachable statically and owns the one Volley queue that every
 * screen sends its requests through, creating it on the first request.
 */
package com.milarix.moneyplus;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static MyApplication mInstance;
    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MyApplication getAppInstance() {
        return mInstance;
    }

    /**
     * One network thread, so the responses come back in the order the requests were added.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        if (mRequestQueue == null) {
            mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()), 1);
            // A queue built with the constructor does nothing until started; the cache lives in a
            // "volley" folder under the cache directory.
            mRequestQueue.start();
        }
        mRequestQueue.add(req);
    }
}
