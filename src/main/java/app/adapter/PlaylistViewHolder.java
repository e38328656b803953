/*
 * Holds the views of one playlist row: the name, the media count label, the circular cover and the
 * clickable parent layout. Each is found once and checked to be present.
 */
package app.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class PlaylistViewHolder extends RecyclerView.ViewHolder {
    /**
     * Gets either the playlist cover or the placeholder drawable on every bind.
     */
    public final CircleImageView cover;
    /**
     * Gets a new click listener on every bind.
     */
    public final LinearLayout parentLayout;
    public final TextView name;
    /**
     * Shows the media count followed by the word Bhavgeet.
     */
    public final TextView totalMedia;

    public PlaylistViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.tvPlaylistName);
        Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.tvPlaylistName)");
        this.name = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.tvPlaylistTotalMedia);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.tvPlaylistTotalMedia)");
        this.totalMedia = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.ivMediaCover);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.ivMediaCover)");
        this.cover = (CircleImageView) findViewById3;
        View findViewById4 = view.findViewById(R.id.layParent);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.layParent)");
        this.parentLayout = (LinearLayout) findViewById4;
    }
}
