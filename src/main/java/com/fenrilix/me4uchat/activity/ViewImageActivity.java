/*
 * Shows a profile screen for either a single user or an open group, choosing the mode from the
 * "action" extra read in onCreate. onCreate reads the intent extras and binds every view in init,
 * then groupView or userView fills those views. The user path takes values from the extras and
 * falls back to a User loaded from the local DatabaseHandler or, when absent there, fetched from
 * the REST API and cached locally. The group path shows the title, the description and an image
 * (from a server path or a Firebase Storage lookup) and wires join, donate and share buttons that
 * reach showOptions through onClick. Joining writes a request message into the group's Firebase
 * node and pushes a notification to the group's stored token; donating opens
 * ChatCampaignGroupActivity, but only for verified users.
 */
package com.fenrilix.me4uchat.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.model.GroupMessage;
import com.fenrilix.me4uchat.model.OpenGroup;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the single click listener for the profile image and the group buttons; onClick tells
 * them apart by comparing the clicked view with the bound fields.
 */
public class ViewImageActivity extends AppCompatActivity implements View.OnClickListener {
    private Toolbar toolbar;
    /**
     * Filled from intent extras in onCreate; Bundle.getString returns null for a missing key, so a
     * field initialised to "" can still become null once an extras bundle exists, which is why
     * later code checks for null.
     */
    private String phone="",chatWithId="",chatWithUsername="",chatWithImg="",action="",description="",age,sex,status,verified,type="";
    private ImageView profileImg,imgComment,imgConnect,imgWinks,imgShare;
    private LinearLayout lnSex, lnAge,grpTitle,grpDescr,
            lnVerify, lnUsername, lnStatus,lnButton,lnlocation,lnSexAge;
    private TextView txtUsername,txtFname, txtPhone, txtEmail, txtSex, txtTitle, txtStatus, txtAge,txtLocation, txtDescr,txtVerifyStatus, vnUsername,vnStatus,vnLocation,vnSex,vnAge;
    /**
     * Starts as an empty User so the fallbacks in initTextView and initImageView have an object to
     * read before real details arrive from the local database or the server.
     */
    private User user = new User();
    private Button imgDonateGroup,imgConnectGroup;
    private DatabaseHandler dbHandler;
    /**
     * URL holds a path segment from the "URL" extra that groupView places between the server
     * prefix and the group image path.
     */
    private final String groupid="",userphone="";private String URL="";
    /**
     * Set only in groupView, and used by the join flow in showOptions as the key under "users", so
     * joining relies on groupView having run first.
     */
    private String currentUser;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        dbHandler = new DatabaseHandler(this);

