/*
 * Finds what a test must reach on screen by its exact text: withText lays the root out at 1080 by
 * 4000 pixels and searches it depth first, tap climbs from the match to the first ancestor with a
 * click listener, and row climbs to the view whose parent is a RecyclerView.
 */
package org.swadhyay.nidhanam;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finding what a user sees: the TextView showing a text, the list row holding it, a tap on it. */
final class Views {

    /** The TextView under root whose text is text (root laid out first, as a screen is), or null. */
    static TextView withText(View root, String text) {
        // RecyclerView adds its row views only while it is laid out, so without this a list's
        // texts would not be found.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 4000);
        return find(root, text);
    }

    /** Taps the text: the click goes to the nearest view holding it that listens for clicks. */
    static void tap(View root, String text) {
        View view = withText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row (RecyclerView child) showing the text. */
    static View row(View root, String text) {
        View view = withText(root, text);
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    static TextView find(View view, String text) {
        // The whole text must match exactly; children are tried in index order, so the first match
        // found depth first wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Views() {
    }
}
