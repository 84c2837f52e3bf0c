// Stand-in for the support library's MediaBrowserServiceCompat: a Service whose local binder hands itself to MediaBrowserCompat in-process.
package android.support.v4.media;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public abstract class MediaBrowserServiceCompat extends Service {
    public static final String SERVICE_INTERFACE = "android.media.browse.MediaBrowserService";

    MediaSessionCompat.Token sessionToken;
    private final IBinder binder = new LocalBinder();

    /**
     * Any token, null included, is stored and may replace an earlier one; the library throws on
     * null or on a second call.
     */
    public void setSessionToken(MediaSessionCompat.Token token) {
        sessionToken = token;
    }

    public abstract BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints);

    public abstract void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result);

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    class LocalBinder extends Binder {
        MediaBrowserServiceCompat getService() {
            return MediaBrowserServiceCompat.this;
        }
    }

    public static final class BrowserRoot {
        private final String rootId;
        private final Bundle extras;

        public BrowserRoot(String rootId, Bundle extras) {
            this.rootId = rootId;
            this.extras = extras;
        }

        public String getRootId() {
            return rootId;
        }
    }

    public static class Result<T> {
        public void sendResult(T result) {
        }
    }
}
