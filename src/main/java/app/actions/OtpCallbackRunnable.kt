/*
 * Handles, for a VerificationOtpActivity, one server reply or one follow-up step chosen by kind: 0
 * handles the reply to an OTP request, 1 passes body to verifyOtp, 2 handles a login reply, and
 * any other value handles a sign-up reply. Each of the three JSON branches calls
 * MediaDatabase.updateLastApiCall, parses body, branches on status.code, and dismisses the
 * progress dialog in finally, even after a JSONException. A 999 code re-runs
 * AuthHelper.authenticate with an OtpActivityRunnable, and a successful sign-up chains into
 * authenticate with an OtpActivityRunnable of kind 2.
 */
package app.actions

import android.content.Intent
import android.view.inputmethod.InputMethodManager
import app.lifecycle.AuthHelper
import com.quarolia.swadhyayapp.activity.MainActivity
import com.quarolia.swadhyayapp.activity.VerificationOtpActivity
import app.data.MediaDatabase
import app.data.PrefsStore
import app.data.SessionManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds an activity, a response body, a flag and a kind, none of which change after construction,
 * so one instance handles exactly one reply or step.
 */
class OtpCallbackRunnable : Runnable {
    val activity: VerificationOtpActivity
    val body: String
    /**
     * In kind 1 a true flag skips verifyOtp; in the other kinds it is handed on unchanged to the
     * retry runnable, showDeviceSwitchDialog and signUp.
     */
    val flag: Boolean
    val kind: Int

    /**
     * Same three values in a different parameter order; body first fixes kind at 0, the OTP
     * request reply.
     */
    constructor(body: String, activity: VerificationOtpActivity, flag: Boolean) {
        this.activity = activity
        this.body = body
        this.flag = flag
        this.kind = 0
    }

    /**
     * Putting flag first selects kind 1, the verifyOtp step.
     */
    constructor(flag: Boolean, activity: VerificationOtpActivity, body: String) {
        this.activity = activity
        this.body = body
        this.flag = flag
        this.kind = 1
    }

    /**
     * Lets the caller pick kind directly, which is the only way to reach kind 2 or the sign-up
     * branch (any value other than 0, 1 or 2).
     */
    constructor(activity: VerificationOtpActivity, body: String, flag: Boolean, kind: Int) {
        this.activity = activity
        this.body = body
        this.flag = flag
        this.kind = kind
    }

