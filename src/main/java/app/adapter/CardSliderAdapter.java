package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.data.MediaDatabase;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

/**
 * Creates one card per item from item_cardslider; both arguments are null-checked and the list is
 * read live, so changes need a notify call. bindVH shows the item's cover on its card.
 */
public final class CardSliderAdapter extends com.github.islamkhsh.CardSliderAdapter {
    public final Context context;
    public final ArrayList items;

    public CardSliderAdapter(Context context, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        Intrinsics.checkNotNullParameter(arrayList, "list");
        this.context = context;
        this.items = arrayList;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_cardslider, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "view");
        return new CardViewHolder(inflate);
    }

    @Override
    public final void bindVH(RecyclerView.ViewHolder holder, int position) {
        MediaMasterDataModel media = (MediaMasterDataModel) this.items.get(position);
        // A local copy of the cover wins over the server image.
        String fileName = MediaDatabase.getFileName(media.getMediaImageURL());
        String imageUrl = MediaDatabase.mediaFileExists(this.context, fileName)
                ? "file://" + MediaDatabase.getMediaImagePath(this.context, fileName)
                : this.context.getResources().getString(R.string.serverImagePath) + media.getMediaImageURL();
        Glide.with(this.context).load(imageUrl).centerCrop().into(((CardViewHolder) holder).cover);
    }
}
