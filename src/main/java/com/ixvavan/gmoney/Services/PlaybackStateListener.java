/*
 * Callback through which PlaybackSession reports each new playback state.
 */
package com.ixvavan.gmoney.Services;

import android.support.v4.media.session.PlaybackStateCompat;

public interface PlaybackStateListener {
    void onPlaybackStateChanged(PlaybackStateCompat state);
}
