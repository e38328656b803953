package app.actions;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.LibraryItem;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;
import com.github.islamkhsh.CardSliderIndicator;
import com.github.islamkhsh.viewpager2.ViewPager2;

import app.data.MediaDatabase;
import app.data.SessionManager;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

import org.swadhyay.nidhanam.R;

/**
 * Multiplexes ViewPager2/page events to multiple listeners and performs navigation logic.
 */
public final class PageChangeRouter extends x0.f_2 {
    public final Object target;
    public final int mode;

    /**
     * Mode picks the target type: 0 a MainActivity, 1 a function invoked on each selection, 2 a
     * CardSliderIndicator, 3 a list of listeners, any other value a ViewPager2.
     */
    public PageChangeRouter(Object target, int mode) {
        super();
        this.mode = mode;
        this.target = target;
    }

    /** Handles a newly selected page. */
    @Override
    public final void c(int position) {
        switch (mode) {
            case 0:
                // Any exception while switching tracks is printed and swallowed, so a bad queue
                // entry does not break paging.
                try {
                    if (position < ((MainActivity) target).queue.size()) {
                        // A selection made while miniPlayerShown is set is consumed once: the flag
                        // is cleared and nothing plays.
                        if (!((MainActivity) target).miniPlayerShown) {
                            SessionManager.getAudioIndex((MainActivity) target);
                            // Playback starts only when the selection differs from the stored
                            // audio index, so moving the pager to the current track does not
                            // restart it.
                            if (SessionManager.getAudioIndex((MainActivity) target) != position) {
                                SessionManager.getAudioIndex((MainActivity) target);
                                MainActivity activity = (MainActivity) target;
                                SessionManager.getMediaPath((MainActivity) target);
                                ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaID();
                                activity.getClass();
                                if (MediaDatabase.mediaFileExists((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getImgPath()))) {
                                    ((MainActivity) target).coverImagePath = "file://" + MediaDatabase.getMediaImagePath((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getImgPath()));
                                } else {
                                    ((MainActivity) target).coverImagePath = ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getImgPath();
                                }
                                if (MediaDatabase.mediaFileExists((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaImageURL()))) {
                                    ((MainActivity) target).coverImageUrl = "file://" + MediaDatabase.getMediaImagePath((MainActivity) target, MediaDatabase.getFileName(((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaImageURL()));
                                } else {
                                    ((MainActivity) target).coverImageUrl = ((MainActivity) target).getResources().getString(R.string.serverImagePath) + ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaImageURL();
                                }
                                ((MainActivity) target).mediaName = ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getMediaName();
                                activity.audioTitleView.setText(((MainActivity) target).mediaName);
                                LibraryItem libraryItem = MediaDatabase.getLibraryItemById((MainActivity) target, ((MediaMasterDataModel) ((MainActivity) target).queue.get(position)).getBookId());
                                if (libraryItem != null) {
                                    String bookName = libraryItem.getBookName();
                                    ((MainActivity) target).albumTitleView.setText(bookName);
                                }
                                ((MainActivity) target).loadCoverImages();
                                ((MainActivity) target).startPlayback(position);
                                ((MainActivity) target).updateNavButtons();
                            }
                        } else {
                            ((MainActivity) target).miniPlayerShown = false;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                i2.a_2 function = (i2.a_2) target;
                function.invoke();
                break;
            case 2:
                CardSliderIndicator cardSliderIndicator = (CardSliderIndicator) target;
                int previousPosition = cardSliderIndicator.h_3;
                // Direction is 1 when moving forward and 2 when moving back; reselecting the same
                // position keeps the previous direction.
                if (position > previousPosition) {
                    cardSliderIndicator.i = 1;
                } else if (position < previousPosition) {
                    cardSliderIndicator.i = 2;
                }

                // Selecting position 0 resets the visible range so that it starts at 0.
                if (position == 0) {
                    cardSliderIndicator.j = com.bumptech.glide.e.l(0, cardSliderIndicator.o);
                } else {
                    // Shift the range of shown indicators when the selection reaches one of its ends.
                    l2.d_2 range = cardSliderIndicator.j;
                    int first = range.g;
                    int last = range.h;
                    // The range slides one step. Moving back onto its first index lowers it by one
                    // unless it already starts at 0. Moving forward onto its last index raises it
                    // by one unless that index is the last child. For example, with range 2..6 and
                    // 10 children, moving forward to 6 gives 3..7.
                    if (position == first && cardSliderIndicator.i == 2) {
                        if (first > 0) {
                            first--;
                            range = com.bumptech.glide.e.l(first, Integer.valueOf(last));
                        }
                        cardSliderIndicator.j = range;
                    } else if (position == last && cardSliderIndicator.i == 1) {
                        int lastChild = cardSliderIndicator.getChildCount() - 1;
                        cardSliderIndicator.j = last < lastChild ? new l2.d_2(first + 1, last + 1) : range;
                    }
                }

                int childCount = cardSliderIndicator.getChildCount();
                // Every child is redrawn: the selected drawable only at position and the default
                // everywhere else. A missing drawable ends in an exception.
                for (int i = 0; i < childCount; ++i) {
                    if (i == position) {
                        Drawable selected = cardSliderIndicator.getSelectedIndicator();
                        if (selected == null) {
                            d3.p_2.D();
                            throw null;
                        }
                        CardSliderIndicator.a(cardSliderIndicator, i, selected);
                    } else {
                        Drawable def = cardSliderIndicator.getDefaultIndicator();
                        if (def == null) {
                            d3.p_2.D();
                            throw null;
                        }
                        CardSliderIndicator.a(cardSliderIndicator, i, def);
                    }
                }

                // Stored so the next selection can determine the direction.
                cardSliderIndicator.h_3 = position;
                break;
            case 3:
                try {
                    // Listeners run in list order. Adding or removing a listener from inside a
                    // callback surfaces as an IllegalStateException wrapping the
                    // ConcurrentModificationException.
                    for (x0.f_2 listener : (List<x0.f_2>) target) {
                        listener.c(position);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
            default:
                ViewPager2 vp = (ViewPager2) target;
                // The default mode only records the selected position on the pager.
                vp.j = position;
                break;
        }
    }

    @Override
    public final void b(int position, float positionOffset, int positionOffsetPixels) {
        // Only mode 3 forwards scroll events.
        switch (mode) {
            case 0:
                try {
                    if (position < ((MainActivity) target).queue.size() && MainActivity.autoScroll) {
                        Toast toast = SessionManager.lastToast;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    for (x0.f_2 listener : (List<x0.f_2>) target) {
                        listener.b(position, positionOffset, positionOffsetPixels);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
        }
    }

    @Override
    public final void a(int position) {
        // Only mode 3 forwards scroll-state changes.
        switch (mode) {
            case 0:
                try {
                    Toast toast = SessionManager.lastToast;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    for (x0.f_2 listener : (List<x0.f_2>) target) {
                        listener.a(position);
                    }
                } catch (ConcurrentModificationException e) {
                    throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
                }
                break;
        }
    }

    /**
     * Creates a mode-3 dispatcher over an empty list with initial capacity 3; listeners are added
     * to the list held in target.
     */
    public PageChangeRouter() {
        super();
        mode = 3;
        target = new ArrayList<x0.f_2>(3);
    }
}
