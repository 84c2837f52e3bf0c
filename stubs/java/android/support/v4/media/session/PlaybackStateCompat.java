// Stand-in for the support library's PlaybackStateCompat: a playback state with the framework's values.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

public class PlaybackStateCompat {
    public static final int STATE_NONE = PlaybackState.STATE_NONE;
    public static final int STATE_STOPPED = PlaybackState.STATE_STOPPED;
    public static final int STATE_PAUSED = PlaybackState.STATE_PAUSED;
    public static final int STATE_PLAYING = PlaybackState.STATE_PLAYING;
    public static final int STATE_BUFFERING = PlaybackState.STATE_BUFFERING;
    public static final long ACTION_STOP = PlaybackState.ACTION_STOP;

    private final int state;

    /**
     * Only the state is kept; the library also keeps position and actions.
     */
    public PlaybackStateCompat(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
