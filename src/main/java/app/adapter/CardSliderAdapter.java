package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.cardslider.CardAdapterBase;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

/**
 * Creates one card per item from item_cardslider; both arguments are null-checked and the list is
 * read live, so changes need a notify call. No onBindViewHolder is defined in this class.
 */
public final class CardSliderAdapter extends CardAdapterBase {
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
}
