/*
 * Lists downloaded media as sections in a vertical RecyclerView, or shows an info panel when there
 * is nothing to list. onAttach requires the host activity to implement MediaListActionListener,
 * and onCreate takes the activity-scoped PlaylistViewModel. onCreateView loads the downloads map,
 * builds the adapter and calls updateList. Once the view exists, changes to the view model's data
 * reach a DownloadsObserver built on this fragment, and each section gets a DownloadCallback bound
 * to the fragment and its own map entry.
 */
package com.quarolia.swadhyayapp.ui.downloads;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.listeners.MediaListActionListener;

import org.swadhyay.nidhanam.R;

import downloads.DownloadCallback;
import downloads.DownloadSection;
import downloads.DownloadsObserver;
import downloads.DownloadsViewModel;

import app.data.SessionManager;
import app.data.MediaDatabase;

import app.viewmodel.PlaylistViewModel;

import sections.TypeSearchAdapter;

public class DownloadsFragment extends Fragment {

    public static final int DEFAULT_MODE = 0;

    public RecyclerView rvDownloads;
    public LinearLayout infoContainer;
    public TypeSearchAdapter adapter;
    /**
     * Raw map from section title (String key) to that section's items (ArrayList value), as
     * updateList casts them; null until loaded.
     */
    public HashMap downloads;
    public MediaListActionListener listener;
    public PlaylistViewModel viewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The cast doubles as the check: a host without the interface fails here with a
            // message naming it, before any view is built.
            listener = (MediaListActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnMediaListActionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so this fragment shares one PlaylistViewModel with anything else
        // that asks the same activity for it; onCreate runs after onAttach, so requireActivity has
        // an activity to return.
        viewModel = new ViewModelProvider(requireActivity()).get(PlaylistViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DownloadsViewModel homeViewModel = new ViewModelProvider(this).get(DownloadsViewModel.class);
        View root = inflater.inflate(R.layout.fragment_downloads, container, false);
        infoContainer = root.findViewById(R.id.infoContainer);
        rvDownloads = root.findViewById(R.id.rvDownloads);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rvDownloads.setLayoutManager(layoutManager);

        // Otherwise downloads keeps its earlier value, null on a new fragment, and updateList then
        // shows the info panel.
        if(MediaDatabase.isBusy || SessionManager.isMusicSubscribed(getContext()))
            downloads = MediaDatabase.getDownloadedMediaByBook(getActivity());

        adapter = new TypeSearchAdapter();
        updateList();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The observer is tied to the view lifecycle, so it stops receiving data once this view is
        // destroyed.
        if(viewModel != null)
            viewModel.data.observe(getViewLifecycleOwner(), new DownloadsObserver(this));
    }

    public void updateList() {
        // An empty map is treated like null: the info panel is shown and the list hidden.
        if (downloads != null && downloads.size() > 0) {
            for (Map.Entry entry : (Set<Map.Entry>) this.downloads.entrySet()) {
                // Keys must be Strings and values ArrayLists or these casts throw
                // ClassCastException; each section is added to the adapter created in
                // onCreateView.
                DownloadSection task = new DownloadSection(getActivity(), (String) entry.getKey(), (ArrayList) entry.getValue(), new DownloadCallback(this, entry));
                adapter.addSection(task);
            }
            rvDownloads.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.GONE);
            rvDownloads.setAdapter(adapter);
        } else {
            infoContainer.setVisibility(View.VISIBLE);
            rvDownloads.setVisibility(View.GONE);
        }
    }
}
