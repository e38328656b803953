/*
 * A search screen for the media library. On creation it lists up to five published books as
 * popular items, and each edit of the search box runs two SQL `LIKE` queries: one over books, one
 * over media entries. Matches are grouped into a map keyed `"Albums"` and `"Songs"`, kept in
 * `resultsMap`, and turned into `TypeSearchAdapter` sections, each with a `SearchSectionListener`.
 * The results list, error layout, popular layout and progress bar are shown or hidden to match the
 * outcome. `openMusicDetails` shows a book's details in a child container and hides the keyboard,
 * and `onAttach` requires the host activity to implement `MediaListActionListener`.
 */
package com.quarolia.swadhyayapp.ui.search;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quarolia.swadhyayapp.model.LibraryItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.adapter.PopularSearchAdapter;

import app.media.ui.MusicDetailsFragment;

import app.listeners.MediaListActionListener;

import org.swadhyay.nidhanam.R;

import search.LibraryItemListener;
import search.SearchSection;
import search.SearchSectionListener;

import app.data.MediaDatabase;

import sections.TypeSearchAdapter;

public class SearchFragment extends Fragment implements TextWatcher {

    /**
     * These views are assigned in `onCreateView`, which `afterTextChanged` relies on.
     */
    public RecyclerView typeSearchList, popularSearchList;
    public RelativeLayout errorLayout;
    public LinearLayout popularSearchesLayout;
    public ProgressBar progressBar;
    public ArrayList<LibraryItem> libraryItems;
    /**
     * Null until the first non-empty search, then replaced by a new map on each search.
     */
    public HashMap<String, ArrayList<LibraryItem>> resultsMap;
    public TypeSearchAdapter resultsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search,container,false);
        EditText searchEdit = view.findViewById(R.id.editSearch);
        // Every edit now reaches `afterTextChanged`, which runs both queries inside the callback
        // itself.
        searchEdit.addTextChangedListener(this);

        popularSearchList = view.findViewById(R.id.recyclerViewPopularSearch);
        popularSearchList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        progressBar = view.findViewById(R.id.progressbarSearching);
        errorLayout = view.findViewById(R.id.layoutError);
        popularSearchesLayout = view.findViewById(R.id.layoutPopularSearches);

        FragmentActivity activity = getActivity();
        String libraryListQuery = "Select * from BookMaster WHERE IsPublished = 'Y' LIMIT 5";
        libraryItems = new ArrayList<>();

        // Try-with-resources closes the cursor; any exception is logged, and the list keeps
        // whatever rows were added before it.
        try (net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(activity, libraryListQuery, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LibraryItem libItem = MediaDatabase.toLibraryItem(cursor,activity);
                    // Inside a do-while loop, `continue` jumps to the `moveToNext` condition, so a
                    // row that converts to null is skipped without ending the loop.
                    if(libItem ==null)
                        continue;
                    this.libraryItems.add(libItem);
                } while (cursor.moveToNext());
            }
        } catch (Exception exception) {
            Log.e("Moduleclass", exception.getMessage());
        }

        PopularSearchAdapter popularSearchAdapter = new PopularSearchAdapter(getActivity(), libraryItems, new LibraryItemListener(this));
        popularSearchList.setAdapter(popularSearchAdapter);



        typeSearchList = view.findViewById(R.id.recyclerViewTypeSearch);
        typeSearchList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        resultsAdapter = new TypeSearchAdapter();
        typeSearchList.setAdapter(resultsAdapter);
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // An empty box brings back the popular list instead of running a query.
        if (!s.toString().equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            String term = s.toString();
            // The old map is emptied here and then replaced by the new one below.
            if (resultsMap != null) {
                resultsMap.clear();
            }
            Context context = getActivity();
            // Single quotes are doubled so the term can sit inside SQL string literals.
            String escapedTerm = term.replaceAll("'", "''");
            HashMap<String, ArrayList<LibraryItem>> map = new HashMap<>();
            ArrayList<LibraryItem> albums = new ArrayList<>();
            // With the term `ab`, each of the four columns is matched against `'%ab%'`, so a hit
            // anywhere in the title, author, description or language counts; `%` or `_` typed by
            // the user also act as wildcards.
            try (net.sqlcipher.Cursor cursor = MediaDatabase.queryDatabase(context,
                    "SELECT * FROM BookMaster WHERE IsPublished = 'Y' AND (BookTitle LIKE '%" + escapedTerm
                    + "%' OR Author LIKE '%" + escapedTerm + "%' OR ShortDescription LIKE '%" + escapedTerm
                    + "%' OR BookLanguage LIKE '%" + escapedTerm + "%')", null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        LibraryItem libItem = MediaDatabase.toLibraryItem(cursor, context);
                        if (libItem != null) {
                            albums.add(libItem);
                        }
                    } while (cursor.moveToNext());
                    // The key is added whenever the query returned at least one row, even if every
                    // row converted to null and left the list empty.
                    map.put("Albums", albums);
                }
            } catch (Exception exception) {
                Log.e("Moduleclass", exception.getMessage());
            }
            ArrayList<LibraryItem> songs = new ArrayList<>();
            String songsQuery = "SELECT BookID,MediaName,MediaShortDescription,MediaImageUrl FROM MediaMaster WHERE (MediaName LIKE '%"
                    + escapedTerm + "%' OR MediaShortDescription LIKE '%" + escapedTerm + "%') AND IsPublished = 'Y' ";
            try (android.database.Cursor cursor = MediaDatabase.queryDatabase(context, songsQuery, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        // The image address is the `serverImagePath` string, a slash, and the
                        // row's `MediaImageUrl` value.
                        String imageUrl = context.getResources().getString(R.string.serverImagePath) + "/"
                                + cursor.getString(cursor.getColumnIndex("MediaImageUrl"));
                        String mediaName = cursor.getString(cursor.getColumnIndex("MediaName"));
                        String bookId = cursor.getString(cursor.getColumnIndex("BookID"));
                        cursor.getString(cursor.getColumnIndex("BookID"));
                        String description = cursor.getString(cursor.getColumnIndex("MediaShortDescription"));
                        // Each media match is stored as a `LibraryItem` carrying its `BookID`,
                        // with empty strings and `false` for fields these rows do not supply.
                        songs.add(new LibraryItem(mediaName, "", bookId, imageUrl, "", false, description, null));
                    } while (cursor.moveToNext());
                    map.put("Songs", songs);
                }
            } catch (Exception exception) {
                Log.e("Moduleclass", exception.getMessage());
            }
            resultsMap = map;
            resultsMap.size();
            // The size counts sections, not items, so it is 0 only when neither query returned any
            // row.
            if (resultsMap.size() > 0) {
                progressBar.setVisibility(View.GONE);
                // Old sections are cleared first so results for the previous term do not stay on
                // screen; `HashMap` iteration order means the two sections may appear in either
                // order.
                resultsAdapter.clear();
                for (Map.Entry<String, ArrayList<LibraryItem>> entry : resultsMap.entrySet()) {
                    SearchSection library = new SearchSection(getActivity(), entry.getKey(), entry.getValue());
                    library.listener = new SearchSectionListener(this, entry);
                    resultsAdapter.addSection(library);
                }
                resultsAdapter.notifyDataSetChanged();
                typeSearchList.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                popularSearchesLayout.setVisibility(View.GONE);
            } else {
                // No query matched, so only the error layout is shown.
                progressBar.setVisibility(View.GONE);
                typeSearchList.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                popularSearchesLayout.setVisibility(View.GONE);
            }
        } else {
            errorLayout.setVisibility(View.GONE);
            popularSearchesLayout.setVisibility(View.VISIBLE);
            typeSearchList.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the details screen for a book id, passed as the `"bookid"` argument, on this
     * fragment's child back stack, so Back returns to the search.
     */
    public void openMusicDetails(String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);

        Fragment fragment = new MusicDetailsFragment();
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // `R.id.fragment_container` has to exist in this fragment's own view, since the child
        // fragment manager places the fragment there.
        fragmentTransaction.replace(R.id.fragment_container, fragment, "MusicDetailsFragment");
        fragmentTransaction.addToBackStack("MusicDetailsFragment");
        fragmentTransaction.commit();
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden through the results list's window token, because it may still
            // be open from typing.
            inputManager.hideSoftInputFromWindow(typeSearchList.getWindowToken(), 0);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The cast exists only to fail at attach time when the host does not implement the
            // interface.
            MediaListActionListener listener = (MediaListActionListener) context;
        } catch (ClassCastException ex) {
            // The hosting activity does not implement the communication interface
            throw new ClassCastException(context.toString() + " must implement OnMediaListActionListener");
        }
    }
}
