/*
 * Runs a one-to-one conversation. onCreate reads the partner from the intent, builds the views and
 * starts a listener on this user's copy of the conversation; the inner ChatAdapter draws each
 * message by its kind. Every outgoing message goes through newMessage and then sendMessage: typed
 * text, an uploaded attachment, a connect acceptance or a money request. Answers to existing
 * requests go through updateBothCopies, so both copies stay equal. chatList is shared by the
 * listener and the adapter, chatWithconnect is stamped into each new message, and the listener is
 * detached in onDestroy.
 */
package com.fenrilix.me4uchat.activity;

import static com.fenrilix.me4uchat.activity.MessageListSync.toStringMap;
import static com.fenrilix.me4uchat.activity.MessageListSync.valueOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.SelectedImageAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.ChatMessage;
import com.fenrilix.me4uchat.model.MainChat;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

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
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One-to-one chat with the user given by the "chatWithId" extra. Both copies of every message live
 * under messages/me_other and messages/other_me with the same key; each send also refreshes both
 * users' mainchats entries and notifies the other user. A pending connect request can be accepted
 * here, pictures and videos are sent through saveAttachmentFile, and a money request is paid
 * through deductMoney.
 */
public class ChatsActivity extends AppCompatActivity {

    /**
     * Request code that ties the chooser opened by imgAttach to its result in onActivityResult.
     */
    private static final int PICK_IMAGE = 101;

    private Toolbar toolBar;
    private RecyclerView chatRV, selectedRV;
    private EditText etxtMessage, etxtAmount;
    private ImageView imgSend, imgAttach;
    private TextView txtRequestMoney, btnRequest;
    private LinearLayout requestLay;

    /**
     * Partner details from the intent extras; they keep these empty defaults when the activity
     * starts without extras.
     */
    private String chatWithId = "";
    private String chatWithUsername = "";
    private String chatWithImg = "";
    private String chatWithCurrency = "";
    /**
     * Copied into every new message and both mainchats entries; acceptConnect changes it to "2"
     * for the rest of this screen.
     */
    private String chatWithconnect = "";
    /**
     * Formatted phone of the signed-in user; it builds the conversation keys. For example, user
     * 111 chatting with 222 reads messages/111_222.
     */
    private String currentUser = "";

    /**
     * Handed to the MessageListSync listener in loadMessages and read by ChatAdapter for every
     * position.
     */
    private final ArrayList<ChatMessage> chatList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    /**
     * Absolute paths of copied picks waiting to be sent; sendImages empties it.
     */
    private final ArrayList<String> selectedImageList = new ArrayList<>();
    private SelectedImageAdapter selectedImageAdapter;

