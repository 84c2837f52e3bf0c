/*
 * Shows a list of Mix objects as card_mix rows in a RecyclerView. MixViewHolder caches the title,
 * date, thumbnail, play icon and EqualizerView. bindMix fills the title and date and has Glide
 * load the mix image. The list is held by reference, so getItemCount and bindMix always read its
 * current contents. MixTouchListener sits on the RecyclerView, resolves the child under a tap or
 * long press, and passes it with its adapter position to an OnMixClickListener.
 */
package com.ixvavan.gmoney;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import java.util.List;

public class MixAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Mix> mixes;

    public MixAdapter(Context context, List<Mix> mixes) {
        this.context = context;
        this.mixes = mixes;
    }

    @Override
    public int getItemCount() {
        return mixes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMixViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on createMixViewHolder being the only holder factory; another holder
        // type here would throw ClassCastException.
        bindMix((MixAdapter.MixViewHolder) holder, position);
    }

    public void bindMix(MixAdapter.MixViewHolder holder, int position) {
        Mix mix = mixes.get(position);
        holder.title.setText(mix.getTitle());
        holder.date.setText(mix.getDate());
        // Glide cancels any earlier load into the same ImageView, so a recycled card does not
        // briefly show the previous mix's image once this request completes.
        Glide.with(context).load(mix.getImageUrl()).into(holder.thumbnail);
    }


    public MixAdapter.MixViewHolder createMixViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_mix, parent, false);
        return new MixAdapter.MixViewHolder(itemView);
    }


    public class MixViewHolder extends RecyclerView.ViewHolder {

        /**
         * These fields are package-private, so code in this package holding a MixViewHolder can
         * reach the views directly.
         */
        TextView title, date;
        ImageView thumbnail;
        ImageView playingIcon;
        EqualizerView equalizer;

        public MixViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tvMixName);
            date = (TextView) view.findViewById(R.id.tvMixDate);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            playingIcon = view.findViewById(R.id.miximageView2);
            equalizer = view.findViewById(R.id.mixequalizer_view);

        }
    }

    public static class MixTouchListener implements RecyclerView.OnItemTouchListener {
        private OnMixClickListener listener;
        private GestureDetector gestureDetector;

        public MixTouchListener(Context context, final RecyclerView recyclerView, OnMixClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        // RecyclerView.NO_POSITION (-1) is possible here for a child whose data
                        // changed before layout, so check it before indexing mixes.
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // The detector answers true only on the up event that onSingleTapUp accepts, so one
            // tap gives exactly one onItemClick; scrolls and long presses give none.
            if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Returning false leaves the gesture with the RecyclerView, so scrolling and child
            // views keep working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface OnMixClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
