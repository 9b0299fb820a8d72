/*
 * Runs the account screen for the signed-in user, which combines profile management, links to
 * settings, help and contact, and a verification form that needs three photos: a selfie with ID,
 * the front of the ID and the back of the ID. onCreate reads the intent extras, and init then
 * chooses one of three layouts from me4uCheck and two stored preferences. initEditText,
 * initTextView and initImageView fill the form, the status labels and the existing images from
 * GlobalVariable.getCurrentUser(). A photo tap stores its slot in the shared checker field,
 * validates the form and opens the embedded camera. Each picture passes through the cropper, and
 * onActivityResult files the cropped result under checker. updateUserInfo posts the copied fields
 * and any new photo files as a multipart form, and on success saves the returned user in memory,
 * in preferences and under the phone's node in firebaseDbRef.
 */
package com.fenrilix.me4uchat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the one click listener for every view it registers, and onClick tells the views apart by
 * reference. The same handler therefore serves several views in turn, and onSelectVerified and
 * initImageView attach or detach it as the layout changes.
 */
public class VerifiedActivity extends AppCompatActivity  implements View.OnClickListener {

    /**
     * These cards are shown or hidden as groups to switch between the default layout, the
     * profile-management layout (me4uCheck "checkOption") and the verification-only layout (any
     * other me4uCheck value).
     */
    private CardView card1, cardwalletStatus, cardSets, cardSetsVerify, cardManageAccount, cardprofile, cardAddress, cardhelp,cardCont,
            cardInternationalVerify;
    private CardView wallet;
    private RelativeLayout cameraLay;
    private LinearLayout verifyLay, frameLay;
    private CircleImageView camImage, camImage2, camImage3, capturePhoto;
    private ImageView verifyImg, verifyImg2, verifyImg3, profileImg, profileOnlineIcon, profileCover;
    private TextView txtStatus, txtVerifyAccount, txtVerifyManage, txtVerifyStatus, settingsVerify, settings;
    private TextView etxtUsername, etxtUsernameprofile, etxtPhone, selfiesID, uploadID, uploadID2, profileLocation, referal, txtNote, internationalVerify;
    private EditText etxtFname, etxtLname, etxtEmail, etxtCity, etxtState, etxtZipcode,etxtCountry, etxtSex, etxtAddress, etxtStatus;
    private FloatingActionButton updateImg;
    /**
     * imageUri holds the FileProvider content URI of the latest capture, image.jpg. Both capture
     * paths set it, and onActivityResult crops from it after a system-camera capture.
     */
    private Uri filUri, filUricapture, photoURI, outputCropUri, imageUri;
    /**
     * bitmap holds the profile image decoded from local storage in initImageView. bitmp holds the
     * latest cropped image, which is shown and, for the profile, uploaded.
     */
    private Bitmap bitmap, bitmp;
    private TextView txtSubmit;
    private Toolbar toolbar;
    private CameraView camera;
    /**
     * checker records which control started the current action. initCamera reads it to pick the
     * lens, onActivityResult reads it to route a crop, and updateUserInfo reads it to choose extra
     * fields and success handling. It must therefore be set before any of those run. countrycode
     * is loaded from the "countrycode" preference in init and is sent as country_code.
     */
    private String checker = "", countrycode ="";
    private boolean internationalFlow = false;
    /**
     * fileVerifypath1 to fileVerifypath3 are set only by a successful crop for the matching slot,
     * and each non-null one adds a file part to the upload. image is the output file given to the
     * system camera intent.
     */
    private File fileVerifypath, fileVerifypath1, fileVerifypath2,
            fileVerifypath3, image;
    /**
     * imageid1 to imageid3 name the three verification photos. initImageView seeds them with the
     * names already on the server, so validate_info(true) can pass without new photos. A crop
     * replaces a name with userId plus "_1.png", "_2.png" or "_3.png". The profile strings stay
     * empty until validate_info copies the form into them.
     */
    private String imageid1 = "", imageid2 = "", imageid3 = "", phone="",email="" ,id ="", fname ="", lname ="", address ="", state ="",
            city ="", country ="", sex ="", username ="", zipcode ="";
    private TextView contactUs, helpImg, appVersions;
    /**
     * me4uCheck comes from the intent extra and selects the layout. checkOption holds the page
     * option that updateUserInfo sends when checker is "me4uCheck".
     */
    private String checkOption, me4uCheck;
    /**
     * selectedcheckOption is "1", "2" or "3" after a dialog choice or a cardSetsVerify tap, and
     * the dialog's OK button refuses an empty value. filepath keeps the path of the last cropped
     * profile image.
     */
    private String selectedcheckOption = "", filepath = "";
    private TextView txtCamClose;
    /**
     * One request code covers all four permissions, which are asked for together in onCreate.
     */
    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;
    /**
     * RECORD_AUDIO must stay first, because the result handler reads only grantResults[0] to
     * decide whether the screen stays open.
     */
    private final String[] permissions = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private boolean permissionToRecordAccepted = false;
    /**
     * Request code for the system camera intent started in showCameraAttach. onActivityResult
     * answers it by opening the cropper on imageUri.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    /**
     * Must match the authority of a FileProvider declared for the app, and that provider's paths
     * must cover the "Me4U/Me4U Images" folder under getFilesDir(). Otherwise getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String CAPTURE_IMAGE_FILE_PROVIDER = "com.fenrilix.me4uchat.fileprovider";

    /**
     * Closes the screen unless audio recording was granted. Camera and storage results in the same
     * array are not consulted. A result for any other request code (such as the camera view's own
     * request) leaves the screen open.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_RECORD_AUDIO_PERMISSION:
                // A cancelled or interrupted request delivers an empty grantResults array, and
                // that counts as a denial, so the screen closes.
                permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!permissionToRecordAccepted) finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_verified);

        GlobalMethod.checkifLogin();
        // Issued on every creation. The answer arrives asynchronously in
        // onRequestPermissionsResult, so the rest of onCreate runs before the user responds.
        ActivityCompat.requestPermissions(this, permissions, REQUEST_RECORD_AUDIO_PERMISSION);

        // getString without a default returns null for a missing key, so phone, id and me4uCheck
        // can be null here. username defaults to "". A null me4uCheck selects the default full
        // layout in init.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            try {
                phone = b.getString("phone");
                id = b.getString("id");
                username = b.getString("username", "");
                me4uCheck = b.getString("me4uCheck");
            } catch (Exception e) {
                e.printStackTrace();
                CodingMsg.l("bundle error"+e.getMessage());
            }
        }

        // Falls back to the current user's formatted phone when the extra is absent or empty.
        // onActivityResult later passes phone to the profile image upload.
        if (phone == null || phone.contentEquals("")) {
            phone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }

        // Order matters here. init binds the views and loads countrycode, which initEditText
        // writes into the country field. initImageView runs last and registers txtSubmit again
        // before deciding whether to remove it, so its visibility and listener choices override
        // those that initEditText made.
        init();
        initToolbar();
        initEditText();
        initTextView();
        initImageView();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so the action bar is non-null here.
        // Tapping the up arrow reaches onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

       setTitle("Account");
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Binds all views and picks the layout from me4uCheck. Two stored preferences then override
     * the international-verification card and the verify-settings card.
     */
    private void init() {
        txtNote = findViewById(R.id.txtNote);
        etxtUsername = findViewById(R.id.etxtUsername);
        etxtFname = findViewById(R.id.etxtFname);
        etxtLname = findViewById(R.id.etxtLname);
        etxtPhone = findViewById(R.id.etxtPhone);
        etxtEmail = findViewById(R.id.etxtEmail);
        etxtSex = findViewById(R.id.etxtSex);
        etxtZipcode = findViewById(R.id.etxtZipcode);
        etxtState = findViewById(R.id.etxtState);
        etxtCity = findViewById(R.id.etxtCity);
        etxtCountry = findViewById(R.id.etxtCountry);
        etxtAddress = findViewById(R.id.etxtAddress);

        txtVerifyAccount = findViewById(R.id.txtVerifyAccount);
        txtVerifyStatus = findViewById(R.id.txtVerifyStatus);
        verifyImg = findViewById(R.id.verifyImg);
        verifyImg2 = findViewById(R.id.verifyImg2);
        verifyImg3 = findViewById(R.id.verifyImg3);

        verifyLay = findViewById(R.id.verifyLay);
        selfiesID = findViewById(R.id.selfiesID);
        uploadID = findViewById(R.id.uploadID);

        cameraLay = findViewById(R.id.cameraLay);
        frameLay = findViewById(R.id.frameLay);
        camera = findViewById(R.id.camera);
        camera.setLifecycleOwner(this);
        txtCamClose = findViewById(R.id.txtCamClose);

        capturePhoto = findViewById(R.id.capturePhoto);
        uploadID2 = findViewById(R.id.uploadID2);
        camImage = findViewById(R.id.camImage);
        camImage2 = findViewById(R.id.camImage2);
        camImage3 = findViewById(R.id.camImage3);

        cardSetsVerify = findViewById(R.id.cardSetsVerify);
        cardwalletStatus = findViewById(R.id.cardwalletStatus);
        cardAddress = findViewById(R.id.cardAddress);
        cardManageAccount = findViewById(R.id.cardManageAccount);
        cardprofile = findViewById(R.id.cardprofile);

        settingsVerify = findViewById(R.id.settingsVerify);
        etxtUsernameprofile = findViewById(R.id.etxtUsernameprofile);
        txtVerifyManage = findViewById(R.id.txtVerifyManage);
        txtSubmit = findViewById(R.id.txtSubmit);
        profileImg = findViewById(R.id.profileImg);
        updateImg = findViewById(R.id.updateImg);
        profileLocation = findViewById(R.id.profileLocation);

        settings= findViewById(R.id.settings);
        contactUs= findViewById(R.id.contactUs);
        helpImg= findViewById(R.id.helpImg);
        card1= findViewById(R.id.card1);
        wallet = findViewById(R.id.wallet);
        cardSets = findViewById(R.id.cardSets);
        cardhelp = findViewById(R.id.cardhelp);
        cardCont = findViewById(R.id.cardCont);
        profileOnlineIcon = findViewById(R.id.profileOnlineIcon);
        cardInternationalVerify = findViewById(R.id.cardInternationalVerify);
        internationalVerify = findViewById(R.id.internationalVerify);
        referal = findViewById(R.id.referal);
        // countrycode is read before the preference checks below, because the checkOptionCountry
        // test looks for it as a substring.
        countrycode = GlobalMethod.getPref("countrycode");

        wallet.setOnClickListener(this);
        cardSets.setOnClickListener(this);
        cardhelp.setOnClickListener(this);
        cardCont.setOnClickListener(this);
        cardSetsVerify.setOnClickListener(this);
        cardInternationalVerify.setOnClickListener(this);
        CodingMsg.l("me4uCheck: "+me4uCheck);
        if (me4uCheck != null) {
            // This test is an exact match, while initTextView and updateUserInfo use contains. A
            // value such as "checkOptionMeTab" therefore fills the profile fields there but still
            // gets the verification-only layout in the else branch here.
            if (me4uCheck.contentEquals("checkOption")) {
                card1.setVisibility(View.GONE);
                txtNote.setVisibility(View.GONE);
                cardAddress.setVisibility(View.GONE);
                txtSubmit.setVisibility(View.GONE);

                cardwalletStatus.setVisibility(View.GONE);
                verifyLay.setVisibility(View.GONE);
                cardManageAccount.setVisibility(View.VISIBLE);
                cardprofile.setVisibility(View.VISIBLE);
                updateImg.setVisibility(View.VISIBLE);
            }else{
                // Marks the international flow so that a successful upload clears the
                // "bvnVerification" preference. A later tap in onClick replaces checker, not the flag.
                checker = "internationalVerify";
                internationalFlow = true;
                card1.setVisibility(View.GONE);
                txtNote.setVisibility(View.VISIBLE);
                cardAddress.setVisibility(View.VISIBLE);
                txtSubmit.setVisibility(View.VISIBLE);

                cardwalletStatus.setVisibility(View.GONE);
                verifyLay.setVisibility(View.VISIBLE);
                cardManageAccount.setVisibility(View.GONE);
                cardprofile.setVisibility(View.GONE);
                updateImg.setVisibility(View.GONE);
                cardSetsVerify.setVisibility(View.GONE);
            }
        } else {
            // No me4uCheck extra was passed, so the full layout is shown: status card,
            // verification form, note and submit, with profile management hidden.
            card1.setVisibility(View.VISIBLE);
            txtNote.setVisibility(View.VISIBLE);
            cardAddress.setVisibility(View.VISIBLE);
            txtSubmit.setVisibility(View.VISIBLE);

            cardwalletStatus.setVisibility(View.VISIBLE);
            verifyLay.setVisibility(View.VISIBLE);
            cardManageAccount.setVisibility(View.GONE);
            cardprofile.setVisibility(View.GONE);
            updateImg.setVisibility(View.GONE);
        }

        // A non-empty "bvnVerification" preference marks a pending verification. When the user's
        // country code is "Nigeria" and at least one of the three server images is missing, the
        // international card appears and wallet and txtVerifyManage are disabled, so
        // onSelectVerified cannot be reached through them. A successful international upload
        // stores "" here, so this block is skipped on later openings.
        if (GlobalMethod.getFromPreferences(this, "bvnVerification", "user") != null &&
                !GlobalMethod.getFromPreferences(this, "bvnVerification", "user").contentEquals("")) {
            if (GlobalVariable.getCurrentUser().getCountryCode().contentEquals("Nigeria") &&
                    (GlobalVariable.getCurrentUser().getVerifyImageUrl().contentEquals("") || GlobalVariable.getCurrentUser().getVerifyImageUrl2().contentEquals("")
                            || GlobalVariable.getCurrentUser().getVerifyImageUrl3().contentEquals(""))) {
                cardInternationalVerify.setVisibility(View.VISIBLE);
                wallet.setEnabled(false);
                txtVerifyManage.setEnabled(false);
            } else {
                cardInternationalVerify.setVisibility(View.GONE);
                wallet.setEnabled(true);
                txtVerifyManage.setEnabled(true);
            }
        }

        if (GlobalMethod.getFromPreferences(this, "checkOptionCountry", "user") != null &&
                !GlobalMethod.getFromPreferences(this, "checkOptionCountry", "user").contentEquals("")) {
            // This is a substring test on the stored list. For example, a stored "NG,GH" with
            // countrycode "GH" shows the card, and with "US" it hides it. When the preference is
            // absent or empty, the card keeps the visibility chosen above.
            if (GlobalMethod.getFromPreferences(this, "checkOptionCountry", "user").contains(countrycode)) {
                cardSetsVerify.setVisibility(View.VISIBLE);
                settingsVerify.setText(getString(R.string.settings_verify_me));
            }else{
                cardSetsVerify.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Registers the click listeners and may detach them again for verified users. It then loads
     * the three server verification images and the profile image.
     */
    private void initImageView() {
        verifyImg.setOnClickListener(this);
        verifyImg2.setOnClickListener(this);
        verifyImg3.setOnClickListener(this);

        updateImg.setOnClickListener(this);
        txtVerifyManage.setOnClickListener(this);
        settings.setOnClickListener(this);
        helpImg.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        txtSubmit.setOnClickListener(this);

        // For users with status "1" (verified) or "3" (suspended), the form stays open only when
        // the screen was opened as "checkOptionMeTab", the bvnVerification preference exists and
        // at least one server image is missing. This lets such a user supply missing photos. In
        // every other case the form is hidden and its taps are disconnected.
        if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1") ||
                GlobalVariable.getCurrentUser().getVerified().contentEquals("3")) {
            if (me4uCheck != null && me4uCheck.contentEquals("checkOptionMeTab") &&
                    GlobalMethod.getFromPreferences(this, "bvnVerification", "user") != null) {
                if(!GlobalVariable.getCurrentUser().getVerifyImageUrl().contentEquals("") &&
                        !GlobalVariable.getCurrentUser().getVerifyImageUrl2().contentEquals("") &&
                        !GlobalVariable.getCurrentUser().getVerifyImageUrl3().contentEquals("")){
                    verifyLay.setVisibility(View.GONE);
                    verifyImg.setOnClickListener(null);
                    verifyImg2.setOnClickListener(null);
                    verifyImg3.setOnClickListener(null);
                    txtVerifyAccount.setOnClickListener(null);
                    txtSubmit.setOnClickListener(null);
                    txtSubmit.setVisibility(View.GONE);
                    txtNote.setVisibility(View.GONE);
                }else{
                    verifyLay.setVisibility(View.VISIBLE);
                    verifyImg.setOnClickListener(this);
                    verifyImg2.setOnClickListener(this);
                    verifyImg3.setOnClickListener(this);
                    txtVerifyAccount.setOnClickListener(this);
                    txtSubmit.setOnClickListener(this);
                    txtSubmit.setVisibility(View.VISIBLE);
                }
            } else {
                verifyLay.setVisibility(View.GONE);
                verifyImg.setOnClickListener(null);
                verifyImg2.setOnClickListener(null);
                verifyImg3.setOnClickListener(null);
                txtVerifyAccount.setOnClickListener(null);
                txtSubmit.setOnClickListener(null);
                txtSubmit.setVisibility(View.GONE);
                txtNote.setVisibility(View.GONE);
            }
        }

        // Both caches are skipped, so a newly uploaded image replaces the old one instead of a
        // stale copy showing. Setting imageid1 to the server name, for example "42_1.png", lets
        // validation pass while fileVerifypath1 stays null. The upload then sends no file1 part
        // and no verify_image_url field.
        if (GlobalVariable.getCurrentUser().getVerifyImageUrl().length() > 0) {
            Picasso.get().load(AppConfig.SERVER_VERIFY_IMAGE_URL + GlobalVariable.getCurrentUser().getVerifyImageUrl())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.verify_image2)
                    .error(R.drawable.verify_image2)
                    .fit()
                    .centerInside()
                    .into(verifyImg);
            imageid1 = GlobalVariable.getCurrentUser().getVerifyImageUrl();
        }

        // Same handling for the second slot. Only the placeholder drawable differs.
        if (GlobalVariable.getCurrentUser().getVerifyImageUrl2().length() > 0) {
            Picasso.get().load(AppConfig.SERVER_VERIFY_IMAGE_URL + GlobalVariable.getCurrentUser().getVerifyImageUrl2())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.verify_image11)
                    .error(R.drawable.verify_image11)
                    .fit()
                    .centerInside()
                    .into(verifyImg2);
            imageid2 = GlobalVariable.getCurrentUser().getVerifyImageUrl2();
        }

        // Same handling for the third slot. A missing server name leaves imageid3 empty, and
        // submitting with photos then asks for the back of the ID.
        if (GlobalVariable.getCurrentUser().getVerifyImageUrl3().length() > 0) {
            Picasso.get().load(AppConfig.SERVER_VERIFY_IMAGE_URL + GlobalVariable.getCurrentUser().getVerifyImageUrl3())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.verify_image12)
                    .error(R.drawable.verify_image12)
                    .fit()
                    .centerInside()
                    .into(verifyImg3);
            imageid3 = GlobalVariable.getCurrentUser().getVerifyImageUrl3();
        }

