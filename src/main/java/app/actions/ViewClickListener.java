/*
 * Click handler whose mode decides what its two objects are. Mode 0 expects a MainActivity and a
 * media id String; it opens an AddToPlaylistFragment for that id and dismisses the options sheet.
 * Any other mode expects a LibraryAdapter and one of its view holders, and reports the holder's
 * position to the adapter's listener.
 */
package app.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.LibraryAdapter;
import app.adapter.LibraryItemViewHolder;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.ui.playlist.AddToPlaylistFragment;

import kotlin.jvm.internal.Intrinsics;

public final class ViewClickListener implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;

    public ViewClickListener(int mode, Object obj1, Object obj2) {
        this.mode = mode;
        this.first = obj1;
        this.second = obj2;
    }

    @Override
    public void onClick(View view) {
        switch (this.mode) {
        default:
                LibraryAdapter libraryAdapter = (LibraryAdapter) first;
                RecyclerView.ViewHolder viewHolder = (LibraryItemViewHolder) second;
                Intrinsics.checkNotNullParameter(libraryAdapter, "this$0");
                Intrinsics.checkNotNullParameter(viewHolder, "$holder");
                // getAdapterPosition gives the position at click time. It can be
                // RecyclerView.NO_POSITION (-1) while the item is being removed, and that value is
                // passed on unchanged.
                libraryAdapter.listener.onItemClick(viewHolder.getAdapterPosition());
                break;

            case 0 : MainActivity obj = (MainActivity) first;
                String mediaId = (String) second;
                obj.getClass();
                new AddToPlaylistFragment(mediaId).show(obj.getSupportFragmentManager(), "AddToPlaylistFragment");
                obj.optionsSheet.dismiss();
        }
    }
}
