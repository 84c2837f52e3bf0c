/*
 * Plays one interview's video in a VideoView with standard media controls. onCreate reads the
 * interview list and the chosen position from the intent, takes that entry's video URL and starts
 * streaming it. It also stops both music services so their audio does not play over the video.
 * infoListener shows a loading spinner while the player buffers and hides it once frames render or
 * buffering ends.
 */
package com.ixvavan.gmoney;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.ixvavan.gmoney.Services.MusicPlayerService;
import com.ixvavan.gmoney.Services.MusicService;

import java.util.ArrayList;

public class VideoPlayActivity extends AppCompatActivity{
    VideoView videoView;
    String videoUrl;
    ProgressBar spinner;
    MediaController mediaController;
    private ArrayList<Interview> interviews;
    private int position=0;
    private static final String TAG = VideoPlayActivity.class.getSimpleName();

    private void loadVideoUrl(int position){
        // interviews must already be loaded and position must be within its bounds, otherwise get
        // throws IndexOutOfBoundsException.
        videoUrl=interviews.get(position).getVideoUrl();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        Intent intent=getIntent();
        // getInt returns 0 for a missing key, so without a position extra the first interview
        // plays; both extras are read before loadVideoUrl needs them.
        position=intent.getExtras().getInt("position");
        interviews = (ArrayList<Interview>) getIntent().getSerializableExtra("interview");
        loadVideoUrl(position);
        Log.e(TAG, "onCreate: "+videoUrl);
        spinner=findViewById(R.id.my_spinner);
        videoView=findViewById(R.id.videoView);
        Uri uri=Uri.parse(videoUrl);
        mediaController=new MediaController(this);
        // Anchoring to videoView places the playback controls over the video.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(uri);
        videoView.start();

        videoView.setOnInfoListener(infoListener);
        getApplicationContext().stopService(new Intent(this, MusicPlayerService.class));
        getApplicationContext().stopService(new Intent(this, MusicService.class));

    }
    /**
     * Declared as a field so it exists when onCreate registers it; it touches spinner only when
     * events arrive, after onCreate has set that view.
     */
    private final MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {

        public boolean onInfo(final MediaPlayer mp, final int what, final int extra) {

            //The first video frame has been rendered, so the spinner is no longer needed
            if( MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START== what) {
                spinner.setVisibility(View.GONE);
            }
            //when the media player is buffering while the media is being played this message is sent
            if( MediaPlayer.MEDIA_INFO_BUFFERING_START== what) {
                Toast.makeText(VideoPlayActivity.this,"Please wait while the video is loading...",Toast.LENGTH_LONG).show();
                spinner.setVisibility(View.VISIBLE);
            }
            //Finished buffering, hide the spinner again
            if (MediaPlayer.MEDIA_INFO_BUFFERING_END == what) {
                spinner.setVisibility(View.GONE);
            }
            // Returning false reports the info as not handled here, leaving any default handling
            // in place.
            return false;
        }
    };
}
