/*
 * Two playback states, playing and paused; there is no stopped or buffering value.
 */
package com.ixvavan.gmoney.playback;

public enum PlaybackState {
    PLAYING, PAUSED
}