        // A local copy under the profile folder is tried first. decodeFile returns null when that
        // file is missing or cannot be decoded, and only then is the server image loaded.
        // inSampleSize 1 decodes at full size, and an OutOfMemoryError is caught so the profile
        // view keeps its layout image.
        if (GlobalVariable.getCurrentUser().getImageUrl().length() > 0) {

            try{ String imgPath = GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator +
                    "Me4U/Me4U Profile" + File.separator + GlobalVariable.getCurrentUser().getImageUrl();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                bitmap = BitmapFactory.decodeFile(imgPath, options);

                if (bitmap != null) {
                    profileImg.setImageBitmap(bitmap);
                } else {
                    Picasso.get().load(AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getImageUrl())
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.profile_img)
                            .fit()
                            .centerInside()
                            .into(profileImg);
                }
            }catch (OutOfMemoryError e){
                e.printStackTrace();
            }

        }
    }

    /**
     * Sets fixed instruction labels and colours the status text by the user's verified value.
     * Values other than "1" and "3" leave the layout's default status text.
     */
    private void initTextView() {
        uploadID.setText(getString(R.string.uploadID));
        selfiesID.setText(getString(R.string.seifieImage));
        txtNote.setText(getString(R.string.note_instruction));
        uploadID2.setText(getString(R.string.uploadID2));

        // An exception from the user object, such as a null verified value, is printed, and the
        // status label keeps its previous text.
        try {
            if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                txtVerifyStatus.setTextColor(Color.parseColor("#4CAF50"));
                txtVerifyStatus.setText(getString(R.string.verified));
            }
            if (GlobalVariable.getCurrentUser().getVerified().contentEquals("3")) {
                txtVerifyStatus.setText(getString(R.string.suspended));
                txtVerifyStatus.setTextColor(Color.parseColor("#E91E63"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses contains, so both "checkOption" and "checkOptionMeTab" fill the profile card. The
        // referral code is "MUA" followed by the user id; for example, id "42" gives "MUA42".
        if (me4uCheck != null && me4uCheck.contains("checkOption")) {
            try {
                etxtUsernameprofile.setText(GlobalVariable.getCurrentUser().getUsername());
                etxtPhone.setText(GlobalVariable.getCurrentUser().getPhone());
                profileLocation.setText(GlobalVariable.getCurrentUser().getMylocation());
                referal.setText("MUA" + GlobalVariable.getCurrentUser().getUserId());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 1 = verified, 3 = suspended, anything else shows as unverified
            txtVerifyManage.setText(getString(R.string.unverified));
            txtVerifyManage.setTextColor(Color.parseColor("#E91E63"));
            if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                txtVerifyManage.setTextColor(Color.parseColor("#4CAF50"));
                txtVerifyManage.setText(getString(R.string.verified));
            }
            if (GlobalVariable.getCurrentUser().getVerified().contentEquals("3")) {
                txtVerifyManage.setText(getString(R.string.suspended));
                txtVerifyManage.setTextColor(Color.parseColor("#E91E63"));
            }
        }
    }

    /**
     * Attaches touch handlers that control focus, then copies the user's stored values into the
     * form. It also runs again after a rejected upload to restore the fields.
     */
    private void initEditText() {

        // A touch turns focus off, so the username field cannot take typed input by touch.
        // Returning false lets the view go on handling the touch.
        etxtUsername.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(false);
                v.setFocusableInTouchMode(false);
                return false;
            }
        });
        // This field and the ones below turn focus on when touched, and they return false so the
        // normal touch handling still runs and the keyboard can open.
        etxtFname.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtLname.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtEmail.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtAddress.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtSex.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtCity.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtState.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtZipcode.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        // The country field comes from the stored country code, not from the user record. A field
        // is only overwritten when the user's value is non-empty, so typed text stays otherwise. A
        // null user field throws at contentEquals, which stops the rest of this block, including
        // the verified check below.
        try {
            etxtCountry.setText(countrycode);
            if (!GlobalVariable.getCurrentUser().getUsername().contentEquals(""))
                etxtUsername.setText(GlobalVariable.getCurrentUser().getUsername());
            if (!GlobalVariable.getCurrentUser().getFname().contentEquals(""))
                etxtFname.setText(GlobalVariable.getCurrentUser().getFname());
            if (!GlobalVariable.getCurrentUser().getLname().contentEquals(""))
                etxtLname.setText(GlobalVariable.getCurrentUser().getLname());
           if (!GlobalVariable.getCurrentUser().getSex().contentEquals(""))
                etxtSex.setText(GlobalVariable.getCurrentUser().getSex());
            if (!GlobalVariable.getCurrentUser().getAddress().contentEquals(""))
                etxtAddress.setText(GlobalVariable.getCurrentUser().getAddress());
            if (!GlobalVariable.getCurrentUser().getCity().contentEquals(""))
                etxtCity.setText(GlobalVariable.getCurrentUser().getCity());
            if (!GlobalVariable.getCurrentUser().getState().contentEquals(""))
                etxtState.setText(GlobalVariable.getCurrentUser().getState());
            if (!GlobalVariable.getCurrentUser().getZipcode().contentEquals(""))
                etxtZipcode.setText(GlobalVariable.getCurrentUser().getZipcode());
            if (!GlobalVariable.getCurrentUser().getEmail().contentEquals(""))
                etxtEmail.setText(GlobalVariable.getCurrentUser().getEmail());

            // Only status "1" locks the form here. Without the touch listeners, a touch no longer
            // turns focus on for those fields, and the submit button and note are hidden.
            if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                etxtFname.setOnTouchListener(null);
                etxtLname.setOnTouchListener(null);
                etxtEmail.setOnTouchListener(null);
                etxtSex.setOnTouchListener(null);
                etxtCountry.setOnTouchListener(null);

                txtSubmit.setOnClickListener(null);
                txtSubmit.setVisibility(View.GONE);
                txtNote.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Configures the embedded camera each time its overlay opens. It wires the close button and
     * the capture button, registers a single picture listener, and chooses the lens from checker.
     * The camera's lifecycle owner was set in init.
     */
    private void initCamera() {
        try {
            txtCamClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    CodingMsg.l("camera button close: ");
                    cameraLay.setVisibility(View.GONE);
                    frameLay.setVisibility(View.VISIBLE);
                }
            });

            // Clears the previous listener first. Without this, every reopening would add another
            // listener, and one capture would start the cropper several times.
            camera.clearCameraListeners();
            camera.addCameraListener(new CameraListener() {
                @Override
                public void onCameraClosed() {
                    super.onCameraClosed();
                }

                @Override
                public void onCameraError(@NonNull CameraException exception) {
                    super.onCameraError(exception);
                    CodingMsg.l("CameraException: "+exception.getMessage());
                }

                @Override
                public void onPictureTaken(@NonNull PictureResult result) {
                    // Writes the JPEG bytes to a fixed file in private storage, replacing the
                    // previous capture. It then wraps the file in a FileProvider URI that the
                    // cropper can read and opens the cropper. The crop outcome reaches
                    // onActivityResult under the cropper's request code.
                    super.onPictureTaken(result);

                    try {
                        byte[] data = result.getData();

                        File file = new File(getFilesDir(), "Me4U/Me4U Images");
                        if (!file.exists()) {
                            // mkdirs creates both nested folders when the parent is also missing.
                            file.mkdirs();
                        }

                        File newImage = new File(file, "image.jpg");
                        FileOutputStream out = new FileOutputStream(newImage);
                        out.write(data);
                        out.close();

                        imageUri = FileProvider.getUriForFile(
                                getApplicationContext(),
                                CAPTURE_IMAGE_FILE_PROVIDER,
                                newImage
                        );
                        cropCamera(imageUri);
                        CodingMsg.l("bitmap imageUri: "+imageUri);
                    }catch (Exception e){
                        e.printStackTrace();
                        CodingMsg.l("onPictureTaken exception "+e);
                    }
                }
            });

            camera.setFlash(Flash.OFF);
            camera.setPictureFormat(PictureFormat.JPEG);
            camera.setMode(Mode.PICTURE);
            camera.setUseDeviceOrientation(true);

            // Only the selfie slot uses the front lens. Both ID slots use the back lens.
            if(checker.contentEquals("verifyImg")) {
                camera.setFacing(Facing.FRONT);
            }else{
                camera.setFacing(Facing.BACK);
            }

            capturePhoto.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    camera.takePicture();
                    CodingMsg.l("camera button capture: ");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("cameraview error: "+e);
        }
    }

    /**
     * Starts the cropper on a captured image with a requested output of 250 by 250 pixels,
     * compared with 300 by 300 on the system-camera path. A null URI is only logged and no crop
     * starts.
     */
    private void cropCamera(Uri imgPath) {

        CodingMsg.l("crop imageUri: "+imgPath);
        if(imgPath != null) {
            CropImage.activity(imgPath).setGuidelines(CropImageView.Guidelines.ON)
                    .setRequestedSize(250, 250).start(this);
        }else{
            CodingMsg.l("imageUri is null: "+imgPath);
        }
    }

    /**
     * The selfie slot requires a front camera feature. Without one, a message is shown and the
     * overlay stays hidden.
     */
    private void takePhotoClick() {
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            CodingMsg.t2(this, "Please use a front camera to verify");
            return;
        }
        cameraLay.setVisibility(View.VISIBLE);
        frameLay.setVisibility(View.GONE);
        initCamera();
    }

    /**
     * The ID slots skip the front-camera check and open the same overlay. initCamera picks the
     * back lens because checker is not "verifyImg".
     */
    private void takeBackPhotoClick(){
        cameraLay.setVisibility(View.VISIBLE);
        frameLay.setVisibility(View.GONE);
        initCamera();
    }

    /**
     * No source URI is given, so the cropper first lets the user pick an image, then crops it to a
     * 1:1 oval. Request code 203 is passed explicitly, and the crop branch in onActivityResult
     * acts on it only when it equals CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private void onSelectImageClick() {
        CodingMsg.l("image select start ");
        startActivityForResult(CropImage.activity().setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL).setAspectRatio(1,1).setMultiTouchEnabled(true).getIntent(this), 203);

    }

    /**
     * Changes the layout only when me4uCheck is exactly "checkOption"; any other value leaves the
     * screen as it is. Users with status "1" or "3" see the address and profile cards. Other users
     * get the verification form with its photo taps attached again.
     */
    private void onSelectVerified(){
        if(GlobalVariable.getCurrentUser().getVerified().contentEquals("1") ||
                GlobalVariable.getCurrentUser().getVerified().contentEquals("3")){
            if(me4uCheck != null && me4uCheck.contentEquals("checkOption")) {
                card1.setVisibility(View.GONE);
                txtNote.setVisibility(View.GONE);
                cardAddress.setVisibility(View.VISIBLE);
                txtSubmit.setVisibility(View.GONE);

                cardwalletStatus.setVisibility(View.GONE);
                verifyLay.setVisibility(View.GONE);
                cardManageAccount.setVisibility(View.GONE);
                cardprofile.setVisibility(View.VISIBLE);
                updateImg.setVisibility(View.VISIBLE);

                cardSetsVerify.setVisibility(View.GONE);
            }
        }else{
            if(me4uCheck != null && me4uCheck.contentEquals("checkOption")) {
                card1.setVisibility(View.GONE);
                txtNote.setVisibility(View.VISIBLE);
                cardAddress.setVisibility(View.VISIBLE);
                txtSubmit.setVisibility(View.VISIBLE);

                cardwalletStatus.setVisibility(View.GONE);
                verifyLay.setVisibility(View.VISIBLE);
                cardManageAccount.setVisibility(View.GONE);
                cardprofile.setVisibility(View.GONE);
                updateImg.setVisibility(View.GONE);

                cardSetsVerify.setVisibility(View.GONE);

                verifyImg.setOnClickListener(this);
                verifyImg2.setOnClickListener(this);
                verifyImg3.setOnClickListener(this);
                txtVerifyAccount.setOnClickListener(this);
            }
        }
    }

    /**
     * Alternative capture path through the system camera app. The picture is written straight to
     * image.jpg through EXTRA_OUTPUT, and the grant flags let the camera app write to that content
     * URI. The result returns under REQUEST_IMAGE_CAPTURE.
     */
    private void showCameraAttach() {
        if (checker.equals("verifyImg")) {
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                CodingMsg.tl(this, "Please use a front camera to verify");
                return;
            }
        }
        try {
            File dir = new File(getFilesDir(), "Me4U/Me4U Images");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            image = new File(dir, "image.jpg");
            imageUri = FileProvider.getUriForFile(
                    VerifiedActivity.this,
                    CAPTURE_IMAGE_FILE_PROVIDER,
                    image
            );

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            CodingMsg.l("Camera imageUri: " + imageUri);

            if (checker.equals("verifyImg")) {
                CodingMsg.l("Camera front open ");
                // These front-camera extras are not part of the standard capture contract. Only
                // camera apps that read them honour the request, and others open their default
                // lens.
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
                takePictureIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
                takePictureIntent.putExtra("android.intent.extra.USE_BACK_CAMERA", false);
            }

            // resolveActivity returns null when no app handles the capture intent, and a toast is
            // shown instead of starting one.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(this, "No camera to perform this action.", Toast.LENGTH_LONG).show();
            }

        } catch (ActivityNotFoundException e) {
            CodingMsg.l("Camera error: " + e.getMessage());
            // display an error message
            String errorMessage = "Whoops - your device doesn't support capturing images!";
            CodingMsg.t2(this, errorMessage);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture does nothing, and image.jpg keeps whatever it held before. On
        // success, the cropper opens on the same URI and answers under its own request code in the
        // branch below.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            CodingMsg.l("intent crop imageUri : "+imageUri);
            if(imageUri != null) {
                CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON)
                        .setRequestedSize(300, 300).start(this);
            }else{
                CodingMsg.l("imageUri is null: "+imageUri);
            }
        }

        // The cropper answers with this code for both camera captures and the picker. The camera
        // overlay is closed whatever the result.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            cameraLay.setVisibility(View.GONE);
            frameLay.setVisibility(View.VISIBLE);

            // The cropped image is decoded twice, once through the content resolver and once from
            // the file path, and the second result replaces the first. The bounds pass fills in
            // only the dimensions. getPath is used as a filesystem path, which holds for a file:
            // URI.
            if (resultCode == RESULT_OK) {
                try {
                    CropImage.ActivityResult resu = CropImage.getActivityResult(data);

                    CodingMsg.l("CROP_IMAGE_ACTIVITY_REQUEST_CODE result " + resu.getUri().getPath());
                    bitmp = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resu.getUri());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(resu.getUri().getPath(), options);
                    options.inJustDecodeBounds = false;
                    options.inSampleSize = 1;
                    options.inPurgeable = true;
                    bitmp = BitmapFactory.decodeFile(resu.getUri().getPath(), options);

                    // Routes the crop by checker. The profile image is shown and uploaded at once
                    // as userId plus ".jpg". A verification slot only stores its file and name
                    // until submit; for example, user id "42" in slot 2 gives "42_2.png".
                    if(checker.equals("updateImg")){
                        filepath = resu.getUri().getPath();
                        profileImg.setImageBitmap(bitmp);
                        GlobalMethod.uploadImage(VerifiedActivity.this, GlobalMethod.getStringImage(bitmp), GlobalVariable.getCurrentUser().getUserId() + ".jpg", phone, checker, bitmp);
                    }else if (checker.equals("verifyImg")) {
                        verifyImg.setImageBitmap(bitmp);
                        fileVerifypath1 = new File(resu.getUri().getPath());
                        imageid1 = GlobalVariable.getCurrentUser().getUserId() + "_1.png";
                    }else if (checker.equals("verifyImg2")) {
                        verifyImg2.setImageBitmap(bitmp);
                        fileVerifypath2 = new File(resu.getUri().getPath());
                        imageid2 = GlobalVariable.getCurrentUser().getUserId() + "_2.png";
                    } else if (checker.equals("verifyImg3")) {
                        verifyImg3.setImageBitmap(bitmp);
                        fileVerifypath3 = new File(resu.getUri().getPath());
                        imageid3 = GlobalVariable.getCurrentUser().getUserId() + "_3.png";
                    } else {
                        Toast.makeText(VerifiedActivity.this, "Error, Nothing Selected.", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // The cropper reports its own error, which is shown in the toast. Every slot keeps
                // its previous value.
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                CodingMsg.l("file f error: " + result.getError());
                Toast.makeText(VerifiedActivity.this, "Select profile image again "+result.getError(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the embedded camera after the activity's own teardown.
        camera.destroy();
    }

    @Override
    public void onClick(View v) {

        // The camImage tiles and the verifyImg tiles open the same capture flow. Each image tap
        // first runs validate_info without the photo checks, so the form must pass and its fields
        // are copied into the upload fields before the camera opens.
        if (v == verifyImg || v == camImage) {
            checker = "verifyImg";
            if(validate_info(false)) {
                takePhotoClick();
            }
        }else if (v == verifyImg2 || v == camImage2) {
            checker = "verifyImg2";
            if(validate_info(false)) {
                takeBackPhotoClick();
            }
        }else if (v == verifyImg3 || v == camImage3) {
            checker = "verifyImg3";
           if(validate_info(false)) {
               takeBackPhotoClick();
           }
        }else if (v == txtSubmit) {
            // Submitting runs full validation, including all three photo names, before the upload.
            updateInfo();
        }else if (v == cardSetsVerify) {
            // Sends the page option without validating the form. The text fields go out as
            // validate_info last copied them, which is empty if it has not run. With checkOption
            // empty, the three tab flags are sent as "1".
            checker = "me4uCheck";
            checkOption = "";
            selectedcheckOption = "3";
            updateUserInfo();
        }else if ( v == updateImg) {
            // The crop result for this choice is both shown and uploaded immediately in
            // onActivityResult.
            checker = "updateImg";
            onSelectImageClick();
        }else if ( v == settings) {
            checker = "setting";
            onSelectionOption();
        }else if ( v == helpImg) {
            checker = "help";
            onSelectionOption();
        }else if ( v == contactUs) {
            checker = "contactus";
            onSelectionOption();
        }else if ( v == wallet) {
            // Wallet, status and manage taps all switch the layout through onSelectVerified.
            // wallet and txtVerifyManage can be disabled by the international check in init.
            checker = "verified";
            onSelectVerified();
        }else if ( v == txtStatus) {
            checker = "verified";
            onSelectVerified();
        }else if ( v == txtVerifyManage) {
            checker = "verified";
            onSelectVerified();
        }else if ( v == cardSets) {
            checker = "setting";
            onSelectionOption();
        }else if ( v == cardhelp) {
            checker = "help";
            onSelectionOption();
        }else if ( v == cardCont) {
            checker = "contactus";
            onSelectionOption();
        }else if(v == cardInternationalVerify){
            // Sets the international flag, so a later successful upload clears the pending
            // bvnVerification preference.
            checker = "internationalVerify";
            internationalFlow = true;
            onSelectVerified();
        }
    }

    /**
     * Uploads only after the form and all three photo names pass validation.
     */
    private void updateInfo(){
        if(validate_info(true)) {
            updateUserInfo();
        }
    }

    /**
     * Checks fields in display order and stops at the first failure, so only one error shows at a
     * time. The isEmpty and length checks are equivalent. Email is only checked for being
     * non-empty. With photos, all three imageids must be known, either from the server or from a
     * crop in this session.
     */
    private boolean validate_info(boolean photos){
        if(etxtUsername.getText().toString().isEmpty() ||
                etxtUsername.getText().toString().length() < 1){
            etxtUsername.setError("enter your Username");
            CodingMsg.t2(this, "enter your Username");
            return false;
        }else if(etxtFname.getText().toString().isEmpty() ||
                etxtFname.getText().toString().length() < 1){
            etxtFname.setError("enter your first name");
            CodingMsg.t2(this, "enter your first name");
            return false;
        }else if(etxtLname.getText().toString().isEmpty() ||
                etxtLname.getText().toString().length() < 1){
            etxtLname.setError("enter your last name");
            CodingMsg.t2(this, "enter your last name\"");
            return false;
        }else if(etxtAddress.getText().toString().isEmpty() ||
                etxtAddress.getText().toString().length() < 1){
            etxtAddress.setError("enter your address");
            CodingMsg.t2(this, "enter your address\"");
            return false;
        }else if(etxtCity.getText().toString().isEmpty() ||
                etxtCity.getText().toString().length() < 1){
            etxtCity.setError("enter your address city");
            CodingMsg.t2(this, "enter your address city\"");
            return false;
        }else if(etxtState.getText().toString().isEmpty() ||
                etxtState.getText().toString().length() < 1){
            etxtState.setError("enter your address state");
            CodingMsg.t2(this, "enter your address state\"");
            return false;
        }else if(etxtZipcode.getText().toString().isEmpty() ||
                etxtZipcode.getText().toString().length() < 1){
            etxtZipcode.setError("enter your address zipcode/postalcode");
            CodingMsg.t2(this, "enter your address zipcode/postalcode\"");
            return false;
        }else if(etxtSex.getText().toString().isEmpty() ||
                etxtSex.getText().toString().length() < 1){
            etxtSex.setError("enter your sex(M/F)");
            CodingMsg.t2(this, "enter your sex(M/F)\"");
            return false;
        }else if(etxtEmail.getText().toString().isEmpty() ||
                etxtEmail.getText().toString().length() < 1){
            etxtEmail.setError("enter valid email");
            CodingMsg.t2(this, "enter valid email");
            return false;
        }else if(photos && (imageid1 == null || imageid1.contentEquals(""))){
            CodingMsg.t2(this, "take verification image of selfie with ID");
            return false;
        }else if(photos && (imageid2 == null || imageid2.contentEquals(""))){
            CodingMsg.t2(this, "take verification image of front copy of your ID");
            return false;
        } else if(photos && (imageid3 == null || imageid3.contentEquals(""))){
            CodingMsg.t2(this, "take verification image of back copy of your ID");
            return false;
        }
        // The form is copied only after every check passes, so a failed check leaves the previous
        // copies in place. The country value is taken without any check.
        username = etxtUsername.getText().toString();
        fname = etxtFname.getText().toString();
        lname = etxtLname.getText().toString();
        address = etxtAddress.getText().toString();
        city = etxtCity.getText().toString();
        state = etxtState.getText().toString();
        zipcode = etxtZipcode.getText().toString();
        sex = etxtSex.getText().toString();
        email = etxtEmail.getText().toString();
        country = etxtCountry.getText().toString();
        return true;
    }

    /**
     * Builds a multipart form from the copied fields and any slot files cropped in this session,
     * then posts it asynchronously. A loader stays visible until one of the callbacks stops it.
     */
    private void updateUserInfo() {
        if(checker.contentEquals("me4uCheck") && (checkOption.contentEquals("1") || checkOption.contentEquals("2"))){
            CodingMsg.l("Me4uPage option changed Successfully");
        }
        GlobalMethod.showloader(VerifiedActivity.this, "Update your details..", true);
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("id", GlobalVariable.getCurrentUser().getUserId());
        builder.addFormDataPart("email", email);

        builder.addFormDataPart("fname", fname);
        builder.addFormDataPart("lname", lname);
        builder.addFormDataPart("address", address);
        builder.addFormDataPart("city", city);
        builder.addFormDataPart("state", state);
        builder.addFormDataPart("zipcode", zipcode);
        builder.addFormDataPart("sex", sex);
        // country_code is taken from the stored preference, not from the country text field.
        builder.addFormDataPart("country_code", countrycode);

        // Both username parts can be added, first the current user's stored name and then the
        // copied field. They are sent as separate parts with the same name.
        if(me4uCheck != null && me4uCheck.contains("checkOption"))
            builder.addFormDataPart("username",GlobalVariable.getCurrentUser().getUsername());
        if(!username.contentEquals(""))
            builder.addFormDataPart("username", username);
        if(checker.contentEquals("me4uCheck")){
            // Options "1" and "2" send "0" for all three tab flags, and any other option sends
            // "1". For example, a cardSetsVerify tap sets checkOption "" and so sends "1", "1",
            // "1".
            if(checkOption.contentEquals("1") || checkOption.contentEquals("2")){
                builder.addFormDataPart("me4utab","0");
                builder.addFormDataPart("winktab","0");
                builder.addFormDataPart("me4uuser","0");
            }else{
                builder.addFormDataPart("me4utab","1");
                builder.addFormDataPart("winktab","1");
                builder.addFormDataPart("me4uuser","1");
            }
        }
        // A slot adds a text field and a file part only when it was cropped in this session. For
        // example, user "42" sends verify_image_url "42_1.png" and a file1 part whose filename is
        // "42_1.png". The file is read while the request is written, so it must still exist then.
        if(fileVerifypath1!= null) {
            builder.addFormDataPart("verify_image_url", imageid1);
                RequestBody requestBody =  RequestBody.create(MediaType.parse("multipart/form-data"), fileVerifypath1);
                builder.addFormDataPart("file1",imageid1,requestBody);
        }
        if(fileVerifypath2!= null) {
            builder.addFormDataPart("verify_image_url2", imageid2);
                RequestBody requestBody =  RequestBody.create(MediaType.parse("multipart/form-data"), fileVerifypath2);
                builder.addFormDataPart("file2",imageid2,requestBody);
        }
        if(fileVerifypath3!= null) {
            builder.addFormDataPart("verify_image_url3", imageid3);
                RequestBody requestBody =  RequestBody.create(MediaType.parse("multipart/form-data"), fileVerifypath3);
                builder.addFormDataPart("file3",imageid3,requestBody);
        }

        MultipartBody requestBody = builder.build();

        // enqueue runs the call off the main thread, and on Android Retrofit delivers both
        // callbacks on the main thread, where the views and toasts below are updated.
        Call<UserResponse> call = ApiClient.getApi(this).newupdateUser(requestBody);
        call.enqueue(new Callback<UserResponse>() {
            @Override

            public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                // Every branch of both callbacks stops the loader, including the exception path.
                try {
                    UserResponse userResponse = response.body();

                    if (userResponse != null) {
                        // On success, the first returned record becomes the current user and is
                        // stored as JSON in the "user" preference. The username written under the
                        // phone's node is the copied form value, while the image URL comes from
                        // the returned user.
                        if (userResponse.getStatus().contentEquals("success")) {
                            GlobalVariable.setCurrentUser((User) userResponse.getData().get(0));

                            String json = new Gson().toJson(GlobalVariable.getCurrentUser());
                            GlobalMethod.saveToPreference(VerifiedActivity.this, "user", json, "user");
                            GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("username")
                                    .setValue(username);
                            GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("imgurl")
                                    .setValue(GlobalVariable.getCurrentUser().getImageUrl());

                            // A page-option change is saved to the "checkOption" preference before
                            // forceRunApp, so the saved value is in place when the app restarts.
                            if(checker.contentEquals("me4uCheck")) {
                                GlobalMethod.saveToPreference(VerifiedActivity.this, "checkOption", checkOption, "user");
                                Toast toast = Toast.makeText(VerifiedActivity.this, "Setting Save Successfully, Please restart Me4U to apply the change.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                                GlobalMethod.forceRunApp(VerifiedActivity.this);
                            }
                            // Clearing "bvnVerification" stops init from showing the international
                            // card and disabling wallet on later openings.
                            if(internationalFlow && !checker.contentEquals("me4uCheck")) {
                                CodingMsg.l("checker: "+checker);
                                GlobalMethod.saveToPreference(VerifiedActivity.this, "bvnVerification", "", "user");
                                Toast toast = Toast.makeText(VerifiedActivity.this, "Your Details and Document sent Successfully, you will be notify when your account activated.", Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }

                            GlobalMethod.stoploader(VerifiedActivity.this);
                            GlobalMethod.showCustomAlert(VerifiedActivity.this, "Sucess", userResponse.getMessage());
                        } else {
                            GlobalMethod.stoploader(VerifiedActivity.this);
                            GlobalMethod.showCustomAlert(VerifiedActivity.this, "Alert", userResponse.getMessage());
                            initEditText();
                            initTextView();
                            initImageView();
                        }
                    } else {
                        GlobalMethod.stoploader(VerifiedActivity.this);
                        CodingMsg.t(VerifiedActivity.this, "Error, Contact suport");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CodingMsg.l("newuserupdate excep: " + e);
                    GlobalMethod.stoploader(VerifiedActivity.this);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                GlobalMethod.stoploader(VerifiedActivity.this);
                // A NoConnectivityException carries its own message for the user, and any other
                // failure shows the generic text.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(VerifiedActivity.this, t.getMessage());
                } else {
                    CodingMsg.t(VerifiedActivity.this, "Error, Contact suport");
                }
            }
        });
    }

    /**
     * Navigates by checker. The settings screen receives its type, phone and id in the map, and
     * checker values other than these three do nothing.
     */
    private void onSelectionOption() {
          if ( checker.equals("setting")){
            HashMap<String, String> b = new HashMap<>();
            b.put("type", "setting");
            b.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
            b.put("id", GlobalVariable.getCurrentUser().getUserId());
            GlobalMethod.goToActivity(VerifiedActivity.this, SettingsActivity.class, b);
        } else if ( checker.equals("help")){
            GlobalMethod.goToActivity(VerifiedActivity.this, TermsPolicyActivity.class);
        } else if ( checker.equals("contactus")){
            GlobalMethod.goToActivity(VerifiedActivity.this, ContactusActivity.class);
        }
    }

    /**
     * Shows a dialog with three mutually exclusive options for the page setting. The last box
     * checked sets both checkOption and selectedcheckOption, and unchecking a box clears neither
     * value.
     */
    private void onSelectMe4UPageOption() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_me4upageoption_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView titleView = dialog.findViewById(R.id.txtTitle);
        CheckBox chbMe4uO = dialog.findViewById(R.id.chbMe4uO);
        CheckBox chbMe4uOandM = dialog.findViewById(R.id.chbMe4uOandM);
        CheckBox chbMe4uAll = dialog.findViewById(R.id.chbMe4uAll);

        TextView me4uOText = dialog.findViewById(R.id.txtMe4uO);
        TextView me4uOandMText = dialog.findViewById(R.id.txtMe4uOandM);
        TextView me4uAllText = dialog.findViewById(R.id.txtMe4uAll);
        LinearLayout advOptionLay = dialog.findViewById(R.id.lnrAdvOption);
        LinearLayout me4uOLay = dialog.findViewById(R.id.Me4uOLay);
        LinearLayout me4uOandMLay = dialog.findViewById(R.id.Me4uOandMLay);
        LinearLayout me4uAllLay = dialog.findViewById(R.id.Me4uAllLay);
        TextView okText = dialog.findViewById(R.id.txtOk);
        TextView cancelText = dialog.findViewById(R.id.txtCancel);

        titleView.setText(getString(R.string.me4u_page_setting));
        chbMe4uO.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the other boxes triggers their listeners with isChecked false,
                    // and those do nothing, so the three listeners cannot loop.
                    chbMe4uOandM.setChecked(false);
                    chbMe4uAll.setChecked(false);
                    checkOption = "1";
                    selectedcheckOption = "1";
                }
            }
        });
        chbMe4uOandM.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chbMe4uO.setChecked(false);
                    chbMe4uAll.setChecked(false);
                    checkOption = "2";
                    selectedcheckOption = "2";
                }
            }
        });
        chbMe4uAll.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chbMe4uOandM.setChecked(false);
                    chbMe4uO.setChecked(false);
                    checkOption = "";
                    selectedcheckOption = "3";
                }
            }
        });

        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK requires a non-empty choice. A value left over from an earlier selection or a
                // cardSetsVerify tap also passes, even if no box is checked now.
                if (selectedcheckOption == null) {
                    Toast toast = Toast.makeText(VerifiedActivity.this, "please select one of the option.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else if (selectedcheckOption.contentEquals("")) {
                    Toast toast = Toast.makeText(VerifiedActivity.this, "please select one of the option.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                dialog.dismiss();
                // updateUserInfo sends the tab flags and saves checkOption only when checker is
                // "me4uCheck" at that time.
                updateUserInfo();
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow closes the screen. Other menu items go to the default handling.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
