/*
 * Shows a person's profile, found by the "phone" extra. If the local database already has a user
 * with that phone, the record is read from it and no request is made. Otherwise the server is
 * asked by phone, and the first returned user becomes the one shown. That user is also stored
 * locally as AllUsers, with a digits-only phone. The views are filled from the shared user field,
 * so the fill methods show whatever record that field holds at the time they run. Tapping the
 * photo opens ChatImagePreviewActivity for that user.
 */
package com.fenrilix.me4uchat.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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

import java.util.HashMap;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserProfileActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView txtUsername, txtFname, txtPhone, txtEmail, txtSex, txtStatus, profileLocation, txtLname, txtVerifyStatus;
    private final String online = "";
    private LinearLayout lnBackImg;
    private ImageView profileImg, profileOnlineIcon;
    private DatabaseHandler dbHandler;
    private User user = new User();
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        dbHandler = new DatabaseHandler(this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // phone keeps its "" default when there are no extras at all, but becomes null if the
            // bundle lacks the key.
            phone = extras.getString("phone");
        }
        // init binds every view first. The image and text fills that follow render the empty
        // default User, placeholder image included, until getUserDetails replaces user.
        init();
        initToolbar();
        initImageView();
        initTextView();
        getUserDetails();
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);


        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayShowTitleEnabled(false);
    }


    private void getUserDetails() {
        // Cache hit: the stored record is shown straight away and the network path below is
        // skipped.
        if (dbHandler.isUserExists(phone)) {
            dbHandler.GetUserInfo(phone);
            user = dbHandler.GetUserInfo(phone);
            setTitle(user.getUsername() + " Profile");
            initImageView();
            initTextView();

        } else {
            // The loader is stopped first in both callbacks, so it closes on success, error status
            // and failure alike.
            GlobalMethod.showloader(this, "fetching details..", true);

            HashMap<String, String> map = new HashMap<>();
            map.put("phone", phone);


            ApiClient.getApi(this).getUser(map).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    GlobalMethod.stoploader(UserProfileActivity.this);
                    CodingMsg.l("" + response.code());
                    try {
                        UserResponse details = response.body();

                        if (details != null) {

                            if (details.getStatus().contentEquals("success")) {
                                // Only the first user in the list is used; an empty list is just
                                // logged, and the default view stays.
                                if (details.getData().size() > 0) {
                                    // user is replaced before the fill calls below, which is what
                                    // makes them show the server record rather than the empty
                                    // default.
                                    user = details.getData().get(0);
                                    User oneUser = details.getData().get(0);
                                    // The stored phone has every non-digit removed, so "+1 (555)
                                    // 123-4567" becomes "15551234567".
                                    AllUsers toSave = new AllUsers(oneUser.getUsername(), oneUser.getMylocation(),
                                            oneUser.getUserId(),
                                            oneUser.getPhone().replaceAll("[\\D]", ""), oneUser.getImageUrl(),
                                            oneUser.getVerified(), oneUser.getUstatus(), oneUser.getSex(),
                                            oneUser.getAge(), oneUser.getTimeseen());
                                    toSave.setFname(oneUser.getFname());
                                    toSave.setLname(oneUser.getLname());
                                    toSave.setEmail(oneUser.getEmail());
                                    toSave.setCountry(oneUser.getCountry());
                                    toSave.setCoverurl(oneUser.getCoverUrl());
                                    // The record is saved before the views are refreshed, so a
                                    // thrown exception after this point still leaves the user
                                    // cached.
                                    dbHandler.AddUser(toSave);
                                    initImageView();
                                    initTextView();
                                } else {
                                    CodingMsg.l("user details is null");
                                }


                            } else {
                                GlobalMethod.showCustomAlert(UserProfileActivity.this, "Alert", details.getMessage());

                            }


                        }
                    } catch (Exception ex) {
                        // Any exception here, including a null status or a null field read while
                        // building AllUsers, ends in this generic alert.
                        GlobalMethod.showCustomAlert(UserProfileActivity.this, "Alert", "Unhandled request");
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {

                    GlobalMethod.stoploader(UserProfileActivity.this);
                    // Only connectivity failures are reported to the user; any other failure just
                    // closes the loader.
                    if (t instanceof NoConnectivityException) {
                        // show No Connectivity message to user
                        CodingMsg.t(UserProfileActivity.this, t.getMessage());
                    }

                }
            });
        }
    }

    private void initTextView() {
        txtUsername.setText(user.getUsername());
        // First and last name are joined with a space; string concatenation writes "null" for a
        // missing part, e.g. "Ada null".
        txtFname.setText(user.getFname() + " " + user.getLname());
        txtPhone.setText(user.getPhone());
        txtEmail.setText(user.getEmail());
        txtSex.setText(user.getSex());
        txtStatus.setText(user.getUstatus());
        profileLocation.setText(user.getMylocation());

    }

    private void initImageView() {
        // The full URL is the configured image base followed by the user's stored image path. A
        // 50x50 thumbnail request with the same fallbacks is shown while the full image loads, and
        // profile_img is used as both placeholder and error image.
        String imgUrl = AppConfig.SERVER_IMAGE_URL + user.getImageUrl();
        Glide.with(UserProfileActivity.this)
                .load(imgUrl)
                .thumbnail(Glide.with(UserProfileActivity.this).load(imgUrl).apply(new RequestOptions().override(50,
                        50).placeholder(R.drawable.profile_img).error(R.drawable.profile_img)))
                .placeholder(R.drawable.profile_img)
                .error(R.drawable.profile_img)
                .into(profileImg);

    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        profileImg = findViewById(R.id.profileImg);
        txtUsername = findViewById(R.id.txtUsername);
        txtFname = findViewById(R.id.txtFname);
        txtPhone = findViewById(R.id.txtPhone);
        txtEmail = findViewById(R.id.txtEmail);
        txtSex = findViewById(R.id.txtSex);
        txtStatus = findViewById(R.id.txtStatus);
        profileLocation = findViewById(R.id.profileLocation);
        lnBackImg = findViewById(R.id.lnBackImg);
        profileOnlineIcon = findViewById(R.id.profileOnlineIcon);
        // The photo is the only view that reports clicks to onClick.
        profileImg.setOnClickListener(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        if (view == profileImg) {
            HashMap<String, String> map = new HashMap<>();
            // The phone extra doubles as the chat id that the preview screen receives.
            map.put("chatWithId", phone);
            map.put("chatWithImg", user.getImageUrl());
            map.put("action", "chatimage");
            // When the shown phone equals the current user's formatted phone, the current user's
            // own username is passed; otherwise the username of the profile being shown is used.
            if (phone.equals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                map.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
            } else {
                map.put("chatWithUsername", user.getUsername());
            }


            GlobalMethod.goToActivity(this, ChatImagePreviewActivity.class, map);
        }

    }
}
