/*
 * Binds PlaylistDataModel entries from a caller-supplied list into rows that show a cover, a name
 * and a media count. The cover comes from a local file when present, from the server image path
 * otherwise, and from a default drawable when there is no image. Each bind makes two new
 * PlaylistClickListener objects that carry this adapter, the row position and 0 for the row or 1
 * for the more button; those listeners forward to the public listener fields.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.data.MediaDatabase;
import app.listeners.ItemClickListener;
import app.listeners.PlaylistMoreClickListener;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.model.PlaylistDataModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.swadhyay.nidhanam.R;

/**
 * Lists playlists with cover, name, media count and a more button. Both listener fields are
 * nullable and public; they must be set before a row is clicked, or the click throws.
 */
public final class PlaylistTabAdapter extends RecyclerView.Adapter<PlaylistTabViewHolder> {

    /**
     * Untyped list read by position. Every element must be a PlaylistDataModel, or binding throws
     * ClassCastException. The adapter keeps the caller's list object rather than a copy, so the
     * caller's later changes show up once the adapter is notified.
     */
    @NotNull
    public final ArrayList playlists;

    @NotNull
    public final Context context;

    @Nullable
    public ItemClickListener itemClickListener;

    @Nullable
    public PlaylistMoreClickListener moreClickListener;

    public PlaylistTabAdapter(@NotNull Context context, @NotNull ArrayList playlists) {
        super();
        this.context = context;
        this.playlists = playlists;
    }

    /**
     * The row count is read from the list on every call; an empty list shows no rows.
     */
    public int getItemCount() {
        return this.playlists.size();
    }

    public void onBindViewHolder(@org.jetbrains.annotations.NotNull PlaylistTabViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        ArrayList list = this.playlists;
        // A null element throws here, during binding.
        Object item = list.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "list[index]");
        PlaylistDataModel playlist = (PlaylistDataModel)item;
        TextView textView = holder.getNameText();
        String playlistName = playlist.getPlaylistName();
        textView.setText((CharSequence)playlistName);
        textView = holder.getTotalMediaText();
        // The count gets a fixed suffix, e.g. 12 shows "12 Bhavgeet".
        textView.setText((CharSequence)(playlist.getMediaCount() + " Bhavgeet"));
        String playlistImage = playlist.getPlaylistImage();
        CircleImageView coverImage = holder.getCoverImage();
        Context context = this.context;
        // A stored image name loads from the local media copy when that file exists, otherwise
        // from the server image path resource plus the name. With no name, the default drawable is
        // shown.
        if (playlistImage != null) {
            // getFileName derives a local name from the stored image value. That name is used both
            // for the existence check and for the local path.
            String fileName = MediaDatabase.getFileName(playlistImage);
            String imageUrl;
            if (MediaDatabase.mediaFileExists(context, fileName)) {
                imageUrl = "file://" + MediaDatabase.getMediaImagePath(context, fileName);
            } else {
                // The full stored image value, not the derived file name, is appended directly to
                // the serverImagePath string, so that string must already end with any separator
                // it needs.
                imageUrl = context.getString(R.string.serverImagePath) + playlistImage;
            }

            // centerCrop applies only to loaded covers; the default drawable at the else branch is
            // loaded without it.
            Glide.with(context).load(imageUrl).centerCrop().into(coverImage);
        } else {
            Glide.with(context).load(R.drawable.ic_music_bg).into(coverImage);
        }

        // Listeners are rebuilt on every bind so they carry this row's position.
        PlaylistClickListener itemClick = new PlaylistClickListener(this, position, 0);
        holder.getParentLayout().setOnClickListener((View.OnClickListener)itemClick);
        ImageButton moreButton = holder.getMoreButton();
        // Visibility is set on every bind, so a recycled row always shows the more button.
        moreButton.setVisibility(View.VISIBLE);
        PlaylistClickListener moreClick = new PlaylistClickListener(this, position, 1);
        moreButton.setOnClickListener((View.OnClickListener)moreClick);
    }

    @NotNull
    public PlaylistTabViewHolder onCreateViewHolder(@org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_playlist_recyclerview, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "v");
        return new PlaylistTabViewHolder(view);
    }
}
