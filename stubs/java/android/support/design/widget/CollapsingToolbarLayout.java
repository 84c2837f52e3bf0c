// Stand-in for the design library's CollapsingToolbarLayout: a FrameLayout whose title goes to its child Toolbar,
// and is put back there before each measure, so the action bar's window title does not replace it.
package android.support.design.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.Toolbar;

public class CollapsingToolbarLayout extends FrameLayout {
    private CharSequence title;

    public CollapsingToolbarLayout(Context context) {
        super(context);
    }

    public CollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the title to the child Toolbar; the library draws it itself.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        showTitle();
    }

    private void showTitle() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof Toolbar && !TextUtils.equals(title, ((Toolbar) getChildAt(i)).getTitle())) {
                ((Toolbar) getChildAt(i)).setTitle(title);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (title != null) {
            showTitle();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public CharSequence getTitle() {
        return title;
    }
}
