/*
 * Binds the play queue into RecyclerView rows. For each row, onBindViewHolder picks a cover source
 * (a local file first, then the server path or the raw path). It marks the row as current or not
 * by comparing its position with the index SessionManager holds, strips a file extension from the
 * title, looks up the album name and formats the duration. Clicks reach the listener through small
 * listener objects that carry the row position and an action kind. The current-row marking is read
 * at bind time, so when playback moves to another item, the old and new rows must be rebound.
 */
package app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import app.actions.MediaItemActionListener;
import app.data.JsonUtils;
import app.data.MediaDatabase;
import app.data.SessionManager;
import app.listeners.MediaActionListener;
import app.utils.DurationParser;

import com.bumptech.glide.Glide;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.swadhyay.nidhanam.R;

/**
 * Shows the play queue. The row at SessionManager's audio index is marked as current: an equalizer
 * replaces the cover and the title uses the logo color.
 */
public final class QueueAdapter extends RecyclerView.Adapter<QueueViewHolder> {

    /**
     * Used for SessionManager, MediaDatabase, resources and Glide on every bind, and held for the
     * adapter's whole life.
     */
    @NotNull
    public final Context context;

    /**
     * Indexed by the same position the click listeners capture, so removing items needs a rebind
     * before the next click.
     */
    @NotNull
    public final ArrayList<MediaMasterDataModel> mediaItems;

    /**
     * Receives the clicks from the MediaClickListener objects built on each bind.
     */
    @NotNull
    public final MediaActionListener listener;

    /**
     * The listener argument is not null-checked and is stored under its wider MediaActionListener
     * type.
     */
    public QueueAdapter(@NotNull Context mContext, @NotNull ArrayList<MediaMasterDataModel> audioItemArrayList, @NotNull MediaItemActionListener listener) {
        super();
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(audioItemArrayList, "audioItemArrayList");
        this.context = mContext;
        this.mediaItems = audioItemArrayList;
        this.listener = listener;
    }

    public int getItemCount() {
        return this.mediaItems.size();
    }

