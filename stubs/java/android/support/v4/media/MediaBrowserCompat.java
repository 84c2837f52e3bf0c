// Stand-in for the support library's MediaBrowserCompat: binds a MediaBrowserServiceCompat and talks to it in-process.
package android.support.v4.media;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.support.v4.media.session.MediaSessionCompat;

import java.util.List;

public class MediaBrowserCompat {
    private final Context context;
    private final ComponentName serviceComponent;
    private final ConnectionCallback callback;
    private final Bundle rootHints;
    private MediaBrowserServiceCompat service;
    private String root;
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (!bound) {
                return;
            }
            // Only a service in this process passes, because its local binder is needed; the
            // library also reaches services in other processes.
            if (!(binder instanceof MediaBrowserServiceCompat.LocalBinder)) {
                callback.onConnectionFailed();
                return;
            }
            MediaBrowserServiceCompat s = ((MediaBrowserServiceCompat.LocalBinder) binder).getService();
            MediaBrowserServiceCompat.BrowserRoot browserRoot =
                    s.onGetRoot(context.getPackageName(), Process.myUid(), rootHints);
            if (browserRoot == null) {
                callback.onConnectionFailed();
                return;
            }
            service = s;
            root = browserRoot.getRootId();
            callback.onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public MediaBrowserCompat(Context context, ComponentName serviceComponent,
                              ConnectionCallback callback, Bundle rootHints) {
        this.context = context;
        this.serviceComponent = serviceComponent;
        this.callback = callback;
        this.rootHints = rootHints;
    }

    public void connect() {
        Intent intent = new Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(serviceComponent);
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            callback.onConnectionFailed();
        }
    }

    public void disconnect() {
        if (bound) {
            context.unbindService(connection);
        }
        bound = false;
        service = null;
    }

    public String getRoot() {
        return root;
    }

    public MediaSessionCompat.Token getSessionToken() {
        // With no service connected this throws NullPointerException; the library throws
        // IllegalStateException when not connected.
        return service.sessionToken;
    }

    public void subscribe(final String parentId, final SubscriptionCallback subscriptionCallback) {
        // onLoadChildren runs once per call and no subscription is kept, so later changes never
        // arrive; the library reloads on notifyChildrenChanged.
        service.onLoadChildren(parentId, new MediaBrowserServiceCompat.Result<List<MediaItem>>() {
            @Override
            public void sendResult(List<MediaItem> result) {
                subscriptionCallback.onChildrenLoaded(parentId, result);
            }
        });
    }

    public static class MediaItem {
        public static final int FLAG_PLAYABLE = 2;

        private final MediaDescriptionCompat description;
        private final int flags;

        public MediaItem(MediaDescriptionCompat description, int flags) {
            this.description = description;
            this.flags = flags;
        }

        public MediaDescriptionCompat getDescription() {
            return description;
        }
    }

    public static class ConnectionCallback {
        public void onConnected() {
        }

        public void onConnectionFailed() {
        }
    }

    public static abstract class SubscriptionCallback {
        public void onChildrenLoaded(String parentId, List<MediaItem> children) {
        }
    }
}
