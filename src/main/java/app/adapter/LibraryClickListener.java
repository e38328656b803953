/*
 * Routes a click on a library row to the owning PopularSearchAdapter's item listener, reporting
 * the row position captured when this listener was built.
 */
package app.adapter;

import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class LibraryClickListener implements View.OnClickListener {

    public final int kind;
    public final PopularSearchAdapter adapter;
    public final int position;

    public LibraryClickListener(PopularSearchAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Both branches forward the stored position to itemClickListener.onItemClick, so any kind
        // value produces the same callback.
        switch (kind) {
            case 0:
                PopularSearchAdapter libraryAdapter = ((PopularSearchAdapter)adapter);
                // Throws if the adapter is null, before itemClickListener is read.
                Intrinsics.checkNotNullParameter(libraryAdapter, "this$0");
                libraryAdapter.itemClickListener.onItemClick(position);
                break;
            default:
                PopularSearchAdapter enterAdapter = ((PopularSearchAdapter)adapter);
                Intrinsics.checkNotNullParameter(enterAdapter, "this$0");
                enterAdapter.itemClickListener.onItemClick(position);
        }
    }
}
