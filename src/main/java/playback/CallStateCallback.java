/*
 * Adapts the newer TelephonyCallback call-state event to the service's existing phone state
 * listener, so both API paths share one pause-and-resume rule and one ongoingCall flag.
 */
package playback;

import android.os.Build;
import android.telephony.TelephonyCallback;

import androidx.annotation.RequiresApi;

import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * Pauses the player while a call rings or is in progress and resumes it when the phone is idle
 * again (API 31 and above), by the rule of the service's CallStateListener.
 */
@RequiresApi(api = Build.VERSION_CODES.S)
public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final MediaPlayerService service;

    public CallStateCallback(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state) {
        // The newer callback gives no phone number, so null is passed; CallStateListener never
        // reads that argument.
        service.phoneStateListener.onCallStateChanged(state, null);
    }
}
