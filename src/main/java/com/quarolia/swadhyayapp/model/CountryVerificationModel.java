/*
 * Tracks a country code, when it was updated, whether it changed and when the user was last
 * alerted; only setLastAlertDate saves this state, writing the whole object as JSON to
 * preferences.
 */
package com.quarolia.swadhyayapp.model;

import java.util.Date;

import app.data.JsonUtils;
import app.data.PrefsStore;

public class CountryVerificationModel {
    private String countryCode;
    private Date updateDate;
    private boolean countryChange;
    private Date lastAlertDate;

    public CountryVerificationModel(String countryCode, Date updateDate, boolean countryChange, Date lastAlertDate) {
        this.countryCode = countryCode;
        this.updateDate = updateDate;
        this.countryChange = countryChange;
        this.lastAlertDate = lastAlertDate;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public Date getLastAlertDate() {
        return lastAlertDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public boolean isCountryChange() {
        return countryChange;
    }

    public void setCountryChange(boolean countryChange) {
        this.countryChange = countryChange;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Serializes every field, so values set through the other setters before this call are saved
     * too, while later changes stay in memory until the next call; each call overwrites the entry
     * stored under country_verification.
     */
    public void setLastAlertDate(Date lastAlertDate) {
        this.lastAlertDate = lastAlertDate;
        String json = JsonUtils.gson.toJson(this);
        PrefsStore.getInstance(null).putString("country_verification", json);
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
