/*
 * Persists the switch state, then refreshes the Home tab only when the host is MainActivity and
 * that tab has a view; otherwise only the stored flag changes.
 */
package app.media.ui;

import android.widget.CompoundButton;

import androidx.fragment.app.FragmentActivity;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.fragment.AllFragment;
import com.quarolia.swadhyayapp.ui.more.MoreFragment;

import app.data.PrefsStore;

/**
 * The More tab's sort switch: stores "sort_albums" (albums newest first, read by the Home tab's
 * category query) and reloads the Home tab's albums when it is already shown.
 */
public final class SortAlbumListener implements CompoundButton.OnCheckedChangeListener {
    public final MoreFragment fragment;

    public SortAlbumListener(MoreFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Written before the reload so that loadCategories already reads the new value.
        PrefsStore.getInstance(button.getContext()).putBoolean("sort_albums", isChecked);
        FragmentActivity activity = fragment.getActivity();
        if (activity instanceof MainActivity) {
            AllFragment home = ((MainActivity) activity).allFragment;
            // A Home tab without a view has no list to refill, so it is left alone.
            if (home.getView() != null) {
                home.loadCategories();
            }
        }
    }
}
