/*
 * Links MainActivity to the bound media service. On connect, it takes the service from the binder,
 * calls toggleShuffle, gives the service a reference to the activity and sets serviceRunning. On
 * disconnect, it only clears serviceRunning and leaves mediaService in place.
 */
package app.actions;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import playback.MediaPlayerBinder;

import com.quarolia.swadhyayapp.activity.MainActivity;

public final class MainServiceConnection implements ServiceConnection {
    public final MainActivity activity;

    public MainServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a MediaPlayerBinder, or this cast throws.
        this.activity.mediaService = ((MediaPlayerBinder) iBinder).service;
        this.activity.toggleShuffle();
        this.activity.mediaService.mainActivity = this.activity;
        this.activity.serviceRunning = true;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        this.activity.serviceRunning = false;
    }
}
