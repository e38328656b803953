/*
 * Plays two roles, depending on which constructor built it: a dialog callback that restarts at
 * login, and a deletion listener that refreshes a MediaAdapter. Each method reads only the field
 * its own constructor sets. onClick needs activity, and onMediaDeleted needs adapter.
 */
package app.actions;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.quarolia.swadhyayapp.activity.LoginActivity;

import app.adapter.MediaAdapter;
import app.listeners.MediaDeletedListener;

/**
 * Ok button of the "Device changed" dialog: the session is already cleared, so the user starts
 * again at the login screen, in a new task. Made with a MediaAdapter instead, it is the holder the
 * album list hands on with a row's options, told when that media is deleted.
 */
public final class LoginRestartListener implements MaterialDialog.SingleButtonCallback, MediaDeletedListener {
    public final FragmentActivity activity;
    /** Set by the second constructor. */
    public MediaAdapter adapter;

    public LoginRestartListener(FragmentActivity activity) {
        this.activity = activity;
    }

    public LoginRestartListener(MediaAdapter adapter) {
        this.activity = null;
        this.adapter = adapter;
    }

    /** A media of the album list was deleted: its row shows the download button again. */
    @Override
    public void onMediaDeleted(String mediaId) {
        // Rebinds every row instead of looking up the row for mediaId.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // The dialog is dismissed before the new task starts and this activity finishes.
        dialog.dismiss();
        // Uses the same flags as the sign-out in DialogActionListener. The old task is cleared, so
        // Back cannot reach the previous screens.
        activity.startActivity(new Intent(activity, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        activity.finish();
    }
}
