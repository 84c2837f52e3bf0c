/*
 * Lists mixes fetched as a JSON array from the app server and plays them through
 * MusicPlayerService. onCreate wires the views, starts the fetch and registers two receivers.
 * fetchMixes refills the shared mixes list, which the adapter, displayMix, playAt and the skip
 * methods all index through currentIndex. The first tapped mix hands the list and index to
 * PlaybackManager, then starts and binds the service. Later commands go out as broadcasts, and the
 * PLAY and PAUSE receivers update the buttons. The bound flag is saved so that a recreated
 * activity can bind again.
 */
package com.ixvavan.gmoney;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.ixvavan.gmoney.Services.MusicPlayerService;
import com.ixvavan.gmoney.Services.MusicService;
import com.ixvavan.gmoney.Services.PlaybackManager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MixActivity extends AppCompatActivity {

    private SlidingUpPanelLayout slidingPanel;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageButton imagePlay, nextButton, previousButton, moreButton, playButton;
    private ImageView mixArt, songsCoverOne;
    private TextView mixTitleText, durationText, currentTimeText, songsTitle;
    private ProgressDialog progressDialog;
    RecyclerView mixRecyclerView;
    MixAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    private static final String LOG_TAG = MixActivity.class
            .getSimpleName();
    /**
     * Scratch values for the parse loop in fetchMixes; after a fetch they hold the last parsed
     * mix's URLs.
     */
    private String audioUrl;
    private String thumbnailUrl;
    /**
     * Created once in onCreate and never reassigned. The adapter and PlaybackManager.setMixes are
     * handed this same reference, so fetchMixes refills it in place rather than replacing it.
     */
    private ArrayList<Mix> mixes;
    private SeekBar mediaSeekBar;
    MusicPlayerService musicPlayerService;
    /**
     * Set true only in onServiceConnected and false in onServiceDisconnected, or restored from
     * saved state. playAt uses it to choose between starting the service and broadcasting.
     */
    boolean isServiceBound = false;
    AudioManager audioManager;
    /**
     * Flipped by togglePlayPause and set by an item click. The PLAY and PAUSE receivers change
     * only the button images, not this flag.
     */
    boolean isPlaying;
    LinearLayout toolbarLayout;
    PlaybackManager playbackManager;
    /**
     * Position in mixes of the mix on screen; set by an item click and moved with wrap-around by
     * skipNext and skipPrevious.
     */
    private int currentIndex = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mix);
        ButterKnife.bind(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setupCollapsingToolbar();
        // This instance is the one that receives the mix list in playAt's first branch.
        playbackManager = new PlaybackManager(getApplicationContext());


        // The toast shows when there is no connected network or when Wi-Fi is not connected. For
        // example, a device on mobile data alone passes the first check, fails the second, and
        // still sees the toast.
        if (!isNetworkConnected(this) || !isWifiConnected(this)) {
            Toast.makeText(this, "Check your internet connection", Toast.LENGTH_LONG).show();
        }

        slidingPanel = findViewById(R.id.activity_main);

        swipeRefreshLayout = findViewById(R.id.mixContainer);
        // The posted runnable runs after onCreate returns, so it follows the direct fetchMixes
        // call further down. Each request clears and refills the same list.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        fetchMixes();
                                    }
                                }
        );

        // Pull-to-refresh issues a new request; the spinner is stopped in either response
        // listener.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh() {
                                                        fetchMixes();
                                                    }
                                                }
        );

        mixRecyclerView = findViewById(R.id.mix_recyclerview);

        mixes = new ArrayList<>();
        // The adapter is built over the empty list; fetchMixes fills it and notifies the adapter.
        adapter = new MixAdapter(this, mixes);

        // One dialog is shared by every fetch.
        progressDialog = new ProgressDialog(this);
        isPlaying = false;


        imagePlay = findViewById(R.id.imagePlay);
        nextButton = findViewById(R.id.imageNext);
        previousButton = findViewById(R.id.imagePrevious);
        mixArt = findViewById(R.id.mixArt);
        mixTitleText = findViewById(R.id.textMixTitle);
        currentTimeText = findViewById(R.id.txtCurrentTime);
        durationText = findViewById(R.id.txtDuration);
        mediaSeekBar = findViewById(R.id.mediaSeekBar);

        songsCoverOne = findViewById(R.id.songs_cover_one);
        songsTitle = findViewById(R.id.songs_title);
        playButton = findViewById(R.id.play_button);
        moreButton = findViewById(R.id.more_button);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        toolbarLayout = findViewById(R.id.mixtoolbar_layout);

        // Tapping the mini player bar opens the full panel.
        toolbarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            }
        });
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                skipNext();
            }
        });
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipPrevious();
            }
        });
        layoutManager = new LinearLayoutManager(this);
        mixRecyclerView.setLayoutManager(layoutManager);
        mixRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mixRecyclerView.setAdapter(adapter);
        // The order on a tap matters: playAt hands the index to MusicPlayerService first, then
        // MusicService, which RadioActivity's browser connects to, is stopped. Only then do the
        // title, art and pause images update.
        mixRecyclerView.addOnItemTouchListener(new MixAdapter.MixTouchListener(getApplicationContext(), mixRecyclerView, new MixAdapter.OnMixClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                currentIndex = position;
                playAt(currentIndex);
                getApplicationContext().stopService(new Intent(MixActivity.this, MusicService.class));
                displayMix(currentIndex);
                imagePlay.setImageResource(R.drawable.pausebutton);
                playButton.setImageResource(R.drawable.ic_media_pause_light);
                isPlaying = true;
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));


        fetchMixes();
        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(LOG_TAG, "onPanelSlide, offset " + slideOffset);
                // From half the slide upward the more button replaces the mini play button. For
                // example, an offset of 0.5 shows more, and 0.49 shows play.
                if (slideOffset >= 0.5) {
                    playButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.VISIBLE);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    moreButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(LOG_TAG, "onPanelStateChanged " + newState);
            }
        });
        // Tapping the faded area over the list closes the panel.
        slidingPanel.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        // Registered once per instance here and unregistered in onDestroy, so the two calls stay
        // paired.
        registerPlaybackReceivers();

    }


    /**
     * Shows the title "Music" only while the app bar is fully collapsed, and a blank title
     * otherwise.
     */
    private void setupCollapsingToolbar() {


        final CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);

        collapsingToolbarLayout.setTitle(" ");
        AppBarLayout appBarLayout = findViewById(R.id.app_bar);

        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The -1 sentinel makes the scroll range be read on the first offset callback,
                // once the layout has been measured, and then reused.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the scroll range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 and sets "Music",
                // while -299 restores the blank title. isShow limits setTitle to the change
                // itself.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("Music");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    /**
     * Sends a GET to the server URL plus "/mix/api/mix/" and expects an array of objects with
     * thumbnail, audio_file, name and upload_date. Each object becomes a Mix with an age label.
     * The adapter is notified once the whole response is handled.
     */
    private void fetchMixes() {

        progressDialog.setMessage("Getting Mixes...");
        progressDialog.show();
        swipeRefreshLayout.setRefreshing(true);
        StringRequest strReq = new StringRequest(
                Request.Method.GET, AppController.getInstance().getServerUrl() + "/mix/api/mix/", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(LOG_TAG, "Register Response: " + response);


                try {
                    // The list is cleared before parsing. If parsing throws part way through, the
                    // list keeps the mixes read so far.
                    mixes.clear();
                    JSONArray array = new JSONArray(response);


                    for (int j = 0; j < array.length(); j++) {
                        JSONObject obj = array.getJSONObject(j);


                        Mix mix = new Mix();

                        // The thumbnail and audio paths are appended to the server URL, so the
                        // response is expected to hold server-relative paths. The full audio URL
                        // is stored as the mix id.
                        thumbnailUrl = AppController.getInstance().getServerUrl() + obj.getString("thumbnail");
                        audioUrl = AppController.getInstance().getServerUrl() + obj.getString("audio_file");

                        mix.setImageUrl(thumbnailUrl);
                        mix.setTitle(obj.getString("name"));
                        mix.setMixId(audioUrl);

                        // The Z pattern accepts an offset written like +0300, not one with a
                        // colon.
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd'T'HH:mm:ssZ");
                        Calendar cal = Calendar.getInstance();

                        String uploadDate = obj.getString("upload_date");
                        // turn a "03:00" offset into the "0300" form that the Z pattern parses
                        String offsetFixedDate = uploadDate.replaceAll("03:00$", "0300");

                        Date uploadTime = sdf.parse(offsetFixedDate);


                        // The age in milliseconds, measured from the device clock at parse time.
                        long difference = cal.getTimeInMillis() - uploadTime.getTime();

                        // Integer division truncates. For example, 90,000,000 ms gives days 1 and
                        // hours 25. The day divisor, 86,400,000, still fits in an int.
                        int days = (int) (difference / (1000 * 60 * 60 * 24));
                        int hours = (int) (difference / (1000 * 60 * 60));


                        // The label uses the largest bucket that applies. 65 days gives 65/30 = 2,
                        // "2 months ago". 20 days gives 20/7 = 2, "2 weeks ago". 3 days gives "3
                        // days ago". Anything under a day is shown in whole hours, for example
                        // 5,400,000 ms as "1 hours ago".
                        if (days >= 30) {

                            int months = days / 30;

                            String chunk = months == 1 ? " month ago" : " months ago";
                            mix.setDate(String.valueOf(months) + chunk);

                        } else if (days >= 7 && days < 30) {


                            int week = days / 7;
                            String chunk = week == 1 ? " week ago" : " weeks ago";
                            mix.setDate(String.valueOf(week) + chunk);

                        } else if (days >= 1 && days < 7) {


                            mix.setDate(String.valueOf(days) + " days ago");
                        } else {
                            mix.setDate(String.valueOf(hours) + " hours ago");


                        }


                        Log.e(LOG_TAG, "onResponse: " + String.valueOf(days));
                        // Dismissing inside the loop closes the dialog at the first parsed item.
                        // The dismiss after the loop covers an empty array or an early exception.
                        progressDialog.hide();

                        Log.e(LOG_TAG, "onResponse: " + thumbnailUrl);
                        mixes.add(mix);
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The adapter is notified once, after parsing ends, and the dialog and spinner
                // stop whether or not parsing failed.
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                swipeRefreshLayout.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            // On a network or HTTP error the list and adapter are left untouched, and only the
            // dialog and spinner are stopped.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(LOG_TAG, "Mix Error: " + error.getMessage());
                progressDialog.hide();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_register");
    }

    /**
     * Wired to nextButton. It moves the index forward and wraps to 0 past the last mix, or past the
     * end of a list that a refresh shortened. The broadcast is sent before the UI update.
     */
    private void skipNext() {

        // The index is raised before the check. With three mixes, index 2 becomes 3 and wraps to
        // 0. The broadcast is sent even when the list is empty, while displayMix then shows
        // nothing.
        currentIndex++;
        sendBroadcast(new Intent("com.ixvavan.gmoney.SkipNext"));
        if (currentIndex >= mixes.size()) {
            currentIndex = 0;
            displayMix(currentIndex);
        } else {
            displayMix(currentIndex);
        }
    }

    /**
     * Wired to previousButton. It moves the index back and wraps to the last mix before the first,
     * or from past the end of a list that a refresh shortened. The broadcast is sent after the UI
     * update.
     */
    private void skipPrevious() {
        currentIndex--;
        // With three mixes, index 0 becomes -1 and wraps to 2. On an empty list the index becomes
        // -1, displayMix returns early, and the next skipNext brings it back to 0.
        if (currentIndex < 0 || currentIndex >= mixes.size()) {
            currentIndex = mixes.size() - 1;
            displayMix(currentIndex);
        } else {
            displayMix(currentIndex);
        }

        sendBroadcast(new Intent("com.ixvavan.gmoney.SkipPrevious"));

    }

    /**
     * Requires 0 <= index < mixes.size() while mixes holds any, and shows nothing while it is
     * empty. The same image URL is loaded into both the expanded art and the mini cover.
     */
    private void displayMix(int index) {
        if (mixes.isEmpty()) {
            return;
        }
        // Outside the required range, get throws IndexOutOfBoundsException.
        Mix mix = mixes.get(index);
        mixTitleText.setText(mix.getTitle());
        songsTitle.setText(mix.getTitle());
        Glide.with(this).load(mix.getImageUrl()).into(mixArt);
        Glide.with(this).load(mix.getImageUrl()).into(songsCoverOne);
    }

    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows pause images on both the panel and mini buttons when a PLAY broadcast arrives.
            imagePlay.setImageResource(R.drawable.pausebutton);
            playButton.setImageResource(R.drawable.ic_media_pause_light);
        }
    };

    /** Here we receive the broadcast action to update the UI */
    private BroadcastReceiver pauseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            //We are not playing anymore, so replace the pause button image
            imagePlay.setImageResource(R.drawable.playbutton);
            playButton.setImageResource(R.drawable.ic_media_play_light);
        }
    };

    private void registerPlaybackReceivers() {

        // The filters match only these exact action strings.
        IntentFilter playFilter = new IntentFilter("com.ixvavan.gmoney.PLAY");

        IntentFilter pauseFilter = new IntentFilter("com.ixvavan.gmoney.PAUSE");

        registerReceiver(playReceiver, playFilter);
        registerReceiver(pauseReceiver, pauseFilter);
    }
    /**
     * On the first play, the list and index go to the shared PlaybackManager, then the service is
     * started and bound. Once bound, only the index is stored and PlayNewAudio is broadcast. That
     * intent carries no extras, so the index reaches the service only through the stored value.
     */
    private void playAt(int index){

        // isServiceBound turns true only when the asynchronous connection completes, so a second
        // tap before that also takes this branch.
        if (!isServiceBound) {
            playbackManager.setMixes(mixes);
            playbackManager.storeTrackIndex(index);
            Intent playerIntent = new Intent(this, MusicPlayerService.class);

            // Starting the service before binding keeps it alive after the unbind in onDestroy,
            // until stopSelf is called.
            startService(playerIntent);
            bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);

        } else {
            // The list is not sent again here, only the index.
            new PlaybackManager(getApplicationContext()).storeTrackIndex(index);
            //Service is active
            //Send media with BroadcastReceiver
            sendBroadcast(new Intent("com.ixvavan.gmoney.PlayNewAudio"));

        }

    }

    /**
     * Driven only by the local isPlaying flag. Before anything has played it is false, so the
     * first tap sends ResumeAudio.
     */
    private void togglePlayPause() {
        if (!isPlaying) {


            sendBroadcast(new Intent("com.ixvavan.gmoney.ResumeAudio"));
            imagePlay.setImageResource(R.drawable.pausebutton);
            playButton.setImageResource(R.drawable.ic_media_pause_light);
            isPlaying = true;
        } else {
            sendBroadcast(new Intent("com.ixvavan.gmoney.PauseAudio"));
            imagePlay.setImageResource(R.drawable.playbutton);
            playButton.setImageResource(R.drawable.ic_media_play_light);
            isPlaying = false;
        }

    }
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for a LocalBinder returned by the service in this process.
            MusicPlayerService.LocalBinder binder = (MusicPlayerService.LocalBinder) service;
            musicPlayerService = binder.getService();

            // Gives the service the seek bar and both time labels, so it can update progress.
            musicPlayerService.bindSeekBar(mediaSeekBar, currentTimeText, durationText);
            isServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isServiceBound = false;
        }
    };
    public boolean isNetworkConnected(Context ctx) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();

        // True only when an active network exists and reports itself connected.
        return ni != null && ni.isConnected();


    }


    public boolean isWifiConnected(Context ctx) {


        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // getNetworkInfo returns null when the device has no Wi-Fi, which counts as not connected.
        return ni != null && ni.isConnected();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Respond to 'Up' button click by closing the activity
        if (menuItem.getItemId()==android.R.id.home)
            finish();
        // The Up item finishes the activity and still passes the item on to super.
        return super.onOptionsItemSelected(menuItem);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an expanded or anchored panel, and only then leaves the activity.
        if (slidingPanel != null && (slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || slidingPanel.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The service is unbound before stopSelf, and keeps playing when the screen is only
        // recreated for a configuration change. The receivers are always unregistered, whatever
        // the bind state.
        if (isServiceBound) {
            unbindService(serviceConnection);
            if (!isChangingConfigurations()) {
                musicPlayerService.stopSelf();
            }
        }
        unregisterReceiver(playReceiver);
        unregisterReceiver(pauseReceiver);

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The saved bind flag is restored, and serviceConnection is bound again to the service that
        // the previous instance left running.
        isServiceBound = savedInstanceState.getBoolean("ServiceState");
        if (isServiceBound) {
            bindService(new Intent(this, MusicPlayerService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onRestoreInstanceState.
        outState.putBoolean("ServiceState", isServiceBound);
        super.onSaveInstanceState(outState);
    }

}
