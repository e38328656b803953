/*
 * Runs the OTP step of login. It reads the phone number and country details from the launching
 * intent, requests an OTP as soon as it is created and again when the resend link is tapped, and
 * sends the entered code for verification. Every server call builds a request model from the
 * number, country fields, user token and device details. It encrypts that model with encryptedStr
 * and posts it through SessionManager.sendRequest to the same URL resource, giving the reply to a
 * callback object that receives this activity. The later steps (sign-up, login, device switch,
 * navigation, error dialog and media clean-up) are public methods this class never calls itself;
 * they rely on the fields set in onCreate and on the shared progress dialog, which dismissProgress
 * closes.
 */
package com.quarolia.swadhyayapp.activity

import app.actions.BaseActivity
import app.actions.DialogActionListener
import app.actions.LoginRestartListener
import app.actions.OtpCountDownTimer
import app.actions.OtpRequestCallback
import app.actions.ResultCallback
import app.actions.SwitchDeviceListener
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import com.quarolia.swadhyayapp.model.BaseRequest
import com.quarolia.swadhyayapp.model.DeviceChangeData
import com.quarolia.swadhyayapp.model.DeviceChangeParams
import com.quarolia.swadhyayapp.model.DeviceChangeRequest
import com.quarolia.swadhyayapp.model.LoginDataRequest
import com.quarolia.swadhyayapp.model.LoginInputParams
import com.quarolia.swadhyayapp.model.LoginModel
import com.quarolia.swadhyayapp.model.LoginRequest
import com.quarolia.swadhyayapp.model.OTPRequest
import com.quarolia.swadhyayapp.model.OTPRequestData
import com.quarolia.swadhyayapp.model.OTPRequestInputParams
import com.quarolia.swadhyayapp.model.OTPVerificationData
import com.quarolia.swadhyayapp.model.OTPVerificationParams
import com.quarolia.swadhyayapp.model.OTPVerificationRequest
import com.quarolia.swadhyayapp.model.SignUpDataRequest
import com.quarolia.swadhyayapp.model.SignUpInputParams
import com.quarolia.swadhyayapp.model.SignUpRequest
import com.afollestad.materialdialogs.MaterialDialog
import com.mukesh.OtpView
import crypto.CryptoHelper
import app.network.NetworkCallback
import org.swadhyay.nidhanam.R
import app.data.HexUtils
import app.data.JsonUtils
import app.data.MediaDatabase
import app.data.PrefsStore
import app.data.SessionManager

class VerificationOtpActivity : BaseActivity(), View.OnClickListener {
    @JvmField var etOtp: OtpView? = null
    /**
     * The number fields are filled from intent extras in onCreate and stay null if an extra is
     * missing; every request builder asserts them non-null, so a missing extra makes that request
     * throw inside its try block and nothing is sent.
     */
    @JvmField var countryCode: String? = null
    @JvmField var mobileNumber: String? = null
    /**
     * The verification, sign-up, login and device-change requests use this id, while the OTP
     * request uses countryCode instead.
     */
    @JvmField var countryCodeId: String? = null
    @JvmField var countryName: String? = null
    @JvmField var tvResend: TextView? = null
    @JvmField var tvResendTimer: TextView? = null
    @JvmField var tvSubHeading: TextView? = null
    /**
     * Created once in onCreate and shared by every request: verifyOtp and signUp show it, and
     * within this class it is only closed through dismissProgress.
     */
    @JvmField var progressDialog: MaterialDialog? = null

