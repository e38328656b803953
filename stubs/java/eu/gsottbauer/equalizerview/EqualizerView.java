// Stand-in for eu.gsottbauer.equalizerview.EqualizerView (the library is not served here): a row
// of animated bars with the members the queue adapter (app.adapter.QueueAdapter) reads and sets.
package eu.gsottbauer.equalizerview;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Random;

/**
 * Bars scaled up and down while playing. QueueAdapter builds the animator set {@code i} from
 * {@code g} the first time it starts the bars; in power-save mode it runs {@code t} on a thread
 * instead.
 */
public class EqualizerView extends LinearLayout {
    /** The bar views. */
    public final ArrayList<View> g = new ArrayList<>();
    /** The bars' animators, filled by the adapter. */
    public final ArrayList h = new ArrayList();
    /** The bars' animator set, built by the adapter on first start. */
    public AnimatorSet i;
    /** Whether the bars are animating. */
    public Boolean k = Boolean.FALSE;
    /** Duration of the animator set in milliseconds. */
    public long n = 3000L;
    /** True while no power-save thread is moving the bars. */
    public boolean s = true;
    /** Power-save animation: moves the bars in steps until the bars are stopped. */
    public final Runnable t = new Runnable() {
        @Override
        public void run() {
            s = false;
            Random random = new Random();
            while (Boolean.TRUE.equals(k)) {
                for (View bar : g) {
                    float scale = random.nextFloat();
                    bar.post(() -> bar.setScaleY(scale));
                }
                try {
                    Thread.sleep(n / 30L);
                } catch (InterruptedException e) {
                    break;
                }
            }
            s = true;
        }
    };

    public EqualizerView(Context context) {
        this(context, null);
    }

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.BOTTOM);
        int gap = (int) (2 * context.getResources().getDisplayMetrics().density);
        for (int bar = 0; bar < 3; bar++) {
            View view = new View(context);
            view.setBackgroundColor(Color.WHITE);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(gap, 0, gap, 0);
            addView(view, params);
            g.add(view);
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // The bars grow from the bottom.
        for (View bar : g) {
            bar.setPivotY(height);
        }
    }

    /** Stops the bars; a later start resumes the paused animator set. */
    public void d() {
        k = Boolean.FALSE;
        if (i != null && i.isRunning()) {
            i.pause();
        }
    }
}
