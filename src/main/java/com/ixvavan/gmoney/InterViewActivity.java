/*
 * Lists videos fetched from the server in a vertical list under a collapsing header, each with a
 * thumbnail, a name and a rough upload age such as 3 weeks ago. fetchVideos sends a GET through
 * the shared Volley queue, refills the videos list that the adapter also holds, then notifies the
 * adapter. A fetch runs once after the first layout and again on each pull-to-refresh. Tapping a
 * row opens VideoPlayActivity with the whole list and the tapped index.
 */
package com.ixvavan.gmoney;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterViewActivity extends AppCompatActivity {

    private static final String TAG = InterViewActivity.class.getSimpleName();
    private ArrayList<Interview> videos;
    private RecyclerView videoList;
    InterviewAdapter adapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the thumbnail URL of the last item read and is rewritten for each item.
     */
    private String thumbUrl;
    private ProgressDialog progressDialog;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Uses the same collapse logic as the home screen: the title reads Videos only while the app
     * bar is fully collapsed, that is, when scroll range plus offset is 0.
     */
    private void setupToolbarScroll(){
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.vid_toolbar_layout);
        collapsingToolbarLayout.setTitle(" ");
        final AppBarLayout appBar = (AppBarLayout) findViewById(R.id.vid_app_bar);
        appBar.setExpanded(true);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean titleShown = false;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if(scrollRange == -1){
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if(scrollRange + verticalOffset == 0){
                    collapsingToolbarLayout.setTitle("Videos");
                    titleShown = true;
                }else if(titleShown){
                    collapsingToolbarLayout.setTitle(" ");
                    titleShown = false;
                }
            }
        });

    }

    /**
     * Shows the dialog and spinner first; the callbacks below turn the spinner off and close the
     * dialog whether the request succeeds or fails.
     */
    private void fetchVideos(){
        progressDialog.setMessage("Getting Videos...");
        progressDialog.show();
        refreshLayout.setRefreshing(true);

        StringRequest strReq = new StringRequest(Request.Method.GET, AppController.getInstance().getServerUrl() + "/videos/api/video", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response);
                try {
                    // The list is cleared only once a response arrives; if a JSON or date parse
                    // error stops the loop, the videos read before it stay in the list.
                    videos.clear();
                    JSONArray vid = new JSONArray(response);
                    for (int a = 0; a < vid.length(); a++){
                        JSONObject item = vid.getJSONObject(a);

                        Interview interview = new Interview();
                        // The thumbnail and video_file values are appended to the server address
                        // with nothing in between.
                        thumbUrl = AppController.getInstance().getServerUrl() + item.getString("thumbnail");
                        interview.setThumbnailUrl(thumbUrl);
                        String videoUrl = AppController.getInstance().getServerUrl() + item.getString("video_file");
                        interview.setVideoUrl(videoUrl);
                        interview.setName(item.getString("name"));

                        // The Z letter reads a numeric offset such as +0300.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                        Calendar calendar = Calendar.getInstance();
                        String dbDate = item.getString("upload_date");
                        // Only a trailing 03:00 is rewritten, so an upload_date ending in +03:00
                        // ends in +0300 after this, a form the pattern can parse.
                        dbDate =  dbDate.replaceAll("03:00$", "0300");
                        Date uploadTime = simpleDateFormat.parse(dbDate);
                        // This is the age in milliseconds from upload to now, and the integer
                        // divisions truncate, so 47 hours gives a day count of 1 and an hour count
                        // of 47.
                        long millis = calendar.getTimeInMillis() - uploadTime.getTime();
                        int daysDiff = (int)(millis / (1000 * 60 * 60 * 24));
                        int hoursDiff = (int)(millis / (1000 * 60 * 60));
                        String ageUnit = "";
                        // Picks one unit: 30 days or more counts 30-day months, 7 to 29 days
                        // counts whole weeks, 1 to 6 days counts days, and under a day counts
                        // hours. For example, 75 days gives 75/30 = 2 months ago, 20 days gives
                        // 20/7 = 2 weeks ago and 5 hours gives 5 hours ago.
                        if (daysDiff >= 30){
                            daysDiff = daysDiff / 30;
                            // Only the month branch picks a singular form; weeks, days and hours
                            // always use the plural.
                            if (daysDiff == 1){
                                ageUnit = " month ago";
                            }else {
                                ageUnit = " months ago";
                            }

                            interview.setDate(String.valueOf(daysDiff)+ageUnit);
                        } else if (daysDiff >= 7 && daysDiff < 30){
                            daysDiff = daysDiff / 7;
                            ageUnit = "weeks ago";
                            interview.setDate(String.valueOf(daysDiff)+" "+ageUnit);

                        } else if (daysDiff >= 1 && daysDiff < 7){
                            ageUnit = "days ago";
                            interview.setDate(String.valueOf(daysDiff)+" "+ageUnit);

                        }else {
                            ageUnit = "hours ago";
                            interview.setDate(String.valueOf(hoursDiff)+" "+ageUnit);

                        }
                        Log.e(TAG, "onResponse: " + thumbUrl);

                        videos.add(interview);
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Also reached after a parse error, so the list shows what was read and the dialog
                // and spinner close on every response.
                adapter.notifyDataSetChanged();
                progressDialog.dismiss();
                refreshLayout.setRefreshing(false);
            }
        }, new Response.ErrorListener() {
            // Failures leave the current list untouched and show the error message in a long
            // toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Gig Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_LONG).show();
                progressDialog.hide();
                refreshLayout.setRefreshing(false);
            }
        });
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(strReq, "req_register");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.vid_toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        videoList = (RecyclerView) findViewById(R.id.interview_recyclerView);
        videos = new ArrayList<>();
        adapter = new InterviewAdapter(this, videos);
        progressDialog = new ProgressDialog(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.vidContainer);


        // Posted to run after onCreate returns, once the adapter and layout manager below are set;
        // the spinner is turned on here and again in fetchVideos.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
                fetchVideos();
            }
        });
        // Each pull refetches and replaces the whole list.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                fetchVideos();
            }
        });


        layoutManager = new LinearLayoutManager(this);
        videoList.setLayoutManager(layoutManager);
        videoList.setAdapter(adapter);
        videoList.setItemAnimator(new DefaultItemAnimator());

        videoList.addOnItemTouchListener(new InterviewAdapter.InterviewTouchListener(getApplicationContext(), videoList, new InterviewAdapter.OnInterviewClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The whole list goes along as an extra with the tapped index, so the player
                // receives every video and the position of the chosen one.
                Intent intent = new Intent(InterViewActivity.this, VideoPlayActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("interview", videos);
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        setupToolbarScroll();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
