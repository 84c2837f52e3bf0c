// Stand-in for the support library's ViewPager: shows its adapter's current page filling the pager; a 48dp horizontal swipe turns the page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int current;
    private Object page;
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private float downX;

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        show(0);
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * smoothScroll is ignored and onPageScrollStateChanged is never called; the library animates
     * and reports scroll states.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (item != current) {
            show(item);
            for (OnPageChangeListener listener : listeners) {
                listener.onPageScrolled(item, 0f, 0);
                listener.onPageSelected(item);
            }
        }
    }

    /**
     * Only the current page exists at a time; by default the library keeps one page on each side
     * instantiated.
     */
    private void show(int item) {
        if (page != null) {
            adapter.destroyItem(this, current, page);
        }
        current = item;
        page = adapter.getCount() > 0 ? adapter.instantiateItem(this, item) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - downX;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP
                && Math.abs(dx) > 48 * getResources().getDisplayMetrics().density) {
            setCurrentItem(dx < 0 ? current + 1 : current - 1, true);
        }
        return true;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
