/*
 * Runs one group's chat screen over the realtime database node chatType/groupId and the app's REST
 * API. onCreate fixes the group type and id first, then builds the views and adapter, then
 * `loadAdmins` sets `groupRef` and listens to current/users, and only then `loadMessages` listens
 * to messages. The list of messages is one `ArrayList` that both the adapter and the listener
 * hold. Sends, donations and payouts all write under `groupRef`. The static GlobalVariable fields
 * carry the open group to other code, and onDestroy detaches both listeners.
 */
package com.fenrilix.me4uchat.activity;

import static com.fenrilix.me4uchat.activity.MessageListSync.toStringMap;
import static com.fenrilix.me4uchat.activity.MessageListSync.valueOf;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.GroupMessage;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * What the campaign and contribution group chats share: the chat of <type>/<gid>/messages, its
 * admins, and money given to the group. Started with "chatWithId" (the group id),
 * "chatWithUsername" (title), "chatWithImg", "fragmentType" and, from the open-group screens,
 * "action" = "Donate", which opens the donation form at once. Each subclass supplies its layout and
 * its own adapter, whose MyChatComm it implements.
 */
public abstract class GroupChatActivity extends AppCompatActivity {

    private Toolbar toolBar;
    private RecyclerView chatRV;
    private EditText etxtMessage, etxtAmount;
    private ImageView imgSend;
    private TextView txtDonate, btnDonate;
    private LinearLayout donateLay;

    /**
     * Filled from the extras, so it stays empty when the screen is opened without any; every
     * database path and API call uses it as the group node.
     */
    private String groupId = "";
    private String title = "";
    /**
     * The first path segment of `groupRef` and the "grouptype" sent to the backend; it starts as
     * the subclass default and is replaced by "fragmentType" when given.
     */
    private String chatType;
    private String action = "";
    /**
     * The signed-in user's formatted phone, matched against the keys of current/users to find
     * admins and sent as "messagefrom" and "fromid".
     */
    private String currentUser = "";

    /**
     * Final and shared by reference: `createAdapter` and `MessageListSync` receive this same
     * object, so rows the listener adds are the rows the adapter draws.
     */
    private final ArrayList<GroupMessage> chatList = new ArrayList<>();
    private RecyclerView.Adapter<?> chatAdapter;

