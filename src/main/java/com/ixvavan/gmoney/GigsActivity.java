/*
 * Loads a list of events from the server and shows their posters in a two-column grid; tapping a
 * poster opens a slideshow dialog. fetchGigs sends a GET through the shared Volley queue and, on
 * success, refills the gigs list that the adapter also holds, so notifying the adapter is enough
 * to redraw. A fetch runs once after the first layout and again on each pull-to-refresh. Both the
 * progress dialog and the refresh spinner are cleared on success and on error.
 */
package com.ixvavan.gmoney;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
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
import com.ixvavan.gmoney.model.Gig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GigsActivity extends AppCompatActivity {

    private static final String TAG = GigsActivity.class.getSimpleName();
    private GigAdapter adapter;
    private ArrayList<Gig> gigs;
    private ProgressDialog progressDialog;
    SwipeRefreshLayout refreshLayout;

    /**
     * Shows the dialog and spinner before sending, so the callbacks below must stop both whichever
     * way the request ends.
     */
    public void fetchGigs(){
        progressDialog.setMessage("Getting gigs...");
        progressDialog.show();
        refreshLayout.setRefreshing(true);
        StringRequest strReq = new StringRequest(Request.Method.GET, AppController.getInstance().getServerUrl() + "/gigs/api/gig/", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Register Response: " + response.toString());
                try {
                    // The list is cleared only once a response arrives, so old posters stay
                    // visible while a refresh is in flight; a JSON error partway through keeps the
                    // gigs read so far.
                    gigs.clear();
                    JSONArray gigArray = new JSONArray(response);
                    for (int i = 0; i < gigArray.length(); i++){
                        JSONObject item = gigArray.getJSONObject(i);

                        Gig gig = new Gig();
                        // The event_poster value is appended to the server address with nothing in
                        // between, e.g. server_url plus /media/a.jpg, and that one URL serves as
                        // poster, image and thumbnail alike.
                        String posterImage = AppController.getInstance().getServerUrl() + item.getString("event_poster");

                        gig.setPosterUrl(posterImage);
                        gig.setImageUrl(posterImage);
                        gig.setThumbnailUrl(posterImage);

                        Log.e(TAG, "onResponse: " + posterImage);

                        gigs.add(gig);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a parse error, so the grid always shows the list as
                // it now stands and the dialog and spinner always stop once a response arrives.
                // The adapter holds the same list object, so no new list is passed.
                adapter.notifyDataSetChanged();
                progressDialog.hide();
                refreshLayout.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures land here; the list is left as it was and the error
                // message is shown in a long toast.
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
        setContentView(R.layout.activity_gigs);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_gig);
        toolbar.setTitle("Events");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.gig_recycler_view);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);

        progressDialog = new ProgressDialog(this);

        gigs = new ArrayList<>();
        adapter = new GigAdapter(this, gigs);
        // Posted to run after onCreate returns, by which point the grid's adapter and layout
        // manager below are set; the spinner is turned on here and again inside fetchGigs.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {

                refreshLayout.setRefreshing(true);
                fetchGigs();
            }
        });
        // Each pull starts a fresh fetch, which replaces the whole list rather than appending to
        // it.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
               fetchGigs();
            }
        });

        // Two columns, each gig filling one cell.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new GigAdapter.GigTouchListener(getApplicationContext(), recyclerView, new GigAdapter.OnGigClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Passes the whole current list plus the tapped index, so the slider gets every
                // poster along with the position of the one tapped.
                Bundle bundle = new Bundle();
                bundle.putSerializable("images", gigs);
                bundle.putInt("position", position);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ImageSliderFragment sliderFrag = ImageSliderFragment.newInstance();
                sliderFrag.setArguments(bundle);
                sliderFrag.show(ft, "slideshow");
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow just closes this screen.
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
