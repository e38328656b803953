/*
 * Shared base for media list fragments: while its view exists it listens for local adapter-update
 * and re-download broadcasts, it starts or queues audio downloads through MediaDownloadTask, and
 * it checks playback against a country-verification record stored as JSON in PrefsStore.
 * queueDownload passes an item either to a new task or, when a task is already running, to the
 * static queue that this task drains. checkCountryVerification reads and rewrites the stored
 * record and may show a warning or block dialog. It returns true only after it has shown one of
 * those dialogs.
 */
package app.media.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.adapter.MediaAdapter;
import app.data.JsonUtils;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;
import app.lifecycle.AppBroadcastReceiver;
import app.network.RequestCallback;

import app.listeners.MediaItemCallbacks;

import com.quarolia.swadhyayapp.model.CountryVerificationModel;
import com.quarolia.swadhyayapp.model.MediaMasterDataModel;

import java.util.Calendar;
import java.util.Date;

public class BaseMediaFragment extends Fragment {
    public MediaAdapter adapter;
    /**
     * Kept in a field so that onDetach unregisters the same receiver instance that onViewCreated
     * registered.
     */
    public final AppBroadcastReceiver updateReceiver = new AppBroadcastReceiver(this, 1);

    @Override // androidx.fragment.app.Fragment
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.updateReceiver);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quarolia.swadhyayapp.UPDATE.ADAPTER");
        intentFilter.addAction("com.quarolia.swadhyayapp.REDOWNLOAD.MEDIA");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.updateReceiver, intentFilter);
    }

    /**
     * Does nothing, and shows no message, unless MediaDatabase.isBusy is set or the user has a
     * music subscription. Free space is checked before starting or queuing; with none, a toast is
     * shown and the item is dropped. Items are always requested with the .mp3 extension.
     */
    public final void queueDownload(MediaDownloadTask mediaDownloadTask, MediaMasterDataModel mediaMasterDataModel) {
        if (MediaDatabase.isBusy || SessionManager.isMusicSubscribed(getActivity())) {
            if (MediaDatabase.hasFreeSpace()) {
                // isDownloading is true while a MediaDownloadTask runs. The item then joins the shared
                // queue, which that task drains.
                if (MediaDatabase.isDownloading) {
                    synchronized (MediaDownloadTask.downloadQueue) {
                        MediaDownloadTask.downloadQueue.add(mediaMasterDataModel);
                    }
                } else {
                    // execute hands the model and extension to doInBackground as params[0] and
                    // params[1]. An AsyncTask instance runs only once, so each call needs a new
                    // task.
                    mediaDownloadTask.execute(mediaMasterDataModel, ".mp3");
                }
            } else {
                Toast.makeText(getContext(), "Oops!! Memory is full, please clear some memory.", 1).show();
            }
        }
    }

    /**
     * Returns false right away when the country_valid flag is set. Otherwise the stored record
     * decides. If there is no record, or the stored string is empty, a new record is saved and the
     * full-allowance warning is shown. If the record is not yet marked as changed, it is marked
     * and the same warning is shown. A marked record inside the allowance gets a countdown
     * warning; past the allowance, the block dialog is shown. Any exception, including a JSON
     * parse failure, returns false.
     */
    public final boolean checkCountryVerification(FragmentActivity activity, int index, MediaItemCallbacks callbacks) {
        try {
            if (PrefsStore.getInstance(activity).getBoolean("country_valid")) {
                return false;
            }
            String savedJson = PrefsStore.getInstance(getActivity()).getString("country_verification");
            if (savedJson != null) {
                if (!savedJson.equals("")) {
                    CountryVerificationModel model = JsonUtils.gson.fromJson(savedJson, CountryVerificationModel.class);
                    if (model.isCountryChange()) {
                        Date time = Calendar.getInstance().getTime();
                        // Example: with an allowance of 15 days and a change recorded 10 days ago,
                        // daysBetween is 10 and the warning shows 15 - 10 = 5 days left. At 15
                        // days or more, the block dialog is shown instead.
                        long daysBetween = MediaDatabase.getDaysBetween(model.getUpdateDate(), time);
                        if (daysBetween < SessionManager.getOtherCountryDays(getContext())) {
                            // Warn at most once every 24 hours.
                            if (MediaDatabase.getHoursBetween(model.getLastAlertDate(), time) <= 24) {
                                return false;
                            }
                            // The alert time is saved before the dialog shows, so another call
                            // within 24 hours returns false without a dialog.
                            model.setLastAlertDate(Calendar.getInstance().getTime());
                            PrefsStore.getInstance(getActivity()).putString("country_verification", JsonUtils.gson.toJson(model));
                            MediaDatabase.showCountryWarning(getActivity(), SessionManager.getOtherCountryDays(getContext()) - daysBetween, new DialogActionListener(callbacks, index, 0));
                            return true;
                        }
                        MediaDatabase.showCountryBlock(getActivity(), SessionManager.getOtherCountryDays(getActivity()), new RequestCallback(this, 14));
                        return true;
                    }
                    // First time a change is seen: the allowance and the alert timer both start
                    // now.
                    model.setCountryChange(true);
                    model.setUpdateDate(Calendar.getInstance().getTime());
                    model.setLastAlertDate(Calendar.getInstance().getTime());
                    PrefsStore.getInstance(getActivity()).putString("country_verification", JsonUtils.gson.toJson(model));
                    MediaDatabase.showCountryWarning(getActivity(), SessionManager.getOtherCountryDays(getContext()), new DialogActionListener(callbacks, index, 1));
                    return true;
                }
            }
            // Reached when no record is stored. The new record is saved with the current time
            // before the full-allowance warning is shown.
            CountryVerificationModel countryVerificationModel = new CountryVerificationModel("", Calendar.getInstance().getTime(), true, Calendar.getInstance().getTime());
            PrefsStore.getInstance(getActivity()).putString("country_verification", JsonUtils.gson.toJson(countryVerificationModel));
            MediaDatabase.showCountryWarning(getActivity(), SessionManager.getOtherCountryDays(getContext()), new DialogActionListener(callbacks, index, 2));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
