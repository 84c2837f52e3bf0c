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
        mediaSession.a(MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.a(new SessionCallback());
        setSessionToken(mediaSession.c());
        playbackSession = new PlaybackSession(this, new PlaybackStateListener() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                mediaSession.a(state);
            }
        });
    }

    @Override
    public BrowserRoot onGetRoot(String clientPackageName, int clientUid, Bundle rootHints) {
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
        String url = AppController.getInstance().getServerUrl() + "/radio/";
        MediaDescriptionCompat radio = new MediaDescriptionCompat(url, "Radio", Uri.parse(url));
        result.sendResult(Collections.singletonList(
                new MediaBrowserCompat.MediaItem(radio, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)));
    }

    @Override
    public void onDestroy() {
        playbackSession.stop();
        mediaSession.b();
        super.onDestroy();
    }

    private class SessionCallback extends MediaSessionCompat.a_2 {
        private final List<MediaSessionCompat.QueueItem> queue = new ArrayList<>();
        private MediaDescriptionCompat currentItem;

        @Override
        public void a(MediaDescriptionCompat description) {
            queue.add(new MediaSessionCompat.QueueItem(description));
            mediaSession.a(queue);
        }

        @Override
        public void a() {
            if (queue.isEmpty()) {
                return;
            }
            currentItem = queue.get(0).a();
            mediaSession.a(new MediaMetadataCompat.a_2()
                    .a(MediaMetadataCompat.METADATA_KEY_TITLE, currentItem.getTitle().toString())
                    .a());
        }

        @Override
        public void b() {
            if (currentItem == null) {
                a();
            }
            if (currentItem != null) {
                mediaSession.a(true);
                playbackSession.play(currentItem.getMediaUri().toString());
            }
        }

        @Override
        public void c() {
            playbackSession.pause();
        }

        @Override
        public void h() {
            playbackSession.stop();
            mediaSession.a(false);
        }
    }
}
