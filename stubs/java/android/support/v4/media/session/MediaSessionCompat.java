// Stand-in for the support library's MediaSessionCompat: an in-process session whose controllers reach its callback a_2.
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
    a_2 callback = new a_2();
    PlaybackStateCompat state;
    MediaMetadataCompat metadata;
    private final Token token = new Token(this);
    private final MediaControllerCompat controller;
    private boolean active;
    private int flags;

    public MediaSessionCompat(Context context, String tag) {
        controller = new MediaControllerCompat(context, token);
    }

    public Token c() {
        return token;
    }

    public MediaControllerCompat d() {
        return controller;
    }

    public void a(boolean active) {
        this.active = active;
    }

    public void a(int flags) {
        this.flags = flags;
    }

    public void a(a_2 callback) {
        this.callback = callback;
    }

    public void a(MediaMetadataCompat metadata) {
        this.metadata = metadata;
    }

    public void a(PlaybackStateCompat state) {
        this.state = state;
        for (MediaControllerCompat.Callback c : new ArrayList<>(callbacks)) {
            c.onPlaybackStateChanged(state);
        }
    }

    public void a(List<QueueItem> queue) {
        for (MediaControllerCompat.Callback c : new ArrayList<>(callbacks)) {
            c.onQueueChanged(queue);
        }
    }

    /** Releases the session: every controller callback hears b(). */
    public void b() {
        active = false;
        for (MediaControllerCompat.Callback c : new ArrayList<>(callbacks)) {
            c.b();
        }
        callbacks.clear();
    }

    public static class a_2 {
        public void a() {
        }

        public void a(MediaDescriptionCompat description) {
        }

        public void b() {
        }

        public void b(long position) {
        }

        public void c() {
        }

        public void d() {
        }

        public void e() {
        }

        public void h() {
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

        public MediaDescriptionCompat a() {
            return description;
        }
    }
}