    /**
     * Runs for each visible row and on each notify, and rereads SessionManager and MediaDatabase
     * every time.
     */
    public void onBindViewHolder(@NotNull QueueViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        String mediaImageURL = mediaItems.get(position).getMediaImageURL();
        String imageURL;

        // getMediaImageURL must not return null, since length() is called on it. An empty value
        // falls back to imgPath, which is used unchanged when no local copy exists. A non-empty
        // value gets the server image path prefixed. In both cases a local copy of the file wins.
        if (mediaImageURL.length() == 0) {
            String fileName = MediaDatabase.getFileName(mediaItems.get(position).getImgPath());
            imageURL = MediaDatabase.mediaFileExists(context, fileName) ?
                    "file://" + MediaDatabase.getMediaImagePath(context, fileName) :
                    mediaItems.get(position).getImgPath();
        } else {
            String fileName = MediaDatabase.getFileName(mediaImageURL);
            // The server prefix is joined with no separator, so R.string.serverImagePath must end
            // with whatever the URL needs between it and the stored path.
            imageURL = MediaDatabase.mediaFileExists(context, fileName) ?
                    "file://" + MediaDatabase.getMediaImagePath(context, fileName) :
                    context.getResources().getString(R.string.serverImagePath) + mediaImageURL;
        }

        // Glide replaces any earlier request on this ImageView, so a recycled row's old cover load
        // does not overwrite the new one.
        Glide.with(context).load(imageURL).centerCrop().into(holder.getCoverImage());

        // Both branches set cover visibility, equalizer visibility, equalizer state and title
        // color, because a recycled holder keeps whatever the previous row left.
        if (SessionManager.getAudioIndex(context) == position) {
            holder.getCoverImage().setVisibility(View.GONE);
            holder.getEqualizerLayout().setVisibility(View.VISIBLE);
            // Example: if SessionManager's audio index is 3, only the holder bound at position 3
            // takes this branch, and every other position runs the else branch below.
            holder.getTitleText().setTextColor(context.getResources().getColor(R.color.logo_color));

            EqualizerView equalizer = holder.getEqualizer();
            // A paused current item keeps the current-row marking but with the bars stopped.
            if (mediaItems.get(position).isPaused()) {
                equalizer.d();
            } else {
                // Start the bars: in power-save mode the view's runnable drives them, otherwise an animator set
                equalizer.k = Boolean.TRUE;
                // "power" is the key that Context.POWER_SERVICE stands for, so this call returns
                // the PowerManager.
                if (((PowerManager) equalizer.getContext().getSystemService("power")).isPowerSaveMode()) {
                    if (equalizer.s) {
                        new Thread(equalizer.t).start();
                    }
                } else {
                    Animator barsAnimator = equalizer.i;
                    // The animator set is built only on first start. After that it is resumed if
                    // paused; running bars are left as they are.
                    if (barsAnimator == null) {
                        ArrayList bars = equalizer.g;
                        ArrayList barAnimators = equalizer.h;
                        for (int barIndex = 0; barIndex < bars.size(); barIndex++) {
                            Random random = new Random();
                            // Each bar gets 30 random scale values in [0, 1), played forward then
                            // in reverse without end, so the bars move independently.
                            float[] scales = new float[30];
                            for (int step = 0; step < 30; step++) {
                                scales[step] = random.nextFloat();
                            }
                            // Each bar animates its scaleY property through the 30 values, so its
                            // height jumps between random fractions of full size.
                            ValueAnimator barAnimator = ObjectAnimator.ofFloat(bars.get(barIndex), "scaleY", scales);
                            barAnimator.setRepeatCount(ValueAnimator.INFINITE);
                            barAnimator.setRepeatMode(ValueAnimator.REVERSE);
                            // Bar animators collect in the same list that playTogether receives
                            // below, so all bars start together.
                            barAnimators.add(barAnimator);
                        }
                        equalizer.i = new AnimatorSet();
                        equalizer.i.playTogether(barAnimators);
                        // All bars share one duration and a linear interpolator.
                        equalizer.i.setDuration(equalizer.n);
                        equalizer.i.setInterpolator(new LinearInterpolator());
                        equalizer.i.start();
                    } else if (barsAnimator.isPaused()) {
                        equalizer.i.resume();
                    }
                }
            }
        } else {
            // Restores the cover that the current-row branch hides, since this holder may last
            // have shown the current item.
            holder.getCoverImage().setVisibility(View.VISIBLE);
            holder.getEqualizerLayout().setVisibility(View.GONE);
            // Rows that are not current stop the equalizer, so a recycled holder does not keep
            // animating.
            holder.getEqualizer().d();
            holder.getTitleText().setTextColor(context.getResources().getColor(R.color.white));
        }

        String audioName = mediaItems.get(position).getMediaName();
        if (StringsKt.contains(audioName, ".", false)) {
            // A name given as a file name ("Song.mp3") shows without its extension.
            String nameWithoutExtension = audioName.substring(0, StringsKt.lastIndexOf(audioName, ".", StringsKt.getLastIndex(audioName), false));
            holder.getTitleText().setText(nameWithoutExtension);
        } else {
            holder.getTitleText().setText(audioName);
        }

        // Looked up on every bind. The result may be null, which the branch below turns into an
        // empty album line.
        LibraryItem libraryItem = MediaDatabase.getLibraryItemById(context, mediaItems.get(position).getBookId());
        if (libraryItem != null) {
            holder.getAlbumText().setText(libraryItem.getBookName());
        } else {
            // A recycled holder must not keep the previous row's album.
            holder.getAlbumText().setText("");
        }

        // parse must return a Collection of Strings; the cast and toArray rely on that.
        String formattedDuration = JsonUtils.formatDuration((String[]) ((Collection) new DurationParser().parse(mediaItems.get(position).getDuration())).toArray(new String[0]));
        // Every bind sets the duration, so a recycled row never keeps another item's length.
        holder.getDurationText().setText(formattedDuration);

        // Kinds 0, 1 and 2 select play, remove and more; each listener carries the position from
        // this bind.
        holder.getParentLayout().setOnClickListener(new MediaClickListener(this, position, 0));
        holder.getRemoveButton().setOnClickListener(new MediaClickListener(this, position, 1));
        holder.getMoreButton().setOnClickListener(new MediaClickListener(this, position, 2));
    }

    /**
     * Every row shares one layout, so viewType is ignored.
     */
    @NotNull
    @Override
    public QueueViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_queue_recyclerview, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "v");
        return new QueueViewHolder(view);
    }
}
