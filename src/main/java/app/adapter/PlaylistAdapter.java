/*
 * Binds playlist rows with the playlist's name, a media count label and a circular cover. A cover
 * path is loaded from a local copy when one exists, else from the server image path, and a
 * playlist with no image shows the ic_music_bg drawable. Taps are handled by a
 * PlaylistClickListener built with this adapter, the row position and 2.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.MediaDatabase;
import app.listeners.ItemClickListener;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class PlaylistAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList items;
    public final ItemClickListener listener;

    /**
     * Only the listener is null-checked; context and list are stored as given and read on every
     * bind.
     */
    public PlaylistAdapter(Context context, ArrayList arrayList, ItemClickListener itemClickListener) {
        Intrinsics.checkNotNullParameter(itemClickListener, "listener");
        this.context = context;
        this.items = arrayList;
        this.listener = itemClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String str;
        PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(playlistViewHolder, "holder");
        Object obj = this.items.get(i);
        Intrinsics.checkNotNullExpressionValue(obj, "list[index]");
        PlaylistDataModel playlistDataModel = (PlaylistDataModel) obj;
        String playlistName = playlistDataModel.getPlaylistName();
        TextView textView = playlistViewHolder.name;
        textView.setText(playlistName);
        // For example, a count of 5 shows as "5 Bhavgeet".
        playlistViewHolder.totalMedia.setText(playlistDataModel.getMediaCount() + " Bhavgeet");
        String playlistImage = playlistDataModel.getPlaylistImage();
        Context context = this.context;
        CircleImageView circleImageView = playlistViewHolder.cover;
        // A null image skips the file lookup and loads the placeholder without center cropping.
        if (playlistImage != null) {
            String fileName = MediaDatabase.getFileName(playlistImage);
            // Prefer the locally stored copy of the cover over the server one.
            if (MediaDatabase.mediaFileExists(context, fileName)) {
                str = "file://" + MediaDatabase.getMediaImagePath(context, fileName);
            } else {
                // The stored value is appended to serverImagePath, so it must be a path relative
                // to that prefix.
                str = context.getString(R.string.serverImagePath) + playlistImage;
            }
            Glide.with(context).load(str).centerCrop().into(circleImageView);
        } else {
            Glide.with(context).load(R.drawable.ic_music_bg).into(circleImageView);
        }
        // The position captured here is the bind-time index, so list changes need a rebind before
        // taps map to the right items.
        PlaylistClickListener playlistClickListener = new PlaylistClickListener(this, i, 2);
        playlistViewHolder.parentLayout.setOnClickListener(playlistClickListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Rows come from item_add_playlist_recyclerview, whose views PlaylistViewHolder looks up.
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_add_playlist_recyclerview, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new PlaylistViewHolder(inflate);
    }
}
