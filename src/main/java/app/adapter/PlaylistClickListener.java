/*
 * Dispatches clicks from playlist rows, with kind choosing both the expected adapter class and the
 * action. Kind 0 forwards the position to a PlaylistTabAdapter's item listener, kind 1 builds and
 * shows a PlaylistOptionsSheet for the playlist at that position, and other values forward to a
 * PlaylistAdapter's listener. The adapter is stored untyped and cast at click time, so pairing a
 * kind with the wrong adapter class fails only when the row is clicked.
 */
package app.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.listeners.ItemClickListener;
import app.listeners.PlaylistMoreClickListener;
import app.playlist.ui.PlaylistOptionsSheet;

import com.quarolia.swadhyayapp.model.PlaylistDataModel;
import com.quarolia.swadhyayapp.ui.playlist.PlaylistFragment;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PlaylistClickListener implements View.OnClickListener {
    public final int kind;
    public final RecyclerView.Adapter adapter; // Adapter instance
    public final int position; // Position of the item

    // Generic constructor to handle both PlaylistAdapter and PlaylistTabAdapter
    public PlaylistClickListener(RecyclerView.Adapter<?> adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Kinds 0 and 1 expect a PlaylistTabAdapter; any other value expects a PlaylistAdapter.
        switch (this.kind) {
            case 0: // Item click on PlaylistTabAdapter
            {
                PlaylistTabAdapter playlistAdapter = ((PlaylistTabAdapter) this.adapter);
                Intrinsics.checkNotNullParameter(playlistAdapter, "this$0");
                ItemClickListener itemClickListener = playlistAdapter.itemClickListener;
                // A listener not yet assigned on the adapter raises an uninitialized-property
                // error naming itemListClickListener instead of a plain null dereference.
                if (itemClickListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("itemListClickListener");
                }
                itemClickListener.onItemClick(this.position);
                return;
            }
            case 1: { // More button on PlaylistTabAdapter
                PlaylistTabAdapter playlistAdapter = ((PlaylistTabAdapter) this.adapter);
                Intrinsics.checkNotNullParameter(playlistAdapter, "this$0");
                PlaylistMoreClickListener moreListener = playlistAdapter.moreClickListener;
                if (moreListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("moreButtonClickListener");
                }
                // The more-button listener must be a PlaylistFragment, since the sheet is built
                // from that fragment's own playlist list; any other implementation fails this
                // cast.
                PlaylistFragment fragment = (PlaylistFragment) moreListener;
                ArrayList<PlaylistDataModel> playlistDataModelList = fragment.playlistDataModelList;
                if (playlistDataModelList == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playlistDataModelList");
                }
                // The list is read at click time, so the position must still be in range; for
                // example, a list shrunk to 3 entries makes position 3 throw.
                Object item = playlistDataModelList.get(this.position);
                Intrinsics.checkNotNullExpressionValue(item, "playlistDataModelList[position]");
                // The new sheet is stored on the fragment before it is shown, replacing any
                // earlier one, and receives the position, the playlist and the fragment itself.
                fragment.playlistItemOptionsBottomSheet = new PlaylistOptionsSheet(this.position, (PlaylistDataModel) item, fragment);
                FragmentManager fragmentManager = fragment.getParentFragmentManager();
                Fragment optionsSheet = fragment.playlistItemOptionsBottomSheet;
                if (optionsSheet == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("playlistItemOptionsBottomSheet");
                }
                fragment.playlistItemOptionsBottomSheet.show(fragmentManager, optionsSheet.getTag());
                return;
            }
            default: { // Item click on PlaylistAdapter
                PlaylistAdapter playlistAdapter = ((PlaylistAdapter) this.adapter);
                Intrinsics.checkNotNullParameter(playlistAdapter, "this$0");
                playlistAdapter.listener.onItemClick(this.position);
                return;
            }
        }
    }
}
