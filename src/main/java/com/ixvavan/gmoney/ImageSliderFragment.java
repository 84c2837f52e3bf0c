/*
 * Shows a list of Gig images full screen in a swipeable dialog, opened at a chosen index, with the
 * selected gig's title shown beside it. onCreateView takes the list and the start index from the
 * fragment arguments, attaches an inner PagerAdapter that builds one image page per gig and loads
 * it with Glide, and listens for page changes so the title follows each swipe.
 */
package com.ixvavan.gmoney;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvavan.gmoney.model.Gig;

import java.util.ArrayList;

public class ImageSliderFragment extends DialogFragment {
    private static final String TAG = ImageSliderFragment.class.getSimpleName();

    /**
     * Comes from the "images" argument and is shared by the adapter, the title updates and the
     * page count.
     */
    private ArrayList<Gig> images;
    /**
     * Start index from the "position" argument; Bundle.getInt gives 0 when the key is absent.
     */
    private int position = 0;

    private ViewPager viewPager;
    private ImagePagerAdapter adapter;
    private TextView dateView;
    private TextView titleView;

    static ImageSliderFragment newInstance() {
        return new ImageSliderFragment();
    }

    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pos) {
            // Fires after each swipe settles on a page, so the title always names the gig now
            // shown.
            updateTitle(pos);
        }

        @Override
        public void onPageScrolled(int pos, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int pos) {

        }
    };

    private void updateTitle(int pos) {
        Gig gig = images.get(pos);
        titleView.setText(gig.getTitle());
    }

    private void showPage(int pos) {
        // Passing false jumps without a scroll animation, so the dialog opens directly on the
        // chosen image.
        viewPager.setCurrentItem(pos, false);
        updateTitle(position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_slider, container,
                false);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        dateView = (TextView) view.findViewById(R.id.date);
        titleView = (TextView) view.findViewById(R.id.title);

        // The arguments must carry the list; without it getSerializable yields null and
        // images.size() below throws.
        images = (ArrayList<Gig>) getArguments().getSerializable("images");
        position = getArguments().getInt("position");

        Log.e(TAG, "position: " + position);
        Log.e(TAG, "images size: " + images.size());

        adapter = new ImagePagerAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        showPage(position);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A style of 0 with a full-screen, title-less theme makes the dialog cover the whole
        // screen.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    }

    /**
     * Adapter for swiping images
     */
    public class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public ImagePagerAdapter() {

        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh page is inflated for every position the pager asks for; the pager decides
            // how many stay alive.
            inflater = (LayoutInflater) ImageSliderFragment.this.getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View view = inflater.inflate(
                    R.layout.image_fullscreen_preview, container, false);
            ImageView imageView = (ImageView) view
                    .findViewById(R.id.image_preview);

            Gig gig = images.get(position);

            // A half-size thumbnail shows first, then the full image cross-fades in, and both the
            // source and resized images are cached on disk.
            Glide.with(ImageSliderFragment.this.getActivity())
                    .load(gig.getImageUrl())
                    .thumbnail(0.5f)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);

            container.addView(view);

            // The page view itself is the key object, which is why isViewFromObject compares by
            // identity and destroyItem casts it back to a View.
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                            Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

}
