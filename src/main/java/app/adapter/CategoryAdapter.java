/*
 * Binds one row per category: it sets the category name and fills a nested list with that
 * category's library items through a new LibraryAdapter. The nested list is a grid or a horizontal
 * strip, chosen by the home_list_grid_or_list preference on every bind, so a changed preference
 * shows once rows are rebound. Taps on nested items go through CategoryItemClickListener, which
 * carries the category's row index.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.PrefsStore;
import app.media.ui.DialogDismissListener;

import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MusicCategoryParentModel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class CategoryAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList items;
    /**
     * Its fragment field is reached by CategoryItemClickListener to open a tapped item; unlike the
     * other two arguments, it is not null-checked here.
     */
    public final DialogDismissListener listener;

    public CategoryAdapter(FragmentActivity fragmentActivity, ArrayList arrayList, DialogDismissListener dialogDismissListener) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "context");
        Intrinsics.checkNotNullParameter(arrayList, "list");
        this.context = fragmentActivity;
        this.items = arrayList;
        this.listener = dialogDismissListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Builds a fresh layout manager and LibraryAdapter on every bind, so a recycled row never
     * keeps the previous category's items.
     */
    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) viewHolder;
        Intrinsics.checkNotNullParameter(categoryViewHolder, "holder");
        ArrayList arrayList = this.items;
        String categoryName = ((MusicCategoryParentModel) arrayList.get(i)).getCategoryName();
        TextView textView = categoryViewHolder.categoryTitle;
        textView.setText(categoryName);
        Context context = this.context;
        PrefsStore prefsStore = PrefsStore.getInstance(context);
        // Grid mode fits one column per 120dp of screen width, at least one.
        LinearLayoutManager gridLayoutManager = prefsStore.getBoolean("home_list_grid_or_list") ? new GridLayoutManager(context, Math.max(1, (int) (context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density / 120))) : new LinearLayoutManager(context, 0, false);
        // Example: a 1080 px wide screen at density 3.0 is 360 dp, giving 3 columns; at 240 px the
        // division gives 0, which is raised to 1. In the list branch, orientation 0 is horizontal
        // and false keeps normal item order.
        RecyclerView recyclerView = categoryViewHolder.childList;
        recyclerView.setLayoutManager(gridLayoutManager);
        ArrayList<LibraryItem> libraryItems = ((MusicCategoryParentModel) arrayList.get(i)).getLibraryItems();
        Intrinsics.checkNotNullExpressionValue(libraryItems, "list[position].libraryItems");
        // The listener captures the row index i, which CategoryItemClickListener uses to find the
        // category again at tap time.
        CategoryItemClickListener categoryItemClickListener = new CategoryItemClickListener(this, i);
        recyclerView.setAdapter(new LibraryAdapter(context, libraryItems, categoryItemClickListener));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_music_parent_recyclerview, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new CategoryViewHolder(inflate);
    }
}
