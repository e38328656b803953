/*
 * Builds the Library tab's pager and tab strip in onCreateView and passes playlist updates on to
 * the playlists page. updatePlaylist needs onCreateView to have run first, since the pager adapter
 * it reads is created there.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.adapter.HomePagerAdapter;
import app.listeners.PlaylistRenameListener;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;
import com.quarolia.swadhyayapp.ui.playlist.PlaylistFragment;

import org.swadhyay.nidhanam.R;

/**
 * The Library tab: two pages through HomePagerAdapter, the playlists (0) and the downloads (1),
 * chosen with the tabs above them.
 */
public class LibraryTabFragment extends Fragment implements PlaylistRenameListener {
    public HomePagerAdapter pagerAdapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        ViewPager2 pager = view.findViewById(R.id.viewPagerLibrary);
        pagerAdapter = new HomePagerAdapter(this);
        pager.setAdapter(pagerAdapter);
        TabLayout tabs = view.findViewById(R.id.tabLayoutLibrary);
        // attach must come after setAdapter, because TabLayoutMediator needs the pager's adapter.
        // Any position other than 0 is labelled Downloads.
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(position == 0 ? "Playlists" : "Downloads")).attach();
        return view;
    }

    /**
     * A playlist's name or media count changed: its row on the playlists page shows it again.
     */
    @Override
    public void updatePlaylist(PlaylistDataModel playlist) {
        PlaylistFragment playlistFragment = pagerAdapter.playlistFragment;
        // When the adapter holds no playlists fragment, there is no row to refresh.
        if (playlistFragment == null) {
            return;
        }
        // The loop does not stop at the first match, so every entry with this playlist id is
        // replaced by the new object and redrawn.
        for (int i = 0; i < playlistFragment.playlistDataModelList.size(); i++) {
            if (((PlaylistDataModel) playlistFragment.playlistDataModelList.get(i)).getPlaylistId() == playlist.getPlaylistId()) {
                playlistFragment.playlistDataModelList.set(i, playlist);
                // notifyItemChanged redraws only row i and leaves the other rows as they are.
                playlistFragment.playlistAdapter.notifyItemChanged(i);
            }
        }
    }
}
