/*
 * Exposes one playable radio item to media browser clients and turns the media session's transport
 * commands into calls on a PlaybackSession. Items a controller adds are queued in SessionCallback;
 * prepare takes the head of that queue as the current item, and play streams its media URI. Each
 * state the PlaybackSession reports is copied onto the media session, so connected controllers see
 * buffering, playing, paused and stopped as they happen. Every other method relies on the two
 * sessions built in onCreate.
 */
package com.ixvavan.gmoney.Services;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.ixvavan.gmoney.AppController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Media browser service for the radio: its catalogue is the one radio stream, played through a
 * PlaybackSession whose states are handed on to the media session.
 */
public class MusicService extends MediaBrowserServiceCompat {

    private static final String ROOT_ID = "root";

    private MediaSessionCompat mediaSession;
    private PlaybackSession playbackSession;

    @Override
    public void onCreate() {
        super.onCreate();
        mediaSession = new MediaSessionCompat(this, "MusicService");
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setCallback(new SessionCallback());
        // Clients receive this token when they connect, so it is set here, before any connection
        // can complete.
        setSessionToken(mediaSession.getSessionToken());
        playbackSession = new PlaybackSession(this, new PlaybackStateListener() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                mediaSession.setPlaybackState(state);
            }
        });
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        // Every client gets the same root, whatever its package or uid, and no extras.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        // The parent id is ignored: any id yields the same single item, whose media id and URI are
        // both the server address followed by /radio/.
        String url = AppController.getInstance().getServerUrl() + "/radio/";
        MediaDescriptionCompat radio = new MediaDescriptionCompat(url, "Radio", Uri.parse(url));
        result.sendResult(Collections.singletonList(
                new MediaBrowserCompat.MediaItem(radio, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)));
    }

    @Override
    public void onDestroy() {
        // Stopping comes first because stop reports STATE_STOPPED through the listener to
        // mediaSession, which must not be released yet.
        playbackSession.stop();
        mediaSession.release();
        super.onDestroy();
    }

    private class SessionCallback extends MediaSessionCompat.Callback {
        /**
         * Grows with every onAddQueueItem and is never trimmed here; only its first entry is ever
         * played.
         */
        private final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        private MediaDescriptionCompat currentItem;

        @Override
        public void onAddQueueItem(MediaDescriptionCompat description) {
            queue.add(new MediaSessionCompat.QueueItem(description));
            mediaSession.setQueue(queue);
        }

        @Override
        public void onPrepare() {
            if (queue.isEmpty()) {
                return;
            }
            // Only the head of the queue becomes current, and its title is published as the
            // session metadata.
            currentItem = queue.get(0).getDescription();
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentItem.getTitle().toString())
                    .build());
        }

        @Override
        public void onPlay() {
            // currentItem is kept once set, so later plays reuse it even if more items were
            // queued; with an empty queue onPrepare leaves it null and the second check skips
            // playback.
            if (currentItem == null) {
                onPrepare();
            }
            if (currentItem != null) {
                // The session is made active before play, so it is already active when the
                // buffering state arrives.
                mediaSession.setActive(true);
                playbackSession.play(currentItem.getMediaUri().toString());
            }
        }

        @Override
        public void onPause() {
            playbackSession.pause();
        }

        @Override
        public void onStop() {
            playbackSession.stop();
            // The stopped state is published before the session is deactivated.
            mediaSession.setActive(false);
        }
    }
}
