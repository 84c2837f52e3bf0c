/*
 * Feeds a RecyclerView from a list of Gig objects and shows only each gig's image.
 * onCreateViewHolder inflates gig_thumbnail into a GigViewHolder. onBindViewHolder takes the gig
 * at that position and has Glide load its image URL into the holder's ImageView. Rows have no
 * click handlers of their own: GigTouchListener is attached to the RecyclerView and turns taps and
 * long presses on a child into OnGigClickListener calls that carry the child's adapter position.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixvavan.gmoney.model.Gig;

import java.util.List;

public class GigAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Gig> gigs;

    public GigAdapter(Context context, List<Gig> gigslist){
        this.context =context;
        this.gigs=gigslist;
    }
    @Override
    public int getItemCount(){
        return gigs.size();
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return createGigViewHolder(parent,viewType);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position){
        // The cast holds because createGigViewHolder is the only factory this adapter uses; a
        // holder of any other type would throw ClassCastException here.
        bindGig((GigAdapter.GigViewHolder) holder, position);
    }
    public void bindGig(GigViewHolder viewHolder, int position){

        Gig gig=gigs.get(position);


        // thumbnail(0.5f) first shows the image at half resolution while the full one loads, and
        // DiskCacheStrategy.ALL caches both the source and the resized result, so rebinding a
        // recycled row for the same URL can be served from disk.
        Glide.with(context).load(gig.getImageUrl())
                .thumbnail(0.5f)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.thumbnail);


    }



    public GigViewHolder createGigViewHolder(ViewGroup parent, int viewType){
        View itemView= LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gig_thumbnail,parent,false);
        return new GigViewHolder(itemView);
    }
    public class GigViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public GigViewHolder(View view){
            super(view);
            thumbnail=view.findViewById(R.id.thumbnail);


        }
    }
    public static class GigTouchListener implements RecyclerView.OnItemTouchListener{
        private OnGigClickListener listener;
        private GestureDetector gestureDetector;

        public GigTouchListener(Context context, final RecyclerView recyclerView, OnGigClickListener listener){
            this.listener=listener;
            gestureDetector=new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
                @Override
                public boolean onSingleTapUp(MotionEvent e){
                    return true;
                }
                public void onLongPress(MotionEvent e){
                    View child=recyclerView.findChildViewUnder(e.getX(),e.getY());
                    if(child !=null && listener!=null){
                        // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1) for a
                        // child whose data changed but is not yet laid out, so listeners must
                        // check it before indexing a list.
                        listener.onItemLongClick(child,recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }
        @Override
        public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event){
            View child=recyclerView.findChildViewUnder(event.getX(),event.getY());
            // For a tap, the detector returns false on the down event and true on the up event
            // because onSingleTapUp returns true, so onItemClick fires once, on release; a drag
            // that becomes a scroll reports no tap.
            if(child !=null && listener!=null && gestureDetector.onTouchEvent(event)){
                listener.onItemClick(child,recyclerView.getChildAdapterPosition(child));
            }
            // Returning false never claims the gesture, so the RecyclerView still scrolls and its
            // children still get their own touch events.
            return  false;
        }
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e){

        }
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept){

        }
    }
    public interface OnGigClickListener{
        void onItemClick(View view, int position);
        void onItemLongClick(View view,int position);
    }
}
