/*
 * Binds library items into circular cover rows. Each row shows the item's title, a cover loaded
 * from a local file when one exists, and a new badge for items dated within the last week. Row
 * taps go to a ViewClickListener built with this adapter and the holder. An
 * IndexOutOfBoundsException while binding is logged and leaves the row partly bound instead of
 * crashing.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.ViewClickListener;
import app.data.MediaDatabase;
import app.listeners.ItemClickListener;

import com.quarolia.swadhyayapp.model.LibraryItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import kotlin.jvm.internal.Intrinsics;

import org.swadhyay.nidhanam.R;

public final class LibraryAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList items;
    public final ItemClickListener listener;

    /**
     * Only the context is null-checked; the list is read live on every count and bind.
     */
    public LibraryAdapter(Context context, ArrayList arrayList, CategoryItemClickListener categoryItemClickListener) {
        Intrinsics.checkNotNullParameter(context, "mContext");
        this.context = context;
        this.items = arrayList;
        this.listener = categoryItemClickListener;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        String str;
        LibraryItemViewHolder libraryItemViewHolder = (LibraryItemViewHolder) viewHolder;
        Context context = this.context;
        Intrinsics.checkNotNullParameter(libraryItemViewHolder, "holder");
        try {
            LibraryItem libraryItem = (LibraryItem) this.items.get(i);
            String component1 = libraryItem.component1();
            String component4 = libraryItem.component4();
            String component8 = libraryItem.component8();
            String fileName = MediaDatabase.getFileName(component4);
            // component4 is the cover path. When no local copy exists it is loaded as given, with
            // no server prefix added.
            if (MediaDatabase.mediaFileExists(context, fileName)) {
                str = "file://" + MediaDatabase.getMediaImagePath(context, fileName);
            } else {
                str = component4;
            }
            com.bumptech.glide.Glide.with(context).load(str).centerCrop().into(libraryItemViewHolder.cover);
            Date date = null;
            // The date is parsed as a plain yyyy-MM-dd in the Asia/Calcutta zone, so it stands for
            // midnight there.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            if (component8 != null) {
                try {
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Calcutta"));
                    date = simpleDateFormat.parse(component8);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Items dated within the last seven days get the "new" badge.
            Date date2 = new Date(new Date().getTime() - 604800000);
            try {
                // The badge shows only when the parsed date is strictly after now minus seven
                // days. An item dated six days ago shows it; one dated eight days ago, or with no
                // date, hides it. 8 and 0 are View.GONE and View.VISIBLE.
                if (date == null || !date2.before(date)) {
                    libraryItemViewHolder.newBadge.setVisibility(8);
                } else {
                    libraryItemViewHolder.newBadge.setVisibility(0);
                }
                libraryItemViewHolder.title.setText(component1);
                // A new click listener is set on each bind, replacing the one from the holder's
                // previous item.
                libraryItemViewHolder.parentLayout.setOnClickListener(new ViewClickListener(1, this, libraryItemViewHolder));
            } catch (IndexOutOfBoundsException e2) {
                Log.e("LibraryListAdapter", "onBindViewHolder: ", e2);
            }
        } catch (IndexOutOfBoundsException e3) {
            Log.e("LibraryListAdapter", "onBindViewHolder: ", e3);
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_recyclerview_library, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "v");
        return new LibraryItemViewHolder(inflate);
    }
}
