/*
 * Maps the four bottom-navigation item ids to MainActivity's tab fragments and swaps their
 * visibility in one fragment transaction. Every tab fragment stays alive; none is replaced. The
 * listener reads and writes activity.currentFragment, which must already refer to a fragment added
 * to fragmentManager before the first selection.
 */
package app.actions;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quarolia.swadhyayapp.activity.MainActivity;

import org.swadhyay.nidhanam.R;

/**
 * Bottom navigation of MainActivity: shows the chosen tab's fragment (added in onPostCreate) and
 * hides currentFragment.
 */
public final class BottomNavListener implements BottomNavigationView.OnNavigationItemSelectedListener {
    public final MainActivity activity;

    public BottomNavListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Fragment selected;
        if (item.getItemId() == R.id.navigation_home) {
            selected = activity.allFragment;
        } else if (item.getItemId() == R.id.navigation_search) {
            selected = activity.searchFragment;
        } else if (item.getItemId() == R.id.navigation_downloads) {
            selected = activity.libraryFragment;
        } else if (item.getItemId() == R.id.navigation_more) {
            selected = activity.moreFragment;
        } else {
            // Unknown ids return false, so the navigation view does not mark the item as selected.
            return false;
        }
        // Reselecting the visible tab runs no transaction but still returns true.
        if (selected != activity.currentFragment) {
            activity.fragmentManager.beginTransaction().hide(activity.currentFragment).show(selected).commit();
            // The field is updated right after commit is queued. Later clicks compare against this
            // field, not against the fragment manager's state.
            activity.currentFragment = selected;
        }
        return true;
    }
}
