/*
 * Callers pair onStart and onStop with their own lifecycle; onStart connects asynchronously, so
 * the controller stays null until ConnectionCallback.onConnected runs. Callbacks registered at any
 * time are kept in a list, attached to each new controller on connect and detached in onStop, so
 * they survive stop and start cycles. Subclasses receive the root's children by overriding
 * onChildrenLoaded.
 */
package com.ixvavan.gmoney.media;

import android.content.ComponentName;
import android.content.Context;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.session.MediaControllerCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects a media browser to a MediaBrowserServiceCompat while started, hands the root's
 * children to onChildrenLoaded and keeps the registered controller callbacks on its session.
 * A failed connection leaves the controller null.
 */
public class MediaBrowserHelper {

    private final Context context;
    private final Class<? extends MediaBrowserServiceCompat> serviceClass;
    /**
     * Entries are never removed; a callback added twice appears twice in the list.
     */
    private final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    /**
     * Non-null from onStart until onStop, including while the connection is still pending.
     */
    private MediaBrowserCompat mediaBrowser;
    private MediaControllerCompat mediaController;

    public MediaBrowserHelper(Context context, Class<? extends MediaBrowserServiceCompat> serviceClass) {
        this.context = context;
        this.serviceClass = serviceClass;
    }

    public void onStart() {
        // The null check keeps a repeated onStart from opening a second connection.
        if (mediaBrowser == null) {
            mediaBrowser = new MediaBrowserCompat(context, new ComponentName(context, serviceClass),
                    new ConnectionCallback(), null);
            mediaBrowser.connect();
        }
    }

    public void onStop() {
        // Callbacks are unregistered before the controller is dropped but stay in the list for the
        // next connection.
        if (mediaController != null) {
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.unregisterCallback(callback);
            }
            mediaController = null;
        }
        if (mediaBrowser != null) {
            mediaBrowser.disconnect();
            mediaBrowser = null;
        }
    }

    public void registerCallback(MediaControllerCompat.Callback callback) {
        callbacks.add(callback);
        // Before connection the callback waits in the list and is attached in onConnected.
        if (mediaController != null) {
            mediaController.registerCallback(callback);
        }
    }

    public MediaControllerCompat getMediaController() {
        return mediaController;
    }

    /**
     * Needs a connected controller: called before onConnected or after onStop it throws
     * NullPointerException.
     */
    public MediaControllerCompat.TransportControls getTransportControls() {
        return mediaController.getTransportControls();
    }

    /**
     * Empty hook for subclasses, run for each children result of the root subscription.
     */
    protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
    }

    private class ConnectionCallback extends MediaBrowserCompat.ConnectionCallback {
        @Override
        public void onConnected() {
            // The session token is only available once connected, which is why the controller is
            // built here.
            mediaController = new MediaControllerCompat(context, mediaBrowser.getSessionToken());
            for (MediaControllerCompat.Callback callback : callbacks) {
                mediaController.registerCallback(callback);
            }
            // Subscribes to whatever root id the service returned from onGetRoot.
            mediaBrowser.subscribe(mediaBrowser.getRoot(), new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
                    MediaBrowserHelper.this.onChildrenLoaded(parentId, children);
                }
            });
        }
    }
}
