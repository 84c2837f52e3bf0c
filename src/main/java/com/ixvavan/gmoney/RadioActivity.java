/*
 * Controls playback served by MusicService and mirrors its state on one button and seven equalizer
 * views. A MediaBrowserHelper subclass connects in onStart and disconnects in onStop. When
 * children load, each one is queued on the session and playback is prepared. Taps send play or
 * pause through the transport controls, and PlaybackCallback copies each session state into three
 * flags that syncPlaybackUi turns into images and bar animation. On create, MusicPlayerService,
 * the mix player that MixActivity starts, is stopped.
 */
package com.ixvavan.gmoney;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

import com.ixvavan.gmoney.Services.MusicPlayerService;
import com.ixvavan.gmoney.Services.MusicService;
import com.ixvavan.gmoney.Services.PlaybackSession;
import com.ixvavan.gmoney.Services.PlaybackStateListener;
import com.ixvavan.gmoney.media.MediaBrowserHelper;
import com.jgabrielfreitas.core.BlurImageView;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class RadioActivity extends AppCompatActivity {
    BlurImageView blurImage;
    AudioManager audioManager;
    PlaybackSession playbackSession;
    ProgressDialog progressDialog;
    EqualizerView equalizerView4, equalizerView1, equalizerView2, equalizerView3, equalizerView5, equalizerView6, equalizerView7;

    private ImageButton playButton;

    private MediaBrowserHelper mediaBrowserHelper;
    /**
     * Set together in PlaybackCallback, so at most one of them is true. All are false until a
     * state arrives, and again for states such as stopped or none.
     */
    private boolean isPlaying;
    private boolean isPaused;
    private boolean isBuffering;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        // The volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        blurImage = (BlurImageView) findViewById(R.id.radioImage);
        blurImage.setBlur(4);

        playButton = (ImageButton) findViewById(R.id.btnRadioPlay);

        equalizerView1 = (EqualizerView) findViewById(R.id.equalizer_view);
        equalizerView2 = (EqualizerView) findViewById(R.id.equalizer_view2);
        equalizerView3 = (EqualizerView) findViewById(R.id.equalizer_view3);
        equalizerView4 = (EqualizerView) findViewById(R.id.equalizer_view4);
        equalizerView5 = (EqualizerView) findViewById(R.id.equalizer_view5);
        equalizerView6 = (EqualizerView) findViewById(R.id.equalizer_view6);
        equalizerView7 = (EqualizerView) findViewById(R.id.equalizer_view7);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");

        playbackSession = new PlaybackSession(getApplicationContext(), new PlaybackStateListener() {

            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat playbackState) {

            }
        });
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The callback is registered before onStart connects the browser, so it can receive the
        // first state reported after the connection.
        mediaBrowserHelper = new ServiceBrowser(this);
        mediaBrowserHelper.registerCallback(new PlaybackCallback());

        // No state has arrived yet, so all flags are false: the bars stop and the button keeps its
        // layout image.
        syncPlaybackUi();
        getApplicationContext().stopService(new Intent(this, MusicPlayerService.class));
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayback();
            }
        });


    }

    /**
     * Decided by the last reported isPlaying. The button and bars change at once, and the next
     * state callback syncs them again. While buffering, isPlaying is false, so a tap sends play.
     */
    private void togglePlayback() {
        if (isPlaying) {
            mediaBrowserHelper.getTransportControls().pause();
            playButton.setImageResource(R.drawable.playbutton);
            equalizerView4.stopBars();
            equalizerView1.stopBars();
            equalizerView2.stopBars();
            equalizerView3.stopBars();
            equalizerView5.stopBars();
            equalizerView6.stopBars();
            equalizerView7.stopBars();
        } else {
            mediaBrowserHelper.getTransportControls().play();
            playButton.setImageResource(R.drawable.pausebutton);
            equalizerView4.animateBars();
            equalizerView1.animateBars();
            equalizerView2.animateBars();
            equalizerView3.animateBars();
            equalizerView5.animateBars();
            equalizerView6.animateBars();
            equalizerView7.animateBars();
        }
    }

    /**
     * Called from several lifecycle methods and on each playback state change. When the state is
     * neither playing nor paused (for example buffering), the button image is left unchanged. The
     * equalizers animate while playing or buffering, all seven together so they stay in step.
     */
    private void syncPlaybackUi() {
        // While buffering or stopped neither branch applies, so the button keeps its current
        // image.
        if (isPlaying) {
            playButton.setImageResource(R.drawable.pausebutton);
        } else if (isPaused) {
            playButton.setImageResource(R.drawable.playbutton);
        }
        if (isPlaying || isBuffering) {
            equalizerView4.animateBars();
            equalizerView1.animateBars();
            equalizerView2.animateBars();
            equalizerView3.animateBars();
            equalizerView5.animateBars();
            equalizerView6.animateBars();
            equalizerView7.animateBars();
        } else {
            equalizerView4.stopBars();
            equalizerView1.stopBars();
            equalizerView2.stopBars();
            equalizerView3.stopBars();
            equalizerView5.stopBars();
            equalizerView6.stopBars();
            equalizerView7.stopBars();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        syncPlaybackUi();

    }

    private class PlaybackCallback extends MediaControllerCompat.Callback {

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            super.onPlaybackStateChanged(state);
            // A null state clears all three flags. For example, STATE_BUFFERING sets only
            // isBuffering, which animates the bars and leaves the button unchanged.
            isPlaying = state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
            isPaused = state != null && state.getState() == PlaybackStateCompat.STATE_PAUSED;
            isBuffering = state != null && state.getState() == PlaybackStateCompat.STATE_BUFFERING;
            syncPlaybackUi();

        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onSessionDestroyed() {
            super.onSessionDestroyed();

        }
    }

    private class ServiceBrowser extends MediaBrowserHelper {

        public ServiceBrowser(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onChildrenLoaded(String parentId, List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(parentId, children);
            MediaControllerCompat mediaController = getMediaController();

            for (MediaBrowserCompat.MediaItem mediaItem : children) {
                mediaController.addQueueItem(mediaItem.getDescription());
            }

            mediaController.getTransportControls().prepare();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        syncPlaybackUi();


    }

    @Override
    protected void onRestart() {
        super.onRestart();
        syncPlaybackUi();


    }

    @Override
    protected void onResume() {
        super.onResume();
        syncPlaybackUi();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connects the browser, paired with the disconnect in onStop.
        mediaBrowserHelper.onStart();
        syncPlaybackUi();


    }

    @Override
    protected void onStop() {
        super.onStop();
        mediaBrowserHelper.onStop();

    }
}
