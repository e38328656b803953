/*
 * Holds a signed-in user's account fields as strings and passes them between Android components as
 * a Parcelable.
 */
package com.quarolia.swadhyayapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginModel implements Parcelable {
    public String uid;
    public String uname;
    public String umobile;
    public String uccid;
    public String uemail;
    public String puserid;
    public String utype;
    public String isactive;
    public String issubscribed;
    public String urstring;
    public String urcode;

    /**
     * Leaves every field null for callers to fill in directly.
     */
    public LoginModel() {
    }

    /**
     * Reads eleven strings in the same order writeToParcel writes them; a new field must go at the
     * same position in both methods, or every later value lands in the wrong field.
     */
    public LoginModel(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        umobile = in.readString();
        uccid = in.readString();
        uemail = in.readString();
        puserid = in.readString();
        utype = in.readString();
        isactive = in.readString();
        issubscribed = in.readString();
        urstring = in.readString();
        urcode = in.readString();

    }

    /**
     * Android uses CREATOR to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(umobile);
        dest.writeString(uccid);
        dest.writeString(uemail);
        dest.writeString(puserid);
        dest.writeString(utype);
        dest.writeString(isactive);
        dest.writeString(issubscribed);
        dest.writeString(urstring);
        dest.writeString(urcode);
    }

}
