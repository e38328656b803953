/*
 * Switch listener that stores the home screen's grid-or-list choice as a boolean preference and
 * then asks AllFragment's category adapter to rebind all of its items.
 */
package app.media.ui;

import android.content.Context;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.quarolia.swadhyayapp.fragment.AllFragment;

import app.data.PrefsStore;

public final class GridToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final AllFragment fragment;

    public GridToggleListener(AllFragment allFragment) {
        this.fragment = allFragment;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        AllFragment allFragment = this.fragment;
        Context context = allFragment.getContext();
        // The choice is stored before the refresh. categoryAdapter may still be null, and the refresh is
        // then skipped.
        PrefsStore.getInstance(context).putBoolean("home_list_grid_or_list", isChecked);
        RecyclerView.Adapter adapter = allFragment.categoryAdapter;
        if (adapter != null) {
            // Rebinds all items at once, because no single position is tied to the toggle.
            adapter.notifyDataSetChanged();
        }
    }
}
