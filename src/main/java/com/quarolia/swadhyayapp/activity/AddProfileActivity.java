/*
 * Edits the signed-in user's name, email and profile picture and sends them to the server.
 * onCreate fills the fields from a ProfileModel extra and shows its picture. Tapping the picture
 * opens the platform picker, and onActivityResult keeps the picked Uri and its extension and shows
 * a preview. Save checks the email and calls saveProfile, which re-reads the picked image, encodes
 * it, builds an encrypted request with the login uid and token, and posts it to the getDataV3Url
 * address, handing the outcome to ResultCallback. The image fields carry state from the pick to
 * the save.
 */
package com.quarolia.swadhyayapp.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.quarolia.swadhyayapp.model.BaseRequest;
import com.quarolia.swadhyayapp.model.LoginModel;
import com.quarolia.swadhyayapp.model.ProfileModel;
import com.quarolia.swadhyayapp.model.SaveProfileDataRequest;
import com.quarolia.swadhyayapp.model.SaveProfileInputParams;
import com.quarolia.swadhyayapp.model.SaveProfileRequest;
import com.google.android.material.textfield.TextInputLayout;

import app.actions.BaseActivity;
import app.actions.ResultCallback;

import app.data.MediaDatabase;
import app.data.SessionManager;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.regex.Pattern;

import org.swadhyay.nidhanam.R;