    /**
     * Assigned only in `loadAdmins`; `loadMessages`, the send and money methods, and onDestroy all
     * read it, so it must be set before any of them run.
     */
    private DatabaseReference groupRef;
    private ChildEventListener messageListener;
    /**
     * Both listeners are kept so onDestroy can detach exactly the instances that were registered.
     */
    private ValueEventListener usersListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        // The default is set before the extras are read so that a non-null "fragmentType"
        // overrides it.
        chatType = defaultType();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            groupId = valueOf(extras.getString("chatWithId"));
            title = valueOf(extras.getString("chatWithUsername"));
            action = valueOf(extras.getString("action"));
            if (extras.getString("fragmentType") != null) {
                chatType = extras.getString("fragmentType");
            }
        }
        // Read after the extras, because `loadAdmins` compares against it inside its first
        // callback.
        currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();

        // The adapter reads the group id and title from GlobalVariable.
        GlobalVariable.chatWithId = groupId;
        GlobalVariable.chatWithUsername = title;

        // Order matters: `init` makes the adapter before messages can arrive, and `loadAdmins`
        // assigns `groupRef`, which `loadMessages` dereferences at once.
        init();
        initToolbar();
        loadAdmins();
        loadMessages();

        // Comes after `init`, which hides the donate form; done earlier, the form would be hidden
        // again.
        if (action.contentEquals("Donate")) {
            donateLay.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The statics are written again on each resume because they are shared with any other
        // screen that sets them; onPause clears only the flag.
        GlobalVariable.isOnGroupChat = true;
        GlobalVariable.chatWithId = groupId;
        GlobalVariable.chatWithUsername = title;
    }

    @Override
    protected void onPause() {
        super.onPause();
        GlobalVariable.isOnGroupChat = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The references are held in the listener fields and `groupRef`, which are set during
        // onCreate.
        if (messageListener != null) {
            groupRef.child("messages").removeEventListener(messageListener);
        }
        if (usersListener != null) {
            groupRef.child("current").child("users").removeEventListener(usersListener);
        }
        // recycles the rows still shown, which removes their request-status listeners
        chatRV.setAdapter(null);
    }

    private void init() {
        toolBar = findViewById(R.id.toolBar);
        chatRV = findViewById(R.id.chatRV);
        etxtMessage = findViewById(R.id.etxtMessage);
        imgSend = findViewById(R.id.imgSend);
        txtDonate = findViewById(R.id.txtDonate);
        donateLay = findViewById(R.id.donateLay);
        etxtAmount = findViewById(R.id.etxtAmount);
        btnDonate = findViewById(R.id.btnDonate);

        chatAdapter = createAdapter(chatList, chatType);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps the newest messages, which are appended last, in view at the
        // bottom.
        layoutManager.setStackFromEnd(true);
        chatRV.setLayoutManager(layoutManager);
        chatRV.setAdapter(chatAdapter);
        donateLay.setVisibility(View.GONE);

        imgSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace-only input is dropped; the field is cleared before the send, so a
                // failed write does not restore the text.
                String text = etxtMessage.getText().toString().trim();
                if (!text.isEmpty()) {
                    etxtMessage.setText("");
                    sendMessage(text);
                }
            }
        });

        txtDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the form; the same layout is also shown directly when the screen was
                // opened with action "Donate".
                donateLay.setVisibility(donateLay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });

        btnDonate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                donate();
            }
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolBar);
        // setSupportActionBar above installs the toolbar, so the action bar returned here comes
        // from it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);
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
     * current/users maps each member's phone to "admin" or "member"; the adapter needs the number
     * of admins to know when every admin has answered a withdrawal request.
     */
    private void loadAdmins() {
        // Builds the group node chatType/groupId, for example campaign/g1; the same node holds
        // "current" and "messages".
        groupRef = GlobalVariable.firebaseDbRef.child(chatType).child(groupId);
        usersListener = groupRef.child("current").child("users").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Recounted from scratch on each change. For example {a: admin, b: member, me:
                // admin} gives count 2 and isAdmin true, while a member entry for the current user
                // leaves isAdmin false.
                int count = 0;
                boolean isAdmin = false;
                for (DataSnapshot user : snapshot.getChildren()) {
                    if ("admin".contentEquals(valueOf(user.getValue()))) {
                        count++;
                        if (currentUser.contentEquals(valueOf(user.getKey()))) {
                            isAdmin = true;
                        }
                    }
                }
                setAdmins(count, isAdmin);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                CodingMsg.l("group users error: " + error.getMessage());
            }
        });
    }

    private void loadMessages() {
        // Rows are matched by chat id, the database key that `toGroupMessage` copies into the
        // message.
        messageListener = groupRef.child("messages").addChildEventListener(new MessageListSync<GroupMessage>(chatList, chatRV) {
            @Override
            GroupMessage toMessage(DataSnapshot snapshot) {
                return toGroupMessage(snapshot);
            }

            @Override
            String keyOf(GroupMessage message) {
                return message.getChatid();
            }
        });
    }

    /**
     * Builds the message from the stored map: serverTime comes back as a number, which the adapter
     * reads from serverTime1.
     */
    private GroupMessage toGroupMessage(DataSnapshot snapshot) {
        // The unchecked cast expects every child of messages to be a map of fields.
        Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
        GroupMessage chat = new GroupMessage();
        chat.setChatid(snapshot.getKey());
        chat.setChatmessage(valueOf(map.get("chatmessage")));
        chat.setMessagefrom(valueOf(map.get("messagefrom")));
        chat.setSender(valueOf(map.get("sender")));
        chat.setSenderimgurl(valueOf(map.get("senderimgurl")));
        chat.setAttachurl(valueOf(map.get("attachurl")));
        chat.setImageUrl(valueOf(map.get("imageUrl")));
        String time = valueOf(map.get("serverTime"));
        // A message that has no stored time yet sorts as "0" rather than as an empty string.
        chat.setServerTime1(time.isEmpty() ? "0" : time);
        chat.setRequestHash(toStringMap(map.get("requestHash")));
        chat.setConnectHash(toStringMap(map.get("connectHash")));
        return chat;
    }

    /**
     * Posts a message to the group and keeps current/{message, serverTime} on the latest one.
     */
    private void sendMessage(String text) {
        GroupMessage chat = new GroupMessage();
        chat.setChatmessage(text);
        chat.setMessagefrom(currentUser);
        chat.setSender(GlobalVariable.getCurrentUser().getUsername());
        chat.setSenderimgurl(GlobalVariable.getCurrentUser().getImageUrl());
        // `push` makes a new time-ordered key; the three writes are separate and not atomic, so
        // current/message can briefly differ from the latest pushed message.
        groupRef.child("messages").push().setValue(chat);
        groupRef.child("current").child("message").setValue(text);
        groupRef.child("current").child("serverTime").setValue(ServerValue.TIMESTAMP);
    }

    /**
     * The backend takes the amount from this user's wallet and credits the group.
     */
    private void donate() {
        // Anything that is not a positive number is refused: "abc" parses to the fallback 0 and
        // "-5" is ≤ 0. A valid entry such as "12.50" is then sent exactly as typed, not as the
        // parsed double.
        final String amount = etxtAmount.getText().toString().trim();
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (Exception e) {
            value = 0;
        }
        if (value <= 0) {
            etxtAmount.setError("Enter amount");
            return;
        }
        GlobalMethod.showloader(this, "sending " + givenWhat() + " to the group..", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", GlobalVariable.getCurrentUser().getUserId());
        params.put("fromid", currentUser);
        params.put("groupid", groupId);
        params.put("grouptype", chatType);
        params.put("amount", amount);
        params.put("currency", GlobalVariable.getCurrentUser().getCurrency());

        ApiClient.getApi(this).sendGroupMoney(params).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(GroupChatActivity.this);
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        if (userResponse.getStatus().contentEquals("success")) {
                            // On success the backend returns the user with the new balance; it
                            // replaces the current user and is saved to preferences as JSON under
                            // "user".
                            if (userResponse.getData() != null && userResponse.getData().size() > 0) {
                                User user = userResponse.getData().get(0);
                                GlobalVariable.setCurrentUser(user);
                                GlobalMethod.savePref("user", new Gson().toJson(GlobalVariable.getCurrentUser()));
                            }
                            etxtAmount.setText("");
                            donateLay.setVisibility(View.GONE);
                            // Announces the gift in the chat, for example "ada donated NGN 500"
                            // when `givenVerb` is "donated".
                            sendMessage(GlobalVariable.getCurrentUser().getUsername() + " " + givenVerb() + " "
                                    + GlobalVariable.getCurrentUser().getCurrency().toUpperCase() + " " + amount);
                            GlobalMethod.showCustomAlert(GroupChatActivity.this, "Success", userResponse.getMessage());
                        } else {
                            GlobalMethod.showCustomAlert(GroupChatActivity.this, "Error Alert", userResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.t(GroupChatActivity.this, "Network issue, check your internet");
                    CodingMsg.l("sendGroupMoney exception: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // The generic toast always shows; a connectivity failure adds a second toast after
                // it.
                GlobalMethod.stoploader(GroupChatActivity.this);
                CodingMsg.t(GroupChatActivity.this, "System error, contact support to assist you.");
                CodingMsg.l("Network issue " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(GroupChatActivity.this, "Network issue, check your internet");
                }
            }
        });
    }

    /**
     * The adapter's MyChatComm call, with its row's decline, accept and text views. "send_money":
     * every admin accepted the withdrawal request in chat, so the backend pays the requester from
     * the group's funds, the request is marked paid and its row says so.
     */
    protected void payRequest(final GroupMessage chat, String type, final TextView decline, final TextView accept, final TextView text) {
        // Any other type is ignored; only "send_money" leads to a payout.
        if (!type.contentEquals("send_money")) {
            return;
        }
        // The amount and currency come from the request stored in the message, not from this
        // user's settings.
        final String currency = valueOf(chat.getRequestHash().get("currency"));
        final String amount = valueOf(chat.getRequestHash().get("amount"));
        GlobalMethod.showloader(this, "sending money..", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", GlobalVariable.getCurrentUser().getUserId());
        params.put("fromid", currentUser);
        params.put("toid", chat.getMessagefrom());
        params.put("groupid", groupId);
        params.put("grouptype", chatType);
        params.put("amount", amount);
        params.put("currency", currency);
        params.put("chatid", chat.getChatid());

        ApiClient.getApi(this).deductGroupMoney(params).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                GlobalMethod.stoploader(GroupChatActivity.this);
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        if (userResponse.getStatus().contentEquals("success")) {
                            // Marks the request paid with status "1" and clears current/withdraw,
                            // so the open request no longer shows as pending.
                            groupRef.child("messages").child(chat.getChatid()).child("requestHash").child("status").setValue("1");
                            groupRef.child("current").child("withdraw").removeValue();
                            // Hides the buttons on the row passed in by the adapter. Other devices
                            // see the change only through the status write above.
                            decline.setVisibility(View.GONE);
                            accept.setVisibility(View.GONE);
                            text.setText("You  sent " + currency + " " + amount + " To " + chat.getSender());
                            sendMessage(chat.getSender() + " received " + currency.toUpperCase() + " " + amount + " from the group");
                        } else {
                            GlobalMethod.showCustomAlert(GroupChatActivity.this, "Error Alert", userResponse.getMessage());
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.l("deductGroupMoney exception: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(GroupChatActivity.this);
                CodingMsg.l("Network issue " + t.getMessage());
                // Unlike `donate`, exactly one toast is shown here: connectivity or generic.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(GroupChatActivity.this, "Network issue, check your internet");
                } else {
                    CodingMsg.t(GroupChatActivity.this, "System error, contact support to assist you.");
                }
            }
        });
    }

    protected abstract int layout();

    /** The group type when the caller passes no "fragmentType". */
    protected abstract String defaultType();

    /**
     * Receives the shared list and the resolved group type; it is called once, from `init`.
     */
    protected abstract RecyclerView.Adapter<?> createAdapter(ArrayList<GroupMessage> chatList, String chatType);

    /**
     * Called on every change to current/users with the admin count and whether the current user is
     * one of them.
     */
    protected abstract void setAdmins(int count, boolean isAdmin);

    /** "money" or "your contribution", as the loader names what is sent. */
    protected abstract String givenWhat();

    /** "donated" or "contributed", as the group's message says it. */
    protected abstract String givenVerb();
}
