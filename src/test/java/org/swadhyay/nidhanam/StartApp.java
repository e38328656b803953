/*
 * Runs start-up as a launch would and logs each screen: it builds LandingActivity, then loops,
 * idling the main looper and checking whether the current activity started another. Each started
 * activity is built from its intent and becomes the current one, and the step counter is reset so
 * the walk ends only after 100 quiet steps. print dumps the class and the visible texts of the
 * screen at each change and at the end.
 */
package org.swadhyay.nidhanam;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarolia.swadhyayapp.activity.LandingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command: runs the manifest's launcher activity under Robolectric with the stub
 * server, follows the activities it opens, and prints which activity is on screen and its texts.
 */
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(LandingActivity.class).setup().get();
        for (int step = 0; step < 100; step++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // The real sleep gives work on other threads time to post back to the main looper
            // before the next check.
            Thread.sleep(20);
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            // Intents without a component cannot be built as an activity, so they are skipped.
            if (next != null && next.getComponent() != null) {
                print(activity);
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                // Resetting the counter gives each new screen another 100 steps, which is 10
                // seconds of looper time and 2 seconds of real sleep.
                step = 0;
            }
        }
        print(activity);
    }

    static void print(Activity activity) {
        System.out.println("On screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        texts(activity.getWindow().getDecorView());
    }

    static void texts(View view) {
        // A hidden view ends the walk for its whole subtree, so a visible child under a hidden
        // parent is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped to keep the log to what is shown.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
