package playback;

import android.os.Build;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import androidx.annotation.RequiresApi;

import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * Pauses the player while a call rings or is in progress and resumes it when the phone is idle
 * again (API 31 and above).
 */
@RequiresApi(api = Build.VERSION_CODES.S)
public final class CallStateCallback extends TelephonyCallback implements TelephonyCallback.CallStateListener {
    public final MediaPlayerService service;
    public boolean ongoingCall = false;

    public CallStateCallback(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                if (service.mediaPlayer != null) {
                    service.pauseMedia();
                    ongoingCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Phone idle. Start playing.
                if (service.mediaPlayer != null && ongoingCall) {
                    ongoingCall = false;
                    service.resumeMedia();
                }
                break;
        }
    }
}
