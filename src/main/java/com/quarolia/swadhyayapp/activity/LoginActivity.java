/*
 * Collects a country and a mobile number and hands them to VerificationOtpActivity.
 * populateCountryCodes fills the country spinner from a JSON list cached in PrefsStore under
 * "country_codes". With no cache and a network, onCreate sends an encrypted country code request
 * to the getDataV3Url address under a progress dialog and passes the answer to LoginCallbacks with
 * this activity and the number 4. The Login button validates the fields in order and then starts
 * verification with request code 1001.
 */
package com.quarolia.swadhyayapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.quarolia.swadhyayapp.model.BaseRequest;
import com.quarolia.swadhyayapp.model.CountryCodeDataRequest;
import com.quarolia.swadhyayapp.model.CountryCodeInputParams;
import com.quarolia.swadhyayapp.model.CountryCodeModel;
import com.quarolia.swadhyayapp.model.CountryCodeRequest;
import com.quarolia.swadhyayapp.model.DeviceDetails;
import com.google.android.material.textfield.TextInputLayout;

import app.actions.BaseActivity;
import app.actions.CountrySpinnerListener;
import app.actions.LoginCallbacks;

import app.data.JsonUtils;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.SessionManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.Arrays;

import org.swadhyay.nidhanam.R;

public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    public TextInputLayout inputLayoutMobile;
    public EditText inputMobileNumber;
    public EditText inputCountryCode;
    public Spinner spinnerCountry;
    /**
     * No method in this class assigns it; its value at click time, null if never set, goes out as
     * str_country_code_id.
     */
    public String countryCodeId;
    /**
     * Parallel to countryCodes: entry j is the country of list entry j, and the array backs the
     * spinner's adapter.
     */
    public String[] countryNames;
    /**
     * Shown while the country list loads; the LoginCallbacks handlers close it.
     */
    public MaterialDialog progressDialog;
    /**
     * populateCountryCodes appends to this list without clearing it.
     */
    public final ArrayList countryCodes = new ArrayList();

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        String str = "";
        // Checks run in order and stop at the first failure: an empty number, an empty country
        // code, then a length outside 4 to 15. For example, "98765" (5 digits) passes, while "123"
        // shows the mobile number error.
        if (view.getId() == R.id.login_now) {
            boolean z = true;
            if (this.inputMobileNumber.getText().toString().equals(str)) {
                // This error goes on the TextInputLayout; the later two go on the EditTexts
                // themselves.
                this.inputLayoutMobile.setError("Number should not be empty");
                z = false;
            } else if (this.inputCountryCode.getText().toString().equals(str)) {
                this.inputCountryCode.setError("Please select country code");
                z = false;
            } else {
                int length = this.inputMobileNumber.getText().toString().length();
                if (!(length >= 4 && length <= 15)) {
                    this.inputMobileNumber.setError("Please enter valid mobile number");
                    z = false;
                }
            }
            if (z) {
                Object selectedItem = this.spinnerCountry.getSelectedItem();
                Editable text = this.inputMobileNumber.getText();
                Editable text2 = this.inputCountryCode.getText();
                // selectedItem is null when the spinner has no entries, as when the country list
                // never loaded; that case ends in the long toast below.
                if (selectedItem != null && text != null && text2 != null) {
                    selectedItem.toString();
                    Intent intent = new Intent(this, VerificationOtpActivity.class);
                    intent.putExtra("str_mobile_number", text.toString());
                    intent.putExtra("str_country_code", text2.toString());
                    intent.putExtra("str_country_code_id", this.countryCodeId);
                    intent.putExtra("str_country_name", selectedItem.toString());
                    // onActivityResult only calls super, so this screen takes no action on the
                    // 1001 result itself.
                    startActivityForResult(intent, 1001);
                    return;
                }
                Toast.makeText(this, "Please enter valid values", 1).show();
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        this.inputLayoutMobile = (TextInputLayout) findViewById(R.id.input_layout_mobile_number);
        this.inputMobileNumber = (EditText) findViewById(R.id.input_mobile_number);
        ((Button) findViewById(R.id.login_now)).setOnClickListener(this);
        this.inputCountryCode = (EditText) findViewById(R.id.input_country_code);
        // Registered as a TextWatcher, but all three of its callbacks in this class are empty.
        this.inputCountryCode.addTextChangedListener(this);
        this.spinnerCountry = (Spinner) findViewById(R.id.spinnerCountry);
        String str = PrefsStore.getInstance(this).getString("country_codes");
        // A cached list fills the spinner at once, with no network call.
        if (str != null && !str.isEmpty()) {
            populateCountryCodes();
        } else if (MediaDatabase.isNetworkConnected(this)) {
            progressDialog = MediaDatabase.createProgressDialog(this);
            progressDialog.show();
            try {
                DeviceDetails deviceDetails = MediaDatabase.getDeviceDetails(this);
                // The input params from CountryCodeInputParams.from() and the device details are
                // wrapped and encrypted as one request body.
                CountryCodeDataRequest countryCodeDataRequest = new CountryCodeDataRequest(CountryCodeInputParams.from(), deviceDetails);
                BaseRequest countryCodeRequest = new CountryCodeRequest(countryCodeDataRequest);
                SessionManager.sendRequest(getResources().getString(R.string.getDataV3Url), countryCodeRequest.encryptedStr(), new LoginCallbacks(this, 4));
            } catch (Exception e) {
                e.printStackTrace();
                // Runs only when sending threw; otherwise the answer (or its failure) closes it.
                progressDialog.dismiss();
            }
        } else {
            // With no cache and no network the spinner stays empty, so a later Login click reaches
            // the "Please enter valid values" toast.
            Toast.makeText(getApplicationContext(), "Unable to connect to server!! Please check your data connection and try again.", 0).show();
        }
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    /**
     * Parses the cached JSON array of CountryCodeModel and fills the spinner with each country
     * name. It then picks the default: the last entry named "India", else the first whose dialling
     * code is "+91" ignoring case, else the spinner's own first item. With ["Nepal", "India"] the
     * selection is index 1.
     */
    public final void populateCountryCodes() {
        String str = PrefsStore.getInstance(this).getString("country_codes");
        ArrayList arrayList = this.countryCodes;
        arrayList.addAll(Arrays.asList((CountryCodeModel[]) JsonUtils.parseJson(CountryCodeModel[].class, str)));
        int i = -1;
        this.countryNames = new String[arrayList.size()];
        for (int j = 0; j < arrayList.size(); j++) {
            CountryCodeModel countryCodeModel = (CountryCodeModel) arrayList.get(j);
            this.countryNames[j] = countryCodeModel.country;
            if (countryCodeModel.country.equals("India")) {
                i = j;
            }
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.spinner_dropdown_item, this.countryNames);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item_dark);
        this.spinnerCountry.setAdapter(arrayAdapter);
        // Selection changes go to a CountrySpinnerListener given this activity.
        this.spinnerCountry.setOnItemSelectedListener(new CountrySpinnerListener(this));
        if (i == -1) {
            // fall back to the entry with the +91 dialling code
            for (int k = 0; k < arrayList.size(); k++) {
                if (((CountryCodeModel) arrayList.get(k)).ccode.equalsIgnoreCase("+91")) {
                    this.spinnerCountry.setSelection(k);
                    return;
                }
            }
            return;
        }
        this.spinnerCountry.setSelection(i);
    }
}
