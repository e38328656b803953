/*
 * Binds a list of library books into RecyclerView rows. onCreateViewHolder inflates the
 * popular-search row layout into a LibraryViewHolder, and onBindViewHolder fills in its cover and
 * title and attaches click listeners. The cover comes through Glide from a local media file when
 * MediaDatabase reports one for the item's image name, and otherwise from the item's own image
 * path. The list is held by reference, so changes its owner makes show only after the adapter is
 * notified.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.data.MediaDatabase;
import app.listeners.ItemClickListener;
import search.LibraryItemListener;

import com.quarolia.swadhyayapp.model.LibraryItem;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

/**
 * Shows library books with cover and title. Clicks on the row or the enter button pass the row
 * position to the listener given at construction.
 */
public final class PopularSearchAdapter extends RecyclerView.Adapter<LibraryViewHolder> {

    @org.jetbrains.annotations.NotNull
    public final Context context;

    /**
     * Every element must be a LibraryItem; binding casts without checking.
     */
    @org.jetbrains.annotations.NotNull
    public final ArrayList libraryItems;

    @org.jetbrains.annotations.NotNull
    public final ItemClickListener itemClickListener;

    /**
     * Takes a FragmentActivity but keeps it as a plain Context, which is what MediaDatabase and
     * Glide receive on each bind.
     */
    public PopularSearchAdapter(@org.jetbrains.annotations.NotNull FragmentActivity mContext, @org.jetbrains.annotations.NotNull ArrayList libraryItemArrayList, @org.jetbrains.annotations.NotNull LibraryItemListener listener) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(libraryItemArrayList, "libraryItemArrayList");
        this.context = (Context)mContext;
        this.libraryItems = libraryItemArrayList;
        // The listener is stored as given; only the other two arguments are null-checked.
        this.itemClickListener = listener;
    }

    /**
     * Reads the shared list's size at call time; an empty list shows no rows.
     */
    public int getItemCount() {
        return this.libraryItems.size();
    }

    public void onBindViewHolder(@org.jetbrains.annotations.NotNull LibraryViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // A local copy of the image file is preferred when it exists. Otherwise imagePath is
        // handed to Glide unchanged, with no server prefix added.
        String fileName = MediaDatabase.getFileName(((LibraryItem)this.libraryItems.get(position)).getImagePath());
        String imageUrl;
        if (MediaDatabase.mediaFileExists((Context)this.context, fileName)) {
            String localPath = MediaDatabase.getMediaImagePath((Context)this.context, fileName);
            imageUrl = "file://" + localPath;
        } else {
            imageUrl = ((LibraryItem)this.libraryItems.get(position)).getImagePath();
        }

        // Glide replaces any earlier request on this ImageView, so a recycled row's old cover load
        // does not land over the new one.
        com.bumptech.glide.Glide.with(this.context).load(imageUrl).centerCrop().into(holder.getCoverImage());
        // Listeners are rebuilt on every bind so they carry this row's position.
        LibraryClickListener itemClick = new LibraryClickListener(this, position, 0);
        holder.getLayoutParent().setOnClickListener((View.OnClickListener)itemClick);
        LibraryClickListener enterClick = new LibraryClickListener(this, position, 1);
        holder.getEnterButton().setOnClickListener((View.OnClickListener)enterClick);
        // Every bind overwrites the title, so a recycled row never shows an old one.
        String bookName = ((LibraryItem)this.libraryItems.get(position)).getBookName();
        holder.getTitleText().setText((CharSequence)bookName);
    }

    @org.jetbrains.annotations.NotNull
    public LibraryViewHolder onCreateViewHolder(@org.jetbrains.annotations.NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_popular_search_recyclerview, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "v");
        return new LibraryViewHolder(view);
    }
}
