/*
 * Collects a group's name, description, target amount, optional square picture and picked members,
 * then creates the group in up to three steps. createGroup checks the form and fixes the group
 * key. If a picture was cropped, uploadGroupImage sends it first and calls saveGroup with the file
 * name only on a "success" status; otherwise saveGroup runs at once with an empty image url.
 * saveGroup posts members and admins to the backend, and only after it succeeds does writeGroup
 * mirror the group into Firebase. Picks live in the shared GlobalVariable.selectedList, which
 * loadContacts resets, row taps edit, saveGroup reads and a successful save clears.
 */
package com.fenrilix.me4uchat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.CreateCampaignGroupAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Contribution;
import com.fenrilix.me4uchat.model.CreateGroup;
import com.fenrilix.me4uchat.model.GroupMessage;
import com.fenrilix.me4uchat.model.MyContacts;
import com.fenrilix.me4uchat.response.GroupResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a campaign ("compaigns") or contribution ("contributions") group, as the "grouptype"
 * extra says. The user's Me4U contacts are listed for picking the members; the creator is always a
 * member and an admin. The group is saved on the server (saveGroup, and saveGroupImg for its
 * picture) and then written where the group screens read it.
 */
public class CreateGroupCampaignActivity extends AppCompatActivity {

    /**
     * Request code for the crop screen; onActivityResult acts only on results that carry it.
     */
    private static final int CROP_GROUP_IMAGE = 203;

    private Toolbar toolBar;
    private ImageView imgGroup;
    private EditText etxtGroupName, etxtDescription, etxtAmount;
    private RecyclerView groupRV;
    private TextView btnCreate;

    /**
     * Server-side user id, sent as "id"; when the "id" extra is missing or empty, onCreate fills
     * it from the current user.
     */
    private String userId = "";
    /**
     * Passed to the backend unchanged as "type"; nothing else here reads it.
     */
    private String type = "";
    /**
     * When non-empty, it is reused as the group key instead of a fresh Firebase push key.
     */
    private String groupid = "";
    /**
     * Used both as the Firebase root child and as the server's "grouptype"; it stays "compaigns"
     * unless the extra overrides it.
     */
    private String grouptype = "compaigns";
    /**
     * The creator's formatted phone, which serves as member id, admin id and Firebase key under
     * users.
     */
    private String currentUser = "";
    /**
     * Stays null until a crop is copied to a file; createGroup uses it to decide whether an upload
     * happens first.
     */
    private String imagePath = null;

