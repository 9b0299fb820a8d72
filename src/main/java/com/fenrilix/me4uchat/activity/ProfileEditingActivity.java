/*
 * Shows one user's profile, found by the phone number passed in the launching intent, and lets the
 * signed-in user edit their own details and photo. onCreate binds the views, sets up the toolbar
 * and then loads the profile: first from the local DatabaseHandler, otherwise from the server,
 * caching what the server returns. initImageView and initTextView then render the shared user
 * field. The txtUpdate label also records the screen's mode: "Submit" means the edit form is
 * visible and a tap runs updateUserInfo, while any other label means a tap switches to the form.
 * Photo changes go through the cropper, return in onActivityResult and are uploaded; a successful
 * profile update refreshes the global current user, its saved preference copy and the local
 * database.
 */
package com.fenrilix.me4uchat.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers itself as the click listener for the profile image, the photo-change icon and the
 * update button, so onClick tells them apart by comparing view references.
 */
public class ProfileEditingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Edit-form inputs; initEditView fills them from the global current user, and updateUserInfo
     * reads them in a fixed order for validation and sending.
     */
    private EditText etxtFname, etxtLname, etxtEmail, etxtSex, etxtAddress,
            etxtCity, etxtZipcode, etxtState, etxtCountry;

    private LinearLayout lnProfileDetails, editprofileLN, statusLN;
    private Toolbar toolbar;
    private TextView txtUsername, txtFname, txtLname, txtEmail, txtSex, txtStatus, profileLocation, referal, txtUpdate, txtVerifyStatus, etxtStatus;
    private ImageView profileImg, profileOnlineIcon, updateImg;
    private final String online = "";
    /**
     * Records which control started the image picker; onActivityResult only uploads when this
     * holds "updateImg", so it must be set before the cropper is launched.
     */
    private String checker = "";
    private LinearLayout lnBackImg;
    /**
     * Last bitmap decoded, either from the local profile file in initImageView or from the cropped
     * image in onActivityResult.
     */
    private Bitmap bitmp;
    /**
     * The profile being shown, replaced by the database row or the server reply and read by
     * initTextView, initImageView and the preview click. It starts as an empty User, so the field
     * is not null before loading finishes.
     */
    private User user = new User();
    private DatabaseHandler dbHandler;
    /**
     * Phone number of the profile to show, taken from the intent extra "phone". It stays empty
     * when the intent has no extras, and it is the lookup key for both the database and the
     * server.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_editing);
        // The database handler must exist before getUserDetails, which checks it for a cached
        // copy.
        dbHandler = new DatabaseHandler(getApplicationContext());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phone = extras.getString("phone");
        }
        // init must run first, because it assigns the toolbar that initToolbar installs and the
        // views that getUserDetails fills.
        init();
        initToolbar();
        getUserDetails();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        // Shows the up arrow; pressing it arrives as android.R.id.home in onOptionsItemSelected,
        // which finishes the activity.
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        @SuppressWarnings("ConstantConditions")
        ActionBar actionBar = getSupportActionBar();
        //Remove it if you want to add a title in TollBar
        Objects.requireNonNull(actionBar).setDisplayShowTitleEnabled(false);
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        profileImg = findViewById(R.id.profileImg);
        txtUsername = findViewById(R.id.txtUsername);
        txtFname = findViewById(R.id.txtFname);
        txtEmail = findViewById(R.id.txtEmail);
        txtSex = findViewById(R.id.txtSex);
        txtStatus = findViewById(R.id.txtStatus);
        profileLocation = findViewById(R.id.profileLocation);
        lnBackImg = findViewById(R.id.lnBackImg);
        profileOnlineIcon = findViewById(R.id.profileOnlineIcon);
        lnProfileDetails = findViewById(R.id.lnProfileDetails);
        editprofileLN = findViewById(R.id.editprofileLN);
        etxtFname = findViewById(R.id.etxtFname);
        etxtLname = findViewById(R.id.etxtLname);
        etxtSex = findViewById(R.id.etxtSex);
        etxtEmail = findViewById(R.id.etxtEmail);
        etxtAddress = findViewById(R.id.etxtAddress);
        etxtCity = findViewById(R.id.etxtCity);
        etxtState = findViewById(R.id.etxtState);
        etxtZipcode = findViewById(R.id.etxtZipcode);
        etxtCountry = findViewById(R.id.etxtCountry);
        txtUpdate = findViewById(R.id.txtUpdate);
        referal = findViewById(R.id.referal);
        updateImg = findViewById(R.id.updateImg);
        statusLN = findViewById(R.id.statusLN);
        etxtStatus = findViewById(R.id.etxtStatus);


        profileImg.setOnClickListener(this);
        updateImg.setOnClickListener(this);
        txtUpdate.setOnClickListener(this);

        // Incomplete profile: open the edit form straight away
        if (GlobalVariable.getCurrentUser().getFname() == null || GlobalVariable.getCurrentUser().getFname().contentEquals("")
                || GlobalVariable.getCurrentUser().getEmail() == null || GlobalVariable.getCurrentUser().getEmail().contentEquals("")
                || GlobalVariable.getCurrentUser().getLname() == null || GlobalVariable.getCurrentUser().getLname().contentEquals("") ) {
            lnProfileDetails.setVisibility(View.GONE);
            editprofileLN.setVisibility(View.VISIBLE);
            initEditView();
            // Setting the label to "Submit" is what switches onClick into submit mode; onClick
            // repeats these same four steps when the user asks to edit.
            txtUpdate.setText("Submit");
            txtUpdate.setBackgroundResource(R.drawable.rounded_btn_green);
        }
    }

    private void initEditView(){
        // Each editable field becomes focusable on touch. Returning false lets the EditText still
        // handle that touch itself, so the cursor and keyboard can appear on the same tap.
        etxtFname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtLname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtSex.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtZipcode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(true);
                view.setFocusableInTouchMode(true);
                return false;
            }
        });

        // The country field does the reverse: a touch clears its focusability, so it shows the
        // stored country code but cannot be typed into.
        etxtCountry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                view.setFocusable(false);
                view.setFocusableInTouchMode(false);
                return false;
            }
        });


        // Fills each field from the global current user only when the stored value is not empty,
        // otherwise leaving the layout's content. A null value makes contentEquals throw; the
        // catch prints it, and every later step in the block, including the verified lock-out, is
        // skipped.
        try {
            etxtCountry.setText(GlobalVariable.getCurrentUser().getCountryCode());
            if(!GlobalVariable.getCurrentUser().getFname().contentEquals("")){
                etxtFname.setText(GlobalVariable.getCurrentUser().getFname());
            }
            if(!GlobalVariable.getCurrentUser().getLname().contentEquals("")){
                etxtLname.setText(GlobalVariable.getCurrentUser().getLname());
            }
            if(!GlobalVariable.getCurrentUser().getSex().contentEquals("")) {
                etxtSex.setText(GlobalVariable.getCurrentUser().getSex());
            }
            if(!GlobalVariable.getCurrentUser().getAddress().contentEquals("")){
                etxtAddress.setText(GlobalVariable.getCurrentUser().getAddress());
            }
            if(!GlobalVariable.getCurrentUser().getCity().contentEquals("")){
                etxtCity.setText(GlobalVariable.getCurrentUser().getCity());
            }
            if(!GlobalVariable.getCurrentUser().getState().contentEquals("")){
                etxtState.setText(GlobalVariable.getCurrentUser().getState());
            }
            if(!GlobalVariable.getCurrentUser().getZipcode().contentEquals("")){
                etxtZipcode.setText(GlobalVariable.getCurrentUser().getZipcode());
            }
            if (!GlobalVariable.getCurrentUser().getEmail().contentEquals("")) {
                etxtEmail.setText(GlobalVariable.getCurrentUser().getEmail());
            }

            // Verified users may not change identity fields
            if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                // With these listeners removed, a touch no longer makes the fields focusable, so
                // they keep the focus state the layout gives them. Address, city, state and
                // zipcode keep their listeners and stay editable.
                etxtFname.setOnTouchListener(null);
                etxtLname.setOnTouchListener(null);
                etxtEmail.setOnTouchListener(null);
                etxtSex.setOnTouchListener(null);
                etxtCountry.setOnTouchListener(null);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Loads the profile for phone from the local database when a row exists. Otherwise it asks the
     * server and stores the first user returned, so later visits take the local branch.
     */
    private void getUserDetails() {

        if (dbHandler.isUserExists(phone)) {
            dbHandler.GetUserInfo(phone);
            user = dbHandler.GetUserInfo(phone);
            // The title is the username plus " Profile", for example "sam Profile"; initToolbar
            // has turned off title display, so this text does not appear in the toolbar.
            setTitle(user.getUsername() + " Profile");
            initImageView();
            initTextView();
        } else {
            // Both callbacks stop the loader first, so it closes whatever the reply.
            GlobalMethod.showloader(this, "fetching details..", true);
            HashMap<String, String> map = new HashMap<>();
            map.put("phone", phone);
            Call<UserResponse> userCall = ApiClient.getApi(this).getUser(map);
            userCall.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                    GlobalMethod.stoploader(ProfileEditingActivity.this);
                    CodingMsg.l(response.code() + "");
                    try {
                        UserResponse userResponse = response.body();
                        // A null body, which Retrofit gives for a non-2xx reply, leaves the screen
                        // unfilled and shows no message.
                        if (userResponse != null) {
                            if (userResponse.getStatus().contentEquals("success")) {

                                // Only the first entry of data is used; an empty list is just
                                // logged.
                                if (userResponse.getData().size() > 0) {
                                    user = userResponse.getData().get(0);

                                    User curUser = userResponse.getData().get(0);
                                    // The locally stored phone keeps digits only, because "[\\D]"
                                    // removes every non-digit: "+12 345-678" becomes "12345678".
                                    AllUsers allUsers = new AllUsers(curUser.getUsername(), curUser.getMylocation(), curUser.getUserId(), curUser.getPhone().replaceAll("[\\D]", ""), curUser.getImageUrl(), curUser.getVerified(), curUser.getUstatus(), curUser.getSex(), curUser.getAge(), curUser.getTimeseen());
                                    allUsers.setFname(curUser.getFname());
                                    allUsers.setLname(curUser.getLname());
                                    allUsers.setEmail(curUser.getEmail());
                                    allUsers.setCountry(curUser.getCountry());
                                    allUsers.setCountryCode(curUser.getCountry());
                                    allUsers.setCoverurl(curUser.getCoverUrl());
                                    // Saving here is what lets the next visit for this phone take
                                    // the database branch above.
                                    dbHandler.AddUser(allUsers);
                                    initImageView();
                                    initTextView();
                                } else {
                                    CodingMsg.l("user details is null");
                                }
                            } else {
                                GlobalMethod.showCustomAlert(ProfileEditingActivity.this, "Alert", userResponse.getMessage());
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply, such as a null status, ends in
                        // this generic alert.
                        GlobalMethod.showCustomAlert(ProfileEditingActivity.this, "Alert", "Unhandled request");
                    }
                }


                @Override
                public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                    GlobalMethod.stoploader(ProfileEditingActivity.this);
                    // Only connectivity failures are reported to the user; any other failure just
                    // closes the loader.
                    if (t instanceof NoConnectivityException) {
                        CodingMsg.t(ProfileEditingActivity.this, t.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Copies the shown user's fields into the details view. The full name is the first and last
     * name joined by a space, so a null part appears as the text "null".
     */
    private void initTextView() {
        txtUsername.setText(user.getUsername());
        txtFname.setText(user.getFname() + " " + user.getLname());
        txtEmail.setText(user.getEmail());
        txtSex.setText(user.getSex());
        txtStatus.setText(user.getUstatus());
        profileLocation.setText(user.getMylocation());
    }

    /**
     * Shows the profile photo, preferring a file already saved on the device and falling back to
     * Picasso with the server URL. When the image URL is empty nothing is loaded and the layout's
     * image stays.
     */
    private void initImageView() {
        try {
            if (user.getImageUrl().length() > 0) {
                // The local path is the internal image directory, then "Me4U/Me4U Profile", then
                // the current user's image file name.
                String fullPath = GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Profile" +
                        File.separator + GlobalVariable.getCurrentUser().getImageUrl();
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes at full resolution, which is why OutOfMemoryError is
                // caught below.
                options.inSampleSize = 1;
                Bitmap img = BitmapFactory.decodeFile(fullPath, options);
                bitmp = img;
                if (img != null) {
                    profileImg.setImageBitmap(bitmp);
                } else {
                    // Show the cached copy first, then refresh from the server
                    Picasso.get().load(AppConfig.SERVER_IMAGE_URL + user.getImageUrl()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.profile_img)
                            .into(profileImg, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    // Once the cached copy has loaded, this second request skips
                                    // both the disk and memory caches, so the latest server image
                                    // replaces it.
                                    Picasso.get().load(AppConfig.SERVER_IMAGE_URL + user.getImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.profile_img).into(profileImg);
                                }

                                @Override
                                public void onError(Exception e) {
                                    // With no cached copy, this loads normally, letting Picasso go
                                    // to the network and fill its caches.
                                    Picasso.get().load(AppConfig.SERVER_IMAGE_URL + user.getImageUrl()).placeholder(R.drawable.profile_img).into(profileImg);
                                }

                            });
                }
            }
        } catch (OutOfMemoryError error) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch; the photo
            // is simply left unset.
            error.printStackTrace();
        } catch (Exception ex) {
            CodingMsg.l("image exception " + ex.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Opens the full-size image preview with the shown phone, its image name and the action
        // "chatimage".
        if (v == profileImg) {

            HashMap<String, String> map = new HashMap<>();
            map.put("chatWithId", phone);
            map.put("chatWithImg", user.getImageUrl());
            map.put("action", "chatimage");
            // When the shown profile is the signed-in user's own, the username comes from the
            // global current user rather than from the loaded record.
            if (phone.equals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                map.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
            } else {
                map.put("chatWithUsername", user.getUsername());
            }
            GlobalMethod.goToActivity(this, ChatImagePreviewActivity.class, map);
        }

        if (v == updateImg) {
            // checker must be set before the cropper starts, because onActivityResult reads it
            // when the crop returns.
            checker = "updateImg";
            onSelectImageClick();
        }

        if (v == txtUpdate) {

            // The button text acts as the mode flag. "Submit" sends the form; any other text, such
            // as "Click to Edit", opens the form and turns the button into Submit.
            if ((txtUpdate.getText().toString().contentEquals("Submit"))) {
                updateUserInfo();
            }else {
                lnProfileDetails.setVisibility(View.GONE);
                editprofileLN.setVisibility(View.VISIBLE);
                initEditView();
                txtUpdate.setText("Submit");
                txtUpdate.setBackgroundResource(R.drawable.rounded_btn_green);
            }
        }
    }

    private void onSelectImageClick() {
        CodingMsg.l("image select start ");
        // Starts the cropper with guidelines, an oval 1:1 crop and multi-touch; the cropped image
        // comes back through onActivityResult.
        startActivityForResult(CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setAspectRatio(1, 1)
                .setMultiTouchEnabled(true)
                .getIntent(getApplicationContext()), 203);
    }

    private void onSelectImageClick2() {
        startActivityForResult(CropImage.activity()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(16, 9)
                .setMultiTouchEnabled(true)
                .getIntent(getApplicationContext()), 203);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);

        // Only crop results are handled here; a cancelled crop matches neither result branch and
        // is ignored.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(result);
            if (resultCode == RESULT_OK) {
                final Uri resultUri = cropResult.getUri();
                Log.e("resultUri ->", String.valueOf(resultUri));

                try {
                    // Reads the cropped file back as a bitmap; MediaStore.Images.Media.getBitmap
                    // is deprecated, hence the suppression on this method.
                    bitmp = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                    if (checker.equals("updateImg")) {
                        profileImg.setImageBitmap(bitmp);
                        // Shows the crop at once, then passes the string form of the bitmap to the
                        // upload helper under the name userId plus ".jpg", for example "42.jpg".
                        GlobalMethod.uploadImage(this, GlobalMethod.getStringImage(bitmp), GlobalVariable.getCurrentUser().getUserId() + ".jpg", phone, checker, bitmp);
                    } else {
                        // If checker holds anything else, the cropped image is discarded with this
                        // message.
                        Toast.makeText(this, "Error, Nothing Selected.", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Log.e("error ->", String.valueOf(cropResult.getError()));
            }
        }
    }

    /**
     * Validates the form from top to bottom and stops at the first empty field, marking only that
     * one. Values are trimmed first, so a field of only spaces counts as empty. For example, with
     * first name filled and last name "   ", only etxtLname gets an error and nothing is sent.
     */
    private void updateUserInfo(){
        try{
            if((etxtFname.getText().toString().trim().length()<1)||etxtFname.getText().toString().trim().isEmpty()){
                etxtFname.setError("Enter first name");
            }else if((etxtLname.getText().toString().trim().length()<1)||etxtLname.getText().toString().trim().isEmpty()){
                etxtLname.setError("Enter enter last name");
            }else if((etxtSex.getText().toString().trim().length()<1)||etxtSex.getText().toString().trim().isEmpty()){
                etxtSex.setError("enter sex (Male/Female)");
            }else if((etxtEmail.getText().toString().trim().length()<1)||etxtEmail.getText().toString().trim().isEmpty()){
                etxtEmail.setError("Enter your email address");
            }else if((etxtAddress.getText().toString().trim().length()<1)||etxtAddress.getText().toString().trim().isEmpty()){
                etxtAddress.setError("Enter your address");
            }else if((etxtCity.getText().toString().trim().length()<1)||etxtCity.getText().toString().trim().isEmpty()){
                etxtCity.setError("enter city");
            }else if((etxtZipcode.getText().toString().trim().length()<1)||etxtZipcode.getText().toString().trim().isEmpty()){
                etxtZipcode.setError("Enter zipcode/postal code");
            }else if((etxtState.getText().toString().trim().length()<1)||etxtState.getText().toString().trim().isEmpty()){
                etxtState.setError("Enter state");
            }else {
                // All eight checked fields are filled, so they are sent with the current user's
                // id. Values go as typed, untrimmed, and the country field is not sent.
                GlobalMethod.showloader(this, "Update your details..", true);

                final HashMap<String, String> map = new HashMap<>();
                map.put("id", GlobalVariable.getCurrentUser().getUserId());
                map.put("email", etxtEmail.getText().toString());
                map.put("fname", etxtFname.getText().toString());
                map.put("lname", etxtLname.getText().toString());
                map.put("sex", etxtSex.getText().toString());
                map.put("address", etxtAddress.getText().toString());
                map.put("city", etxtCity.getText().toString());
                map.put("zipcode", etxtZipcode.getText().toString());
                map.put("state", etxtState.getText().toString());

                Call<UserResponse> updateCall = ApiClient.getApi(this).updateUser(map);
                updateCall.enqueue(new Callback<UserResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                        GlobalMethod.stoploader(ProfileEditingActivity.this);
                        try {
                            UserResponse updateResponse = response.body();
                            if (updateResponse != null) {
                                if (updateResponse.getStatus().contentEquals("success")) {

                                    // On success, the server's first user becomes the global
                                    // current user and is saved as JSON in preferences under
                                    // "user", so the change lasts beyond this screen. The local
                                    // database row is then rewritten the same way as in
                                    // getUserDetails.
                                    GlobalVariable.setCurrentUser(updateResponse.getData().get(0));
                                    Gson gg = new Gson();
                                    String userJSON = gg.toJson(GlobalVariable.getCurrentUser());
                                    GlobalMethod.saveToPreference(ProfileEditingActivity.this, "user", userJSON, "user");
                                    user = updateResponse.getData().get(0);
                                    User curUser = updateResponse.getData().get(0);
                                    AllUsers allUsers = new AllUsers(curUser.getUsername(), curUser.getMylocation(), curUser.getUserId(), curUser.getPhone().replaceAll("[\\D]", ""), curUser.getImageUrl(), curUser.getVerified(), curUser.getUstatus(), curUser.getSex(), curUser.getAge(), curUser.getTimeseen());
                                    allUsers.setFname(curUser.getFname());
                                    allUsers.setLname(curUser.getLname());
                                    allUsers.setEmail(curUser.getEmail());
                                    allUsers.setCountry(curUser.getCountry());
                                    allUsers.setCountryCode(curUser.getCountry());
                                    allUsers.setCoverurl(curUser.getCoverUrl());
                                    dbHandler.AddUser(allUsers);
                                    // Returns to the details view; the label change to "Click to
                                    // Edit" puts onClick back into edit mode.
                                    lnProfileDetails.setVisibility(View.VISIBLE);
                                    editprofileLN.setVisibility(View.GONE);
                                    initImageView();
                                    initTextView();
                                    txtUpdate.setText("Click to Edit");
                                    txtUpdate.setBackgroundResource(R.drawable.rounded_btn_blue);
                                    CodingMsg.t(ProfileEditingActivity.this, "your profile update Successfully");
                                } else if (updateResponse.getStatus().contentEquals("error")) {
                                    GlobalMethod.showCustomAlert(ProfileEditingActivity.this, "Alert Message", updateResponse.getMessage());
                                } else {
                                    CodingMsg.t2(ProfileEditingActivity.this, "Update Failed: " + updateResponse.getMessage());
                                }
                            }
                        } catch (Exception ex) {
                            CodingMsg.l("Alert" + ex.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                        GlobalMethod.stoploader(ProfileEditingActivity.this);
                        // Both branches show a toast here, unlike the initial fetch, which stays
                        // silent on failures other than connectivity.
                        if (t instanceof NoConnectivityException) {
                            CodingMsg.t(ProfileEditingActivity.this, t.getMessage());
                            CodingMsg.l("Network issue, check your internet" + t.getMessage());
                        } else {
                            CodingMsg.t(ProfileEditingActivity.this, "Network issue, check your internet");
                            CodingMsg.l("Network issue, check your internet" + t.getMessage());
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
