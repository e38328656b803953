/*
 * When the user picks a country in the spinner, this copies that entry's code into the activity's
 * country-code field and stores its ccid in countryCodeId. The selected position indexes
 * countryCodes directly, so the spinner's entries and that list must be in the same order.
 */
package app.actions;

import android.view.View;
import android.widget.AdapterView;

import com.quarolia.swadhyayapp.activity.LoginActivity;
import com.quarolia.swadhyayapp.model.CountryCodeModel;

public final class CountrySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final LoginActivity activity;

    public CountrySpinnerListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.inputCountryCode.setText(((CountryCodeModel) this.activity.countryCodes.get(i)).ccode);
        this.activity.countryCodeId = ((CountryCodeModel) this.activity.countryCodes.get(i)).ccid;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
