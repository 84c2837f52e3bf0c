// Stand-in for the support library's RecyclerView: lays out all its adapter's items in the layout manager's columns, without recycling or scrolling.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    private Adapter adapter;
    private LayoutManager layoutManager;
    private boolean stale;
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener touching;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layout) {
        layoutManager = layout;
        requestLayout();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        // This dereferences the adapter, so null throws here; the support library's setAdapter
        // accepts null to detach the current adapter.
        adapter.view = this;
        dataChanged();
    }

    void dataChanged() {
        stale = true;
        requestLayout();
    }

    /**
     * Ignored here; the support library's RecyclerView uses this hint to skip re-measuring itself
     * when adapter contents change.
     */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    /**
     * Ignored here, so no add, remove or move animations run; the support library's RecyclerView
     * runs its item animator on such changes.
     */
    public void setItemAnimator(ItemAnimator animator) {
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            if (x >= left && x <= left + child.getWidth() && y >= top && y <= top + child.getHeight()) {
                return child;
            }
        }
        return null;
    }

    /** Children are the adapter's items in order, so a child's index is its adapter position. */
    public int getChildAdapterPosition(View child) {
        return indexOfChild(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touching = null;
        }
        for (int i = 0; touching == null && i < touchListeners.size(); i++) {
            if (touchListeners.get(i).onInterceptTouchEvent(this, event)) {
                touching = touchListeners.get(i);
            }
        }
        return touching != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a child taking the gesture, the rest of it comes here rather than to onInterceptTouchEvent.
        if (touching != null) {
            touching.onTouchEvent(this, event);
        } else if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            onInterceptTouchEvent(event);
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (stale) {
            stale = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // Every item gets its own new holder, always with view type 0, since this Adapter
                // has no getItemViewType. The support library creates and binds only enough
                // holders to fill the visible area and recycles them while scrolling.
                ViewHolder holder = adapter.onCreateViewHolder(this, 0);
                adapter.onBindViewHolder(holder, i);
                LayoutParams params = holder.itemView.getLayoutParams();
                addViewInLayout(holder.itemView, -1, params == null ? generateDefaultLayoutParams() : params, true);
            }
        }
        int width = MeasureSpec.getSize(widthSpec);
        int columnSpec = MeasureSpec.makeMeasureSpec(columnWidth(width), MeasureSpec.EXACTLY);
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            child.measure(getChildMeasureSpec(columnSpec, lp.leftMargin + lp.rightMargin, lp.width),
                    getChildMeasureSpec(unspecified, lp.topMargin + lp.bottomMargin, lp.height));
        }
        setMeasuredDimension(width, resolveSize(arrange(width, false) + getPaddingBottom(), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        arrange(r - l, true);
    }

    private int columnWidth(int width) {
        return (width - getPaddingLeft() - getPaddingRight()) / layoutManager.columns;
    }

    /** Rows of layoutManager.columns equal cells, each row as tall as its tallest item; returns the bottom of the last row. */
    private int arrange(int width, boolean place) {
        int columns = layoutManager.columns;
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (place) {
                int left = getPaddingLeft() + (i % columns) * columnWidth(width) + lp.leftMargin;
                child.layout(left, top + lp.topMargin, left + child.getMeasuredWidth(),
                        top + lp.topMargin + child.getMeasuredHeight());
            }
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            if (i % columns == columns - 1 || i == getChildCount() - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
        return top;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams params) {
        return new MarginLayoutParams(params);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams params) {
        return params instanceof MarginLayoutParams;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        RecyclerView view;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            if (view != null) {
                view.dataChanged();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
        int columns = 1;
    }

    public abstract static class ItemAnimator {
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent event);

        /**
         * Never called by this stub; the support library's RecyclerView passes each
         * requestDisallowInterceptTouchEvent call on to every listener through it.
         */
        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