        // The reads share one try block, so an exception keeps the values read so far and leaves
        // the rest unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                phone = extras.getString("phone");
                chatWithId = extras.getString("chatWithId");
                chatWithUsername = extras.getString("chatWithUsername");
                chatWithImg = extras.getString("chatWithImg");
                description = extras.getString("description");
                age = extras.getString("age");
                sex = extras.getString("sex");
                status = extras.getString("status");
                verified = extras.getString("verified");
                type = extras.getString("fragmentType");
                action = extras.getString("action", "");
                // Unlike action, this read has no default, so a missing "URL" key stores null.
                URL = extras.getString("URL");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Must run before groupView or userView, because both dereference the view fields that
        // init assigns.
        init();
        // Only the exact value "viewGroup" selects the group layout; any other value, including
        // the "" default for a missing extra, shows a user profile.
        if (action.contentEquals("viewGroup")){
            groupView();
        }else {
            userView();
        }
    }

    /**
     * Called after the views are bound; setTitle on the activity sets the title shown by the
     * support action bar built from this toolbar.
     */
    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if(action.contentEquals("viewGroup")) {
            setTitle("Open Group");
        }else {
            setTitle("Profile");
        }
    }

    /**
     * Fills the image and text first from the extras and the empty user, then getUserDetails
     * refills them once cached or server data is available.
     */
    private void userView() {
        initImageView();
        initTextView();
        getUserDetails();
        initToolbar();
        // INVISIBLE rather than GONE, so the hidden group buttons still take up their layout
        // space.
        lnButton.setVisibility(View.INVISIBLE);
        imgConnectGroup.setVisibility(View.INVISIBLE);
        imgDonateGroup.setVisibility(View.INVISIBLE);
        imgWinks.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("ResourceType")
    private void groupView() {
        // Stores the signed-in user's formatted phone for later use as a Firebase key when this
        // user asks to join.
        currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();

        // Group mode shows the title and description rows and hides every row that belongs to a
        // personal profile.
        grpTitle.setVisibility(View.VISIBLE);
        grpDescr.setVisibility(View.VISIBLE);
        lnVerify.setVisibility(View.GONE);
        lnUsername.setVisibility(View.GONE);
        lnStatus.setVisibility(View.GONE);
        lnSexAge.setVisibility(View.GONE);
        lnlocation.setVisibility(View.GONE);
        lnButton.setVisibility(View.VISIBLE);
        imgComment.setVisibility(View.GONE);
        imgConnect.setVisibility(View.INVISIBLE);
        imgWinks.setVisibility(View.INVISIBLE);
        imgShare.setVisibility(View.VISIBLE);
        // Both branches set the same label; only the body text differs, and null or empty
        // descriptions get the default sentence.
        if (description != null && !description.contentEquals("")) {
            vnStatus.setText("Group Description:");
            txtDescr.setText(description);
        }else{
            vnStatus.setText("Group Description:");
            txtDescr.setText("No Decription for this Group. You can Join or Donate to help the group.");
        }
        if (chatWithUsername != null) {
            txtTitle.setText(chatWithUsername);
        }else{
            txtTitle.setText("No Group Title");
        }
        // Three image cases: a non-empty path is loaded from the server, an empty string triggers
        // a Firebase lookup, and null falls to the last branch.
        if (chatWithImg != null) {
            if (chatWithImg != null && !chatWithImg.contentEquals("")) {
                // The segments are joined with no separator, e.g. URL "groups/" and chatWithImg
                // "a.jpg" give the prefix followed by "groups/a.jpg", so URL must supply its own
                // slashes.
                String url = "https://chatapp.example/" + URL + chatWithImg;
                // A 50x50 thumbnail of the same URL appears first while the full image loads; both
                // use profile_img as placeholder and error image.
                Glide.with(this).load(url)
                        .thumbnail(Glide.with(this).load(url)
                                .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_img)
                                        .error(R.drawable.profile_img)))
                        .placeholder(R.drawable.profile_img).error(R.drawable.profile_img)
                        .into(profileImg);
            }else{
                // No image path given: look up the campaign image in Firebase Storage
                GlobalVariable.firebaseDbRef.child("compaigns").child(chatWithId).child("current").addValueEventListener(new ValueEventListener() {
                    // Registered with addValueEventListener, so this runs again each time the
                    // group's "current" node changes and reloads the image every time.
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // A missing node leaves the placeholder image in place.
                        if (snapshot.getValue() == null){
                            return;
                        }
                        if (snapshot.child("imgurl").getValue() != null) {
                            String imgUrl = snapshot.child("imgurl").getValue().toString();
                            // imgurl is read as a path inside the default storage bucket;
                            // getDownloadUrl resolves it asynchronously to a loadable URI.
                            StorageReference gsReference = FirebaseStorage.getInstance().getReference().child(imgUrl);
                            CodingMsg.l(gsReference.getBucket());
                            gsReference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    Glide.with(ViewImageActivity.this).load(uri)
                                            .thumbnail(Glide.with(ViewImageActivity.this).load(uri)
                                                    .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_img)
                                                            .error(R.drawable.profile_img)))
                                            .placeholder(R.drawable.profile_img).error(R.drawable.profile_img)
                                            .into(profileImg);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                // Download URL failures are ignored and leave the current image
                                // showing.
                                @Override
                                public void onFailure(@NonNull Exception exception) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                        // Failed to read value


                    }
                });
            }
        } else if (chatWithImg == null) {
            // With a null model Glide loads nothing from the network, so the view ends up showing
            // the profile_img drawable set as placeholder and error.
            Glide.with(this).load(chatWithImg)
                    .thumbnail(Glide.with(this).load(chatWithImg)
                            .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_img)
                                    .error(R.drawable.profile_img)))
                    .placeholder(R.drawable.profile_img).error(R.drawable.profile_img)
                    .into(profileImg);
        }

        // profileImg gets no click listener in group mode, because initImageView, which sets it,
        // is not called on this path.
        initToolbar();
        imgConnectGroup.setOnClickListener(this);
        imgDonateGroup.setOnClickListener(this);
        imgShare.setOnClickListener(this);
    }

    /**
     * Checks the local database by phone first; a cache hit fills the views at once, and a miss
     * asks the server and caches the result for the next visit.
     */
    private void getUserDetails() {

        if(dbHandler.isUserExists(phone)) {
            dbHandler.GetUserInfo(phone);
            user = dbHandler.GetUserInfo(phone);
            // Sets the title directly on the Toolbar view, before userView calls initToolbar.
            toolbar.setTitle(user.getUsername()+" Profile");
            initImageView();
            initTextView();
        }
        else {
            // The loader is stopped first thing in both the success and failure callbacks, so it
            // never stays up after the request ends.
            GlobalMethod.showloader(this, "fetching details..", true);
            HashMap<String, String> map = new HashMap<>();
            // The request carries only the phone from the intent extra.
            map.put("phone", phone);
            Call<UserResponse> call = ApiClient.getApi(this).getUser(map);
            call.enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    // Runs on the main thread, as Retrofit's enqueue delivers callbacks there on
                    // Android, so the views can be updated directly.
                    GlobalMethod.stoploader(ViewImageActivity.this);
                    try {
                        UserResponse responses = response.body();
                        if (responses != null) {
                            // Only a "success" status with at least one record is used; an empty
                            // list closes the screen, and any other status shows the server's
                            // message.
                            if (responses.getStatus().contentEquals("success")) {
                                if (responses.getData().size() > 0) {
                                    // Assigning the field lets initTextView, initImageView and
                                    // onClick read the server's user; the local variable below is
                                    // used only to build the cache record.
                                    user = responses.getData().get(0);
                                    CodingMsg.l("getUserDetails server: " + user);
                                    User user = responses.getData().get(0);
                                    // The phone is stripped of every non-digit by the \D pattern
                                    // before caching, e.g. "+1 (555) 010" is stored as "1555010".
                                    AllUsers allUsers = new AllUsers(user.getUsername(),user.getMylocation(),user.getUserId(),user.getPhone().replaceAll("[\\D]",""),user.getImageUrl(),user.getVerified(),user.getUstatus(),user.getSex(),user.getAge(),user.getTimeseen());
                                    allUsers.setFname(user.getFname());
                                    allUsers.setLname(user.getLname());
                                    allUsers.setEmail(user.getEmail());
                                    allUsers.setCountry(user.getCountry());
                                    allUsers.setCoverurl(user.getCoverUrl());
                                    // Caching here means the next visit with a matching phone
                                    // takes the local path in getUserDetails.
                                    dbHandler.AddUser(allUsers);
                                    toolbar.setTitle(allUsers.getUsername()+" Profile");
                                    initImageView();
                                    initTextView();
                                } else {
                                    finish();
                                }
                            } else {
                                GlobalMethod.showCustomAlert(ViewImageActivity.this, "Alert", responses.getMessage());
                            }
                        }
                    } catch (Exception ex) {
                        GlobalMethod.showCustomAlert(ViewImageActivity.this, "Alert", "Unhandled request");
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    GlobalMethod.stoploader(ViewImageActivity.this);
                    // Only a NoConnectivityException is shown to the user, as a toast; other
                    // failures just stop the loader.
                    if (t instanceof NoConnectivityException) {
                        CodingMsg.t(ViewImageActivity.this, t.getMessage());
                    }
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void initTextView() {
        if (chatWithUsername != null) {
            txtUsername.setText(chatWithUsername);
        }else{
            txtUsername.setText(user.getUsername());
        }

        // The description extra is shown in the location row; without it the user's country code
        // is shown instead.
        if (description != null) {
            txtLocation.setText(description);
        }else{
            txtLocation.setText(user.getCountryCode());
        }

        // A null extra falls back to the user's sex, and a null or empty value there shows "NA";
        // an empty extra is shown as it is.
        if (sex != null) {
            txtSex.setText(sex);
        }else {
            txtSex.setText("NA");
            if (user.getSex() != null && !user.getSex().contentEquals("")) {
                String usex = user.getSex();
                txtSex.setText(usex);
            }else{
                txtSex.setText("NA");
            }
        }

        if (age != null) {
            txtAge.setText(age);
        }else {
            txtAge.setText("NA");
            if (user.getAge() != null && !user.getAge().contentEquals("")) {
                txtAge.setText(user.getAge());
            }else{
                txtAge.setText("NA");
            }
        }

        // When neither the extra nor the user holds a status, a default greeting is shown.
        if (status != null) {
            txtStatus.setText(status);
        }else{
            if (user.getUstatus() != null && !user.getUstatus().contentEquals("")) {
                txtStatus.setText(user.getUstatus());
            }else{
                txtStatus.setText("Hey! Connect Me on Me4U");
            }
        }

        // Starts as pink "Unverified"; "1" turns it green "Verified" and "3" makes it "Suspended";
        // any other value, e.g. "2", stays "Unverified".
        txtVerifyStatus.setText("Unverified");
        txtVerifyStatus.setTextColor(Color.parseColor("#E91E63"));
        if (verified != null) {
            if (verified.contentEquals("1")) {
                txtVerifyStatus.setTextColor(Color.parseColor("#4CAF50"));
                txtVerifyStatus.setText("Verified");
            }
        } else {
            // With no verified extra, the user's own verified value decides, which needs that
            // value to be loaded.
            if (user.getVerified().contentEquals("1")) {
                txtVerifyStatus.setTextColor(Color.parseColor("#4CAF50"));
                txtVerifyStatus.setText("Verified");
            }
        }
        // This check runs after the "Verified" one, so a "3" status always ends as "Suspended".
        if (verified != null) {
            if (verified.contentEquals("3")) {
                txtVerifyStatus.setText("Suspended");
                txtVerifyStatus.setTextColor(Color.parseColor("#E91E63"));
            }
        } else {
            if (user.getVerified().contentEquals("3")) {
                txtVerifyStatus.setText("Suspended");
                txtVerifyStatus.setTextColor(Color.parseColor("#E91E63"));
            }
        }
    }


    /**
     * Both branches put a relative image path after AppConfig.SERVER_IMAGE_URL, taking the extra
     * when present and the user's image path otherwise, and both make the image open a preview on
     * click.
     */
    private void initImageView() {
        if (chatWithImg != null) {
            String url = AppConfig.SERVER_IMAGE_URL + chatWithImg;
            Glide.with(this).load(url)
                    .thumbnail(Glide.with(this).load(url)
                            .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_img)
                                    .error(R.drawable.profile_img)))
                    .placeholder(R.drawable.profile_img).error(R.drawable.profile_img)
                    .into(profileImg);
            profileImg.setOnClickListener(this);
        }else {
            String url = AppConfig.SERVER_IMAGE_URL + user.getImageUrl();
            Glide.with(this).load(url)
                    .thumbnail(Glide.with(this).load(url)
                            .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_img)
                                    .error(R.drawable.profile_img)))
                    .placeholder(R.drawable.profile_img).error(R.drawable.profile_img)
                    .into(profileImg);
            profileImg.setOnClickListener(this);
        }
    }

    /**
     * Binds every view field once; each later method that sets text, visibility or listeners
     * relies on these references.
     */
    private void init() {
        toolbar =  findViewById(R.id.toolbar);
        profileImg =  findViewById(R.id.profileImg);
        txtUsername =  findViewById(R.id.txtUsername);
        txtFname =  findViewById(R.id.txtFname);
        txtPhone =  findViewById(R.id.txtPhone);
        txtEmail =  findViewById(R.id.txtEmail);
        txtSex =  findViewById(R.id.txtSex);
        txtAge =  findViewById(R.id.txtAge);
        txtStatus = findViewById(R.id.txtStatus);
        txtTitle =  findViewById(R.id.txtTitle);
        txtVerifyStatus =  findViewById(R.id.txtVerifyStatus);
        grpTitle =  findViewById(R.id.grpTitle);
        txtLocation = findViewById(R.id.txtLocation);
        lnButton =  findViewById(R.id.lnButton);
        lnlocation =  findViewById(R.id.lnlocation);
        lnSex =  findViewById(R.id.lnSex);
        lnAge =  findViewById(R.id.lnAge);
        lnVerify =  findViewById(R.id.lnVerify);
        lnUsername =  findViewById(R.id.lnUsername);
        lnStatus =  findViewById(R.id.lnStatus);
        lnSexAge =  findViewById(R.id.lnSexAge);
        imgComment =  findViewById(R.id.imgComment);
        imgWinks =  findViewById(R.id.imgWinks);
        imgConnect =  findViewById(R.id.imgConnect);
        imgShare =  findViewById(R.id.imgShare);
        vnStatus =  findViewById(R.id.vnStatus);
        vnUsername =  findViewById(R.id.vnUsername);
        vnLocation =  findViewById(R.id.vnLocation);
        vnSex =  findViewById(R.id.vnSex);
        vnAge =  findViewById(R.id.vnAge);
        imgDonateGroup =  findViewById(R.id.imgDonateGroup);
        imgConnectGroup =  findViewById(R.id.imgConnectGroup);
        txtDescr = findViewById(R.id.txtDescr);
        grpDescr = findViewById(R.id.grpDescr);

    }

    /**
     * The up arrow enabled in initToolbar closes the screen; other items go to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // The preview gets the phone as chatWithId and the user's image path from the user field;
        // the name comes from the signed-in user when this is the user's own profile.
        if (view == profileImg) {
            HashMap<String, String> mmap = new HashMap<String, String>();
            mmap.put("chatWithId", phone);
            mmap.put("chatWithImg", user.getImageUrl());
            mmap.put("action", "chatimage");
            if(phone.equals(GlobalVariable.getCurrentUser().getFormatedPhone())){
                mmap.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
            }
            else {
                mmap.put("chatWithUsername", user.getUsername());
            }

                CodingMsg.l("profileImg click: / " + phone + " / " + user.getUsername() + " / " + user.getImageUrl());

            GlobalMethod.goToActivity(ViewImageActivity.this, ChatImagePreviewActivity.class, mmap);
        }
        // The action field records the last button pressed, while showOptions works from its own
        // action parameter.
        if (view == imgDonateGroup) {
            action = "donate";
            showOptions(chatWithId,"donate",chatWithUsername,chatWithImg);
        }
        if (view == imgConnectGroup) {
            action = "join";
            showOptions(chatWithId,"join",chatWithUsername,chatWithImg);
        }
        // Builds a plain-text invitation whose link path is the fragment type followed by the
        // group id, and opens a share chooser; any exception is swallowed.
        if (view == imgShare) {
            action = "share";
            try{
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "";
                String shareSub = "";

                shareSub = "Me4U";
                shareBody += "\nLet me invite you to Me4u Chat App to Join or Donate to our group, " +
                        "Click to Join or Donate," + "https://chatapp.example/app1/"+type+"/"+chatWithId+" or Download Me4U App on PlayStore, https://link.example/app \n\n";
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Invite To Me4U"));
            }catch (Exception ex){

            }

        }
    }
    /**
     * Shows a custom yes/no dialog whose message is the join text for "join" and the donate text
     * for any other action; the work happens only when the yes button is pressed.
     */
    public void showOptions(final String groupid, final String action, final String title, final String imgUrl) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle, txtMessage, txtOk, txtCancel;
        txtTitle = dialog.findViewById(R.id.txtTitle);
        txtMessage = dialog.findViewById(R.id.txtMessage);
        txtOk = dialog.findViewById(R.id.txtOk);
        txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.select_option));
        if (action.contentEquals("join")) {
            txtMessage.setText(getString(R.string.join_group));
        }else {
            txtMessage.setText(getString(R.string.donate_group));
        }
        txtOk.setText(getString(R.string.option_yes));
        txtCancel.setText(getString(R.string.option_no));

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the signed-in user's node once and goes ahead only when it exists, which
                // needs currentUser from groupView.
                if (action.contentEquals("join")) {
                    GlobalVariable.firebaseDbRef.child("users").child(currentUser).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            OpenGroup openGroup = snapshot.getValue(OpenGroup.class);

                            if (snapshot.getValue() != null) {
                                GroupMessage mmsg = new GroupMessage();
                                mmsg.setChatmessage(GlobalVariable.getCurrentUser().getUsername() + " Request to join group");
                                mmsg.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
                                mmsg.setSender(GlobalVariable.getCurrentUser().getUsername());
                                // The group lives under the fragment type key and then the group
                                // id, the same pair used in the share link.
                                DatabaseReference colRef = GlobalVariable.firebaseDbRef.child(type).child(groupid);

                                // push appends the request message under a new unique key; the
                                // "current" summary and its serverTime, filled in by the server,
                                // are updated next to it.
                                colRef.child("messages").push().setValue(mmsg);
                                colRef.child("current").child("message").setValue(GlobalVariable.getCurrentUser().getUsername() + " Request to join group");
                                colRef.child("current").child("serverTime").setValue(ServerValue.TIMESTAMP);
                                // Reads the group node once to find its push token; with no token
                                // no notification is sent, but the request message is already
                                // written.
                                colRef.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        // Reads the node as a map, so the token must be a direct
                                        // child of the group node.
                                        Map map = (Map) snapshot.getValue();
                                        if (map.get("token") == null) {
                                            return;
                                        }
                                        HashMap<String, String> mmap = new HashMap<String, String>();
                                        mmap.put("title", "Group message");
                                        mmap.put("message", GlobalVariable.getCurrentUser().getUsername() + " Request to join ");
                                        mmap.put("type", "group_chat");
                                        mmap.put("chatWithId", groupid);
                                        mmap.put("chatWithUsername", "");
                                        mmap.put("chatWithImg", "");
                                        mmap.put("fragmentType", type);
                                        mmap.put("token", map.get("token").toString());
                                        GlobalMethod.sendNotifications(mmap);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) {
                                        // Failed to read value
                                    }
                                });

                                // The success alert is shown once the writes are queued, without
                                // waiting for them to finish.
                                new SweetAlertDialog(ViewImageActivity.this, SweetAlertDialog.SUCCESS_TYPE)
                                        .setTitleText("Request")
                                        .setContentText("\n Request to join the group sent successfully, wait for the response.\n")
                                        .show();
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                            // Failed to read value
                            CodingMsg.l("user error " + error);
                        }
                    });
                    // Dismisses the dialog right away, before the Firebase read above completes.
                    dialog.dismiss();
                }else {
                    // Donating needs the signed-in user's verified value to be "1"; anyone else
                    // gets a centered toast asking them to verify.
                    if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                        Intent mintent = new Intent(ViewImageActivity.this, ChatCampaignGroupActivity.class);
                        mintent.putExtra("chatWithId", groupid);
                        mintent.putExtra("chatWithUsername", title);
                        mintent.putExtra("chatWithImg", imgUrl);
                        mintent.putExtra("fragmentType", type);
                        // Opens the campaign chat with the group's id, title and image and an
                        // action of "Donate".
                        mintent.putExtra("action", "Donate");
                        startActivity(mintent);
                    }else {
                        Toast toast = Toast.makeText(ViewImageActivity.this, "Please verify your account to continue.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    dialog.dismiss();
                }
            }
        });

        // The no button only closes the dialog, with no side effects.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Cancelable, so the back key also closes the dialog without an action.
        dialog.setCancelable(true);
        dialog.show();

    }

}
