/*
 * Shows image tiles, one per IntValue, whose value is used directly as the drawable resource id.
 * HomeItemTouchListener watches touches on the RecyclerView without consuming them: a gesture
 * detector decides whether a sequence was a tap or a long press, and the tile under the finger is
 * reported with its adapter position to a HomeClickListener.
 */
package com.ixvavan.gmoney.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixvavan.gmoney.IntValue;
import com.ixvavan.gmoney.R;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list is held, not copied; item count and binding read it live.
     */
    private ArrayList<IntValue> items;
    private Context context;

    public HomeAdapter(ArrayList<IntValue> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_tile, parent, false);
        return new HomeViewHolder(itemView);
    }

    /**
     * Binding sets only the image, taking the item's value as a drawable resource id.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HomeViewHolder) holder).tile.setImageResource(items.get(position).getValue());
    }

    public class HomeViewHolder extends RecyclerView.ViewHolder {
        public ImageView tile;

        public HomeViewHolder(View view) {
            super(view);
            tile = view.findViewById(R.id.tileImage);
        }
    }

    public static class HomeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private HomeClickListener listener;
        private GestureDetector gestureDetector;

        public HomeItemTouchListener(Context context, final RecyclerView recyclerView, final HomeClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent return true for the
                    // finger-up of a tap, which is the signal onInterceptTouchEvent uses to fire
                    // onClick.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The detector raises a long press after the hold delay, so the tile is looked
                    // up again then from the press coordinates.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // The detector is fed only events that land on a tile while a listener is set;
            // getChildAdapterPosition can give RecyclerView.NO_POSITION for a tile being removed.
            if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling and the tiles' own touch handling untouched.
            return false;
        }

        /**
         * Empty because onInterceptTouchEvent never returns true, so no touch stream is handed
         * here.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }

    public interface HomeClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
