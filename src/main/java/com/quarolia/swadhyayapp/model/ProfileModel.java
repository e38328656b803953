/*
 * Holds a user's profile fields and passes them between Android components as a Parcelable, with
 * the Parcel constructor reading exactly what writeToParcel writes.
 */
package com.quarolia.swadhyayapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProfileModel implements Parcelable {
    public String uid;
    public String uname;
    public String uccid;
    public String uemail;
    public String puserid;
    public String utype;
    public String isactive;
    public String issubscribed;
    public String stypeid;
    public String stype;
    public String smbrcount;
    /**
     * The only int field; it is written with writeInt and read with readInt at the same twelfth
     * position, so moving it means changing both methods together.
     */
    public int isSecondary;
    public String profilePic;

    /**
     * Leaves the strings null and isSecondary at 0 for callers to fill in.
     */
    public ProfileModel() {
    }

    /**
     * Reads twelve strings and one int in write order; any mismatch in count or type shifts every
     * later field.
     */
    public ProfileModel(Parcel in) {
        uid = in.readString();
        uname = in.readString();
        uccid = in.readString();
        uemail = in.readString();
        puserid = in.readString();
        utype = in.readString();
        isactive = in.readString();
        issubscribed = in.readString();
        stypeid = in.readString();
        stype = in.readString();
        smbrcount = in.readString();
        isSecondary = in.readInt();
        profilePic = in.readString();
    }

    /**
     * Android uses CREATOR to recreate profiles and profile arrays from a Parcel.
     */
    public static final Creator<ProfileModel> CREATOR = new Creator<ProfileModel>() {
        @Override
        public ProfileModel createFromParcel(Parcel in) {
            return new ProfileModel(in);
        }

        @Override
        public ProfileModel[] newArray(int size) {
            return new ProfileModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(uname);
        dest.writeString(uccid);
        dest.writeString(uemail);
        dest.writeString(puserid);
        dest.writeString(utype);
        dest.writeString(isactive);
        dest.writeString(issubscribed);
        dest.writeString(stypeid);
        dest.writeString(stype);
        dest.writeString(smbrcount);
        dest.writeInt(isSecondary);
        dest.writeString(profilePic);
    }
}
