/*
 * Supplies the two home pages: position 0 is a new PlaylistFragment, also kept in
 * playlistFragment, and position 1 is a new DownloadsFragment. Each call creates a fresh fragment
 * for these positions, and activeFragment holds whichever was created last.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.quarolia.swadhyayapp.ui.downloads.DownloadsFragment;
import com.quarolia.swadhyayapp.ui.playlist.PlaylistFragment;

import kotlin.jvm.internal.Intrinsics;

public final class HomePagerAdapter extends FragmentStateAdapter {
    /**
     * Last fragment created. Any position other than 0 or 1 returns it unchanged, and such a call
     * throws if no fragment was created yet.
     */
    public Fragment activeFragment;
    public PlaylistFragment playlistFragment;

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final Fragment createFragment(int i) {
        if (i != 0) {
            if (i == 1) {
                this.activeFragment = new DownloadsFragment();
            }
        } else {
            PlaylistFragment playlistFragment = new PlaylistFragment();
            this.playlistFragment = playlistFragment;
            this.activeFragment = playlistFragment;
        }
        Fragment fragment = this.activeFragment;
        if (fragment != null) {
            return fragment;
        }
        Intrinsics.throwUninitializedPropertyAccessException("activeFragment");
        throw null;
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final int getItemCount() {
        return 2;
    }

    public HomePagerAdapter(Fragment fragment) {
        super(fragment);
    }
}
