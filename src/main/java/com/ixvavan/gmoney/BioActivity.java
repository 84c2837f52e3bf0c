/*
 * Shows a swipeable bio in a ViewPager over a blurred background, with a row of dot indicators
 * beneath it that marks the current page. onCreate wires the pager, its adapter and the page
 * listener, then draws the dots for page 0. After that, each page selection redraws the whole dot
 * row through addDots.
 */
package com.ixvavan.gmoney;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvavan.gmoney.helper.BioPagerAdapter;
import com.jgabrielfreitas.core.BlurImageView;

public class BioActivity extends AppCompatActivity {

    BlurImageView bgImage;
    public LinearLayout dotsLayout;
    public TextView[] dots;
    ViewPager pager;

    /**
     * Rebuilds the indicator from scratch on every call: it clears the layout, creates four white
     * bullet TextViews, then recolors the one at position with the primary color. position must be
     * 0 to 3, or indexing dots throws; selecting page 2, for example, leaves dots 0, 1 and 3
     * white.
     */
    public void addDots(int position) {
        dots = new TextView[4];
        dotsLayout.removeAllViews();

        for (int i = 0; i < dots.length; i++){
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextColor(getResources().getColor(R.color.white));
            dots[i].setTextSize(35);


            dotsLayout.addView(dots[i]);

        }

        if(dots.length > 0){
            dots[position].setTextColor(getResources().getColor(R.color.colorPrimary));
        }

    }


    /**
     * Only onPageSelected acts and the scroll callbacks are empty, so the dots change once a page
     * is selected, not while it is being dragged.
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            addDots(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bio);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_bio);
        toolbar.setTitle("Bio");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bgImage = (BlurImageView) findViewById(R.id.bgImage);
        bgImage.setBlur(3);

        dotsLayout = (LinearLayout) findViewById(R.id.dotsLayout);


        pager = (ViewPager) findViewById(R.id.bio_pager);
        BioPagerAdapter adapter = new BioPagerAdapter(this);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(pageListener);
        addDots(0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