    /**
     * Rows the adapter shows; index 0 is always the creator, and the click listener indexes this
     * same list.
     */
    private final ArrayList<CreateGroup> createGroupList = new ArrayList<>();
    private CreateCampaignGroupAdapter createGroupAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_campaign);

        // valueOf turns a missing extra into "" rather than null, so the later isEmpty checks
        // hold.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = valueOf(extras.getString("id"));
            type = valueOf(extras.getString("type"));
            groupid = valueOf(extras.getString("groupid"));
            // Overwritten only when the extra is present, so the "compaigns" default survives a
            // missing extra.
            if (extras.getString("grouptype") != null) {
                grouptype = extras.getString("grouptype");
            }
        }
        currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();
        if (userId.isEmpty()) {
            userId = valueOf(GlobalVariable.getCurrentUser().getUserId());
        }

        // init must bind the views first, because initToolbar uses toolBar and loadContacts sets
        // up groupRV.
        init();
        initToolbar();
        loadContacts();
    }

    private void init() {
        toolBar = findViewById(R.id.toolBar);
        imgGroup = findViewById(R.id.imgGroup);
        etxtGroupName = findViewById(R.id.etxtGroupName);
        etxtDescription = findViewById(R.id.etxtDescription);
        etxtAmount = findViewById(R.id.etxtAmount);
        groupRV = findViewById(R.id.groupRV);
        btnCreate = findViewById(R.id.btnCreate);

        imgGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the cropper locked to a 1:1 ratio; its result comes back to
                // onActivityResult under CROP_GROUP_IMAGE.
                startActivityForResult(CropImage.activity()
                        .setGuidelines(CropImageView.Guidelines.ON)
                        .setAspectRatio(1, 1)
                        .getIntent(CreateGroupCampaignActivity.this), CROP_GROUP_IMAGE);
            }
        });

        btnCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createGroup();
            }
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the exact value "contributions" gets the contribution title; the default and any
        // other value get the other title.
        if (grouptype.contentEquals("contributions")) {
            setTitle("Create Contribution Group");
        } else {
            setTitle("Create Crowded Fund Group");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The creator first (shown as "You", picked and admin), then every stored Me4U contact.
     */
    private void loadContacts() {
        // The shared list may still hold picks from an earlier screen, so it is cleared and the
        // creator is re-added as the first pick.
        GlobalVariable.selectedList.clear();
        createGroupList.clear();

        CreateGroup me = new CreateGroup();
        me.setId(currentUser);
        me.setName(GlobalVariable.getCurrentUser().getUsername());
        me.setImgUrl(GlobalVariable.getCurrentUser().getImageUrl());
        me.setAdmin(true);
        me.setIsadded(true);
        createGroupList.add(me);
        GlobalVariable.selectedList.add(currentUser);

        try {
            ArrayList<MyContacts> contacts = new DatabaseHandler(this).getAllMe4UContact();
            for (MyContacts contact : contacts) {
                // The phone becomes the member id, so contacts without one cannot be added.
                if (contact.getPhone() == null || contact.getPhone().trim().isEmpty()) {
                    continue;
                }
                CreateGroup member = new CreateGroup();
                member.setId(contact.getPhone());
                // Compares formatted numbers so a stored contact that formats to the creator's own
                // phone is not listed twice.
                if (member.getFormatedId().contentEquals(currentUser)) {
                    continue;
                }
                member.setName(contact.getName());
                member.setImgUrl(contact.getImgurl());
                createGroupList.add(member);
            }
        } catch (Exception e) {
            CodingMsg.l("group contacts error: " + e.getMessage());
        }

        createGroupAdapter = new CreateCampaignGroupAdapter(this, createGroupList, this, grouptype, "edit");
        createGroupAdapter.setOnItemClickListener(new CreateCampaignGroupAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // A row tap picks or drops the member, as its checkbox does.
                if (position < 0 || position >= createGroupList.size()) {
                    return;
                }
                CreateGroup member = createGroupList.get(position);
                // Dropping the creator's row removes it from selectedList, but saveGroup puts
                // currentUser back as member and admin regardless.
                member.setIsadded(!member.isIsadded());
                if (member.isIsadded()) {
                    // The contains check keeps a phone from being added twice, for example when
                    // the row's checkbox already added it.
                    if (!GlobalVariable.selectedList.contains(member.getFormatedId())) {
                        GlobalVariable.selectedList.add(member.getFormatedId());
                    }
                } else {
                    GlobalVariable.selectedList.remove(member.getFormatedId());
                }
                createGroupAdapter.notifyItemChanged(position);
            }
        });
        groupRV.setLayoutManager(new LinearLayoutManager(this));
        groupRV.setAdapter(createGroupAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CROP_GROUP_IMAGE) {
            CropImage.ActivityResult cropResult = CropImage.getActivityResult(data);
            // A cancelled crop or one without a Uri leaves the earlier imagePath, if any, in
            // place.
            if (resultCode == RESULT_OK && cropResult != null && cropResult.getUri() != null) {
                imagePath = toFile(cropResult.getUri());
                // A failed copy leaves imagePath null, so the group is later created without a
                // picture.
                if (imagePath != null) {
                    Glide.with(this).load(new File(imagePath)).into(imgGroup);
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE && cropResult != null) {
                CodingMsg.l("crop error: " + cropResult.getError());
            }
        }
    }

    /**
     * The cropped picture as a file path; a content Uri is copied into the cache first.
     */
    private String toFile(Uri uri) {
        // A file Uri already names a readable path, so no copy is needed.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        try {
            // Names the copy group_<millis>.jpg in the app cache, so repeated crops do not
            // overwrite each other.
            File file = new File(getCacheDir(), "group_" + new Date().getTime() + ".jpg");
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            // Copies in 8 KB chunks until read returns -1 at end of stream.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            CodingMsg.l("group image error: " + e.getMessage());
            return null;
        }
    }

    private static String valueOf(Object value) {
        // For example, a missing extra becomes "" instead of the text "null".
        return value == null ? "" : String.valueOf(value);
    }

    private void createGroup() {
        final String title = etxtGroupName.getText().toString().trim();
        final String description = etxtDescription.getText().toString().trim();
        final String amount = etxtAmount.getText().toString().trim();
        // An empty or non-numeric amount parses to 0 and is rejected below: "abc" gives 0 and
        // shows an error, "-5" is rejected, "50" passes. The trimmed text, not the parsed double,
        // is what gets sent.
        double target;
        try {
            target = Double.parseDouble(amount);
        } catch (Exception e) {
            target = 0;
        }
        // The name is checked before the amount, so a single tap shows at most one error.
        if (title.isEmpty()) {
            etxtGroupName.setError("Enter group name");
            return;
        }
        if (target <= 0) {
            etxtAmount.setError("Enter target amount");
            return;
        }

        // A new group gets its key here; the server and Firebase both keep it under this id.
        final String gid = groupid.isEmpty()
                ? GlobalVariable.firebaseDbRef.child(grouptype).push().getKey()
                : groupid;

        // With a picture, the save waits for the upload; without one, it starts at once with an
        // empty imgurl.
        if (imagePath != null) {
            uploadGroupImage(gid, title, description, amount);
        } else {
            saveGroup(gid, title, description, amount, "");
        }
    }

    /**
     * Sends the picture as part "image" named <gid>.jpg, with the group id as "id".
     */
    private void uploadGroupImage(final String gid, final String title, final String description, final String amount) {
        GlobalMethod.showloader(this, "uploading group image..", false);
        // The same "<gid>.jpg" name is both the uploaded file name and the imgurl that saveGroup
        // stores.
        final String fileName = gid + ".jpg";
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), new File(imagePath));
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", fileName, requestFile);
        RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), gid);

        ApiClient.getApi(this).saveGroupImg(body, id).enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                GlobalMethod.stoploader(CreateGroupCampaignActivity.this);
                try {
                    GroupResponse groupResponse = response.body();
                    // Only a "success" status moves on to saveGroup; a null body or any other
                    // status shows the alert and nothing is saved. An exception while reading the
                    // body is only logged.
                    if (groupResponse != null && groupResponse.getStatus().contentEquals("success")) {
                        saveGroup(gid, title, description, amount, fileName);
                    } else {
                        GlobalMethod.showCustomAlert(CreateGroupCampaignActivity.this, "Alert", "Group image not uploaded, try again.");
                    }
                } catch (Exception e) {
                    CodingMsg.l("saveGroupImg exception: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable t) {
                GlobalMethod.stoploader(CreateGroupCampaignActivity.this);
                // A NoConnectivityException gets the network message; every other failure gets the
                // generic one.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(CreateGroupCampaignActivity.this, "Network issue, check your internet");
                } else {
                    CodingMsg.t(CreateGroupCampaignActivity.this, "System error, contact support to assist you.");
                }
                CodingMsg.l("saveGroupImg failure: " + t.getMessage());
            }
        });
    }

    private void saveGroup(final String gid, final String title, final String description, final String amount, final String imgurl) {
        // Members are the creator first, then selectedList in pick order without duplicates; for
        // example selectedList [me, A, B] gives [me, A, B].
        final ArrayList<String> members = new ArrayList<>();
        final ArrayList<String> admins = new ArrayList<>();
        members.add(currentUser);
        admins.add(currentUser);
        for (String member : GlobalVariable.selectedList) {
            if (!members.contains(member)) {
                members.add(member);
            }
        }
        // A row flagged admin counts only if it was also picked: if A is admin but unpicked,
        // admins stay [me].
        for (CreateGroup member : createGroupList) {
            if (member.isAdmin() && members.contains(member.getFormatedId()) && !admins.contains(member.getFormatedId())) {
                admins.add(member.getFormatedId());
            }
        }
        // Campaign groups are open to everyone (join and donate); contribution groups are not.
        final String option = grouptype.contentEquals("contributions") ? "Closed" : "Open";

        GlobalMethod.showloader(this, "creating group, please wait..", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("groupid", gid);
        params.put("id", userId);
        params.put("phone", currentUser);
        params.put("type", type);
        params.put("grouptype", grouptype);
        params.put("title", title);
        params.put("description", description);
        params.put("amount", amount);
        params.put("currency", valueOf(GlobalVariable.getCurrentUser().getCurrency()));
        params.put("option", option);
        params.put("imgurl", imgurl);
        // Both lists go as comma-joined phones, for example "me,A,B".
        params.put("users", TextUtils.join(",", members));
        params.put("admins", TextUtils.join(",", admins));

        ApiClient.getApi(this).saveGroup(params).enqueue(new Callback<GroupResponse>() {
            @Override
            public void onResponse(Call<GroupResponse> call, Response<GroupResponse> response) {
                GlobalMethod.stoploader(CreateGroupCampaignActivity.this);
                try {
                    GroupResponse groupResponse = response.body();
                    if (groupResponse != null && groupResponse.getStatus().contentEquals("success")) {
                        // writeGroup runs only after the server accepts the group, so Firebase
                        // never gets a group the backend refused. The shared picks are then
                        // cleared and the screen closes.
                        writeGroup(gid, title, description, amount, imgurl, option, members, admins);
                        CodingMsg.t2(CreateGroupCampaignActivity.this, "Group created successfully");
                        GlobalVariable.selectedList.clear();
                        finish();
                    } else {
                        GlobalMethod.showCustomAlert(CreateGroupCampaignActivity.this, "Alert", "Group not created, try again.");
                    }
                } catch (Exception e) {
                    CodingMsg.l("saveGroup exception: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable t) {
                GlobalMethod.stoploader(CreateGroupCampaignActivity.this);
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(CreateGroupCampaignActivity.this, "Network issue, check your internet");
                } else {
                    CodingMsg.t(CreateGroupCampaignActivity.this, "System error, contact support to assist you.");
                }
                CodingMsg.l("saveGroup failure: " + t.getMessage());
            }
        });
    }

    /**
     * <grouptype>/<gid>/current holds the members (creator and picked admins "admin", the rest
     * "member") and the latest message; the first message goes under messages; every member gets
     * users/<member>/<grouptype>/<gid>, which the group lists read.
     */
    private void writeGroup(String gid, String title, String description, String amount, String imgurl,
                            String option, ArrayList<String> members, ArrayList<String> admins) {
        // The text reads "<username> created the group <title>" and is used as the latest message,
        // as the first chat message and on every member's entry.
        String firstMessage = GlobalVariable.getCurrentUser().getUsername() + " created the group " + title;

        Map<String, Object> users = new HashMap<>();
        // Every admin is also a member, because saveGroup builds admins only from members.
        for (String member : members) {
            users.put(member, admins.contains(member) ? "admin" : "member");
        }
        Map<String, Object> current = new HashMap<>();
        current.put("users", users);
        current.put("message", firstMessage);
        // Firebase fills the timestamp in on its server when the write lands.
        current.put("serverTime", ServerValue.TIMESTAMP);

        DatabaseReference groupRef = GlobalVariable.firebaseDbRef.child(grouptype).child(gid);
        // setValue replaces the whole current node, so anything stored there under a reused
        // groupid is overwritten.
        groupRef.child("current").setValue(current);

        GroupMessage chat = new GroupMessage();
        chat.setChatmessage(firstMessage);
        chat.setMessagefrom(currentUser);
        chat.setSender(GlobalVariable.getCurrentUser().getUsername());
        chat.setSenderimgurl(GlobalVariable.getCurrentUser().getImageUrl());
        // push gives the message a new key that sorts after the ones before it.
        groupRef.child("messages").push().setValue(chat);

        // One device time is shared by all member entries, unlike the server timestamp stored
        // under current.
        long time = new Date().getTime();
        for (String member : members) {
            Contribution contribution = new Contribution();
            contribution.setTitle(title);
            contribution.setDescription(description);
            contribution.setMessage(firstMessage);
            contribution.setOption(option);
            contribution.setImgurl(imgurl);
            contribution.setAmount(amount);
            contribution.setCurrency(GlobalVariable.getCurrentUser().getCurrency());
            contribution.setType(grouptype);
            contribution.setServerTime(time);
            // Each member's own users/<phone> branch gets the entry, so the group shows up in
            // every member's list.
            GlobalVariable.firebaseDbRef.child("users").child(member).child(grouptype).child(gid).setValue(contribution);
        }
    }
}
