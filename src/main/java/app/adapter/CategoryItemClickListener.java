/*
 * Opens the details of a tapped library item. It finds the category by its stored index and the
 * item by the tapped position in the fragment's categories list, then passes that item's book id
 * to openMusicDetails.
 */
package app.adapter;

import com.quarolia.swadhyayapp.fragment.AllFragment;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MusicCategoryParentModel;

import app.listeners.ItemClickListener;

import kotlin.jvm.internal.Intrinsics;

public final class CategoryItemClickListener implements ItemClickListener {
    public final CategoryAdapter adapter;
    public final int categoryIndex;

    public CategoryItemClickListener(CategoryAdapter categoryAdapter, int i) {
        this.adapter = categoryAdapter;
        this.categoryIndex = i;
    }

    @Override // app.listeners.ItemClickListener
    public final void onItemClick(int i) {
        CategoryAdapter categoryAdapter = this.adapter;
        Intrinsics.checkNotNullParameter(categoryAdapter, "this$0");
        AllFragment allFragment = categoryAdapter.listener.fragment;
        // Indexes the fragment's list, not the adapter's, so both must hold the same categories in
        // the same order.
        allFragment.openMusicDetails(((LibraryItem) ((MusicCategoryParentModel) allFragment.categories.get(this.categoryIndex)).getLibraryItems().get(i)).getBookId());
    }
}
