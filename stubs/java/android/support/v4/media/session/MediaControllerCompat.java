// Stand-in for the support library's MediaControllerCompat: reaches its session in-process through the Token.
package android.support.v4.media.session;

import android.content.Context;
import android.support.v4.media.MediaDescriptionCompat;

import java.util.List;

public class MediaControllerCompat {
    private final MediaSessionCompat session;
    private final TransportControls transportControls = new TransportControls();

    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) {
        session = token.session;
    }

    public TransportControls getTransportControls() {
        return transportControls;
    }

    public void addQueueItem(MediaDescriptionCompat description) {
        session.callback.onAddQueueItem(description);
    }

    public PlaybackStateCompat getPlaybackState() {
        return session.state;
    }

    /**
     * Callbacks run synchronously on the thread that changes the session; the library posts them
     * to the registering thread's handler.
     */
    public void registerCallback(Callback callback) {
        session.callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        session.callbacks.remove(callback);
    }

    public class TransportControls {
        public void prepare() {
            session.callback.onPrepare();
        }

        public void play() {
            session.callback.onPlay();
        }

        public void pause() {
            session.callback.onPause();
        }

        public void stop() {
            session.callback.onStop();
        }

        public void skipToNext() {
            session.callback.onSkipToNext();
        }

        public void skipToPrevious() {
            session.callback.onSkipToPrevious();
        }
    }

    public static abstract class Callback {
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }

        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        }

        public void onSessionDestroyed() {
        }
    }
}