public class AddProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comes from the "str_profile_data" extra; when it is absent, the fields start empty and no
     * picture is loaded.
     */
    public ProfileModel profileModel;
    public EditText inputName;
    public EditText inputEmail;
    public ImageView ivProfile;
    public MaterialDialog progressDialog;
    /**
     * Null until a picture is picked, in which case saveProfile sends the empty image strings.
     */
    public Uri imageUri;
    public String imageExtension = "";
    /**
     * Replaced only when encoding succeeds, so a failed read keeps any earlier value.
     */
    public String imageBase64 = "";

    /**
     * z is only passed on to ResultCallback with the login model; the Save button passes false.
     */
    public final void saveProfile(boolean z) {
        byte[] bArr;
        this.progressDialog.show();
        if (this.imageUri != null) {
            try {
                ParcelFileDescriptor openFileDescriptor = getContentResolver().openFileDescriptor(this.imageUri, "r");
                Bitmap decodeFileDescriptor = BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor());
                openFileDescriptor.close();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Re-encoded as JPEG at quality 100 whatever the picked format, so the bytes sent
                // are JPEG data.
                decodeFileDescriptor.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                bArr = byteArrayOutputStream.toByteArray();
            } catch (IOException e) {
                e.printStackTrace();
                bArr = null;
            }
            // Flag 0 is Base64.DEFAULT, which inserts line breaks every 76 output characters. A
            // picture that could not be read is not sent, and the rest is saved.
            if (bArr != null) {
                this.imageBase64 = Base64.encodeToString(bArr, 0);
            }
        }
        LoginModel loginModel = SessionManager.getLoginModel(this);
        // Checked after the image work; toast length 0 is LENGTH_SHORT.
        if (loginModel == null) {
            Toast.makeText(this, "User data not found", 0).show();
            this.progressDialog.dismiss();
            return;
        }
        String obj = this.inputName.getText().toString();
        String obj2 = this.inputEmail.getText().toString();
        // An empty name or email is sent as a single space, so "" becomes " ".
        if (obj.length() == 0) {
            obj = " ";
        }
        if (obj2.length() == 0) {
            obj2 = " ";
        }
        try {
            SaveProfileDataRequest saveProfileDataRequest = new SaveProfileDataRequest(new SaveProfileInputParams(loginModel.uid, obj2, obj, this.imageBase64, this.imageExtension, SessionManager.getUserToken(this), "0.0.0.0"), MediaDatabase.getDeviceDetails(this));
            BaseRequest saveProfileRequest = new SaveProfileRequest(saveProfileDataRequest);
            // The body is the request's encryptedStr; ResultCallback gets this activity, the
            // login, z and 0.
            SessionManager.sendRequest(getResources().getString(R.string.getDataV3Url), saveProfileRequest.encryptedStr(), new ResultCallback(this, loginModel, z, 0));
        } catch (Exception e2) {
            e2.printStackTrace();
            // Nothing was sent, so no answer will close it.
            this.progressDialog.dismiss();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 100 is the picker's request code and -1 is RESULT_OK; a cancel or any other result keeps
        // the previous pick.
        if (requestCode == 100 && resultCode == -1 && intent != null) {
            try {
                // The platform picker returns the picked Uri as the result's data.
                this.imageUri = intent.getData();
                // Throws IOException for an unreadable Uri, which skips the extension and the
                // preview; imageUri is already assigned by then.
                MediaStore.Images.Media.getBitmap(getContentResolver(), this.imageUri);
                String path = this.imageUri.getPath();
                // The extension keeps its dot: "/x/photo.png" gives ".png". A content Uri without one
                // in its path takes it from its MIME type.
                this.imageExtension = path.lastIndexOf(".") >= 0 ? path.substring(path.lastIndexOf(".")) : "." + MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(this.imageUri));
                RequestManager requestManager = Glide.with(this);
                // The preview has no circle crop, unlike the server picture in onCreate.
                requestManager.load(this.imageUri).into(this.ivProfile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnCancel) {
            finish();
        } else if (view.getId() == R.id.btnSave) {
            String obj = this.inputEmail.getText().toString();
            boolean busy = MediaDatabase.isBusy;
            // Trimmed only for this check; saveProfile reads the raw field. An empty email passes.
            String trim = obj.trim();
            if (!(trim.equals("") || Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", 2).matcher(trim).matches())) {
                this.inputEmail.setError("Email address is not valid.");
                return;
            }
            saveProfile(false);
        } else if (view.getId() == R.id.ivProfile || view.getId() == R.id.layoutProfilePicture) {
            // The platform's own picker; the picked image comes back to onActivityResult (100).
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 100);
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_add_profile);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getIntent() != null) {
            this.profileModel = (ProfileModel) getIntent().getParcelableExtra("str_profile_data");
        }
        ((TextView) findViewById(R.id.btnCancel)).setOnClickListener(this);
        ((TextView) findViewById(R.id.btnSave)).setOnClickListener(this);
        TextInputLayout textInputLayout = (TextInputLayout) findViewById(R.id.input_layout_name);
        TextInputLayout textInputLayout2 = (TextInputLayout) findViewById(R.id.input_layout_email);
        this.inputName = (EditText) findViewById(R.id.input_name);
        this.inputEmail = (EditText) findViewById(R.id.input_email);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.layoutProfilePicture);
        FrameLayout frameLayout2 = (FrameLayout) findViewById(R.id.layoutDeleteProfile);
        this.ivProfile = (ImageView) findViewById(R.id.ivProfile);
        // The frame and the image share one handler, so either one opens the picker.
        frameLayout.setOnClickListener(this);
        this.ivProfile.setOnClickListener(this);
        this.progressDialog = MediaDatabase.createProgressDialog(this);
        if (this.profileModel != null) {
            this.inputName.setText(this.profileModel.uname);
            this.inputEmail.setText(this.profileModel.uemail);
            if (this.profileModel.profilePic == null || this.profileModel.profilePic.isEmpty()) {
                // default profile image
                Glide.with(this).load(R.drawable.ic_profile_default).into(this.ivProfile);
            } else {
                // The picture's address is serverUrl, then a slash, then profilePic, drawn
                // circle-cropped.
                Glide.with(this).load(getResources().getString(R.string.serverUrl) + "/" + this.profileModel.profilePic).circleCrop().into(this.ivProfile);
            }
        }
    }
}
