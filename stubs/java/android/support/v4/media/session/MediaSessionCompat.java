// Stand-in for the support library's MediaSessionCompat: an in-process session whose controllers reach its Callback.
package android.support.v4.media.session;

import android.content.Context;
import android.media.session.MediaSession;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;

import java.util.ArrayList;
import java.util.List;

public class MediaSessionCompat {
    public static final int FLAG_HANDLES_TRANSPORT_CONTROLS = MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS;

    final List<MediaControllerCompat.Callback> callbacks = new ArrayList<>();
    Callback callback = new Callback();
    PlaybackStateCompat state;
    MediaMetadataCompat metadata;
    private final Token token = new Token(this);
    private final MediaControllerCompat controller;
    private boolean active;
    private int flags;

    public MediaSessionCompat(Context context, String tag) {
        controller = new MediaControllerCompat(context, token);
    }

    public Token getSessionToken() {
        return token;
    }

    public MediaControllerCompat getController() {
        return controller;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Controllers are not told of new metadata, unlike the library, which calls onMetadataChanged
     * on their callbacks.
     */
    public void setMetadata(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public void setPlaybackState(PlaybackStateCompat state) {
        this.state = state;
        for (MediaControllerCompat.Callback c : new ArrayList<>(callbacks)) {
            c.onPlaybackStateChanged(state);
        }
    }

    /**
     * The queue goes to controller callbacks but is not kept, while the library stores it for
     * getQueue.
     */
    public void setQueue(List<QueueItem> queue) {
        for (MediaControllerCompat.Callback c : new ArrayList<>(callbacks)) {
            c.onQueueChanged(queue);
        }
    }

    /** Releases the session: every controller callback hears onSessionDestroyed(). */
    public void release() {
        active = false;
        for (MediaControllerCompat.Callback c : new ArrayList<>(callbacks)) {
            c.onSessionDestroyed();
        }
        callbacks.clear();
    }

    public static class Callback {
        public void onPrepare() {
        }

        public void onAddQueueItem(MediaDescriptionCompat description) {
        }

        public void onPlay() {
        }

        public void onSeekTo(long position) {
        }

        public void onPause() {
        }

        public void onSkipToNext() {
        }

        public void onSkipToPrevious() {
        }

        public void onStop() {
        }
    }

    public static final class Token {
        final MediaSessionCompat session;

        Token(MediaSessionCompat session) {
            this.session = session;
        }
    }

    public static class QueueItem {
        private final MediaDescriptionCompat description;

        public QueueItem(MediaDescriptionCompat description) {
            this.description = description;
        }

        public MediaDescriptionCompat getDescription() {
            return description;
        }
    }
}
