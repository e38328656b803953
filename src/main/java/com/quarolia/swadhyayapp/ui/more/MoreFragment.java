/*
 * Runs the account screen, showing the profile picture, name, phone with country code, email,
 * subscription dates or a not-subscribed message, and the app version, and opening policy,
 * contact, billing and profile-editing screens. onCreateView binds the stored profile through
 * loadProfile and bindProfile. fetchProfile then sends an encrypted profile request whose reply
 * goes to a ResultCallback, or first asks AuthHelper for a token when none is stored. Profile
 * edits return through onActivityResult under request code 1003 and are re-read from
 * SessionManager. isViewActive is set in onViewCreated and cleared in onStop and onDestroy, and it
 * decides whether showDialog may build a dialog.
 */
package com.quarolia.swadhyayapp.ui.more;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quarolia.swadhyayapp.activity.AboutUsActivity;
import com.quarolia.swadhyayapp.activity.AddProfileActivity;
import com.quarolia.swadhyayapp.activity.BillingHistoryActivity;
import com.quarolia.swadhyayapp.activity.ContactUsActivity;
import com.quarolia.swadhyayapp.activity.PrivacyPolicyActivity;
import com.quarolia.swadhyayapp.activity.RefundPolicyActivity;
import com.quarolia.swadhyayapp.activity.TncActivity;
import com.quarolia.swadhyayapp.model.CountryCodeModel;
import com.quarolia.swadhyayapp.model.DeviceDetails;
import com.quarolia.swadhyayapp.model.GetProfileInputParams;
import com.quarolia.swadhyayapp.model.GetProfileRequest;
import com.quarolia.swadhyayapp.model.GetProfileRequestData;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.Musicsubscription;
import com.quarolia.swadhyayapp.model.ProfileModel;

import de.hdodenhof.circleimageview.CircleImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import app.actions.ActionTask;
import app.actions.CloseDialogListener;
import app.actions.DialogActionListener;
import app.actions.ResultCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.listeners.MediaListActionListener;

import org.json.JSONException;
import org.json.JSONObject;
import org.swadhyay.nidhanam.R;

import app.media.ui.SortAlbumListener;

import app.data.SessionManager;
import app.data.ActivityCallback;
import app.data.MediaDatabase;
import app.data.PrefsStore;
import app.data.JsonUtils;

import app.lifecycle.AuthHelper;

public class MoreFragment extends Fragment implements View.OnClickListener {

    public static final int DEFAULT_MODE = 0;

