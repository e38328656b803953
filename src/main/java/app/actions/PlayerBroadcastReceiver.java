/*
 * Handles player broadcasts, with mode choosing between two jobs. Mode 0 watches screen-off and
 * screen-on intents and sets the static MainActivity.autoScroll to false or true to match. Any
 * other mode handles the player actions. Preparation and update refresh either the main or the
 * mini player and reschedule the progress updater after 500 ms. Completion picks the next step
 * from the static repeatAll, repeatOne and shuffle flags, and an add-to-queue action queues the
 * media_id extra. Exceptions in that second mode are caught and printed.
 */
package app.actions;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.quarolia.swadhyayapp.activity.MainActivity;
import com.quarolia.swadhyayapp.service.MediaPlayerService;

import app.data.SessionManager;

import org.swadhyay.nidhanam.R;

/** Broadcast receiver used for player-related events (Notifications & Global receiver). */
public final class PlayerBroadcastReceiver extends BroadcastReceiver {
    /**
     * 0 for screen on/off tracking; any other value for player actions.
     */
    public final int mode;
    /**
     * Read only by the player-action mode; mode 0 touches only static fields.
     */
    public final MainActivity activity;

    public PlayerBroadcastReceiver(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0:
                // Tracks whether the screen is on.
                Log.v("Notification", "Global BroadCast Receiver : " + intent.getAction());
                if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                    MainActivity.autoScroll = false;
                } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                    MainActivity.autoScroll = true;
                }
                break;
            default:
                try {
                    Log.v("Notification", "BroadCast Receiver : " + intent.getAction());
                    MainActivity activity = this.activity;
                    // On preparation, both seek bars reset to 0, and any pending progress callback
                    // is removed before a new one is posted 500 ms later, so only this post
                    // remains.
                    if (intent.getAction().equals("com.quarolia.swadhyayapp.PLAYER.PREP")) {
                        if (activity.mainPlayerOpen) {
                            activity.updateMainPlayer();
                        } else {
                            activity.refreshPlayerUi();
                        }
                        activity.miniSeekBar.setProgress(0);
                        activity.seekBar.setProgress(0);
                        activity.progressHandler.removeCallbacks(activity.progressUpdater);
                        activity.progressHandler.postDelayed(activity.progressUpdater, 500L);
                    } else if (intent.getAction().equals("com.quarolia.swadhyayapp.AUDIO.COMPLETE")) {
                        // Completion rules: repeatAll with repeatOne replays the current track if
                        // the queue is non-empty; repeatAll alone advances, or wraps with
                        // playFirstInQueue from the last index; shuffle without repeatAll always
                        // advances; with no flags set playback advances, or stops at the last
                        // index. Example: a queue of 3 with stored index 2 and no flags set stops
                        // and hides the main player.
                        if (MainActivity.repeatAll) {
                            if (MainActivity.repeatOne) {
                                // Under repeat-one with an empty queue, nothing replays: the play
                                // icons show, progress updates stop and the notification is
                                // refreshed with 2.
                                if (activity.queue.size() > 0) {
                                    MediaPlayerService mediaPlayerService = activity.mediaService;
                                    if (mediaPlayerService != null) {
                                        mediaPlayerService.playCurrentTrack();
                                    }
                                    if (activity.queueAdapter != null) {
                                        activity.queueAdapter.notifyDataSetChanged();
                                        return;
                                    }
                                    return;
                                }
                                activity.miniPlayPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                                activity.playPauseButton.setBackgroundResource(R.drawable.ic_play_circular);
                                activity.progressHandler.removeCallbacks(activity.progressUpdater);
                                MediaPlayerService mediaPlayerService = activity.mediaService;
                                if (mediaPlayerService != null) {
                                    mediaPlayerService.refreshNotification(2);
                                    return;
                                }
                                return;
                            } else if (SessionManager.getAudioIndex(activity) != activity.queue.size() - 1) {
                                MediaPlayerService mediaPlayerService = activity.mediaService;
                                if (mediaPlayerService != null) {
                                    mediaPlayerService.playNext();
                                }
                                if (activity.queueAdapter != null) {
                                    activity.queueAdapter.notifyDataSetChanged();
                                    return;
                                }
                                return;
                            } else {
                                activity.playFirstInQueue();
                                return;
                            }
                        } else if (MainActivity.shuffle) {
                            MediaPlayerService mediaPlayerService = activity.mediaService;
                            if (mediaPlayerService != null) {
                                mediaPlayerService.playNext();
                            }
                            if (activity.queueAdapter != null) {
                                activity.queueAdapter.notifyDataSetChanged();
                                return;
                            }
                            return;
                        } else {
                            if (SessionManager.getAudioIndex(activity) != activity.queue.size() - 1) {
                                MediaPlayerService mediaPlayerService = activity.mediaService;
                                if (mediaPlayerService != null) {
                                    mediaPlayerService.playNext();
                                }
                                if (activity.queueAdapter != null) {
                                    activity.queueAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // At the end of the queue without repeat, the code sets paused,
                                // switches the icons to play, stops progress updates, refreshes
                                // the notification with 2, and hides the main player with
                                // mainPlayerOpen cleared, so later preparation and update
                                // broadcasts use refreshPlayerUi.
                                activity.paused = true;
                                activity.miniPlayPauseButton.setImageResource(R.drawable.ic_play_arrow_white_24dp);
                                activity.playPauseButton.setBackgroundResource(R.drawable.ic_play_circular);
                                activity.progressHandler.removeCallbacks(activity.progressUpdater);
                                MediaPlayerService mediaPlayerService = activity.mediaService;
                                if (mediaPlayerService != null) {
                                    mediaPlayerService.refreshNotification(2);
                                }
                                activity.hideMainPlayer();
                                activity.mainPlayerOpen = false;
                                activity.progressHandler.removeCallbacks(activity.progressUpdater);
                                activity.miniSeekBar.setProgress(0);
                                activity.seekBar.setProgress(0);
                            }
                            return;
                        }
                    } else if (intent.getAction().equals("com.quarolia.swadhyayapp.UPDATE")) {
                        if (activity.mainPlayerOpen) {
                            activity.updateMainPlayer();
                        } else {
                            activity.refreshPlayerUi();
                        }
                        MediaPlayerService mediaPlayerService = activity.mediaService;
                        Runnable runnable = activity.progressUpdater;
                        Handler handler = activity.progressHandler;
                        // Progress updates are rescheduled only while the service exists and
                        // reports playing; otherwise any pending updater callback is removed.
                        if (mediaPlayerService == null || !mediaPlayerService.isPlaying()) {
                            if (handler != null) {
                                handler.removeCallbacks(runnable);
                            }
                        } else {
                            handler.removeCallbacks(runnable);
                            handler.postDelayed(runnable, 500L);
                        }
                    } else if (intent.getAction().equals("com.quarolia.swadhyayapp.UPDATE.ADDTOQUEUE")) {
                        // Without a media_id extra nothing is queued, and MediaDatabase is not
                        // consulted here: only MainActivity.addToQueue runs.
                        String mediaQuery = intent.getStringExtra("media_id");
                        if (mediaQuery != null) {
                            MainActivity.addToQueue(activity, mediaQuery);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
