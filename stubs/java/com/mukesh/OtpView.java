// Stand-in for com.mukesh:otpview (an OTP entry box drawn as separate cells): not served here;
// this one is a plain text field, which is all the app uses of it.
package com.mukesh;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** The OTP entry field: the app reads its text, focuses it and hides the keyboard from it. */
public class OtpView extends AppCompatEditText {

    public OtpView(Context context) {
        super(context);
    }

    public OtpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OtpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
