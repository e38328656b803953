/*
 * Carries one country's dialing data between Android components as a Parcelable, with the Parcel
 * constructor and writeToParcel mirroring each other field by field.
 */
package com.quarolia.swadhyayapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CountryCodeModel implements Parcelable {
    public String country;
    public String ccode;
    public String ccid;
    public String mindigits;
    public String maxdigits;

    /**
     * Reads the five strings in the exact order writeToParcel writes them; Parcel data is
     * positional, so reordering either side shifts every value into the wrong field.
     */
    public CountryCodeModel(Parcel in) {
        country = in.readString();
        ccode = in.readString();
        ccid = in.readString();
        mindigits = in.readString();
        maxdigits = in.readString();
    }

    public static final Creator<CountryCodeModel> CREATOR = new Creator<CountryCodeModel>() {
        @Override
        public CountryCodeModel createFromParcel(Parcel in) {
            return new CountryCodeModel(in);
        }

        @Override
        public CountryCodeModel[] newArray(int size) {
            return new CountryCodeModel[size];
        }
    };

    /**
     * Zero because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(country);
        dest.writeString(ccode);
        dest.writeString(ccid);
        dest.writeString(mindigits);
        dest.writeString(maxdigits);
    }
}
