/*
 * Builds the main menu screen: a collapsing header, a vertical list of five image tiles that open
 * the radio, mix, video, events and bio screens, and four buttons that open social or web pages in
 * SocialActivity. onCreate applies the theme, calls SessionManager.requireLogin and warns when no
 * network is connected before inflating the layout. It also creates a media browser connection to
 * MusicService, whose onStart and onStop are forwarded from the activity's own. Once that
 * service's children load, they are queued on the media controller and playback is prepared, while
 * a controller callback tracks the playback state flags.
 */
package com.ixvavan.gmoney;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ixvavan.gmoney.Services.MusicPlayerService;
import com.ixvavan.gmoney.Services.MusicService;
import com.ixvavan.gmoney.adapter.HomeAdapter;
import com.ixvavan.gmoney.media.MediaBrowserHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    RecyclerView homeList;
    HomeAdapter homeAdapter;
    ArrayList<IntValue> items;
    RecyclerView.LayoutManager layoutManager;
    SessionManager sessionManager;
    ImageButton fbButton, twitterButton, instaButton, webButton;
    private MediaBrowserHelper mediaBrowser;
    /**
     * Set only by ControllerCallback, from the latest playback state.
     */
    private boolean isPlaying, isPaused, isBuffering;

    /**
     * Shows the artist name in the collapsing toolbar only when the app bar is fully collapsed,
     * and a single space otherwise.
     */
    private void setupToolbarScroll(){
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle(" ");
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.app_bar);
        appBar.setExpanded(true);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean titleShown = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read once, on the first offset callback, and reused
                // after that; -1 marks it as not yet read.
                if(scrollRange == -1){
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the range when collapsed,
                // so with a range of 300 an offset of -300 sums to 0 and sets the title. Any other
                // offset after that clears it once, which titleShown tracks.
                if(scrollRange + verticalOffset == 0){
                    collapsingToolbarLayout.setTitle("Sample Artist");
                    titleShown = true;
                }else if(titleShown){
                    collapsingToolbarLayout.setTitle(" ");
                    titleShown = false;
                }
            }
        });

    }

    /**
     * The order here fixes the tile positions that the click handler in onCreate maps to screens,
     * so both must change together.
     */
    private void addItems(){
        items.add(new IntValue(R.drawable.radio_android));
        items.add(new IntValue(R.drawable.music_android));
        items.add(new IntValue(R.drawable.video_android));
        items.add(new IntValue(R.drawable.events_android));
        items.add(new IntValue(R.drawable.bio_android));

    }

    /**
     * Returns false when there is no active network or it is not connected; the lookup uses this
     * activity's own system service.
     */
    public boolean isNetworkAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place before any view is
        // created.
        setTheme(R.style.HomeTheme);
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        sessionManager.requireLogin();
        // Only warns with a toast; setup continues either way.
        if(!isNetworkAvailable(this)){
            Toast.makeText(HomeActivity.this,
                    "Check your internet connection", Toast.LENGTH_LONG).show();
        }
        setContentView(R.layout.activity_home);

        Toolbar homeToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(homeToolbar);

        homeList = (RecyclerView)findViewById(R.id.homeRecyclerView);

        items = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);

        // The adapter keeps this list, which addItems fills later in onCreate, before the list is
        // first laid out.
        homeAdapter = new HomeAdapter(items, this);

        homeList.setLayoutManager(layoutManager);
        homeList.setAdapter(homeAdapter);
        homeList.setHasFixedSize(true);
        homeList.setItemAnimator(new DefaultItemAnimator());

        homeList.addOnItemTouchListener(new HomeAdapter.HomeItemTouchListener(HomeActivity.this,
                homeList, new HomeAdapter.HomeClickListener() {

                    @Override
                    public void onClick(View view, int position) {
                        // Position 0 also stops MusicPlayerService before opening the radio
                        // screen; positions 1 to 4 just start their screens, and any other
                        // position does nothing.
                        if (position == 0){
                            getApplicationContext().stopService(new Intent(HomeActivity.this, MusicPlayerService.class));
                            startActivity(new Intent(HomeActivity.this, RadioActivity.class));

                        }else if (position == 1){
                            startActivity(new Intent(HomeActivity.this, MixActivity.class));
                        }else if (position == 2){
                            startActivity(new Intent(HomeActivity.this, InterViewActivity.class));

                        }else if (position == 3){
                            startActivity(new Intent(HomeActivity.this, GigsActivity.class));
                        }else if (position == 4){
                            startActivity(new Intent(HomeActivity.this, BioActivity.class));
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                    }
        }));

        addItems();
        setupToolbarScroll();
        fbButton = (ImageButton) findViewById(R.id.fbButton);
        twitterButton = (ImageButton) findViewById(R.id.twiterButton);
        instaButton = (ImageButton) findViewById(R.id.instaButton);
        webButton = (ImageButton) findViewById(R.id.webButton);
        
        // Each social button starts the same SocialActivity and differs only in the url extra it
        // passes.
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent facebookIntent = new Intent(HomeActivity.this, SocialActivity.class);
                facebookIntent.putExtra("url", "https://www.facebook.com/sampleartist");
                startActivity(facebookIntent);
            }
        });

        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent twitterIntent = new Intent(HomeActivity.this, SocialActivity.class);
                twitterIntent.putExtra("url", "https://twitter.com/SampleArtist");
                startActivity(twitterIntent);
            }
        });

        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent instagramIntent = new Intent(HomeActivity.this, SocialActivity.class);
                instagramIntent.putExtra("url", "https://www.instagram.com/sampleartist/?hl=en");
                startActivity(instagramIntent);
            }
        });

        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(HomeActivity.this, SocialActivity.class);
                webIntent.putExtra("url", "https://www.sampleartist.example/");
                startActivity(webIntent);
            }
        });
        // The callback is registered here in onCreate, ahead of the first onStart call that is
        // forwarded to the helper.
        mediaBrowser = new MediaBrowserConnection(this);
        mediaBrowser.registerCallback(new ControllerCallback());

    }

    @Override
    protected void onRestart(){
        super.onRestart();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // The browser's lifetime follows visibility: it is started with the activity here and
        // stopped in onStop.
        mediaBrowser.onStart();
    }
    @Override
    protected void onStop(){
        super.onStop();
        mediaBrowser.onStop();
    }

    /**
     * Mirrors the session's playback state into the activity's flags; queue and session-destroyed
     * events only call the base class.
     */
    private class ControllerCallback extends MediaControllerCompat.Callback {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat playbackState){
            super.onPlaybackStateChanged(playbackState);
            // A null state clears all three flags; otherwise at most one is true, matching the
            // state code.
            isPlaying = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PLAYING;
            isPaused = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_PAUSED;
            isBuffering = playbackState != null && playbackState.getState() == PlaybackStateCompat.STATE_BUFFERING;
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
            super.onQueueChanged(queue);
        }

        @Override
        public void onSessionDestroyed(){
            super.onSessionDestroyed();
        }
    }

    private class MediaBrowserConnection extends MediaBrowserHelper {
        public MediaBrowserConnection(Context context) {
            super(context, MusicService.class);
        }

        @Override
        protected void onChildrenLoaded(String mediaId, List<MediaBrowserCompat.MediaItem> children) {
            super.onChildrenLoaded(mediaId, children);
            final MediaControllerCompat mediaController = getMediaController();
            for (MediaBrowserCompat.MediaItem mediaItem : children){
                mediaController.addQueueItem(mediaItem.getDescription());
            }
            mediaController.getTransportControls().prepare();
        }
    }
}