    @Override
    override fun run() {
        when (this.kind) {
            0 -> try {
                MediaDatabase.updateLastApiCall(this.activity)
                val jsonObject = JSONObject(body)
                // A missing status object or code makes getJSONObject or getInt throw
                // JSONException, which lands in the catch and skips every branch.
                val otpRequestCode = jsonObject.getJSONObject("status").getInt("code")
                if (otpRequestCode == 200) {
                    VerificationOtpActivity.showMessage(
                        this.activity,
                        jsonObject.getJSONObject("status").getString("msg"),
                        6
                    )
                    // etOtp may be null, so focus is requested only when it exists, but the
                    // keyboard is still forced open below.
                    val otpView = this.activity.etOtp
                    otpView?.requestFocus()
                    val inputMethodManager =
                        this.activity.getSystemService("input_method") as InputMethodManager
                    // 2 and 1 are InputMethodManager.SHOW_FORCED and HIDE_IMPLICIT_ONLY, the same
                    // pair RenamePlaylistFragment passes by name.
                    inputMethodManager.toggleSoftInput(2, 1)
                } else if (otpRequestCode == 801) {
                    this.activity.showErrorDialog(
                        this.activity,
                        jsonObject.getJSONObject("status").getString("msg")
                    )
                } else if (otpRequestCode == 800) {
                    // Progress is dismissed before the dialog appears; finally dismisses it a
                    // second time.
                    activity.dismissProgress()
                    AuthHelper.showDeviceChangedDialog(
                        this.activity,
                        jsonObject.getJSONObject("status").getString("msg")
                    )
                } else if (otpRequestCode == 999) {
                    // The retry keeps this.flag and asks OtpActivityRunnable for kind 0.
                    // mobileNumber!! throws when it is null; that exception is not a
                    // JSONException, so it propagates, though finally still runs.
                    AuthHelper.authenticate(
                        this.activity.mobileNumber!!,
                        activity,
                        activity.progressDialog,
                        OtpActivityRunnable(this.flag, this.activity, 0)
                    )
                } else if (otpRequestCode != 901) {
                    VerificationOtpActivity.showMessage(
                        this.activity,
                        jsonObject.getJSONObject("status").getString("msg"),
                        6
                    )
                } else {
                    VerificationOtpActivity.showMessage(
                        this.activity,
                        jsonObject.getJSONObject("status").getString("msg"),
                        6
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                // Runs after success, after a caught JSONException and after any other exception,
                // so progress is dismissed on every exit from this branch.
                this.activity.dismissProgress()
            }

            // With flag true this kind does nothing at all, not even dismissing the progress
            // dialog.
            1 -> if (!this.flag) {
                this.activity.verifyOtp(this.body, true)
            }

            2 -> try {
                MediaDatabase.updateLastApiCall(this.activity)
                val jsonObject = JSONObject(body)
                val loginCode = jsonObject.getJSONObject("status").getInt("code")
                if (loginCode == 200) {
                    val result = jsonObject.getJSONObject("result")
                    result.toString()
                    // Login completes only with code 200 and device_validation.valid_device true;
                    // a 200 with an invalid device opens the device-switch dialog, just as code
                    // 800 does.
                    if (jsonObject.getJSONObject("device_validation").getBoolean("valid_device")) {
                        SessionManager.saveLoginModel(
                            this.activity,
                            result.toString()
                        )
                        // userinfo is read after saveLoginModel has run and is handed to
                        // clearMediaOnUserChange.
                        val userInfo = PrefsStore.getInstance(this.activity).getString("userinfo")
                        this.activity.clearMediaOnUserChange(userInfo)
                        // country_validation, musicsubscription, booksubscription and
                        // magazinesubscription are required: if any is missing, a JSONException
                        // stops the branch before navigation, and the preferences already written
                        // stay written. Only albumsubscription is checked with has and may be
                        // absent.
                        PrefsStore.getInstance(this.activity)
                            .putBoolean(
                                "country_valid",
                                jsonObject.getJSONObject("country_validation")
                                    .getBoolean("valid_country")
                            )
                        PrefsStore.getInstance(this.activity)
                            .putString("country_name", this.activity.countryName)
                        PrefsStore.getInstance(this.activity)
                            .putString("user_country_code", this.activity.countryCode)
                        if (jsonObject.has("albumsubscription")) {
                            SessionManager.saveAlbumSubscription(
                                activity,
                                jsonObject.getJSONArray("albumsubscription").toString()
                            )
                        }
                        SessionManager.saveMusicSubscription(
                            activity,
                            jsonObject.getJSONObject("musicsubscription").toString()
                        )
                        PrefsStore.getInstance(this.activity)
                            .putString(
                                "book_subscription",
                                jsonObject.getJSONObject("booksubscription").toString()
                            )
                        PrefsStore.getInstance(this.activity)
                            .putString(
                                "magazine_subscription",
                                jsonObject.getJSONObject("magazinesubscription").toString()
                            )
                        // CLEAR_TOP with CLEAR_TASK and NEW_TASK makes MainActivity the root of a
                        // fresh task, and finish() also ends this screen.
                        val intent = Intent(
                            this.activity,
                            MainActivity::class.java
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        // CLEAR_TASK acts only together with NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this.activity.startActivity(intent)
                        this.activity.finish()
                    } else {
                        this.activity.showDeviceSwitchDialog(this.activity, this.flag)
                    }
                } else if (loginCode == 800) {
                    this.activity.showDeviceSwitchDialog(this.activity, this.flag)
                } else if (loginCode != 999) {
                    this.activity.signUp(this.flag)
                } else {
                    // A 999 re-authenticates and asks OtpActivityRunnable for kind 1 with the same
                    // flag.
                    AuthHelper.authenticate(
                        this.activity.mobileNumber!!,
                        activity,
                        activity.progressDialog,
                        OtpActivityRunnable(this.flag, this.activity, 1)
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                this.activity.dismissProgress()
            }

            else -> try {
                // Reached for kind 3 or any other value outside 0 to 2: this is the sign-up reply.
                MediaDatabase.updateLastApiCall(this.activity)
                val jsonObject = JSONObject(body)
                val signUpCode = jsonObject.getJSONObject("status").getInt("code")
                if (signUpCode == 200) {
                    // The sign-up result is saved as the login model before the follow-up
                    // authenticate call runs.
                    SessionManager.saveLoginModel(
                        this.activity,
                        jsonObject.getJSONObject("result").toString()
                    )
                    AuthHelper.authenticate(
                        this.activity.mobileNumber!!,
                        activity,
                        activity.progressDialog,
                        // The login after a sign-up is the next step, not a repeat after a 999:
                        // with this.flag (set by an earlier retry) it would never be sent.
                        OtpActivityRunnable(false, this.activity, 2)
                    )
                } else if (signUpCode == 800) {
                    activity.dismissProgress()
                    AuthHelper.showDeviceChangedDialog(
                        this.activity,
                        jsonObject.getJSONObject("status").getString("msg")
                    )
                } else {
                    // Every other code, 999 included, only shows the status message; this branch
                    // has no re-authentication.
                    VerificationOtpActivity.showMessage(
                        this.activity,
                        jsonObject.getJSONObject("status").getString("msg"),
                        6
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            } finally {
                this.activity.dismissProgress()
            }
        }
    }
}
