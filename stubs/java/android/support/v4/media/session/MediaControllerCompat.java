// Stand-in for the support library's MediaControllerCompat: reaches its session in-process through the Token.
package android.support.v4.media.session;

import android.content.Context;
import android.support.v4.media.MediaDescriptionCompat;

import java.util.List;

public class MediaControllerCompat {
    private final MediaSessionCompat session;
    private final g transportControls = new g();

    public MediaControllerCompat(Context context, MediaSessionCompat.Token token) {
        session = token.session;
    }

    public g a() {
        return transportControls;
    }

    public void a(MediaDescriptionCompat description) {
        session.callback.a(description);
    }

    public PlaybackStateCompat getPlaybackState() {
        return session.state;
    }

    public void registerCallback(Callback callback) {
        session.callbacks.add(callback);
    }

    public void unregisterCallback(Callback callback) {
        session.callbacks.remove(callback);
    }

    public class g {
        public void a() {
            session.callback.a();
        }

        public void b() {
            session.callback.b();
        }

        public void c() {
            session.callback.c();
        }

        public void d() {
            session.callback.h();
        }

        public void e() {
            session.callback.d();
        }

        public void f() {
            session.callback.e();
        }
    }

    public static abstract class Callback {
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
        }

        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
        }

        public void b() {
        }
    }
}
