// Stand-in for mini-equalizer's EqualizerView: three bars whose height animates on repeat.
package es.claucookie.miniequalizerlibrary;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class EqualizerView extends LinearLayout {
    private final List<ObjectAnimator> animators = new ArrayList<>();
    private boolean animating;

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 3; i++) {
            View bar = new View(context);
            // Ignores attrs and always uses white bars; the library reads the bar color from its
            // foregroundColor attribute.
            bar.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.setMargins(1, 0, 1, 0);
            addView(bar, params);
            ObjectAnimator animator = ObjectAnimator.ofFloat(bar, "scaleY", 0.2f, 1f);
            animator.setDuration(300 + 120 * i);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animators.add(animator);
        }
    }

    public void animateBars() {
        animating = true;
        for (ObjectAnimator animator : animators) {
            animator.start();
        }
    }

    public void stopBars() {
        animating = false;
        for (ObjectAnimator animator : animators) {
            animator.cancel();
        }
    }

    public boolean isAnimating() {
        return animating;
    }
}
