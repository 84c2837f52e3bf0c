/*
 * Shows a list of Interview objects in a RecyclerView. Each row is the content_interview layout,
 * held by an InterviewViewHolder that caches its thumbnail, title and date views. Binding copies
 * the interview's name and date into the text views and has Glide load its thumbnail URL. The list
 * is kept by reference rather than copied. InterviewTouchListener, attached to the RecyclerView,
 * finds the child under a tap or long press and reports it with its adapter position to an
 * OnInterviewClickListener.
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

import java.util.List;

public class InterviewAdapter extends RecyclerView.Adapter {
    private Context context;
    List<Interview> interviews;

    public InterviewAdapter(Context context, List<Interview> interviews) {
        this.context = context;
        this.interviews = interviews;
    }

    @Override
    public int getItemCount() {
        return interviews.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createInterviewViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe only because createInterviewViewHolder is the single holder factory; any other
        // holder type would throw ClassCastException.
        bindInterview((InterviewViewHolder) holder, position);
    }

    public InterviewViewHolder createInterviewViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.content_interview, parent, false);
        return new InterviewViewHolder(itemView);
    }

    public void bindInterview(InterviewViewHolder holder, int position) {
        Interview interview = interviews.get(position);
        holder.title.setText(interview.getName());
        holder.date.setText(interview.getDate());
        // Glide ties the load to context and, when a recycled holder is rebound, replaces any
        // earlier load into the same ImageView, so a fast scroll does not show a stale image.
        Glide.with(context).load(interview.getThumbnailUrl()).into(holder.thumbnail);
    }



    public class InterviewViewHolder extends RecyclerView.ViewHolder {

        public TextView title, date;
        public ImageView thumbnail;

        public InterviewViewHolder(View view) {
            super(view);
            // All three ids must exist in content_interview; otherwise findViewById returns null
            // and bindInterview fails with NullPointerException.
            thumbnail = (ImageView) view.findViewById(R.id.vidThumbnail);
            title = (TextView) view.findViewById(R.id.vidName);
            date = (TextView) view.findViewById(R.id.txtDate);
        }
    }

    public static class InterviewTouchListener implements RecyclerView.OnItemTouchListener {
        private OnInterviewClickListener listener;
        private GestureDetector gestureDetector;

        public InterviewTouchListener(Context context, final RecyclerView recyclerView, OnInterviewClickListener listener) {
            this.listener = listener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                public void onLongPress(MotionEvent e) {
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && listener != null) {
                        // The position can be RecyclerView.NO_POSITION (-1) if the child's data
                        // changed before layout, so the listener must check it before using it as
                        // an index.
                        listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
            View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
            // The detector returns true only on the up event of a tap, through onSingleTapUp, so
            // onItemClick fires once per tap; after a long press the up event reports no tap, so
            // only onItemLongClick runs.
            if (child != null && listener != null && gestureDetector.onTouchEvent(event)) {
                listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            }
            // Never intercepting keeps scrolling and child touch handling working while the taps
            // are still observed.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    }

    public interface OnInterviewClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
