/*
 * Handles clicks on the main screen; mode picks the action and data holds its argument. Mode 0
 * plays a media id, possibly after a country check. Mode 1 removes an id from the queue. Mode 2
 * asks for confirmation before deleting. Any other mode treats data as the welcome dialog,
 * dismisses it and sets the welcome_popup flag. The country check applies only when the logged-in
 * user's uccid equals "95". It keeps a CountryVerificationModel as JSON under country_verification
 * and may show a warning or a block dialog instead of playing.
 */
package app.actions;

import android.view.View;

import app.data.JsonUtils;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.model.CountryVerificationModel;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import java.util.Calendar;
import java.util.Date;

public final class MainClickListener implements View.OnClickListener {
    public final Object data;
    public final int mode;
    public final MainActivity activity;

    public MainClickListener(MainActivity obj, Object obj2, int i) {
        this.mode = i;
        this.activity = obj;
        this.data = obj2;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 1:
                // In this mode data must be the media id String; false is passed as
                // removeFromQueue's second argument.
                this.activity.removeFromQueue((String) data, false);
                this.activity.optionsSheet.dismiss();
                break;

            case 2:
                // Asks before deleting. "Delete" is wired to DeleteMediaDialogListener mode 1 and
                // "Cancel" to mode 0.
                MaterialDialog.Builder message = new MaterialDialog.Builder(this.activity);
                message.content("Are you sure ? you want to delete this bhavgeet from app.");
                message.positiveText("Delete");
                message.onPositive(new DeleteMediaDialogListener(this, 1));
                message.negativeText("Cancel");
                message.onNegative(new DeleteMediaDialogListener(this, 0));
                message.cancelable(false);
                message.canceledOnTouchOutside(false);
                message.show();
                break;

            default:
                // In modes other than 0, 1 and 2, data must be a MaterialDialog, or the cast
                // fails.
                MaterialDialog dialog = (MaterialDialog) data;
                dialog.dismiss();
                PrefsStore.getInstance(this.activity).putBoolean("welcome_popup", true);
                break;

            case 0:
                String str = (String) data;
                // The id is stored on the activity before any branch below, including when a
                // country dialog is shown instead of playing.
                this.activity.pendingMediaId = str;
                LoginModel loginModel = SessionManager.getLoginModel(this.activity);
                if (loginModel != null) {
                    String str2 = loginModel.uccid;
                    if (str2 != null && str2.equals("95")) {
                        // Set when a country dialog was shown instead of playing
                        boolean z = false;
                        try {
                            // Once country_valid is set, the whole check is skipped and the media
                            // plays.
                            if (!PrefsStore.getInstance(this.activity).getBoolean("country_valid")) {
                                Date time = Calendar.getInstance().getTime();
                                String string2 = PrefsStore.getInstance(this.activity).getString("country_verification");
                                // With no stored record, a new record is built from the current
                                // time and saved. A warning then shows the full day allowance from
                                // getOtherCountryDays.
                                if (string2 == null || string2.equals("")) {
                                    CountryVerificationModel verificationModel = new CountryVerificationModel("", time, true, time);
                                    String json = JsonUtils.gson.toJson(verificationModel);
                                    PrefsStore.getInstance(this.activity).putString("country_verification", json);
                                    MediaDatabase.showCountryWarning(this.activity, SessionManager.getOtherCountryDays(this.activity), new RepeatDialogListener(this.activity, 3));
                                    z = true;
                                }
                                else {
                                    CountryVerificationModel verificationModel2 = JsonUtils.gson.fromJson(string2, CountryVerificationModel.class);
                                    // For a record already marked as changed, days are counted
                                    // from its update date. Under the allowance, a warning with
                                    // the days left can appear. At or over it, the block dialog is
                                    // shown every time. For example, an allowance of 30 with 10
                                    // days passed shows 20.
                                    if (verificationModel2.isCountryChange()) {
                                        long days = MediaDatabase.getDaysBetween(verificationModel2.getUpdateDate(), time);
                                        if (days < SessionManager.getOtherCountryDays(this.activity)) {
                                            long hours = MediaDatabase.getHoursBetween(verificationModel2.getLastAlertDate(), time);
                                            // The warning repeats only after strictly more than 24
                                            // hours since the last alert. Within that window z
                                            // stays false and the media plays.
                                            if (hours > 24) {
                                                verificationModel2.setLastAlertDate(time);
                                                PrefsStore.getInstance(this.activity).putString("country_verification", JsonUtils.gson.toJson(verificationModel2));
                                                MediaDatabase.showCountryWarning(this.activity, SessionManager.getOtherCountryDays(this.activity) - days, new RepeatDialogListener(this.activity, 0));
                                                z = true;
                                            }
                                        }
                                        else {
                                            MediaDatabase.showCountryBlock(this.activity, SessionManager.getOtherCountryDays(this.activity), new RepeatDialogListener(this.activity, 1));
                                            z = true;
                                        }
                                    }
                                    else {
                                        // A record not yet marked as changed is marked now, and
                                        // both dates are reset to the current time. The day count
                                        // starts here, and the full-allowance warning is shown.
                                        verificationModel2.setCountryChange(true);
                                        verificationModel2.setUpdateDate(time);
                                        verificationModel2.setLastAlertDate(time);
                                        String json2 = JsonUtils.gson.toJson(verificationModel2);
                                        PrefsStore.getInstance(this.activity).putString("country_verification", json2);
                                        MediaDatabase.showCountryWarning(this.activity, SessionManager.getOtherCountryDays(this.activity), new RepeatDialogListener(this.activity, 2));
                                        z = true;
                                    }
                                }
                            }
                        }
                        catch (Exception unused) {
                        }

                        // z is false when the check was skipped, when no dialog was due, or when
                        // an error was swallowed by the empty catch before z was set; in all these
                        // cases the media plays.
                        if (!z) {
                            // The playlist reload depends on addToQueue returning true.
                            // mediaService is null until MainServiceConnection sets it, and in
                            // that case the reload and the shuffle are skipped.
                            boolean added = MediaDatabase.addToQueue(this.activity, str);
                            this.activity.playMedia(str);
                            this.activity.optionsSheet.dismiss();
                            if (added) {
                                MediaPlayerService mediaPlayerService = this.activity.mediaService;
                                if (mediaPlayerService != null) {
                                    mediaPlayerService.loadPlaylist();
                                    if (MainActivity.shuffle) this.activity.mediaService.shufflePlaylist();
                                }
                            }
                        }
                    }
                    else {
                        // Users whose uccid is null or not "95" play without any country check.
                        boolean added = MediaDatabase.addToQueue(this.activity, str);
                        this.activity.playMedia(str);
                        this.activity.optionsSheet.dismiss();
                        if (added) {
                            MediaPlayerService mediaPlayerService2 = this.activity.mediaService;
                            if (mediaPlayerService2 != null) {
                                mediaPlayerService2.loadPlaylist();
                                if (MainActivity.shuffle) this.activity.mediaService.shufflePlaylist();
                            }
                        }
                        break;
                    }
                }
                else {
                    // With no login model, playback goes ahead without a country check.
                    boolean added = MediaDatabase.addToQueue(this.activity, str);
                    this.activity.playMedia(str);
                    this.activity.optionsSheet.dismiss();
                    if (added) {
                        MediaPlayerService mediaPlayerService3 = this.activity.mediaService;
                        if (mediaPlayerService3 != null) {
                            mediaPlayerService3.loadPlaylist();
                            if (MainActivity.shuffle) this.activity.mediaService.shufflePlaylist();
                        }
                    }
                }
                break;
        }
    }
}
