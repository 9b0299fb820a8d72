/*
 * Shows the signed-in user's profile screen: picture, name, status, location, referral code and
 * verification state, filled from GlobalVariable.getCurrentUser() and shared preferences.
 * onCreateView asks for camera and storage permissions, then init binds the views and wires
 * listeners, and initEditText, initTextView and initImageView fill them with data. Clicks all
 * arrive at the single onClick, which often first stores a tag in the shared checker field;
 * onActivityResult, onSelectionOption and updateUserInfo later branch on that tag. Profile edits
 * go through the updateUser API call, and on success the returned user replaces the current one,
 * is saved to preferences as Gson JSON, and the views are refilled.
 */
package com.fenrilix.me4uchat.Fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ContactusActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.SettingsActivity;
import com.fenrilix.me4uchat.activity.TermsPolicyActivity;
import com.fenrilix.me4uchat.activity.VerifiedActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.otaliastudios.cameraview.CameraView;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MeFragment extends Fragment implements View.OnClickListener {


    private View rootView;
    CollapsingToolbarLayout colaBar;
    Toolbar toolBar;
    private BitmapDrawable background;
    /**
     * bitmap holds the profile picture decoded from local storage in updateImage, while bitmp
     * holds the most recent cropped image decoded in onActivityResult.
     */
    private Bitmap bitmp, bitmap;
    /**
     * Picasso keeps only a weak reference to a Target, so this field holds the anonymous Target
     * strongly; without it the Target could be collected before the network load finishes and the
     * callbacks would never run.
     */
    private Target profileTarget;
    private TextView etxtUsername, etxtPhone, txtStatus, txtVerifyStatus, settings,
            txtCamClose, contactUs, helpImg, referal, referral, txtInvite, txtRefe;
    private EmojiconTextView etxtStatus;
    private EmojiconEditText etxtStatus2;
    private TextView profileLocation, appVersions;
    private ImageView updateImg, profileImages, emojiButton;
    private LinearLayout frameLay;
    private RelativeLayout cameraLay;
    private FloatingActionButton updateImage;
    private LinearLayout lnBackImg;
    private CircleImageView profileImg;
    private CameraView camera;
    private CircleImageView capturePhoto;
    private EmojIconActions emojIcon;
    private TextView internationalVerify;
    /**
     * filUri is set to the crop result's Uri on each successful crop in onActivityResult.
     */
    private Uri photoURI, filUri;
    private CardView card1, wallet, cardCont, cardSets, cardSetsVerify, cardhelp, cardInternationalVerify;
    /**
     * Shown as-is in the app version label built in init, so it must be edited by hand to match
     * the installed build.
     */
    String versionName = "1.2.7";



    /**
     * Request code passed to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult to recognise the answer to this fragment's request.
     */
    private static final int REQUEST_IMAGE_CAPTURE_PERMISSION = 200;
    /**
     * Requested together in one dialog on every onCreateView; only the first entry's result
     * (camera) is read in onRequestPermissionsResult.
     */
    private final String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * checker is shared state: onClick sets it to a tag such as "updateImg", "setting", "help",
     * "contactus", "me4uCheck" or "internationalVerify", and the crop result handler,
     * onSelectionOption and updateUserInfo and its callback read it later, so it must be set
     * before the call that depends on it.
     */
    private String checker = "", countrycode = "", phone = "", checkOption, selectedcheckOption = "", status1 = "", filepath = "", filepath2 = "";

    @SuppressLint("WrongConstant")
    private boolean permissionToRecordAccepted = false;


    /**
     * Creates the fragment with no argument bundle; all data comes from global state when the view
     * is built.
     */
    public static MeFragment newInstance() {
        MeFragment fragment = new MeFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Records whether the first permission in the answered request (camera) was granted; if it was
     * not, the hosting activity is finished, so denying camera access closes the screen.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions1, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions1, grantResults);

        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE_PERMISSION:
                // An empty grantResults array, which Android delivers when the request is
                // interrupted, counts as denied.
                permissionToRecordAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                break;
        }
        // This check runs for any request code, so an answer to another request leaves
        // permissionToRecordAccepted at its previous value, which is false unless a camera grant
        // was seen before.
        if (!permissionToRecordAccepted)
            getActivity().finish();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated before anything else because init and the other setup methods look
        // up every widget through rootView.
        rootView = inflater.inflate(R.layout.fragment_me, container, false);

        // Permissions are requested each time the view is created; the answer arrives later in
        // onRequestPermissionsResult, not before the setup below.
        ActivityCompat.requestPermissions(getActivity(), permissions, REQUEST_IMAGE_CAPTURE_PERMISSION);
        //using menu-option
        setHasOptionsMenu(true);

        // Takes the phone number saved in preferences and, when it is null or empty, falls back to
        // the current user's formatted phone; the result is sent with image uploads.
        phone = GlobalMethod.getPref("phone");
        if (phone == null || phone.contentEquals("")) {
            phone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }

        // Order matters: init assigns every view field, and the three fill methods that follow
        // dereference those fields.
        init();
        initEditText();
        initTextView();
        initImageView();

        return rootView;
    }

    /**
     * Registers this fragment as click listener for the picture, status, verify label and
     * menu-like text views, then loads the profile picture.
     */
    private void initImageView() {
        updateImg.setOnClickListener(this);
        etxtStatus.setOnClickListener(this);
        txtVerifyStatus.setOnClickListener(this);
        settings.setOnClickListener(this);
        helpImg.setOnClickListener(this);
        contactUs.setOnClickListener(this);
        updateImage.setOnClickListener(this);

        updateImage();
    }

    /**
     * Loads the profile picture into both the circular avatar and the large header image, trying a
     * locally saved copy first and the server second. Nothing happens, and the avatar gets no
     * click listener, when the user's image URL is empty.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void updateImage() {
        if (GlobalVariable.getCurrentUser().getImageUrl().length() > 0) {
            try {
                // Path is the internal storage image directory plus a fixed profile subfolder plus
                // the image URL value used as the file name.
                String file = GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Profile" + File.separator + GlobalVariable.getCurrentUser().getImageUrl();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution; large files can throw
                // OutOfMemoryError, which is caught below so the screen still opens without a
                // picture.
                options.inSampleSize = 1;
                // decodeFile returns null when the file is missing or cannot be decoded, which
                // sends control to the network branch.
                bitmap = BitmapFactory.decodeFile(file, options);
                if (bitmap != null) {

                    profileImg.setImageBitmap(bitmap);
                    profileImages.setImageBitmap(bitmap);

                } else {
                    // NO_CACHE skips reading Picasso's disk cache so a changed server picture is
                    // fetched again rather than served stale.
                    Picasso.get()
                        .load(AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getImageUrl())
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .placeholder(R.drawable.profile_img)
                        .into(profileTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(final Bitmap bitmaps, Picasso.LoadedFrom from) {
                                CodingMsg.l("reload image prof ");

                                profileImg.setImageBitmap(bitmaps);
                                profileImages.setImageBitmap(bitmaps);

                                // Saves the downloaded picture under the profile folder named by
                                // user id plus ".jpg" so a later call can find it locally.
                                GlobalMethod.saveImageToPhone(bitmaps, "Me4U Profile" + File.separator + GlobalVariable.getCurrentUser().getUserId() + ".jpg");
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }

                            @Override
                            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                                // On failure the picture is requested again straight into each
                                // view with the avatar placeholder, this time without the no-cache
                                // policy, so a cached copy can be shown.
                                CodingMsg.l("imageurl onBitmapFailed exception:  " + e.getMessage());
                                Picasso.get()
                                        .load(AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getImageUrl())
                                        .placeholder(R.drawable.avatar)
                                        .into(profileImg);
                                Picasso.get()
                                        .load(AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getImageUrl())
                                        .placeholder(R.drawable.avatar)
                                        .into(profileImages);


                            }
                        });
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            profileImg.setOnClickListener(this);
        }
    }

    /**
     * Fills the name, location, referral code and verification label. The try block covers the
     * preference parsing: a missing pref makes parseDouble throw, and the exception is logged, but
     * the three text fields set before it keep their values.
     */
    private void initTextView() {

            try {
                etxtUsername.setText(GlobalVariable.getCurrentUser().getUsername());
                profileLocation.setText(GlobalVariable.getCurrentUser().getMylocation());
                // Referral code shown to the user is "MUA" followed by the user id, the same
                // format used in init and in the invite text.
                referal.setText("MUA" + GlobalVariable.getCurrentUser().getUserId());
                double referbonus = (Double.parseDouble(GlobalMethod.getPref("amount1")) * Double.parseDouble(GlobalMethod.getPref("referbonus")));
                int bonus = (int) referbonus;
                String res = String.valueOf(referbonus);
                txtRefe.setText("Invite to Me4U to make money from referral and make 10% bonus on their first deposit.");

            } catch (Exception e) {
                e.printStackTrace();
                CodingMsg.l("referral bonus Exception: " + e);
            }



        // Defaults to the unverified text in pink; a verified value of "1" switches to the
        // verified text in green and "3" to the suspended text in pink, and any other value keeps
        // the default.
        txtVerifyStatus.setText(getString(R.string.unverified));
        txtVerifyStatus.setTextColor(Color.parseColor("#E91E63"));
        if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
            txtVerifyStatus.setTextColor(Color.parseColor("#4CAF50"));
            txtVerifyStatus.setText(getString(R.string.verified));

        }
        if (GlobalVariable.getCurrentUser().getVerified().contentEquals("3")) {
            txtVerifyStatus.setText(getString(R.string.suspended));
            txtVerifyStatus.setTextColor(Color.parseColor("#E91E63"));

        }

    }

    /**
     * Sets up the status text so a tap opens the edit dialog instead of in-place editing, and
     * fills it with the saved status or a default greeting when the saved status is empty.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initEditText() {

        etxtStatus.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Clearing focusability on each touch keeps the keyboard from opening, and
                // returning false lets the click still reach onClick, which opens the status
                // dialog.
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
                return false;
            }
        });


        try {
            // If getUstatus returns null, contentEquals throws and the catch leaves the text
            // unchanged, so the default greeting is used only for an empty string.
            if (!GlobalVariable.getCurrentUser().getUstatus().contentEquals("")) {
                etxtStatus.setText(GlobalVariable.getCurrentUser().getUstatus());
            } else {
                etxtStatus.setText("Hey! Connect Me on Me4U");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Binds every view field from rootView, sets the referral and version labels, wires click
     * listeners, and decides which verification cards to show from preferences.
     */
    private void init() {
        profileImg = rootView.findViewById(R.id.profileImg);
        updateImg = rootView.findViewById(R.id.updateImg);
        etxtUsername = rootView.findViewById(R.id.etxtUsername);
        etxtPhone = rootView.findViewById(R.id.etxtPhone);
        etxtStatus = rootView.findViewById(R.id.etxtStatus);
        profileLocation = rootView.findViewById(R.id.profileLocation);

        txtVerifyStatus = rootView.findViewById(R.id.txtVerifyStatus);

        settings = rootView.findViewById(R.id.settings);
        contactUs = rootView.findViewById(R.id.contactUs);
        helpImg = rootView.findViewById(R.id.helpImg);
        card1 = rootView.findViewById(R.id.card1);
        wallet = rootView.findViewById(R.id.wallet);
        cardSets = rootView.findViewById(R.id.cardSets);
        cardhelp = rootView.findViewById(R.id.cardhelp);
        cardCont = rootView.findViewById(R.id.cardCont);

        lnBackImg = rootView.findViewById(R.id.lnBackImg);
        cameraLay = rootView.findViewById(R.id.cameraLay);
        frameLay = rootView.findViewById(R.id.frameLay);
        camera = rootView.findViewById(R.id.camera);

        txtCamClose = rootView.findViewById(R.id.txtCamClose);
        capturePhoto = rootView.findViewById(R.id.capturePhoto);

        appVersions = rootView.findViewById(R.id.appVersion);

        txtStatus = rootView.findViewById(R.id.txtStatus);

        cardSetsVerify = rootView.findViewById(R.id.cardSetsVerify);
        cardInternationalVerify = rootView.findViewById(R.id.cardInternationalVerify);

        internationalVerify = rootView.findViewById(R.id.internationalVerify);

        referal = rootView.findViewById(R.id.referal);
        updateImage = rootView.findViewById(R.id.updateImage);
        profileImages = rootView.findViewById(R.id.profileImages);
        colaBar = rootView.findViewById(R.id.colaBar);
        referral = rootView.findViewById(R.id.referral);
        txtInvite = rootView.findViewById(R.id.txtInvite);
        txtRefe = rootView.findViewById(R.id.txtRefe);



        referral.setText("Your referral code MUA" + GlobalVariable.getCurrentUser().getUserId());
        // countrycode is read here and used just below to decide whether the verify card is shown.
        countrycode = GlobalMethod.getPref("countrycode");
        appVersions.setText("App Version: " +versionName);

        card1.setOnClickListener(this);
        wallet.setOnClickListener(this);
        cardSets.setOnClickListener(this);
        cardhelp.setOnClickListener(this);
        cardCont.setOnClickListener(this);
        txtStatus.setOnClickListener(this);
        cardSetsVerify.setOnClickListener(this);
        cardInternationalVerify.setOnClickListener(this);

        // Only when the "checkOptionCountry" pref is non-empty is cardSetsVerify's visibility
        // changed; a substring test decides it, so an empty country code matches any non-empty
        // list and the card is shown.
        if (GlobalMethod.getPref("checkOptionCountry") != null && !GlobalMethod.getPref("checkOptionCountry").contentEquals("")) {
            if (GlobalMethod.getPref("checkOptionCountry").contains(countrycode)) {
                cardSetsVerify.setVisibility(View.VISIBLE);
            } else {
                cardSetsVerify.setVisibility(View.GONE);
            }

        }
        // When the "bvnVerification" pref is set, a user whose country code equals "Nigeria" and
        // who lacks any of the three verification images sees the international verify card, and
        // the wallet, verify-status and status views are disabled. Otherwise the card is hidden
        // and those views are enabled again.
        if (GlobalMethod.getPref("bvnVerification") != null && !GlobalMethod.getPref("bvnVerification").contentEquals("")) {

            if (GlobalMethod.getPref("checkOptionCountry") != null && GlobalVariable.getCurrentUser().getCountryCode().contentEquals("Nigeria")
                    && (GlobalVariable.getCurrentUser().getVerifyImageUrl().contentEquals("") || GlobalVariable.getCurrentUser().getVerifyImageUrl2().contentEquals("") || GlobalVariable.getCurrentUser().getVerifyImageUrl3().contentEquals(""))) {
                cardInternationalVerify.setVisibility(View.VISIBLE);
                wallet.setEnabled(false);
                txtStatus.setEnabled(false);
                txtVerifyStatus.setEnabled(false);
            } else {
                cardInternationalVerify.setVisibility(View.GONE);
                wallet.setEnabled(true);
                txtStatus.setEnabled(true);
                txtVerifyStatus.setEnabled(true);
            }

        }

        // Shares a plain-text invitation that carries the user's referral code through the system
        // chooser; any exception, such as no app to handle the share, is swallowed.
        txtInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent sendIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Me4U");
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\nLet me invite you to Me4u Chat App to Chat, Send and Share Money, Request for Donation and Fund help, Join the new Revolution of cashless. When Sign up, Use my Referral Code: MUA"  + GlobalVariable.getCurrentUser().getUserId() +  ". Download Now on PlayStore, https://download.example/app " + "\n\n");
                    startActivity(Intent.createChooser(sendIntent, "Invite Using"));
                } catch (Exception e) {
                }

            }
        });


    }

    /**
     * Opens the image cropper with an oval 1:1 crop for the profile picture; the result comes back
     * to onActivityResult under the cropper's request code.
     */
    private void onSelectImageClick() {
        startActivityForResult(CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setMultiTouchEnabled(true)
                .getIntent(getContext()), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Same cropper with a 16:9 rectangular frame; it shares the request code, so onActivityResult
     * tells the two apart only by the checker value set beforehand.
     */
    private void onSelectImageClick2() {
        startActivityForResult(CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(16, 9)
                .setMultiTouchEnabled(true)
                .getIntent(getContext()), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Handles the cropper's result: decodes the cropped image, shows it, and uploads it as a
     * Base64-style string from GlobalMethod.getStringImage. The checker value decides whether it
     * becomes the profile picture ("updateImg") or the header background ("coverCamImg"); any
     * other value only shows an error toast.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The frame and the activity's bottom navigation are made visible whenever the cropper
            // returns, whether it succeeded, failed or was cancelled.
            frameLay.setVisibility(View.VISIBLE);
            MainActivity.bottomNavigationView.setVisibility(View.VISIBLE);

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                filUri = result.getUri();
                Log.e("resultUri ->", String.valueOf(resultUri));
                try {
                    bitmp = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), resultUri);
                    if (checker.equals("updateImg")) {
                        filepath = resultUri.getPath();
                        profileImg.setImageBitmap(bitmp);
                        profileImages.setImageBitmap(bitmp);
                        String img = GlobalMethod.getStringImage(bitmp);
                        // Both branches upload under the user id plus ".jpg" and pass checker so
                        // the upload helper can tell a profile picture from a cover image.
                        GlobalMethod.uploadImage(getActivity(), img, GlobalVariable.getCurrentUser().getUserId() + ".jpg", phone, checker, bitmp);

                    } else if (checker.equals("coverCamImg")) {
                        filepath2 = resultUri.getPath();
                        background = new BitmapDrawable(this.getResources(), bitmp);
                        lnBackImg.setBackground(background);
                        String img = GlobalMethod.getStringImage(bitmp);
                        GlobalMethod.uploadImage(getActivity(), img, GlobalVariable.getCurrentUser().getUserId() + ".jpg", phone, checker, bitmp);
                    } else {
                        Toast.makeText(getActivity(), "Error, Nothing Selected.", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                Log.e("error ->", String.valueOf(error));
            }
        }
    }

    /**
     * Shows a dialog prefilled with the current status text; Continue trims the input and, when it
     * is non-empty, closes the dialog and sends it to the server, otherwise it shows an inline
     * error and keeps the dialog open.
     */
    private void onSelectsatus(String statusInfo) {
        final Dialog mDialog = new Dialog(getActivity());
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(R.layout.dialogue_status);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = mDialog.findViewById(R.id.txtTitle);
        TextView txtMessage = mDialog.findViewById(R.id.txtMessage);
        // etxtStatus2 and emojiButton are fields reassigned each time the dialog opens, so they
        // always point at the newest dialog's views.
        etxtStatus2 = mDialog.findViewById(R.id.txtStatus);
        emojiButton = mDialog.findViewById(R.id.emojiButton);
        Button btnContinue = mDialog.findViewById(R.id.btnContinue);
        Button btnCancel = mDialog.findViewById(R.id.btnCancel);
        // The emoji button in the dialog layout is hidden, so the status is typed with the normal
        // keyboard.
        emojiButton.setVisibility(View.GONE);

        txtTitle.setText(getString(R.string.update_status));
        txtMessage.setText(getString(R.string.update_status_msg));


        etxtStatus2.setText(statusInfo);
        etxtStatus2.setFocusable(true);
        etxtStatus2.setFocusableInTouchMode(true);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                status1 = etxtStatus2.getText().toString().trim();
                CodingMsg.l("ustatus1: " + status1);
                try {
                    if (status1.length() > 0) {
                        mDialog.dismiss();
                        updateUserSatus(status1);
                    } else {
                        etxtStatus2.setError("Please type atleast a letter");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setCancelable(true);
        mDialog.show();
    }


    /**
     * Opens VerifiedActivity with the user's phone and id. When the "bvnVerification" pref is set
     * and "checkOptionCountry" contains "Nigeria", the extras also carry the "me4uCheck" marker
     * instead of the username; in all other cases the username is added.
     */
    private void onSelectVerified() {
        if (GlobalMethod.getPref("bvnVerification") != null && !GlobalMethod.getPref("bvnVerification").contentEquals("")) {


            if (GlobalMethod.getPref("checkOptionCountry") != null && GlobalMethod.getPref("checkOptionCountry").contains("Nigeria")) {
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                params.put("id", GlobalVariable.getCurrentUser().getUserId());
                params.put("me4uCheck", "checkOptionMeTab");
                GlobalMethod.goToActivity(getActivity(), VerifiedActivity.class, params);
            } else {

                HashMap<String, String> params = new HashMap<>();
                params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                params.put("id", GlobalVariable.getCurrentUser().getUserId());
                params.put("username", GlobalVariable.getCurrentUser().getUsername());
                GlobalMethod.goToActivity(getActivity(), VerifiedActivity.class, params);
            }

        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
            params.put("id", GlobalVariable.getCurrentUser().getUserId());
            params.put("username", GlobalVariable.getCurrentUser().getUsername());
            GlobalMethod.goToActivity(getActivity(), VerifiedActivity.class, params);

        }


    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Routes to settings, terms and policy, or contact screens according to checker; any other tag
     * does nothing. Only the settings screen receives extras (type, phone and id).
     */
    private void onSelectionOption() {
        if (checker.equals("setting")) {
            HashMap<String, String> params = new HashMap<>();
            params.put("type", "setting");
            params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
            params.put("id", GlobalVariable.getCurrentUser().getUserId());
            GlobalMethod.goToActivity(getActivity(), SettingsActivity.class, params);
        } else if (checker.equals("help")) {
            GlobalMethod.goToActivity(getActivity(), TermsPolicyActivity.class);
        } else if (checker.equals("contactus")) {
            GlobalMethod.goToActivity(getActivity(), ContactusActivity.class);

        }
    }


    /**
     * One handler for every registered view; each check is a separate if, but a click comes from
     * one view, so only one branch runs. Several views share an action, e.g. the status text and
     * card1 both open the status dialog.
     */
    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {

        if (v == updateImg) {
            checker = "updateImg";
            onSelectImageClick();
        }

        if (v == updateImage) {
            checker = "updateImg";
            onSelectImageClick();
        }

        if (v == etxtStatus) {
            onSelectsatus(etxtStatus.getText().toString().trim());
        }


        if (v == settings) {

            checker = "setting";
            onSelectionOption();
        }

        if (v == helpImg) {
            checker = "help";
            onSelectionOption();

        }
        if (v == contactUs) {
            checker = "contactus";
            onSelectionOption();

        }
        if (v == card1) {

            onSelectsatus(etxtStatus.getText().toString().trim());
        }
        if (v == wallet) {
            onSelectVerified();
        }
        if (v == txtStatus) {
            onSelectVerified();
        }
        if (v == txtVerifyStatus) {
            onSelectVerified();
        }

        if (v == cardSets) {
            checker = "setting";
            onSelectionOption();
        }
        if (v == cardhelp) {
            checker = "help";
            onSelectionOption();
        }
        if (v == cardCont) {
            checker = "contactus";
            onSelectionOption();
        }
        // Sets checker and checkOption before updateUserInfo because that method builds its tab
        // parameters from both and its callback re-reads checker.
        if (v == cardSetsVerify) {

            checker = "me4uCheck";
            checkOption = "1";
            selectedcheckOption = checkOption;
            updateUserInfo();
        }
        // Setting checker here has no effect on onSelectVerified, which does not read it; the tag
        // stays until the next click changes it.
        if (v == cardInternationalVerify) {
            checker = "internationalVerify";
            onSelectVerified();
        }



    }

    /**
     * Sends the user's id and first name to the updateUser endpoint, adding tab flags when checker
     * is "me4uCheck". With checkOption "1" or "2" the "me4utab", "winktab" and "me4uuser" flags
     * are "0" and "me4uwink" keeps the user's current value; any other value sets the first three
     * flags to "1" and copies the current wink value into "winktab".
     */
    private void updateUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", GlobalVariable.getCurrentUser().getUserId());
        params.put("fname", GlobalVariable.getCurrentUser().getFname());

        if (checker.contentEquals("me4uCheck")) {
            if (checkOption.contentEquals("1") || checkOption.contentEquals("2")) {
                params.put("me4utab", "0");
                params.put("winktab", "0");
                params.put("me4uwink", String.valueOf(GlobalVariable.getCurrentUser().getMe4uwink()));
                params.put("me4uuser", "0");

            } else {

                params.put("me4utab", "1");
                params.put("me4uwink", "1");
                params.put("me4uuser", "1");
                params.put("winktab", String.valueOf(GlobalVariable.getCurrentUser().getMe4uwink()));
            }

        }



        // The request runs asynchronously through Retrofit, so the callbacks may run after the
        // user has left the screen.
        ApiClient.getApi(getActivity()).updateUser(params).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                try {
                    UserResponse userResponse = response.body();
                    // A null body, as Retrofit gives for an error HTTP status, or a status other
                    // than "success" leaves local data untouched; an empty data list throws in
                    // get(0), which is caught and logged below.
                    if (userResponse != null && userResponse.getStatus().contentEquals("success")) {

                        // The server's first returned user becomes the current user and is
                        // persisted as JSON so the change survives a restart.
                        GlobalVariable.setCurrentUser(userResponse.getData().get(0));
                        String user = new Gson().toJson(GlobalVariable.getCurrentUser());
                        GlobalMethod.saveToPreference(getActivity(), "user", user, "user");
                        if (checker.contentEquals("me4uCheck")) {
                            // The chosen checkOption is saved before the app is forced to restart,
                            // since the new tab setting only applies after a restart, as the toast
                            // says.
                            GlobalMethod.saveToPreference(getActivity(), "checkOption", checkOption, "user");
                            Toast toast = Toast.makeText(getActivity(), "Setting Save Successfully, Please restart Me4U to apply the change.", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            GlobalMethod.forceRunApp(getActivity());
                        }


                        // Refilling views here repeats initImageView, which re-registers the same
                        // listeners (harmless) and reloads the picture from the refreshed user.
                        initEditText();
                        initTextView();
                        initImageView();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), t.getMessage());
                }
            }
        });

    }

    /**
     * Shows a loader, sends only the user id and new status, and on success stores the returned
     * user and refreshes the status text; the loader is stopped in both callbacks so it never
     * stays on screen after the call finishes.
     */
    private void updateUserSatus(final String ustatus) {
        GlobalMethod.showloader(getActivity(), "updating status..", true);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", GlobalVariable.getCurrentUser().getUserId());
        params.put("ustatus", ustatus);
        CodingMsg.l("status1: " + GlobalMethod.getStringEncode(ustatus));
        ApiClient.getApi(getActivity()).updateUser(params).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(getActivity());
                UserResponse userResponse = response.body();
                if (userResponse != null) {
                    try {
                        if (userResponse.getStatus().contentEquals("success")) {
                            GlobalVariable.setCurrentUser(userResponse.getData().get(0));
                            String user = new Gson().toJson(GlobalVariable.getCurrentUser());
                            GlobalMethod.saveToPreference(getActivity(), "user", user, "user");
                            initEditText();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(getActivity());
                // Every failure shows the generic support message, and a connectivity failure
                // additionally shows its own message.
                CodingMsg.t(getActivity(), "Contact support");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), t.getMessage());
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clearing first drops items the host activity already added, so only this fragment's menu
        // is shown while it is active.
        menu.clear();
        inflater.inflate(R.menu.menu_main4, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    /**
     * Home closes the hosting activity, logout delegates to the global helper, update resends
     * profile info using whatever checker value the last click left, and terms opens the terms
     * screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {

                getActivity().finish();
                return true;
            }
            case R.id.action_logout: {
                GlobalMethod.logOut(getActivity());
                return true;
            }
            case R.id.action_update: {
                updateUserInfo();
                return true;
            }

            case R.id.terms: {
                // This map is built but not passed; goToActivity is called without extras.
                HashMap<String, String> params = new HashMap<>();
                params.put("type", "Policy and FAQs");
                GlobalMethod.goToActivity(getActivity(), TermsPolicyActivity.class);
                return true;
            }


            default:
                // Unhandled items go to the default handling so the activity or other fragments
                // can still process them.
                return super.onOptionsItemSelected(item);


        }

    }
}
