/*
 * Pages through the bio_pages string array, one inflated text page per string, so the page count
 * is the array length.
 */
package com.ixvavan.gmoney.helper;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixvavan.gmoney.R;

public class BioPagerAdapter extends PagerAdapter {
    private Context context;
    private String[] pages;

    public BioPagerAdapter(Context context) {
        this.context = context;
        pages = context.getResources().getStringArray(R.array.bio_pages);
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because PagerAdapter expects instantiateItem to add the view
        // itself, as the next lines do.
        View view = LayoutInflater.from(context).inflate(R.layout.bio_page, container, false);
        TextView text = view.findViewById(R.id.bioText);
        text.setText(pages[position]);
        container.addView(view);
        // The page view is its own key object, which is why isViewFromObject compares by identity
        // and destroyItem can cast it back.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
