/*
 * Pauses playback when a call rings or is answered and resumes it when the line goes idle, but
 * only if this listener did the pausing.
 */
package playback;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.quarolia.swadhyayapp.service.MediaPlayerService;

/**
 * Pauses the player while a call rings or is in progress and resumes it when the phone is idle
 * again (below API 31).
 */
public final class CallStateListener extends PhoneStateListener {
    public final MediaPlayerService service;
    /**
     * Set only when a call actually paused a player. An idle state with no earlier pause, or after
     * a call that found no player, therefore does not start playback.
     */
    public boolean ongoingCall = false;

    public CallStateListener(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void onCallStateChanged(int state, String phoneNumber) {
        switch (state) {
            case TelephonyManager.CALL_STATE_OFFHOOK:
            case TelephonyManager.CALL_STATE_RINGING:
                // With no player there is nothing to pause, and ongoingCall stays false so the
                // later idle state does not resume.
                if (service.mediaPlayer != null) {
                    service.pauseMedia();
                    ongoingCall = true;
                }
                break;
            case TelephonyManager.CALL_STATE_IDLE:
                // Phone idle. Start playing.
                if (service.mediaPlayer != null && ongoingCall) {
                    // Cleared before resuming, so a repeated idle event resumes only once.
                    ongoingCall = false;
                    service.resumeMedia();
                }
                break;
        }
    }
}
