/*
 * Shows a group or campaign chat thread in a RecyclerView, picking the sender layout for messages
 * written by the signed-in user and the recipient layout for everyone else's. Each bind branches
 * on the message text: a withdrawal request runs a voting flow through the group's
 * "current/withdraw" node in Firebase, a join request gives group admins Ignore/Connect buttons,
 * an "attach_file" message shows an image from the local cache, Firebase Storage or Picasso, and
 * anything else is plain text. All database paths are built from chatType and the shared
 * GlobalVariable.chatWithId, so both must point at the open group before binding. Each ViewHolder
 * keeps one child listener on its message's requestHash, which is swapped on rebind and removed
 * when the view is recycled.
 */
package com.fenrilix.me4uchat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatImagePreviewActivity;
import com.fenrilix.me4uchat.activity.UserProfileActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.Contribution;
import com.fenrilix.me4uchat.model.GroupMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GroupCampaignChatsAdapter extends RecyclerView.Adapter<GroupCampaignChatsAdapter.ViewHolder> {
    /**
     * The caller's message list, used as it is; the decline, ignore and connect handlers remove
     * entries from it directly and then call notifyItemRemoved, so the caller sees those removals
     * too.
     */
    ArrayList<GroupMessage> chats;
    /**
     * Taken from the context by a cast in the constructor, so the context must implement
     * MyChatComm or construction fails with a ClassCastException; it receives the "send_money"
     * call once every withdrawal vote is an accept.
     */
    MyChatComm myChatComm;
    Context context;
    private String files;
    /**
     * Name of the top-level database node under which this group lives; it is also the child
     * written under users/<phone> when a join request is accepted, and it is sent as fragmentType
     * in notifications.
     */
    private String chatType = "";
    public boolean isAdmin;
    /**
     * Number of votes a withdrawal needs, set from outside; the accept handler checks the votes
     * only when the number of entries under current/withdraw equals this value, so while it stays
     * 0 a non-empty vote map never matches.
     */
    public int adminCount = 0;
    HashMap<String, String> usersH = new HashMap<>();
    /**
     * Overwritten with the latest snapshot of the group's "current" node on each join-request
     * bind; userH is its "users" map of phone to role, so whichever bind answered last holds these
     * fields.
     */
    private HashMap<String, Object> compaignGroupH = new HashMap<>();
    private Map<String, String> userH;
    private DatabaseReference yFire;

    public GroupCampaignChatsAdapter(Context context, ArrayList<GroupMessage> chats, String chatType) {
        this.context = context;
        this.chats = chats;
        this.chatType = chatType;
        this.myChatComm = (MyChatComm) context;
        // Stable ids let RecyclerView match rows across the removals made in the click handlers;
        // the ids come from getItemId below.
        setHasStableIds(true);
    }

    @Override
    public int getItemViewType(int position) {
        GroupMessage message = chats.get(position);
        if (!GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals(message.getMessagefrom())) {
            return 1;
        } else {
            return 2;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;

        if (viewType == 2) {
            view = layoutInflater.inflate(R.layout.sender_chat, parent, false);
        } else {
            view = layoutInflater.inflate(R.layout.recipient_chat, parent, false);
        }
        return new ViewHolder(view);
    }

    private Drawable drawable;
    private Bitmap bitmap;
    private String mySongs;
    private Uri uri;
    private Thread updateSeekBar;
    private final String userimagepath = "";
    private final String receiver_userId = "";
    private final String receiver_playerId = "";
    private final String userphone = "";

    private final MediaPlayer mp = null;

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // A non-empty sender name is shown with a "~" prefix; an empty one hides the label.
        if (!chats.get(position).getSender().contentEquals("")) {
            holder.txtSender.setVisibility(View.VISIBLE);
            holder.txtSender.setText("~" + chats.get(position).getSender());
        } else {
            holder.txtSender.setVisibility(View.GONE);
        }
        // The click opens the author's profile, keyed by messagefrom, the phone that is read when
        // the click happens.
        holder.txtSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                HashMap<String, String> hashUser = new HashMap<>();
                hashUser.put("phone", chats.get(pos).getMessagefrom());
                GlobalMethod.goToActivity(context, UserProfileActivity.class, hashUser);
            }
        });

        // Only the exact text "Money Request" marks a withdrawal request; its details come from
        // getRequestHash(), whose "status", "currency" and "amount" entries are read below.
        if (chats.get(position).getChatmessage().contentEquals("Money Request")) {
            holder.chattxt.setVisibility(View.GONE);
            holder.moneyRequestLay.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);
            // Both buttons start hidden and the accept label is reset, since a recycled holder may
            // still show "You Accepted" or "You Declined" from an earlier row.
            holder.txtDeclineRequest.setVisibility(View.GONE);
            holder.txtAcceptRequest.setVisibility(View.GONE);
            holder.txtAcceptRequest.setText("Accept");
            //status "0"= Pending, 1=Accepted, 2=Declined
            if (chats.get(position).getRequestHash().get("status").contentEquals("0")) {

                //Check if you have accepted , otherwise show must accept/Decline
                GlobalVariable.firebaseDbRef
                        .child(chatType)
                        .child(GlobalVariable.chatWithId)
                        .child("current")
                        .child("withdraw")
                        .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // The position is read again because the callback arrives later;
                                // it bails out if the row is gone.
                                int pos = holder.getAdapterPosition();
                                if (pos == RecyclerView.NO_POSITION) return;
                                // No vote stored for this user yet, so the buttons are shown, but
                                // only to members other than the requester. A stored vote is
                                // either "Declined" or, from the accept handler, the requester's
                                // phone.
                                if (snapshot.getValue() == null) {
                                    if (!GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals(chats.get(pos).getMessagefrom())) {
                                        holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                                        holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                                    }
                                } else if (snapshot.getValue().toString().contentEquals("Declined")) {
                                    //You must have declined
                                    holder.txtAcceptRequest.setVisibility(View.GONE);
                                    holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                                    holder.txtDeclineRequest.setText("You Declined");
                                    holder.txtDeclineRequest.setOnClickListener(null);
                                } else {
                                    //You must have accepted
                                    holder.txtDeclineRequest.setVisibility(View.GONE);
                                    holder.txtAcceptRequest.setText("You Accepted");
                                    holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                                    holder.txtAcceptRequest.setOnClickListener(null);
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                // The requester sees their own wording with the currency upper-cased, e.g. "You
                // requested withdrawal of USD 50", and gets no buttons.
                if (chats.get(position).getMessagefrom().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                    holder.chattxt2.setText("You requested withdrawal of " + chats.get(position).getRequestHash().get("currency").toUpperCase() + " " + chats.get(position).getRequestHash().get("amount"));
                    holder.txtDeclineRequest.setVisibility(View.GONE);
                    holder.txtAcceptRequest.setVisibility(View.GONE);
                } else {
                    // Other members see both buttons at first; the pending vote check above hides
                    // or relabels them once it answers.
                    holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                    holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                    holder.chattxt2.setText(chats.get(position).getSender() + " requests to withdraw " + chats.get(position).getRequestHash().get("currency").toUpperCase() + " " + chats.get(position).getRequestHash().get("amount"));

                    // Declining writes this user's vote as "Declined", posts a notice message,
                    // relabels the row, then deletes the request message and the whole withdraw
                    // node, which clears every recorded vote, and drops the row from the list.
                    holder.txtDeclineRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            holder.txtDeclineRequest.setVisibility(View.GONE);
                            holder.txtAcceptRequest.setVisibility(View.GONE);

                            //Set decline
                            GlobalVariable.firebaseDbRef.child(chatType)
                                    .child(GlobalVariable.chatWithId)
                                    .child("current")
                                    .child("withdraw")
                                    .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                    .setValue("Declined");

                            GroupMessage chat1 = new GroupMessage();
                            // The notice reuses the current row text, e.g. "Group Admin have
                            // declined X requests to withdraw USD 50", so it has to be built
                            // before chattxt2 changes.
                            chat1.setChatmessage("Group Admin have declined " + holder.chattxt2.getText().toString());
                            chat1.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("messages").push().setValue(chat1);

                            //You must have declined
                            holder.txtAcceptRequest.setVisibility(View.GONE);
                            holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                            holder.txtDeclineRequest.setText("You Declined");
                            holder.txtDeclineRequest.setOnClickListener(null);
                            // The position is read only after the vote and notice writes; if the
                            // row is already detached, those writes stay but the message, the vote
                            // node and the list entry are left alone.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("messages").child(chats.get(pos).getChatid()).removeValue();
                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("current").child("withdraw").removeValue();
                            chats.remove(pos);
                            notifyItemRemoved(pos);
                        }
                    });
                    holder.txtAcceptRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The item is captured here so the callback below works on this
                            // message even if the list shifts before it answers.
                            final int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            final GroupMessage item = chats.get(pos);
                            //Check if all has accepted , if not show "you Accepted"
                            GlobalVariable.firebaseDbRef.child(chatType)
                                    .child(GlobalVariable.chatWithId)
                                    .child("current")
                                    .child("withdraw")
                                    .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                    .setValue(item.getMessagefrom());
                            // Reads every vote under withdraw to decide whether this accept
                            // completes the round.
                            GlobalVariable.firebaseDbRef.child(chatType)
                                    .child(GlobalVariable.chatWithId)
                                    .child("current")
                                    .child("withdraw").addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            Map<String, String> gp = (Map<String, String>) snapshot.getValue();
                                            CodingMsg.l(" count  " + gp.size() + "  / " + adminCount);
                                            // The vote map is scanned only when it has exactly
                                            // adminCount entries. With adminCount 3, votes {a:
                                            // phone, b: phone, c: "Declined"} have size 3, the
                                            // scan finds "Declined" and isAllAccepted becomes
                                            // false; with only two votes the else branch just
                                            // shows "You Accepted".
                                            if (gp.size() == adminCount) {
                                                boolean isAllAccepted = true;

                                                Set set = gp.entrySet();
                                                Iterator iterator = set.iterator();
                                                while (iterator.hasNext()) {
                                                    Map.Entry mentry = (Map.Entry) iterator.next();
                                                    String value = (String) mentry.getValue();
                                                    if (value.contentEquals("Declined")) {
                                                        isAllAccepted = false;
                                                    }
                                                }

                                                // Every vote is an accept, so the host performs the
                                                // transfer and gets the holder to update this row.
                                                if (isAllAccepted) {
                                                    //Send Money
                                                    myChatComm.chatMessage(item, "send_money", holder);
                                                } else {
                                                    //You Have Accepted
                                                    holder.txtDeclineRequest.setVisibility(View.GONE);
                                                    holder.txtAcceptRequest.setText("You Accepted");
                                                    holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                                                    holder.txtAcceptRequest.setOnClickListener(null);

                                                    // With the count reached but a decline among the
                                                    // votes, the request message is deleted from the
                                                    // database, while this row stays on screen labeled
                                                    // "You Accepted".
                                                    GlobalVariable.firebaseDbRef
                                                            .child(chatType)
                                                            .child(GlobalVariable.chatWithId)
                                                            .child("messages")
                                                            .child(item.getChatid())
                                                            .removeValue();
                                                }
                                            } else {
                                                //You Have Accepted
                                                holder.txtDeclineRequest.setVisibility(View.GONE);
                                                holder.txtAcceptRequest.setText("You Accepted");
                                                holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                                                holder.txtAcceptRequest.setOnClickListener(null);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });


                        }
                    });
                }

            }
            // Status "1" is a finished transfer: the requester sees "received … From" and others
            // see "sent … To", both naming GlobalVariable.chatWithUsername as the other side.
            if (chats.get(position).getRequestHash().get("status").contentEquals("1")) {

                holder.txtDeclineRequest.setVisibility(View.GONE);
                holder.txtAcceptRequest.setVisibility(View.GONE);
                if (chats.get(position).getMessagefrom().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                    holder.chattxt2.setText("You  received " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount") + "  From " + GlobalVariable.chatWithUsername);
                } else {
                    holder.chattxt2.setText("You  sent " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount") + " To " + GlobalVariable.chatWithUsername);
                }
            }

            // Status "2" is a declined request; non-requesters see that they declined it and the
            // requester sees the signed-in user's name as the one who declined.
            if (chats.get(position).getRequestHash().get("status").contentEquals("2")) {
                holder.txtDeclineRequest.setVisibility(View.GONE);
                holder.txtAcceptRequest.setVisibility(View.GONE);
                if (!chats.get(position).getMessagefrom().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                    holder.chattxt2.setText("You declined " + GlobalVariable.chatWithUsername + "  request of " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount"));
                } else {
                    holder.chattxt2.setText(GlobalVariable.getCurrentUser().getUsername() + " declined  your request " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount"));
                }
            }
        } else if (chats.get(position).getChatmessage().contains("Request to join group")) {
            holder.chattxt.setText(chats.get(position).getChatmessage());
            holder.txtlayout.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);
            //Check if the admin of the group is current user, then show the ignore/connect button
            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("current").addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    if (snapshot.getValue() != null) {
                        Map<String, Object> gp = (Map<String, Object>) snapshot.getValue();
                        compaignGroupH = (HashMap<String, Object>) gp;
                        userH = (Map<String, String>) compaignGroupH.get("users");
                        // If the group has no users map, or the user has no entry in it, nothing
                        // is changed here; connectRequestLay stays in whatever state
                        // onViewRecycled left it, which is hidden.
                        if (userH != null && userH.get(GlobalVariable.getCurrentUser().getFormatedPhone()) != null) {
                            if (userH.get(GlobalVariable.getCurrentUser().getFormatedPhone()).contentEquals("admin")) {
                                holder.connectRequestLay.setVisibility(View.VISIBLE);
                                holder.btnIgnore.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The position is read on click, since the row may have
                                        // moved after other removals.
                                        final int pos = holder.getAdapterPosition();
                                        if (pos == RecyclerView.NO_POSITION) return;
                                        final GroupMessage item = chats.get(pos);
                                        //Post the decline message and remove the request message
                                        GroupMessage chat = new GroupMessage();
                                        chat.setChatmessage(item.getSender() + " request to join the group has been Declined.");
                                        chat.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
                                        chat.setSender(GlobalVariable.getCurrentUser().getUsername());
                                        DatabaseReference newref = GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId);

                                        // The group summary (current/message and a server
                                        // timestamp) is updated, a decline notice is pushed, and
                                        // the request message itself is deleted.
                                        newref.child("current").child("message").setValue(item.getSender() + " request to join the group has been Declined.");
                                        newref.child("current").child("serverTime").setValue(ServerValue.TIMESTAMP);
                                        newref.child("messages").push().setValue(chat);
                                        newref.child("messages").child(item.getChatid()).removeValue();

                                        // Loads the requester's user record to get a push token;
                                        // with no token the notification is skipped.
                                        GlobalVariable.firebaseDbRef.child("users").child(item.getMessagefrom()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
                                                if (map.get("token") == null) {
                                                    return;
                                                }
                                                //Send Notification
                                                HashMap<String, String> extData = new HashMap<>();
                                                extData.put("title", "Group message");
                                                extData.put("message", "You have been rejected to join " + GlobalVariable.chatWithUsername);
                                                extData.put("type", "group_chat");
                                                extData.put("chatWithId", GlobalVariable.chatWithId);
                                                extData.put("chatWithUsername", GlobalVariable.chatWithUsername);
                                                extData.put("chatWithImg", "");
                                                extData.put("fragmentType", chatType);
                                                extData.put("token", map.get("token").toString());
                                                GlobalMethod.sendNotification(context, extData);
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                        // The controls are hidden and the row is removed locally
                                        // right away, without waiting for any of the writes above.
                                        holder.connectRequestLay.setVisibility(View.GONE);
                                        chats.remove(pos);
                                        notifyItemRemoved(pos);
                                    }
                                });
                                holder.btnConnect.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        final int pos = holder.getAdapterPosition();
                                        if (pos == RecyclerView.NO_POSITION) return;
                                        final GroupMessage item = chats.get(pos);
                                        //Post the accept message and remove the request message
                                        GroupMessage chat = new GroupMessage();
                                        // Mirrors the Ignore flow with acceptance text, and also
                                        // links the group to the requester's account.
                                        chat.setChatmessage(item.getSender() + " has been accepted to join the group.");
                                        chat.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
                                        chat.setSender(GlobalVariable.getCurrentUser().getUsername());
                                        DatabaseReference newref = GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId);
                                        newref.child("current").child("message").setValue(item.getSender() + " has been accepted to join the group.");
                                        newref.child("current").child("serverTime").setValue(ServerValue.TIMESTAMP);
                                        newref.child("messages").push().setValue(chat);
                                        newref.child("messages").child(item.getChatid()).removeValue();

                                        //Add the group to user
                                        GlobalVariable.firebaseDbRef.child("users").child(item.getMessagefrom()).child(chatType).child(GlobalVariable.chatWithId).setValue(new Contribution(GlobalVariable.chatWithId, GlobalVariable.chatWithUsername, chat.getChatmessage(), String.valueOf(new Date().getTime())));
                                        GlobalVariable.firebaseDbRef.child("users").child(item.getMessagefrom()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                Map<String, Object> map = (Map<String, Object>) snapshot.getValue();
                                                if (map.get("token") == null) {
                                                    return;
                                                }
                                                //Send Notification
                                                HashMap<String, String> extData = new HashMap<>();
                                                extData.put("title", "Group message");
                                                extData.put("message", "You have been added to group " + GlobalVariable.chatWithUsername);
                                                extData.put("type", "group_chat");
                                                extData.put("chatWithId", GlobalVariable.chatWithId);
                                                extData.put("chatWithUsername", GlobalVariable.chatWithUsername);
                                                extData.put("chatWithImg", "");
                                                extData.put("fragmentType", chatType);
                                                extData.put("token", map.get("token").toString());
                                                GlobalMethod.sendNotification(context, extData);
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });

                                        holder.connectRequestLay.setVisibility(View.GONE);
                                        chats.remove(pos);
                                        notifyItemRemoved(pos);
                                    }
                                });
                            } else {
                                holder.connectRequestLay.setVisibility(View.GONE);
                            }
                        }

                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });

        } else if (chats.get(position).getChatmessage().contains("attach_file")) {
            holder.chattxt.setTextColor(Color.parseColor("#0000ff"));
            holder.chattxt.setText("");
            // Image type is guessed by substring of the lower-cased URL or path, e.g.
            // "Pictures/abc.JPG" matches "jpg"; other attachments get no further layout changes in
            // this branch.
            if (chats.get(position).getAttachurl().toLowerCase().contains("png") ||
                    chats.get(position).getAttachurl().toLowerCase().contains("jpg") ||
                    chats.get(position).getAttachurl().toLowerCase().contains("jpeg")) {
                holder.imagelayout.setVisibility(View.VISIBLE);
                holder.txtlayout.setVisibility(View.GONE);
                holder.imgPicPreview.setVisibility(View.VISIBLE);
                holder.audiolayout.setVisibility(View.GONE);

                File imageDir = new File(GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Group Images");
                String imagePath;
                // For an https URL the cached file name is the chat message with the "attach_file"
                // marker removed, e.g. "attach_fileabc.png" becomes "abc.png"; otherwise it is the
                // storage path without "Pictures/", e.g. "Pictures/abc.png" becomes "abc.png".
                if (chats.get(position).getAttachurl().contains("https://")) {
                    imagePath = GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Group Images" + File.separator + chats.get(position).getChatmessage().replace("attach_file", "");
                } else {
                    imagePath = GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Group Images" + File.separator + chats.get(position).getAttachurl().replace("Pictures/", "");
                }
                // A path that resolves outside the cache directory is not decoded and counts as
                // not cached; BitmapFactory.decodeFile also returns null for a missing or
                // undecodable file, which leads to the download branches below.
                if (isInsideDirectory(imageDir, new File(imagePath))) {
                    // Held in an adapter field shared by all rows and overwritten on each image
                    // bind.
                    bitmap = BitmapFactory.decodeFile(imagePath);
                } else {
                    bitmap = null;
                }
                if (chats.get(position).getAttachurl() != null) {
                    if (bitmap != null) {
                        holder.imgPicPreview.setImageBitmap(bitmap);
                    } else {
                        // A Storage path is downloaded into the cache directory, which is created
                        // first if absent, then decoded into the preview.
                        if (chats.get(position).getAttachurl().contains("Pictures/")) {
                            storageReference = FirebaseStorage.getInstance().getReference().child(chats.get(position).getAttachurl());
                            File localFile = new File(GlobalMethod.getInternalStorageDirectoryPath("image"), "Me4U/Me4U Group Images");
                            if (!localFile.exists()) {
                                localFile.mkdirs();
                            }
                            // Removing only "Pictures" keeps the slash, so "Pictures/abc.png"
                            // becomes "/abc.png" as the child name under localFile; the
                            // canonical-path check below decides whether the download starts.
                            String filename = chats.get(position).getAttachurl().replace("Pictures", "");
                            final File myFile = new File(localFile, filename);
                            // This if covers only the download chain that follows; when it fails
                            // nothing is fetched and the preview keeps its current image.
                            if (isInsideDirectory(localFile, myFile))
                            storageReference.getFile(myFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                @Override
                                public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                                    // Local temp file has been created
                                    CodingMsg.l("File downloaded:" + myFile.getAbsolutePath());
                                    // Decoded into a local variable, so the shared bitmap field is
                                    // not touched by the late download.
                                    Bitmap bitmap = BitmapFactory.decodeFile(myFile.getAbsolutePath());
                                    holder.imgPicPreview.setImageBitmap(bitmap);
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    // A failed download is reported to the user as a long toast
                                    // with the exception message.
                                    Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            // Any other attachment URL, such as an https link, is loaded by
                            // Picasso with the profile image as placeholder, scaled to fit inside
                            // the view.
                            Picasso.get()
                                    .load(chats.get(position).getAttachurl())
                                    .placeholder(R.drawable.profile_img)
                                    .fit().centerInside()
                                    .into(holder.imgPicPreview);
                        }
                    }


                    // Opens a full-screen preview with the attachment URL and the author's name,
                    // using the signed-in user's name when the author is this user.
                    holder.imgPicPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            HashMap<String, String> extData = new HashMap<>();
                            extData.put("chatWithId", chats.get(pos).getMessagefrom());
                            extData.put("chatWithImg", chats.get(pos).getAttachurl());
                            if (chats.get(pos).getMessagefrom().equals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                                extData.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                            } else {
                                extData.put("chatWithUsername", chats.get(pos).getSender());
                            }
                            GlobalMethod.goToActivity(context, ChatImagePreviewActivity.class, extData);
                        }
                    });
                }


            }
        } else {
            // Plain text resets the color set by the attachment branch and hides every other
            // section, since the holder may be reused from any message type.
            holder.chattxt.setText(chats.get(position).getChatmessage());
            holder.chattxt.setTextColor(Color.parseColor("#000000"));
            holder.txtlayout.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.imgPicPreview.setVisibility(View.GONE);
            holder.connectRequestLay.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);
        }


        // serverTime1 must be a decimal string of epoch milliseconds, because Long.parseLong
        // throws on anything else.
        holder.txtChatTime.setText(GlobalMethod.getTrxDate(Long.parseLong(chats.get(position).getServerTime1())));

        // read now: the image callbacks come later, when a removal may have moved this row
        final String senderImageUrl = AppConfig.SERVER_IMAGE_URL + chats.get(position).getSenderimgurl();
        // First tries the avatar from Picasso's disk cache only; on success it loads again
        // bypassing memory and network caches to refresh it, and on error it falls back to a
        // normal load.
        Picasso.get()
                .load(senderImageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .placeholder(R.drawable.avatar)
                .into(holder.imgTbProfile, new Callback() {
                    @Override
                    public void onSuccess() {
                        Picasso.get()
                                .load(senderImageUrl)
                                .networkPolicy(NetworkPolicy.NO_CACHE)
                                .memoryPolicy(MemoryPolicy.NO_CACHE)
                                .placeholder(R.drawable.avatar)
                                .into(holder.imgTbProfile);
                    }

                    @Override
                    public void onError(Exception e) {
                        Picasso.get()
                                .load(senderImageUrl)
                                .placeholder(R.drawable.avatar)
                                .into(holder.imgTbProfile);
                    }
                });

        // Detaches the listener from the message this holder showed before, so updates for the old
        // message stop reaching the reused views.
        if (holder.statusRef != null && holder.statusListener != null) {
            holder.statusRef.removeEventListener(holder.statusListener);
        }
        // Listens on this message's requestHash children; only a change of "status" to "1" is
        // acted on, which moves a pending request to its paid state while it is on screen.
        holder.statusRef = GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("messages").child(chats.get(position).getChatid()).child("requestHash");
        holder.statusListener = holder.statusRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot snapshot, @Nullable String s) {

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot snapshot, @Nullable String s) {
                // The position is read again because the event can arrive after rows were removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (snapshot.getKey().contentEquals("status") && snapshot.getValue().toString().contentEquals("1")) {
                    holder.txtDeclineRequest.setVisibility(View.GONE);
                    holder.txtAcceptRequest.setVisibility(View.GONE);
                    // Writes the same text as the status "1" bind branch, with "Received" instead
                    // of "You received"; any exception while reading the list item, for example a
                    // missing requestHash, is swallowed and the text is left unchanged.
                    try {
                        if (chats.get(pos).getMessagefrom().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                            holder.chattxt2.setText("Received " + chats.get(pos).getRequestHash().get("currency") + " " + chats.get(pos).getRequestHash().get("amount") + "  From " + GlobalVariable.chatWithUsername);
                        } else {
                            holder.chattxt2.setText("You  sent " + chats.get(pos).getRequestHash().get("currency") + " " + chats.get(pos).getRequestHash().get("amount") + " To " + GlobalVariable.chatWithUsername);
                        }
                    } catch (Exception e) {

                    }

                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot snapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot snapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Compares canonical paths after appending a separator. For dir "/a/b", the file "/a/b/../c"
     * resolves to "/a/c" and "/a/bc" does not start with "/a/b/", so both return false; an
     * IOException while resolving also returns false.
     */
    private static boolean isInsideDirectory(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.statusRef != null && holder.statusListener != null) {
            holder.statusRef.removeEventListener(holder.statusListener);
        }
        holder.statusRef = null;
        holder.statusListener = null;
        holder.imgPicPreview.setVisibility(View.GONE);
        holder.moneyRequestLay.setVisibility(View.GONE);
        holder.connectRequestLay.setVisibility(View.GONE);
        holder.imagelayout.setVisibility(View.GONE);
        holder.audiolayout.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        // Reads the shared list's live size, so the notifyItemRemoved calls after each removal
        // stay consistent with it.
        return chats.size();
    }

    @Override
    public long getItemId(int position) {
        return chats.get(position).getChatid().hashCode();
    }

    /**
     * Callback implemented by the hosting context; "send_money" is the only type passed from this
     * adapter, along with the holder so the host can update the row.
     */
    public interface MyChatComm {
        public void chatMessage(GroupMessage chat, String type, ViewHolder holder);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views shared by both layouts; the text and button fields are set up again on each bind,
         * depending on the message type.
         */
        public TextView chattxt, chattxt2, txtDeclineRequest, txtAcceptRequest, txtChatTime, btnIgnore, btnConnect;
        ImageView pause, play;
        public LinearLayout moneyRequestLay, connectRequestLay, txtlayout, imagelayout, audiolayout;
        public ImageView imgPicPreview, imgDownload, imgMessageVideo, imgYoutube;
        public TextView txtSender;

        CircleImageView imgTbProfile;
        /**
         * Set on each bind and cleared in onViewRecycled, so the holder has at most one live
         * requestHash listener.
         */
        DatabaseReference statusRef;
        ChildEventListener statusListener;


        public ViewHolder(@NonNull View v) {
            // Looks up each view by id once, so binding does not search the view tree again.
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
            btnConnect = v.findViewById(R.id.btnConnect);
            btnIgnore = v.findViewById(R.id.btnIgnore);
            imgPicPreview = v.findViewById(R.id.imgPicPreview);
            txtSender = v.findViewById(R.id.txtSender);
            imgTbProfile = v.findViewById(R.id.imgTbProfile);
            audiolayout = v.findViewById(R.id.audiolayout);
            pause = v.findViewById(R.id.pause);
            play = v.findViewById(R.id.play);

        }
    }

    /**
     * Reused for each Storage download in the image branch, overwritten on every such bind.
     */
    private StorageReference storageReference;
    private String[] file_type;

    private final String RandomAudioFileName = "audio";
    private String DocSavePathInDevice;
    private final String AudioSavePathInDevice = null;
    private Uri filepath;
    private String[] file_name_ext;
}
