/*
 * Posted work that moves a view to a position. The MainActivity constructor uses mode 0: it sets
 * sliderPager to value, but only when value is inside the queue. The ItemRecyclerView constructor
 * uses mode 1: it smooth-scrolls the list to value.
 */
package app.actions;

import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import app.widget.ItemRecyclerView;

import com.quarolia.swadhyayapp.activity.MainActivity;

public final class MainPageRunnable implements Runnable {
    public final int mode;
    public final int value;
    public final KeyEvent.Callback target;

    public MainPageRunnable(MainActivity mainActivity, int i) {
        this.mode = 0;
        this.target = mainActivity;
        this.value = i;
    }

    public MainPageRunnable(int value, ItemRecyclerView recyclerView) {
        this.mode = 1;
        this.value = value;
        this.target = recyclerView;
    }

    @Override
    public void run() {
        switch (mode) {

            default: {
                ((RecyclerView) target).smoothScrollToPosition(value);
                break;
            }

            case 0: {
                MainActivity mainActivity = (MainActivity) target;
                // An index equal to or beyond the queue size is ignored. For example, value 3 with
                // a three-item queue does nothing.
                if (value < mainActivity.queue.size()) {
                    mainActivity.sliderPager.setCurrentItem(value);
                }
                break;
            }
        }
    }
}
