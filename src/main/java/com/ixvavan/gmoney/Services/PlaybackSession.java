/*
 * Owns one MediaPlayer at a time: play either resumes it or replaces it, and stop releases it.
 * Preparation is asynchronous, so play reports buffering and onPrepared later starts the player
 * and reports playing. The url and prepared fields describe the current player and are cleared
 * together with it in release.
 */
package com.ixvavan.gmoney.Services;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v4.media.session.PlaybackStateCompat;

import java.io.IOException;

/**
 * Streams one address with a MediaPlayer and tells its listener each state: buffering while
 * preparing, then playing, paused or stopped.
 */
public class PlaybackSession implements MediaPlayer.OnPreparedListener {

    private final PlaybackStateListener listener;
    private MediaPlayer mediaPlayer;
    private String url;
    /**
     * True only between onPrepared and the next release, which is what lets play resume instead of
     * rebuilding.
     */
    private boolean prepared;

    public PlaybackSession(Context context, PlaybackStateListener listener) {
        this.listener = listener;
    }

    /** Resumes when the same address is already prepared; otherwise starts it afresh. */
    public void play(String url) {
        // Resuming needs the same address and a finished preparation; a repeated play while still
        // buffering discards the pending player and starts over.
        if (prepared && url.equals(this.url)) {
            mediaPlayer.start();
            setState(PlaybackStateCompat.STATE_PLAYING);
            return;
        }
        release();
        this.url = url;
        mediaPlayer = new MediaPlayer();
        // The listener is attached before prepareAsync so the prepared callback cannot be missed.
        mediaPlayer.setOnPreparedListener(this);
        try {
            mediaPlayer.setDataSource(url);
        } catch (IOException e) {
            // An address that cannot be set ends in STATE_STOPPED with the player released, and no
            // buffering state is sent.
            stop();
            return;
        }
        mediaPlayer.prepareAsync();
        setState(PlaybackStateCompat.STATE_BUFFERING);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        prepared = true;
        mediaPlayer.start();
        setState(PlaybackStateCompat.STATE_PLAYING);
    }

    public void pause() {
        // Pausing while buffering or stopped changes nothing and reports no state.
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(PlaybackStateCompat.STATE_PAUSED);
        }
    }

    public void stop() {
        release();
        setState(PlaybackStateCompat.STATE_STOPPED);
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Cleared so the next play cannot take the resume path for a released player.
        url = null;
        prepared = false;
    }

    private void setState(int state) {
        listener.onPlaybackStateChanged(new PlaybackStateCompat(state));
    }
}
