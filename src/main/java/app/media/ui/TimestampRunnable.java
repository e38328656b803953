/*
 * Records the current time in MediaDownloadTask.lastSyncTime, which ends the re-authentication
 * wait in doInBackground.
 */
package app.media.ui;

import java.util.Date;

public final class TimestampRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        MediaDownloadTask.lastSyncTime = new Date().getTime();
    }
}
