// Stand-in for the design library's AppBarLayout: a vertical LinearLayout that tells its listeners the offset on setExpanded.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<OnOffsetChangedListener> listeners = new ArrayList<>();

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /**
     * The design library moves the bar, animated when asked; this stub ignores animate, moves
     * nothing and only passes listeners 0 or minus the scroll range.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        int offset = expanded ? 0 : -getTotalScrollRange();
        for (OnOffsetChangedListener listener : listeners) {
            listener.onOffsetChanged(this, offset);
        }
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.add(listener);
    }

    /** Its own height (layout_height when fixed, else measured) less its toolbar's; 112dp while that is not positive. */
    public int getTotalScrollRange() {
        // Unlike the library, which sums its scrollable children's heights, this stub takes its
        // height less the toolbar's, falling back to 112dp.
        int range = height(this) - toolbarHeight(this);
        return range > 0 ? range : (int) (112 * getResources().getDisplayMetrics().density);
    }

    private static int height(View view) {
        int height = view.getLayoutParams().height;
        return height > 0 ? height : view.getMeasuredHeight();
    }

    private static int toolbarHeight(View view) {
        if (view instanceof Toolbar) {
            return height(view);
        }
        int height = 0;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            height = Math.max(height, toolbarHeight(((ViewGroup) view).getChildAt(i)));
        }
        return height;
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
