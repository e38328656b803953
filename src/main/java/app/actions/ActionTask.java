/*
 * Runnable that repeats a request once a new auth token is in, keyed by mode. Only mode 2 does
 * anything; every other mode runs as a no-op.
 */
package app.actions;

import androidx.fragment.app.Fragment;

import com.quarolia.swadhyayapp.ui.more.MoreFragment;

/**
 * Work to run again once a new auth token has arrived, chosen by mode: 2 fetches the More tab's
 * profile (flag is its updateView).
 */
public final class ActionTask implements Runnable {
    public final int mode;
    public final Fragment fragment;
    public final boolean flag;

    public ActionTask(int mode, Fragment fragment, boolean flag) {
        this.mode = mode;
        this.fragment = fragment;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (mode) {
            case 2:
                ((MoreFragment) fragment).fetchProfile(flag);
                return;
            default:
        }
    }
}