    /**
     * Both are kept so onDestroy can detach exactly the listener that loadMessages attached.
     */
    private DatabaseReference messageRef;
    private ChildEventListener messageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chats);

        // Without extras the partner fields stay empty, so the conversation path becomes
        // currentUser followed by "_".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            chatWithId = valueOf(extras.getString("chatWithId"));
            chatWithUsername = valueOf(extras.getString("chatWithUsername"));
            chatWithImg = valueOf(extras.getString("chatWithImg"));
            chatWithCurrency = valueOf(extras.getString("chatWithCurrency"));
            chatWithconnect = valueOf(extras.getString("chatWithconnect"));
        }
        // A current user must already be set in GlobalVariable; its phone is this side's id in
        // every database path below.
        currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();

        // Written here and again in onResume, because another ChatsActivity's onCreate writes to
        // these same static fields.
        GlobalVariable.chatWithId = chatWithId;
        GlobalVariable.chatWithUsername = chatWithUsername;

        // init must run first: it finds chatRV and attaches the adapter, and loadMessages hands
        // chatRV to the listener.
        init();
        initToolbar();
        loadMessages();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // True only between onResume and onPause, so it marks a single chat screen as the one in
        // front.
        GlobalVariable.isOnSingleChat = true;
        GlobalVariable.chatWithId = chatWithId;
        GlobalVariable.chatWithUsername = chatWithUsername;
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalVariable.isOnSingleChat = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching stops database callbacks from changing chatList and touching chatRV after the
        // activity is gone.
        if (messageRef != null && messageListener != null) {
            messageRef.removeEventListener(messageListener);
        }
    }

    private void init() {
        toolBar = findViewById(R.id.toolBar);
        chatRV = findViewById(R.id.chatRV);
        selectedRV = findViewById(R.id.selectedRV);
        etxtMessage = findViewById(R.id.etxtMessage);
        imgSend = findViewById(R.id.imgSend);
        imgAttach = findViewById(R.id.imgAttach);
        txtRequestMoney = findViewById(R.id.txtRequestMoney);
        requestLay = findViewById(R.id.requestLay);
        etxtAmount = findViewById(R.id.etxtAmount);
        btnRequest = findViewById(R.id.btnRequest);

        chatAdapter = new ChatAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the list anchored at the newest message, at the bottom.
        layoutManager.setStackFromEnd(true);
        chatRV.setLayoutManager(layoutManager);
        chatRV.setAdapter(chatAdapter);

        // The adapter casts its context to ChatsActivity when a picture is removed, so it gets this.
        selectedImageAdapter = new SelectedImageAdapter(this, selectedImageList, "image");
        // A tap on a picked item only logs its position.
        selectedImageAdapter.setOnItemClickListener(new SelectedImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                CodingMsg.l("selected image: " + position);
            }
        });
        selectedRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedRV.setAdapter(selectedImageAdapter);
        // The picked-image strip and the money request form both start hidden.
        selectedRV.setVisibility(View.GONE);
        requestLay.setVisibility(View.GONE);

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = etxtMessage.getText().toString().trim();
                // Pending pictures go first and the strip empties at once. Their messages are
                // written only when each upload succeeds, so text typed in the same tap can appear
                // before them.
                if (selectedImageList.size() > 0) {
                    sendImages();
                }
                if (!text.isEmpty()) {
                    // The box is cleared before sending; blank text sends nothing.
                    etxtMessage.setText("");
                    sendMessage(newMessage(text), text);
                }
            }
        });

        imgAttach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
                startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE);
            }
        });

        txtRequestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the amount form between shown and hidden.
                requestLay.setVisibility(requestLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        btnRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestMoney();
            }
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(chatWithUsername);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow only finishes this activity, returning to whatever screen opened it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Follows messages/me_other: rows are added, changed (connect or money request answered) and
     * removed as they change in the database.
     */
    private void loadMessages() {
        // Only this user's copy is watched. Every write also goes to the partner's copy with the
        // same key, so both hold the same messages.
        messageRef = GlobalVariable.firebaseDbRef.child("messages").child(currentUser + "_" + chatWithId);
        messageListener = messageRef.addChildEventListener(new MessageListSync<ChatMessage>(chatList, chatRV) {
            @Override
            ChatMessage toMessage(DataSnapshot snapshot) {
                return toChatMessage(snapshot);
            }

            @Override
            String keyOf(ChatMessage message) {
                // The row key is the database child key set in toChatMessage; this is how a
                // changed or removed child is matched to its row.
                return message.getChatid();
            }
        });
    }

    /**
     * Builds the message from the stored map: serverTime comes back as a number, which the bean
     * keeps in serverTime1.
     */
    private ChatMessage toChatMessage(DataSnapshot snapshot) {
        // Each child must be stored as an object. Fields missing from the map reach valueOf as
        // null.
        Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
        ChatMessage chat = new ChatMessage();
        // The id is not a stored field; it is the push key under which sendMessage wrote both
        // copies.
        chat.setChatid(snapshot.getKey());
        chat.setChatmessage(valueOf(map.get("chatmessage")));
        chat.setMessagefrom(valueOf(map.get("messagefrom")));
        chat.setMessageto(valueOf(map.get("messageto")));
        chat.setSender(valueOf(map.get("sender")));
        chat.setImgurl(valueOf(map.get("imgurl")));
        chat.setAttachurl(valueOf(map.get("attachurl")));
        chat.setStatusMsg(valueOf(map.get("statusMsg")));
        chat.setConnectstatus(valueOf(map.get("connectstatus")));
        chat.setServerTime1(valueOf(map.get("serverTime")));
        // Only request and connect messages carry these nested maps; for plain messages
        // toStringMap receives null.
        chat.setRequestHash(toStringMap(map.get("requestHash")));
        chat.setConnectHash(toStringMap(map.get("connectHash")));
        return chat;
    }

    /**
     * chatid is left unset here; the message's key comes from the push in sendMessage.
     */
    private ChatMessage newMessage(String text) {
        ChatMessage chat = new ChatMessage();
        chat.setChatmessage(text);
        chat.setMessagefrom(currentUser);
        chat.setMessageto(chatWithId);
        chat.setSender(GlobalVariable.getCurrentUser().getUsername());
        chat.setImgurl(GlobalVariable.getCurrentUser().getImageUrl());
        // New messages always start with statusMsg "0"; nothing in this class changes it
        // afterwards.
        chat.setStatusMsg("0");
        chat.setConnectstatus(chatWithconnect);
        return chat;
    }

    /**
     * Writes both copies under one push key, refreshes both mainchats entries and notifies the
     * other user. preview is the text the chat list shows.
     */
    private void sendMessage(ChatMessage chat, String preview) {
        // Mirror paths: this user's copy is me_other and the partner's is other_me.
        String currentUserRef = "messages/" + currentUser + "_" + chatWithId;
        String chatUserRef = "messages/" + chatWithId + "_" + currentUser;
        // push().getKey() only generates a unique, time-ordered key on the device and writes
        // nothing. The same key is then used in both copies, so updateBothCopies can address one
        // message in each.
        String pushID = GlobalVariable.firebaseDbRef.child("messages").child(currentUser).child(chatWithId).push().getKey();

        // A single updateChildren call writes both paths atomically, so one copy can't exist
        // without the other.
        Map messageUserMap = new HashMap();
        messageUserMap.put(currentUserRef + "/" + pushID, chat);
        messageUserMap.put(chatUserRef + "/" + pushID, chat);
        // Errors are only logged. The mainchats writes, the notification and the broadcast below
        // still run.
        GlobalVariable.firebaseDbRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                if (databaseError != null) {
                    CodingMsg.l("CHAT_LOG error: " + databaseError.getMessage());
                }
            }
        });

        // Both mainchats entries get the same device timestamp.
        long time = new Date().getTime();
        // The partner's entry describes this user (name, image, currency) and carries "0", while
        // this user's own entry below carries "1" in the same position.
        GlobalVariable.firebaseDbRef.child("users").child(chatWithId).child("mainchats").child(currentUser)
                .setValue(new MainChat(GlobalVariable.getCurrentUser().getUsername(), currentUser, preview,
                        GlobalVariable.getCurrentUser().getImageUrl(), "0", chatWithconnect,
                        GlobalVariable.getCurrentUser().getCurrency(), time));
        // This user's entry describes the partner, using the details given in the intent extras.
        GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("mainchats").child(chatWithId)
                .setValue(new MainChat(chatWithUsername, currentUser, preview, chatWithImg, "1",
                        chatWithconnect, chatWithCurrency, time));

        HashMap<String, String> postData = new HashMap<>();
        postData.put("title", "New message");
        // Attachments are named by prefix, so the notification says "Image" or "Video" instead of
        // the raw file name; for example "Videos123_456.mp4" gives "Video".
        postData.put("message", preview.startsWith("attach_file") ? "Image" : preview.startsWith("Videos") ? "Video" : preview);
        postData.put("type", "single_chat");
        // Seen from the receiver, the chat partner is this user, so chatWithId is currentUser and
        // messageTo is the partner.
        postData.put("chatWithId", currentUser);
        postData.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
        postData.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
        postData.put("chatWithCurrency", GlobalVariable.getCurrentUser().getCurrency());
        postData.put("messageTo", chatWithId);
        GlobalMethod.sendNotification(this, postData);

        // the chat list (ChatFragment) reloads on this
        Intent changed = new Intent("com.fenrilix.me4uchat.chats");
        changed.putExtra("chatWithId", chatWithId);
        // Restricted to this app's package, so only the app's own receivers get it.
        changed.setPackage(getPackageName());
        sendBroadcast(changed);
    }

    // ---------------------------------------------------------------- pictures

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            String type = getContentResolver().getType(data.getData());
            // The MIME type decides both the target folder and the strip mode; a null type is
            // treated as a picture.
            boolean video = type != null && type.startsWith("video/");
            String path = copyToImageFolder(data.getData(), video ? "Me4U/Me4U Media/Video" : "Me4U/Me4U Images");
            // A null path means the copy failed, and copyToImageFolder has already shown a
            // message.
            if (path != null && !selectedImageList.contains(path)) {
                selectedImageList.add(path);
                // the strip shows (and opens) the picks as pictures or as videos, as the last pick is
                selectedImageAdapter = new SelectedImageAdapter(this, selectedImageList, video ? "video" : "image");
                selectedRV.setAdapter(selectedImageAdapter);
                selectedRV.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the picked picture (or video) into the app's "Me4U/Me4U Images" (or "Me4U/Me4U
     * Media/Video") folder under a new name, for example 2348012345678_1700000000000.jpg. Null when
     * it can't be read.
     */
    private String copyToImageFolder(Uri uri, String folder) {
        try {
            // The extension comes from the MIME type and falls back to "jpg" when it is unknown,
            // so a video/mp4 pick keeps "mp4".
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(getContentResolver().getType(uri));
            if (ext == null) {
                ext = "jpg";
            }
            // The copy lives under the app's "image" directory. uploadImage later recognises
            // videos by a parent folder name ending in "Video".
            File dir = new File(GlobalMethod.getInternalStorageDirectoryPath("image"), folder);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, currentUser + "_" + new Date().getTime() + "." + ext);
            InputStream in = getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks until read returns -1.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            // Any exception, including one from a stream that can't be opened, ends in the catch
            // below and yields null.
            return file.getAbsolutePath();
        } catch (Exception e) {
            CodingMsg.l("pick image error: " + e.getMessage());
            CodingMsg.t(this, "Could not read the selected image");
            return null;
        }
    }

    /**
     * Called by SelectedImageAdapter after a picture is taken off the list.
     */
    public void emptySelectImage() {
        // Only hides the strip once it is empty; showing it again is left to onActivityResult.
        if (selectedImageList.size() == 0) {
            selectedRV.setVisibility(View.GONE);
        }
    }

    private void sendImages() {
        // Works on a copy so the shared list can be cleared before the asynchronous uploads start.
        ArrayList<String> images = new ArrayList<>(selectedImageList);
        selectedImageList.clear();
        selectedImageAdapter.notifyDataSetChanged();
        emptySelectImage();
        for (String path : images) {
            // Each file is uploaded on its own and becomes its own message.
            uploadImage(new File(path));
        }
    }

    /**
     * Uploads one picture (or video) as part "image" with the sender's phone as "id". The message,
     * "attach_file" (or "Videos") and the file name, points at the file under the attachments folder
     * of the server.
     */
    private void uploadImage(final File file) {
        // Each upload shows its own loader, and both callbacks close it.
        GlobalMethod.showloader(this, "sending image..", false);
        // The file goes as the multipart part "image" and the phone as the part "id".
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
        RequestBody id = RequestBody.create(MediaType.parse("multipart/form-data"), currentUser);

        ApiClient.getApi(this).saveAttachmentFile(body, id).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(ChatsActivity.this);
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        // Only a "success" status turns the upload into a message. Any other
                        // status shows the server's message, and a null body does nothing.
                        if (userResponse.getStatus().contentEquals("success")) {
                            // The folder decides the prefix: 123_456.mp4 in ".../Me4U Media/Video"
                            // becomes "Videos123_456.mp4", and any other file becomes
                            // "attach_file" plus its name. Rows, notifications and openVideo all
                            // rely on this prefix.
                            ChatMessage chat = newMessage((file.getParent().endsWith("Video") ? "Videos" : "attach_file") + file.getName());
                            // The URL joins the server attachment base with the uploaded file
                            // name.
                            chat.setAttachurl(AppConfig.SERVER_ATTACHFILE_URL + file.getName());
                            sendMessage(chat, chat.getChatmessage());
                        } else {
                            GlobalMethod.showCustomAlert(ChatsActivity.this, "Alert", userResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.l("saveAttachmentFile exception: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(ChatsActivity.this);
                // NoConnectivityException gets a network hint; any other failure gets a generic
                // retry message.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(ChatsActivity.this, "Network issue, check your internet");
                } else {
                    CodingMsg.t(ChatsActivity.this, "Image not sent, try again");
                }
                CodingMsg.l("saveAttachmentFile failure: " + t.getMessage());
            }
        });
    }

    /**
     * VideoViewActivity plays the video from the "Me4U/Me4U Media/Video" folder: a video that is
     * not there yet (the other user's) is downloaded there from its attachment URL first.
     */
    private void openVideo(final ChatMessage chat) {
        // Removing "Videos" from the message gives the file name: "Videos123_456.mp4" looks for
        // 123_456.mp4 in the video folder, where the sender's own copy already is.
        final File local = new File(GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Media/Video", chat.getChatmessage().replace("Videos", ""));
        final HashMap<String, String> extData = new HashMap<>();
        extData.put("chatWithId", chat.getMessagefrom());
        extData.put("chatWithvideo", chat.getChatmessage());
        // The name shown is the sender's: this user's name for own videos, otherwise the
        // partner's.
        extData.put("chatWithUsername", currentUser.contentEquals(chat.getMessagefrom()) ? GlobalVariable.getCurrentUser().getUsername() : chatWithUsername);
        // A video already on the device opens at once, with no download.
        if (local.exists()) {
            GlobalMethod.goToActivity(this, VideoViewActivity.class, extData);
            return;
        }
        GlobalMethod.showloader(this, "downloading video..", false);
        ApiClient.getApi(this).downlload(chat.getAttachurl()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                GlobalMethod.stoploader(ChatsActivity.this);
                try {
                    // Creates the folder first, since nothing may have made it yet on the
                    // receiving device.
                    local.getParentFile().mkdirs();
                    OutputStream out = new FileOutputStream(local);
                    // The whole body is read into memory and written in one go; a null body throws
                    // and ends in the catch.
                    out.write(response.body().bytes());
                    out.close();
                    GlobalMethod.goToActivity(ChatsActivity.this, VideoViewActivity.class, extData);
                } catch (Exception e) {
                    // Deleting the partial file matters: otherwise the next tap would find it and
                    // open a broken video instead of downloading again.
                    local.delete();
                    CodingMsg.l("download video error: " + e.getMessage());
                    CodingMsg.t(ChatsActivity.this, "Video not downloaded, try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                GlobalMethod.stoploader(ChatsActivity.this);
                CodingMsg.t(ChatsActivity.this, "Video not downloaded, try again");
                CodingMsg.l("download video failure: " + t.getMessage());
            }
        });
    }

    // ---------------------------------------------------------------- connect request

    private void acceptConnect(ChatMessage chat) {
        // Marks the request accepted in both copies, so both rows redraw as "Connect request
        // accepted".
        updateBothCopies(chat.getChatid(), "connectHash/status", "1");
        // Set before sendMessage, so the acceptance message and both mainchats entries already
        // carry "2".
        chatWithconnect = "2";
        // Both users' connectstatus entries for each other get winkstatus "2".
        GlobalVariable.firebaseDbRef.child("users").child(chatWithId).child("connectstatus").child(currentUser).child("winkstatus").setValue("2");
        GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("connectstatus").child(chatWithId).child("winkstatus").setValue("2");
        String text = GlobalVariable.getCurrentUser().getUsername() + " accepted your connect request";
        sendMessage(newMessage(text), text);
    }

    private void ignoreConnect(ChatMessage chat) {
        // Ignoring only sets status "2". Unlike acceptConnect, it sends no message and leaves
        // winkstatus and chatWithconnect unchanged.
        updateBothCopies(chat.getChatid(), "connectHash/status", "2");
    }

    /**
     * Sets one field of a message in both conversation copies at once.
     */
    private void updateBothCopies(String chatid, String field, String value) {
        Map<String, Object> update = new HashMap<>();
        // Paths point into one message, for example messages/111_222/<key>/requestHash/status, so
        // only that field changes and the message is reported as changed rather than added.
        update.put("messages/" + currentUser + "_" + chatWithId + "/" + chatid + "/" + field, value);
        update.put("messages/" + chatWithId + "_" + currentUser + "/" + chatid + "/" + field, value);
        // No completion listener is passed, so a failed update goes unreported.
        GlobalVariable.firebaseDbRef.updateChildren(update);
    }

    // ---------------------------------------------------------------- money request

    private void requestMoney() {
        String amount = etxtAmount.getText().toString().trim();
        double value;
        try {
            // Unparsable text counts as 0, so "abc", "0" and "-5" all stop at the error below.
            value = Double.parseDouble(amount);
        } catch (Exception e) {
            value = 0;
        }
        if (value <= 0) {
            etxtAmount.setError("Enter amount");
            return;
        }
        HashMap<String, String> requestHash = new HashMap<>();
        requestHash.put("status", "0");
        requestHash.put("currency", GlobalVariable.getCurrentUser().getCurrency());
        // The trimmed text is stored, not the parsed number, so "50.00" stays "50.00". The
        // currency is the requester's own.
        requestHash.put("amount", amount);
        // "Money Request" is the exact text ChatAdapter matches to draw the row as a request.
        ChatMessage chat = newMessage("Money Request");
        chat.setRequestHash(requestHash);
        etxtAmount.setText("");
        requestLay.setVisibility(View.GONE);
        // The request starts at status "0", pending, until the payer accepts or declines it.
        sendMessage(chat, "Money Request");
    }

    /**
     * Pays the other user's request: the backend takes the amount from this user and credits the
     * requester, then both copies of the request are marked paid (status "1").
     */
    private void payRequest(final ChatMessage chat) {
        GlobalMethod.showloader(this, "sending money..", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", GlobalVariable.getCurrentUser().getUserId());
        params.put("fromid", currentUser);
        // toid is the requester, who sent the request message. The amount and currency go to the
        // server exactly as stored in the request.
        params.put("toid", chat.getMessagefrom());
        params.put("currencyFrom", GlobalVariable.getCurrentUser().getCurrency());
        params.put("currencyTo", chat.getRequestHash().get("currency"));
        params.put("amount", chat.getRequestHash().get("amount"));
        params.put("chatid", chat.getChatid());

        ApiClient.getApi(this).deductMoney(params).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(ChatsActivity.this);
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        if (userResponse.getStatus().contentEquals("success")) {
                            // When the server returns the updated user, it replaces the current
                            // user and is saved with savePref as JSON under "user".
                            if (userResponse.getData() != null && userResponse.getData().size() > 0) {
                                User user = userResponse.getData().get(0);
                                GlobalVariable.setCurrentUser(user);
                                GlobalMethod.savePref("user", new Gson().toJson(GlobalVariable.getCurrentUser()));
                            }
                            // The request is marked paid only after the server reports success. On
                            // any other status or failure it stays pending, and Accept is still
                            // offered.
                            updateBothCopies(chat.getChatid(), "requestHash/status", "1");
                            GlobalMethod.showCustomAlert(ChatsActivity.this, "Success", userResponse.getMessage());
                        } else {
                            GlobalMethod.showCustomAlert(ChatsActivity.this, "Error Alert", userResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    // An exception while reading the response, such as a null status, lands here.
                    CodingMsg.t(ChatsActivity.this, "Network issue, check your internet");
                    CodingMsg.l("deductMoney exception: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(ChatsActivity.this);
                CodingMsg.t(ChatsActivity.this, "System error, contact support to assist you.");
                CodingMsg.l("Network issue " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(ChatsActivity.this, "Network issue, check your internet");
                }
            }
        });
    }

    private void declineRequest(ChatMessage chat) {
        // Declining makes no server call; it only sets status "2" in both copies.
        updateBothCopies(chat.getChatid(), "requestHash/status", "2");
    }

    // ---------------------------------------------------------------- rows

    /**
     * Messages of this conversation in the sender_chat (own) and recipient_chat rows.
     */
    class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Type 2 is a message from this user, drawn with sender_chat; type 1 is one from the
            // partner, drawn with recipient_chat.
            return currentUser.contentEquals(chatList.get(position).getMessagefrom()) ? 2 : 1;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(viewType == 2 ? R.layout.sender_chat : R.layout.recipient_chat, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final ChatMessage chat = chatList.get(position);
            boolean mine = currentUser.contentEquals(chat.getMessagefrom());
            String message = valueOf(chat.getChatmessage());

            // Rows are recycled, so every view and listener is reset first. Otherwise a plain text
            // row could keep an earlier request's buttons and handlers.
            holder.txtSender.setVisibility(View.GONE);
            holder.chattxt.setVisibility(View.VISIBLE);
            holder.chattxt.setTextColor(Color.parseColor("#000000"));
            holder.txtlayout.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.imgPicPreview.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);
            holder.moneyRequestLay.setVisibility(View.GONE);
            holder.connectRequestLay.setVisibility(View.GONE);
            holder.txtAcceptRequest.setVisibility(View.GONE);
            holder.txtDeclineRequest.setVisibility(View.GONE);
            holder.txtAcceptRequest.setOnClickListener(null);
            holder.txtDeclineRequest.setOnClickListener(null);

            if (message.contentEquals("Connect Request")) {
                // The status overrides the first text: "1" or "2" shows the outcome. Only the
                // receiver of a request with any other status gets the Connect and Ignore buttons.
                String status = valueOf(chat.getConnectHash().get("status"));
                if (mine) {
                    holder.chattxt.setText("You sent a connect request");
                } else {
                    holder.chattxt.setText(valueOf(chat.getConnectHash().get("name")) + " wants to connect with you");
                }
                if (status.contentEquals("1")) {
                    holder.chattxt.setText("Connect request accepted");
                } else if (status.contentEquals("2")) {
                    holder.chattxt.setText("Connect request ignored");
                } else if (!mine) {
                    holder.connectRequestLay.setVisibility(View.VISIBLE);
                    holder.btnConnect.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            acceptConnect(chat);
                        }
                    });
                    holder.btnIgnore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ignoreConnect(chat);
                        }
                    });
                }
            } else if (message.contentEquals("Money Request")) {
                String status = valueOf(chat.getRequestHash().get("status"));
                // The currency is shown upper-cased before the amount, so "usd" and "50" show as
                // "USD 50".
                String money = valueOf(chat.getRequestHash().get("currency")).toUpperCase() + " " + valueOf(chat.getRequestHash().get("amount"));
                holder.chattxt.setVisibility(View.GONE);
                holder.moneyRequestLay.setVisibility(View.VISIBLE);
                // The wording depends on who asked: the requester (mine) sees money received or
                // declined, and the payer sees money sent or declined.
                if (status.contentEquals("1")) {
                    holder.chattxt2.setText(mine ? "You received " + money + " from " + chatWithUsername : "You sent " + money + " to " + chatWithUsername);
                } else if (status.contentEquals("2")) {
                    holder.chattxt2.setText(mine ? chatWithUsername + " declined your request of " + money : "You declined " + chatWithUsername + " request of " + money);
                } else if (mine) {
                    holder.chattxt2.setText("You requested " + money + " from " + chatWithUsername);
                } else {
                    // Only the payer of a still-pending request gets the Accept and Decline
                    // actions.
                    holder.chattxt2.setText(chatWithUsername + " requests " + money + " from you");
                    holder.txtAcceptRequest.setText("Accept");
                    holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                    holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                    holder.txtAcceptRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payRequest(chat);
                        }
                    });
                    holder.txtDeclineRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            declineRequest(chat);
                        }
                    });
                }
            } else if (message.startsWith("attach_file")) {
                holder.txtlayout.setVisibility(View.GONE);
                holder.imagelayout.setVisibility(View.VISIBLE);
                holder.imgPicPreview.setVisibility(View.VISIBLE);
                // Removing "attach_file" gives the file name. The sender's local copy is shown
                // when present; otherwise Glide loads the attachment URL.
                File local = new File(GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Images", message.replace("attach_file", ""));
                if (local.exists()) {
                    Glide.with(ChatsActivity.this).load(local).placeholder(R.drawable.profile_img).into(holder.imgPicPreview);
                } else {
                    Glide.with(ChatsActivity.this).load(chat.getAttachurl()).placeholder(R.drawable.profile_img).into(holder.imgPicPreview);
                }
                holder.imgPicPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, String> extData = new HashMap<>();
                        extData.put("chatWithId", chat.getMessagefrom());
                        extData.put("chatWithImg", chat.getAttachurl());
                        extData.put("chatWithUsername", currentUser.contentEquals(chat.getMessagefrom()) ? GlobalVariable.getCurrentUser().getUsername() : chatWithUsername);
                        // The preview screen is given the server URL, not the local copy.
                        GlobalMethod.goToActivity(ChatsActivity.this, ChatImagePreviewActivity.class, extData);
                    }
                });
            } else if (message.startsWith("Videos")) {
                holder.txtlayout.setVisibility(View.GONE);
                holder.imagelayout.setVisibility(View.VISIBLE);
                holder.imgPicPreview.setVisibility(View.VISIBLE);
                // A video row shows a fixed icon instead of a frame; a tap goes through openVideo.
                Glide.with(ChatsActivity.this).load(R.drawable.video).into(holder.imgPicPreview);
                holder.imgPicPreview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openVideo(chat);
                    }
                });
            } else {
                holder.chattxt.setText(message);
            }

            try {
                // serverTime1 holds the stored time as text; a missing or non-numeric value leaves
                // the time blank.
                holder.txtChatTime.setText(GlobalMethod.getTrxDate(Long.parseLong(chat.getServerTime1())));
            } catch (Exception e) {
                holder.txtChatTime.setText("");
            }

            // Own rows show this user's image and other rows the partner's; a failed load falls
            // back to the avatar drawable.
            Glide.with(ChatsActivity.this)
                    .load(AppConfig.SERVER_IMAGE_URL + (mine ? GlobalVariable.getCurrentUser().getImageUrl() : chatWithImg))
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
                    .into(holder.imgTbProfile);
        }

        @Override
        public int getItemCount() {
            return chatList.size();
        }

        /**
         * Both sender_chat and recipient_chat must contain these ids, since onBindViewHolder uses
         * the views without null checks.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView chattxt, chattxt2, txtDeclineRequest, txtAcceptRequest, txtChatTime, btnIgnore, btnConnect, txtSender;
            LinearLayout moneyRequestLay, connectRequestLay, txtlayout, imagelayout, audiolayout;
            ImageView imgPicPreview, imgTbProfile;

            ViewHolder(@NonNull View v) {
                super(v);
                chattxt = v.findViewById(R.id.chattxt);
                chattxt2 = v.findViewById(R.id.chattxt2);
                txtDeclineRequest = v.findViewById(R.id.txtDeclineRequest);
                txtAcceptRequest = v.findViewById(R.id.txtAcceptRequest);
                txtChatTime = v.findViewById(R.id.txtChatTime);
                moneyRequestLay = v.findViewById(R.id.moneyRequestLay);
                connectRequestLay = v.findViewById(R.id.connectRequestLay);
                txtlayout = v.findViewById(R.id.txtlayout);
                imagelayout = v.findViewById(R.id.imagelayout);
                audiolayout = v.findViewById(R.id.audiolayout);
                btnConnect = v.findViewById(R.id.btnConnect);
                btnIgnore = v.findViewById(R.id.btnIgnore);
                imgPicPreview = v.findViewById(R.id.imgPicPreview);
                txtSender = v.findViewById(R.id.txtSender);
                imgTbProfile = v.findViewById(R.id.imgTbProfile);
            }
        }
    }
}