    /**
     * Assigned by showDeviceSwitchDialog just before the dialog is built, so the Switch listener
     * there gets a non-null callback.
     */
    @JvmField var switchCallback: ResultCallback? = null
    /**
     * Holds the switch dialog that was last shown, or null when building or showing it failed.
     */
    @JvmField var deviceChangeDialog: MaterialDialog? = null
    /**
     * Constructed with the activity during field initialisation, before onCreate runs; each
     * requestOtp call starts it and onDestroy cancels it.
     */
    @JvmField val countDownTimer = OtpCountDownTimer(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window that shows the OTP out of screenshots and off non-secure
        // displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_verification_otp)

        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        toolbar.title = ""
        setSupportActionBar(toolbar)


        val intent = this.intent
        if (intent != null) {
            countryCode = intent.getStringExtra("str_country_code")
            mobileNumber = intent.getStringExtra("str_mobile_number")
            countryCodeId = intent.getStringExtra("str_country_code_id")
            countryName = intent.getStringExtra("str_country_name")
        }


        progressDialog = MediaDatabase.createProgressDialog(this)

        etOtp = findViewById(R.id.otp_view)
        tvResend = findViewById(R.id.tvResend)
        tvResend?.setOnClickListener(this)
        tvResendTimer = findViewById(R.id.tvResendTimer)
        val tvMobileNumber = findViewById<TextView>(R.id.tvMobileNumber)!!
        tvSubHeading = findViewById(R.id.subHeading)

        // equals with ignoreCase false is an exact match, and a null id also fails it, so only an
        // id of exactly "95" shows the formatted number; any other id hides that view and swaps in
        // the other subheading.
        if (countryCodeId.equals("95", ignoreCase = false)) {
            val mobileDisplayStr: String = "$countryCode $mobileNumber"
            tvMobileNumber.text = mobileDisplayStr
        } else {
            tvMobileNumber.visibility = View.GONE
            tvSubHeading?.text = resources.getString(R.string.otp_subheading_rest_of_world)
        }

        val btnVerifyOtp: Button = findViewById(R.id.btnVerifyOtp)!!
        btnVerifyOtp.setOnClickListener(this)

        // The first OTP is requested straight away, so opening the screen always makes one send
        // attempt and starts the countdown.
        requestOtp(false)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps the progress dialog from outliving the activity window, and the
        // resend countdown stops with the screen.
        dismissProgress()
        countDownTimer.cancel()
    }

    override fun onClick(v: View) {
        if (v.id == R.id.tvResend) {
            requestOtp(false)
        } else if (v.id == R.id.btnVerifyOtp) {
            // Nothing happens when the OTP view or its text is null. An empty code or a missing
            // connection only shows a message (flags 6 and 4, see showMessage) and sends nothing.
            if (etOtp != null && etOtp!!.text != null) {
                val password = etOtp!!.text.toString()
                if (password.length == 0) {
                    showMessage(this, "Please enter OTP", 6)
                } else {
                    if (MediaDatabase.isNetworkConnected(this)) {
                        verifyOtp(password, false)
                    } else {
                        showMessage(
                            this,
                            "Can not verify OTP. Please check if your internet is working",
                            4
                        )
                    }
                }
            }
        }
    }

