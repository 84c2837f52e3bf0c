// Stand-in for AndroidSlidingUpPanel's SlidingUpPanelLayout: main content (first child) with a panel (second child) at the bottom, collapsed to its first child's height.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SlidingUpPanelLayout extends FrameLayout {
    private PanelState state = PanelState.COLLAPSED;
    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private View.OnClickListener fadeOnClickListener;

    public SlidingUpPanelLayout(Context context) {
        super(context);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanelState getPanelState() {
        return state;
    }

    public void setPanelState(PanelState newState) {
        if (newState == state) {
            return;
        }
        PanelState previous = state;
        state = newState;
        // Jumps straight to the new state with one slide callback; the library animates the slide,
        // reporting many offsets. ANCHORED means half-way here, while the library's anchor point
        // defaults to fully open.
        float offset = newState == PanelState.EXPANDED ? 1f : newState == PanelState.ANCHORED ? 0.5f : 0f;
        View panel = getChildAt(1);
        for (PanelSlideListener listener : listeners) {
            listener.onPanelSlide(panel, offset);
            listener.onPanelStateChanged(panel, previous, newState);
        }
        requestLayout();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public void setFadeOnClickListener(View.OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View panel = getChildAt(1);
        int height = b - t;
        // The collapsed strip is the panel's first child's measured height, with 68dp only for a
        // childless panel; the library uses its panel-height attribute, 68dp by default.
        int strip = panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0
                ? ((ViewGroup) panel).getChildAt(0).getMeasuredHeight()
                : (int) (68 * getResources().getDisplayMetrics().density);
        int top = state == PanelState.EXPANDED ? 0 : state == PanelState.ANCHORED ? height / 2
                : state == PanelState.HIDDEN ? height : height - strip;
        panel.layout(0, top, r - l, top + height);
    }

    /** With the panel open, a tap above it (the faded area) goes to the fade listener. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return (state == PanelState.EXPANDED || state == PanelState.ANCHORED) && event.getY() < getChildAt(1).getTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean fade = onInterceptTouchEvent(event);
        if (fade && event.getActionMasked() == MotionEvent.ACTION_UP && fadeOnClickListener != null) {
            fadeOnClickListener.onClick(this);
        }
        return fade;
    }

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }
}
