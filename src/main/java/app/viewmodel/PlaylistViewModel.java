/*
 * Every alias is the same MutableLiveData, so a post under any name reaches every observer;
 * PlaylistFragment also reloads on queueChanged or downloadComplete.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-scoped signal that the queue, the downloads or the playlists changed. The senders set
 * it under their own names (queueChanged, refreshSignal, downloadComplete, playlistChanged); all
 * are the one LiveData that the observers read as data.
 */
public class PlaylistViewModel extends ViewModel {
    /**
     * Obtained through ViewModelProvider on the activity, one instance is shared by that
     * activity's fragments.
     */
    public final MutableLiveData<Boolean> data = new MutableLiveData<>();
    public final MutableLiveData<Boolean> queueChanged = data;
    public final MutableLiveData<Boolean> refreshSignal = data;
    public final MutableLiveData<Boolean> downloadComplete = data;
    public final MutableLiveData<Boolean> playlistChanged = data;
}