    public ProfileModel profile;
    public TextView signOutView, nameView, numberView, emailView, refundPolicyView, subscriptionStartView, subscriptionEndView, noSubscriptionView, appVersionView;
    public MaterialDialog progressDialog;
    public LinearLayout subscriptionLayout, noSubscriptionLayout;
    /**
     * True only between onViewCreated and onStop or onDestroy; showDialog checks it so no dialog
     * is built for a stopped fragment.
     */
    public boolean isViewActive = false;
    public SwitchCompat sortAlbumSwitch;
    public CircleImageView profileImageView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1003 is the request code AddProfileActivity is started with in onClick; results for any
        // other code are ignored here.
        if(requestCode == 1003) {
            if(resultCode == Activity.RESULT_OK) {
                // The view is rebound only when the editor reports update_view as true, and the
                // new data is read back from SessionManager rather than from the result intent.
                if(data != null && data.getBooleanExtra("update_view", false)) {
                    profile = SessionManager.getProfile(getActivity());
                    if(profile != null) {
                        bindProfile(profile);
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // The cast only checks that the host implements the interface; the reference is not
            // kept.
            MediaListActionListener listener = (MediaListActionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnMediaListActionListener");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_more, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recyclerViewProfile);
        signOutView = root.findViewById(R.id.tvSignOut);
        // Sign out is shown and clickable only for users without a music subscription; for others
        // it keeps the visibility set in the layout.
        if(!SessionManager.isMusicSubscribed(getContext())) {
            signOutView.setOnClickListener(this);
            signOutView.setVisibility(View.VISIBLE);
        }
        TextView aboutUsView = root.findViewById(R.id.tvAboutUs);
        aboutUsView.setOnClickListener(this);
        TextView tncView = root.findViewById(R.id.tvTnc);
        tncView.setOnClickListener(this);
        TextView privacyPolicyView = root.findViewById(R.id.tvPrivacyPolicy);
        privacyPolicyView.setOnClickListener(this);
        refundPolicyView = root.findViewById(R.id.tvRefundPolicy);
        refundPolicyView.setOnClickListener(this);
        // The refund policy entry keeps its click listener but is hidden.
        refundPolicyView.setVisibility(View.GONE);
        TextView contactUsView = root.findViewById(R.id.tvContactUs);
        contactUsView.setOnClickListener(this);
        TextView billingView = root.findViewById(R.id.tvBillingHistory);
        billingView.setOnClickListener(this);

        appVersionView = root.findViewById(R.id.tvAppVersion);

        FragmentActivity activity = getActivity();
        if(activity != null) {
            MediaDatabase.getDeviceInfoJson(activity);
            JSONObject deviceObj = null;
            try {
                // getString throws JSONException when app_ver is missing, which leaves the version
                // label with its layout text.
                deviceObj = MediaDatabase.getDeviceInfoJson(activity);
                appVersionView.setText("App Version " + deviceObj.getString("app_ver"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        profileImageView = root.findViewById(R.id.ivProfilePic);

        nameView = root.findViewById(R.id.tvName);
        numberView = root.findViewById(R.id.tvNumber);
        emailView = root.findViewById(R.id.tvEmail);
        TextView addProfileView = root.findViewById(R.id.tvManageProfile);
        addProfileView.setOnClickListener(this);

        // activity may be null here; it is passed on without a check.
        progressDialog = MediaDatabase.createProgressDialog(activity);

        subscriptionLayout = root.findViewById(R.id.laySubscription);
        noSubscriptionLayout = root.findViewById(R.id.layNoSubscription);

        subscriptionStartView = root.findViewById(R.id.tvSubscriptionStart);
        subscriptionEndView = root.findViewById(R.id.tvSubscriptionEnd);

        noSubscriptionView = root.findViewById(R.id.tvNoSubscription);

        sortAlbumSwitch = root.findViewById(R.id.switchSortAlbum);
        // The listener is attached before setChecked, so a stored true that changes the switch
        // state is also reported to SortAlbumListener.
        sortAlbumSwitch.setOnCheckedChangeListener(new SortAlbumListener(this));

        boolean isAlbumSortChecked = PrefsStore.getInstance(getContext()).getBoolean("sort_albums");
        sortAlbumSwitch.setChecked(isAlbumSortChecked);

        loadProfile();
        // The stored profile is shown at once and then refreshed from the server.
        fetchProfile(true);

        return root;
    }

    @Override
    public void onClick(View view) {
        // Each clickable row is told apart by view id; any other id does nothing.
        if(view.getId() == R.id.tvSignOut) {
            final FragmentActivity activity = getActivity();

            if(activity != null) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
                builder.title("Sign Out");
                builder.content("Are you sure you want to sign out ?");
                builder.positiveText("Sign Out");
                // Signing out happens only on the positive button, handled by DialogActionListener
                // with this fragment, code 2 and the activity; Cancel goes to CloseDialogListener.
                builder.onPositive(new DialogActionListener(this, 2, activity));
                builder.negativeText("Cancel");
                builder.onNegative(new CloseDialogListener(6));
                builder.show();
            }
        } else if(view.getId() == R.id.tvManageProfile) {
            // Editing needs a loaded profile, which is passed as the str_profile_data extra; the
            // result comes back to onActivityResult under 1003.
            if(profile != null) {
                Intent intent = new Intent(getActivity(), AddProfileActivity.class);
                intent.putExtra("str_profile_data", profile);
                startActivityForResult(intent, 1003);
            } else
                Toast.makeText(getActivity(), "Edit profile is disabled please try after sometime.", Toast.LENGTH_LONG).show();
        } else if(view.getId() == R.id.tvAboutUs) {
            Intent intent = new Intent(getActivity(), AboutUsActivity.class);
            startActivity(intent);
        } else if(view.getId() == R.id.tvTnc) {
            Intent intent = new Intent(getActivity(), TncActivity.class);
            intent.putExtra("str_direct_tnc", true);
            startActivity(intent);
        } else if(view.getId() == R.id.tvPrivacyPolicy) {
            Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
            startActivity(intent);
        } else if(view.getId() == R.id.tvRefundPolicy) {
            Intent intent = new Intent(getActivity(), RefundPolicyActivity.class);
            startActivity(intent);
        } else if(view.getId() == R.id.tvContactUs) {
            Intent intent = new Intent(getActivity(), ContactUsActivity.class);
            startActivity(intent);
        } else if(view.getId() == R.id.tvBillingHistory) {
            Intent intent = new Intent(getActivity(), BillingHistoryActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewActive = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isViewActive = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isViewActive = false;
    }

    public void showDialog(String message) {
        // A null message or an inactive view means no dialog at all, not an empty one.
        if (isViewActive && message != null) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.content(message);
            builder.positiveText("Ok");
            builder.onPositive(new CloseDialogListener(7));
            builder.show();
        }
    }

    /**
     * updateView is handed to ResultCallback unchanged, along with the mobile number and mode 3;
     * this method itself binds nothing.
     */
    public void fetchProfile(boolean updateView) {
        LoginModel model = SessionManager.getLoginModel(getActivity());
        // Without a login model, the request goes out with empty mobile and uccid strings.
        String mobile = "", uccid = "";
        if(model != null) {
            mobile = model.umobile;
            uccid = model.uccid;
        }

        // With no stored token, the profile request is not sent. Instead AuthHelper is asked for a
        // token, with an ActionTask for this fragment wrapped in an ActivityCallback, and the
        // progress dialog is never shown on this path. getUserToken must not return null here,
        // since length is called on it.
        if(SessionManager.getUserToken(getActivity()).length() == 0) {
            FragmentActivity activity = getActivity();

            if(activity != null) {
                ActionTask task = new ActionTask(2, this, true);

                AuthHelper.requestAuthToken(mobile, activity, new ActivityCallback(activity, null, task, null));
            }
            return;
        }

        if(progressDialog != null) {
            progressDialog.show();
        }
        try {
            final FragmentActivity activity = getActivity();
            String mobCountyCode = uccid;
            DeviceDetails deviceDetails = MediaDatabase.getDeviceDetails(activity);
            String deviceId = deviceDetails.getDevice_id();
            // uccid fills both the country-code and the ccid slots of the request.
            GetProfileInputParams inputParams = new GetProfileInputParams(mobile, mobCountyCode, uccid, deviceId, SessionManager.getUserToken(activity));
            GetProfileRequestData requestData = new GetProfileRequestData(inputParams, deviceDetails);

            GetProfileRequest request = new GetProfileRequest(requestData);

            // The request body is the string GetProfileRequest.encryptedStr returns, sent to the
            // getDataV3Url resource.
            SessionManager.sendRequest(getResources().getString(R.string.getDataV3Url), request.encryptedStr(), new ResultCallback(this, mobile, updateView, 3));

        } catch (Exception e) {
            // Any exception while building or sending the request, such as a null DeviceDetails,
            // lands here.
            Toast.makeText(getActivity(), "Failed in getting profile information, please try again", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // Nothing was sent, so no answer will close it.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reads the cached profile only. With none stored, the views keep their layout defaults and
     * profile stays null, which makes Manage Profile show a toast instead of opening the editor.
     */
    public void loadProfile() {
        this.profile = SessionManager.getProfile(getContext());
        if(profile != null) {
            // The cached profile is always bound as the primary one, whatever isSecondary value it
            // was stored with.
            profile.isSecondary = 0;
            bindProfile(profile);
        }
    }

    public void bindProfile(ProfileModel profileData) {
        String profilePic = profileData.profilePic;
        // As in AddProfileActivity: the default image without a picture, else serverUrl + "/" + picture.
        if (profilePic == null || profilePic.isEmpty()) {
            Glide.with(this).load(R.drawable.ic_profile_default).into(profileImageView);
        } else {
            Glide.with(this).load(getString(R.string.serverUrl) + "/" + profilePic).into(profileImageView);
        }
        String uname = profileData.uname;
        // Empty and "N" both count as no name, and then the name view keeps whatever text it had.
        if(uname != null && !uname.equals("") && !uname.equals("N")) {
            nameView.setText(profileData.uname);
        }
        // The phone number comes from the login model, not from the profile being bound.
        LoginModel model = SessionManager.getLoginModel(getActivity());
        if(model != null) {
            String mobile = model.umobile;
            String ccId = model.uccid;
            // A stored user_country_code wins; only when it is absent is the country_codes JSON
            // array searched for the first entry whose ccid equals the login's uccid.
            String ccCode = PrefsStore.getInstance(getContext()).getString("user_country_code");
            if(ccCode == null && ccId != null) {
                String ccObj = PrefsStore.getInstance(getContext()).getString("country_codes");
                if(ccObj != null) {
                    CountryCodeModel[] countryCodes = JsonUtils.parseJson(CountryCodeModel[].class, ccObj);
                    for(CountryCodeModel ccModel : countryCodes) {
                        if(ccModel != null && ccId.equals(ccModel.ccid)) {
                            ccCode = ccModel.ccode;
                            break;
                        }
                    }
                }
            }

            // For example, code "+44" and mobile "12345" give "+44 12345"; with no code found, the
            // mobile is shown alone.
            String mobStr = (ccCode != null ? ccCode + " " : "") + mobile;

            // A blank mobile leaves the number view unchanged, even when a country code was found.
            if(model.umobile != null && !model.umobile.trim().isEmpty()) {
                numberView.setText(mobStr);
            }

        }

        String uemail = profileData.uemail;
        // Same rule as for the name: empty or "N" leaves the email view as it was.
        if(uemail != null && !uemail.equals("") && !uemail.equals("N")) {
            emailView.setText(profileData.uemail);
        }

        Musicsubscription musicSubscription = SessionManager.getMusicSubscription(getActivity());
        if(musicSubscription != null) {
            // Only Boolean.TRUE counts as subscribed; a null subscribed flag takes the
            // not-subscribed branch.
            if (Boolean.TRUE.equals(musicSubscription.subscribed)) {
                subscriptionLayout.setVisibility(View.VISIBLE);
                noSubscriptionLayout.setVisibility(View.GONE);
                try {
                    // The parse pattern accepts one- or two-digit hour, minute and second; the
                    // display pattern shows the day, the English month abbreviation and a
                    // four-digit year.
                    SimpleDateFormat subDateParser = new SimpleDateFormat("yyyy-MM-dd H:m:s", Locale.ENGLISH);
                    SimpleDateFormat displayDateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
                    // On a ParseException the layouts have already switched, but the two date
                    // views keep their earlier text.
                    Date subStartDate = subDateParser.parse(musicSubscription.subscribedon);
                    Date subEndDate = subDateParser.parse(musicSubscription.expirydate);
                    String startDateStr = displayDateFormat.format(subStartDate);
                    String endDateStr = displayDateFormat.format(subEndDate);
                    subscriptionStartView.setText(startDateStr);
                    subscriptionEndView.setText(endDateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {
                // The subscription's own message is preferred; without one, the not_registered
                // string is shown.
                if(musicSubscription.message != null && !musicSubscription.message.isEmpty()){
                    noSubscriptionView.setText(musicSubscription.message);
                } else {
                    noSubscriptionView.setText(R.string.not_registered);
                }
                subscriptionLayout.setVisibility(View.GONE);
                noSubscriptionLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With no stored subscription, the screen looks the same as for an unsubscribed user
            // with no message.
            noSubscriptionView.setText(R.string.not_registered);
            subscriptionLayout.setVisibility(View.GONE);
            noSubscriptionLayout.setVisibility(View.VISIBLE);
        }
    }

}