    /**
     * Sends the entered code together with the number, country code id and user token. The
     * progress dialog is shown whatever showProgress is; showProgress and the code are only passed
     * on to ResultCallback. A failure while building or sending, including a null number or id, is
     * only printed, and the dialog stays open until dismissProgress runs.
     */
    fun verifyOtp(otpId: String, showProgress: Boolean) {
        progressDialog?.show()

        // Hide the keyboard before sending the OTP
        val inputManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputManager.hideSoftInputFromWindow(etOtp!!.windowToken, 0)

        try {
            val deviceDetails = MediaDatabase.getDeviceDetails(this)
            val userToken = SessionManager.getUserToken(applicationContext)

            val verificationParams = OTPVerificationParams(
                mobileNumber!!,
                countryCodeId!!,
                userToken,
                otpId
            )
            val verificationData = OTPVerificationData(
                verificationParams,
                deviceDetails
            )
            val verificationRequest: BaseRequest =
                OTPVerificationRequest(verificationData)
            verificationRequest.encryptedStr()
            val payload = verificationRequest.encryptedStr()
            SessionManager.sendRequest(
                resources.getString(R.string.getDataV3Url),
                payload,
                ResultCallback(otpId, this, showProgress)
            )
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Sends the two fixed "N" values and two empty strings as part of SignUpInputParams, with the
     * country code id and number. The reply goes to OtpRequestCallback with kind 2.
     */
    fun signUp(showProgress: Boolean) {

        if (progressDialog != null) {
            progressDialog?.show()
        }

        try {
            val signUpIp = SignUpInputParams(
                countryCodeId!!,
                mobileNumber!!,
                SessionManager.getUserToken(this),
                "N",
                "N",
                "",
                ""
            )

            val deviceDetails = MediaDatabase.getDeviceDetails(this)
            val signUpData = SignUpDataRequest(
                signUpIp,
                deviceDetails
            )
            val signUpRequest: BaseRequest = SignUpRequest(
                signUpData
            )
            val payload = signUpRequest.encryptedStr()

            // The last OtpRequestCallback argument tells the responses apart: 0 for login, 1 for the
            // OTP request, 2 for sign-up.
            SessionManager.sendRequest(
                resources.getString(R.string.getDataV3Url),
                payload,
                OtpRequestCallback(this, showProgress, 2)
            )

        } catch (jsonExcep: Exception) {
            jsonExcep.printStackTrace()
        }
    }

    /**
     * Closes the shared dialog only when it exists and is showing, and swallows any exception from
     * dismiss, so onDestroy and the other callers can call it in any state.
     */
    fun dismissProgress() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (exception: Exception) {
        }
    }


    /**
     * Passes countryCodeId twice, and the device id both on its own and inside the device details.
     * Unlike verifyOtp and signUp it does not show the progress dialog; the reply goes to
     * OtpRequestCallback with kind 0.
     */
    fun sendLoginRequest(showProgress: Boolean) {

        try {

            val deviceDetails = MediaDatabase.getDeviceDetails(this)

            val loginInputParams =
                LoginInputParams(
                    mobileNumber!!,
                    countryCodeId!!, countryCodeId!!, deviceDetails.device_id,
                    SessionManager.getUserToken(applicationContext),
                    "0.0.0.0"
                )
            val loginData = LoginDataRequest(loginInputParams, deviceDetails)
            val loginRequest: BaseRequest =
                LoginRequest(loginData)
            val payload = loginRequest.encryptedStr()
            SessionManager.sendRequest(
                resources.getString(R.string.getDataV3Url),
                payload,
                OtpRequestCallback(this, showProgress, 0)
            )

        } catch (jsonException: Exception) {
            jsonException.printStackTrace()
        }
    }

    fun requestOtp(showProgress: Boolean) {
        // The countdown starts and the timer view replaces the resend link before the request is
        // built, so both happen even when building or sending the request fails.
        countDownTimer.start()
        tvResendTimer?.visibility = View.VISIBLE
        tvResend?.visibility = View.GONE
        try {
            val deviceDetails = MediaDatabase.getDeviceDetails(this)
            val otpParams = OTPRequestInputParams(mobileNumber!!, countryCode!!)
            val data = OTPRequestData(otpParams, deviceDetails)
            val otpRequest: BaseRequest = OTPRequest(data)
            otpRequest.encryptedStr()
            val payload = otpRequest.encryptedStr()
            SessionManager.sendRequest(
                resources.getString(R.string.getDataV3Url),
                payload,
                OtpRequestCallback(this, showProgress, 1)
            )
        } catch (jsonException: Exception) {
            jsonException.printStackTrace()
        }

    }

    /**
     * The context and callback are parameters rather than this activity's own values, so the
     * caller decides where the URL resource is read from and which callback gets the reply. A null
     * number or id only logs an error and sends nothing.
     */
    fun changeDeviceId(
        mobileNumber: String?,
        ccid: String?,
        context: Activity,
        callback: NetworkCallback?
    ) {
        if (mobileNumber == null || ccid == null) {
            Log.e(
                localClassName,
                "changeDeviceId: mobile or ccid passed as null"
            )
        } else {
            try {
                val deviceChangeParams =
                    DeviceChangeParams(
                        mobileNumber,
                        ccid,
                        SessionManager.getUserToken(context),
                        "0.0.0.0"
                    )
                val deviceDetails = MediaDatabase.getDeviceDetails(context)
                val deviceChangeData = DeviceChangeData(deviceChangeParams, deviceDetails)
                val deviceChangeRequest: BaseRequest =
                    DeviceChangeRequest(deviceChangeData)
                val payload = deviceChangeRequest.encryptedStr()
                SessionManager.sendRequest(
                    context.resources.getString(R.string.getDataV3Url), payload, callback
                )
            } catch (jsonException: Exception) {
                Log.e(
                    localClassName,
                    "changeDeviceId: Failed in change device id request",
                    jsonException
                )
                jsonException.printStackTrace()
            }
        }
    }

    /**
     * Closes the progress dialog first, then stores a new ResultCallback built from context and
     * this activity in switchCallback. Switch passes the number, id, that callback and a
     * LoginRestartListener to SwitchDeviceListener; Exit uses DialogActionListener with 1, where
     * showErrorDialog uses 0. Back and outside taps cannot dismiss the dialog, so one of the two
     * buttons must be chosen.
     */
    fun showDeviceSwitchDialog(context: VerificationOtpActivity, showProgress: Boolean) {
        dismissProgress()
        switchCallback = ResultCallback(context, this, showProgress)
        val mobileNumber = mobileNumber
        val ccid = countryCodeId
        val loginRestartListener = LoginRestartListener(this)
        deviceChangeDialog = try {
            val switchBuilder = MaterialDialog.Builder(context)
            switchBuilder.title(R.string.dialog_switch_device_title)
            val dialogContent = context.getText(R.string.dialog_switch_device_content)
            switchBuilder.content(dialogContent)
            switchBuilder.positiveText("Switch")
            switchBuilder.onPositive(
                SwitchDeviceListener(
                    loginRestartListener,
                    this,
                    mobileNumber,
                    ccid,
                    context,
                    switchCallback!!
                ))
            switchBuilder.negativeText("Exit")
            switchBuilder.onNegative(
                DialogActionListener(this, 1, context))
            switchBuilder.cancelable(false)
            switchBuilder.canceledOnTouchOutside(false)
            val switchDialog: MaterialDialog = switchBuilder.build()
            switchDialog.show()
            switchDialog
        } catch (jsonException: Exception) {
            Log.e(
                localClassName,
                "changeDeviceId: Failed in opening device change dialog",
                jsonException
            )
            jsonException.printStackTrace()
            null
        }
    }


    /**
     * Closes the progress dialog and, when message is non-null, shows it as a long toast (flags
     * 6). With startApp true it starts LoginActivity from context with FLAG_ACTIVITY_CLEAR_TOP,
     * which clears any activities above an existing LoginActivity in the task; with false only the
     * dialog and message are handled.
     */
    fun finishAndNavigate(context: Activity, startApp: Boolean, message: String?) {
        dismissProgress()
        message?.let {
            showMessage(
                this,
                it, 6
            )
        }
        if (startApp) {
            val intent = Intent(context, LoginActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * A null message becomes an empty body. The dialog is built and shown in one call and, unlike
     * the switch dialog, keeps the builder's default cancel behaviour.
     */
    fun showErrorDialog(context: Activity, dialogMessage: String?) {
        val actionListener: DialogActionListener =
            DialogActionListener(this, 0, context)
        val builder = MaterialDialog.Builder(context)
        builder.title(R.string.dialog_switch_error_title)
        builder.content(dialogMessage ?: "")
        builder.positiveText("OK")
        builder.onPositive(
            actionListener)
        builder.show()
    }

    /**
     * Clears the last user's downloaded media, queue and playlists if a different user has logged in.
     */
    fun clearMediaOnUserChange(loginResult: String?) {
        // Both the new login reply and the JSON stored under last_stored_user are parsed as
        // LoginModel, and a parse failure gives null. If either result is null the comparison and
        // the wipe are skipped, so a first login with nothing stored clears nothing. Any other
        // exception is printed by the outer catch.
        try {
            val currentUserLogin: LoginModel? = try {
                JsonUtils.parseJson(
                    LoginModel::class.java,
                    loginResult
                )
            } catch (jsonExc: Exception) {
                Log.e("LoginModel", "parse: Error in parsing response", jsonExc)
                null
            }

            val prefs: PrefsStore =
                PrefsStore.getInstance(this)
            val lastStoredUserDetails: String? =
                prefs.getString("last_stored_user")
            val lastLoginDetails: LoginModel? = if (lastStoredUserDetails != null) {
                try {
                    JsonUtils.parseJson(
                        LoginModel::class.java,
                        lastStoredUserDetails
                    )
                } catch (jsonExc: Exception) {
                    Log.e(
                        "LoginModel",
                        "parse: Error in parsing response",
                        jsonExc
                    )
                    null
                }
            } else {
                null
            }

            if (lastLoginDetails != null && currentUserLogin != null) {
                val lastLoggedInUserMobile: String? = lastLoginDetails.umobile
                val currentLoggedInUserMobile: String? = currentUserLogin.umobile

                // Same mobile number, user code and user string means the same user: nothing to clear
                if (currentLoggedInUserMobile.equals(lastLoggedInUserMobile, ignoreCase = true)) {
                    val sameUserCode: Boolean = try {
                        val key = HexUtils.stringToHex(MediaDatabase.getEncryptionKey())
                        CryptoHelper.decrypt(currentUserLogin.urcode, key) ==
                            CryptoHelper.decrypt(lastLoginDetails.urcode, key)
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        false
                    }
                    if (sameUserCode) {
                        val sameUserString: Boolean = try {
                            val key = HexUtils.stringToHex(MediaDatabase.getEncryptionKey())
                            CryptoHelper.decrypt(currentUserLogin.urstring, key) ==
                                CryptoHelper.decrypt(lastLoginDetails.urstring, key)
                        } catch (exception: Exception) {
                            exception.printStackTrace()
                            false
                        }
                        if (sameUserString) {
                            return
                        }
                    }
                }
                println("User Changed, wiping out media files:")
                SessionManager.clearCache(this)
                // The update has a null where clause, so isDownloaded becomes 0 on every
                // MediaMaster row. If the database cannot be opened or the update throws, the
                // count is 0, and the default queue, queue and playlist deletes still run.
                val cv = ContentValues()
                cv.put("isDownloaded", 0)
                val rowsAffected: Long =
                    if (MediaDatabase.ensureDatabaseOpen(this)) try {
                        MediaDatabase.database
                            .update("MediaMaster", cv, null, null).toLong()
                    } catch (exception: Exception) {
                        Log.e("Moduleclass", exception.message!!)
                        0
                    } else {
                        0
                }
                MediaDatabase.clearDefaultQueue(this)
                MediaDatabase.executeStatement(this, "Delete from MediaQueueMaster", null)
                MediaDatabase.executeStatement(this, "Delete from PlaylistMaster", null)
            }
        } catch (jsonException: Exception) {
            jsonException.printStackTrace()
        }
    }

    companion object {
        @JvmField
        val DEFAULT_VALUE = 0

        @JvmStatic
        fun showToast(context: Context?, message: String, lengthLong: Boolean) {
            val length = if (lengthLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
            try {
                // Any exception from making or showing the toast is swallowed, so a failed toast
                // never reaches the caller.
                Toast.makeText(context, message, length).show()
            } catch (exception: Exception) {
            }
        }

        // Flag bit 2 selects a long toast, bit 4 shows it on the given activity
        @JvmStatic
        fun showMessage(activity: VerificationOtpActivity, msg: String, flags: Int) {
            // Worked example: flags 6 has both bits set, giving a long toast on activity; flags 4
            // gives a short toast on activity. Without bit 4, null is passed on as the context.
            val lengthLong: Boolean = (flags and 2) != 0
            val context: VerificationOtpActivity? =
                if ((flags and 4) != 0)
                    activity
                else
                    null
            showToast(context, msg, lengthLong)
        }
    }
}
