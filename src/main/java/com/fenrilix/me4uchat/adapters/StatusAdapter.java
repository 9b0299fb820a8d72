/*
 * Shows a list of Conv entries as rows with name, location and profile picture, and turns a tap on
 * a row into a dialog of actions on that person. onBindViewHolder fills each row from nearMeList.
 * The ViewHolder's click listeners resolve the row's position and pass it to showOptions, which
 * builds the profile dialog and wires buttons that open image or profile screens, write wink
 * records to the Firebase database, delete a wink or open showConnect. showConnect asks for
 * confirmation, then writes wink, message and mainchats records for both users, sends a
 * notification and removes the entry. nearMeList is the caller's own list and is changed in place
 * by the delete and connect actions, which then notify the RecyclerView.
 */
package com.fenrilix.me4uchat.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatImagePreviewActivity;
import com.fenrilix.me4uchat.activity.ViewImageActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GetTimeAgo;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.ChatMessage;
import com.fenrilix.me4uchat.model.Conv;
import com.fenrilix.me4uchat.model.MainChat;
import com.fenrilix.me4uchat.model.User;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StatusAdapter extends RecyclerView.Adapter<StatusAdapter.ViewHolder> {
    /**
     * Rows shown by the adapter. The caller's list is held directly, so the removals made here by
     * the delete and connect actions change the caller's list too.
     */
    private final ArrayList<Conv> nearMeList;
    Context context;

    /**
     * Formatted phone of the signed-in user, read once in the constructor. It is this user's key
     * under users/ and messages/ and the sender in every record written here, so a later change of
     * signed-in user is not seen by this adapter.
     */
    private final String currentUser;
    private final String userphone = "";
    private GetTimeAgo getTimeAgo;
    /**
     * Id of the Conv whose dialog was opened last. showOptions and showConnect set it, and
     * showConnect's confirm handler reads it to build the message and chat paths.
     */
    private String chatUser;
    private ImageView txtPics;

    public StatusAdapter(Context context, ArrayList<Conv> nearMeList) {
        this.context = context;
        this.nearMeList = nearMeList;
        // The signed-in user must already be set when the adapter is built, because
        // getFormatedPhone is called on the result of getCurrentUser.
        currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView adds the row to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_wink, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.txtName.setText(nearMeList.get(position).getName());

        // "No Location" is set first so a recycled row never keeps the location of the item it
        // showed before. Only a non-empty value replaces it: null gives "No Location", "" gives
        // "No Location", and "Lagos" gives "Lagos".
        holder.txtLocation.setText("No Location");

        if (nearMeList.get(position).getLocation() != null) {
            holder.txtLocation.setText("No Location");
            if (nearMeList.get(position).getLocation().isEmpty()) {
                holder.txtLocation.setText("No Location");
            } else {
                holder.txtLocation.setText(nearMeList.get(position).getLocation());
            }
        }

        if (nearMeList.get(position).getImgurl() != null) {
            // Stored image paths are relative and are joined to AppConfig.SERVER_IMAGE_URL.
            // Example: a path "a.jpg" is loaded from SERVER_IMAGE_URL + "a.jpg".
            String thumbnail = AppConfig.SERVER_IMAGE_URL + nearMeList.get(position).getImgurl();

            // The same URL is requested twice: a 50x50 copy acts as a quick thumbnail while the
            // full image loads, and profile_img is shown while loading and on error.
            Glide.with(context).load(thumbnail).
                                    thumbnail(Glide.with(context).load(thumbnail).apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_img).error(R.drawable.profile_img))).
                    fitCenter().
                    centerCrop().
                    placeholder(R.drawable.profile_img).
                            error(R.drawable.profile_img).
                    into(holder.imgProfile);
        } else {
            // Clearing the Glide request before setting the default picture stops a load still
            // pending for the item this row showed before from overwriting it later.
            Glide.with(context).clear(holder.imgProfile);
            holder.imgProfile.setImageResource(R.drawable.profile_img);
        }


    }


    @Override
    public int getItemCount() {
        // Counts the current list, so it follows the removals made by the delete and connect
        // actions.
        return nearMeList.size();
    }

    @Override
    public void onViewRecycled(StatusAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    /**
     * Ids equal the current position, so an item's id changes when an earlier item is removed.
     */
    @Override
    public long getItemId(int position) {

        return position;
    }

    private void showUserDialogue(User user) {

    }

    /**
     * Looks up the row's views once and attaches the two click listeners that open the options
     * dialog. It is an inner class so it can reach nearMeList, context, currentUser, chatUser and
     * the adapter's notify methods.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtTime, txtLocation, txtComment, txtChatTime;
        ImageView imgConnect, imgComment, imgWinks, profileOnlineIcon;
        LinearLayout lnNearme, lnImgcomment, lnButton;
        CircleImageView imgProfile;
        CardView contentLay1;
        Button imgConnectGroup, imgDonateGroup;
        LinearLayout contentLay;


        public ViewHolder(View itemView) {
            super(itemView);


            txtName = itemView.findViewById(R.id.txtName);


            txtTime = itemView.findViewById(R.id.txtTime);
            txtLocation = itemView.findViewById(R.id.txtLocation);
            txtComment = itemView.findViewById(R.id.txtComment);
            imgConnect = itemView.findViewById(R.id.imgConnect);
            imgComment = itemView.findViewById(R.id.imgComment);
            imgWinks = itemView.findViewById(R.id.imgWinks);
            lnImgcomment = itemView.findViewById(R.id.lnImgcomment);
            lnNearme = itemView.findViewById(R.id.lnNearme);
            imgProfile = itemView.findViewById(R.id.imgProfile);
            contentLay = itemView.findViewById(R.id.contentLay);
            profileOnlineIcon = itemView.findViewById(R.id.profileOnlineIcon);
            imgDonateGroup = itemView.findViewById(R.id.imgDonateGroup);
            imgConnectGroup = itemView.findViewById(R.id.imgConnectGroup);
            lnButton = itemView.findViewById(R.id.lnButton);

            // Both imgProfile and contentLay must exist in user_wink, since a listener is set on
            // each right after the lookups.
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so it follows earlier removals. While
                    // the adapter is updating it can be RecyclerView.NO_POSITION (-1), for which
                    // showOptions does nothing.
                    int getPosition = getAdapterPosition();
                    showOptions(getPosition);
                }
            });
            // A tap anywhere on contentLay does the same as a tap on the profile picture.
            contentLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int getPosition = getAdapterPosition();
                    showOptions(getPosition);
                }
            });
        }

        /**
         * Builds a new profile dialog for the Conv at the given position and wires every action in
         * it. The position is captured when the dialog opens, and the connect and delete handlers
         * below use it as it was at that moment.
         */
        public void showOptions(final int position) {

            if (position == RecyclerView.NO_POSITION) return;
            // conv is final so each listener below works on the entry that was tapped, even after
            // the list changes.
            final Conv conv = nearMeList.get(position);
            chatUser = conv.getId();

            // A new Dialog is made on every call and is not kept by the adapter, so each tap opens
            // its own dialog.
            final Dialog dialog2 = new Dialog(context);
            dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog2.setContentView(R.layout.dialogue_profile_image);
            ImageView imgViewDependent = dialog2.findViewById(R.id.txtPics);
            ImageView closeDialogue = dialog2.findViewById(R.id.btnCancel);
            TextView txtTitle = dialog2.findViewById(R.id.txtTitle);
            TextView txtProfile = dialog2.findViewById(R.id.txtProfile);
            LinearLayout actionArea = dialog2.findViewById(R.id.actionArea);
            LinearLayout actionProfileArea = dialog2.findViewById(R.id.actionProfileArea);
            ImageView imgWinks = dialog2.findViewById(R.id.imgWinks);
            ImageView imgComment = dialog2.findViewById(R.id.imgComment);
            ImageView imgShare = dialog2.findViewById(R.id.imgShare);
            ImageView imgConnect = dialog2.findViewById(R.id.imgConnect);
            ImageView imgWhatsA = dialog2.findViewById(R.id.imgWhatsA);
            // The button with id btnDelete is held in the local imgConnectGroup, and its listener
            // below deletes the wink.
            Button imgConnectGroup = dialog2.findViewById(R.id.btnDelete);

            Button imgAddToGroup = dialog2.findViewById(R.id.imgConnectGroup);

            // The dialog layout is shared: here the action row is shown, the profile row is
            // hidden, and the comment and imgWhatsA icons are removed.
            actionArea.setVisibility(View.VISIBLE);
            actionProfileArea.setVisibility(View.GONE);
            imgComment.setVisibility(View.GONE);
            imgWhatsA.setVisibility(View.GONE);

            // imgShare shows the avatar drawable and acts as a second way to open the profile
            // screen.
            imgShare.setImageResource(com.fenrilix.me4uchat.R.drawable.avatar);

            // The wink icon is hidden when winkstatus is "1" and shown for any other value. A null
            // winkstatus leaves the visibility the layout sets.
            if (conv.getWinkstatus() != null) {

                if (conv.getWinkstatus().equals("1")) {

                    imgWinks.setVisibility(View.INVISIBLE);
                } else {

                    imgWinks.setVisibility(View.VISIBLE);
                }

            }

            txtTitle.setText(conv.getName());

            String thumbnail = AppConfig.SERVER_IMAGE_URL + conv.getImgurl();

            Glide.with(context).load(thumbnail).
                            thumbnail(Glide.with(context).load(thumbnail).apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_img).error(R.drawable.profile_img))).
                    fitCenter().
                    centerCrop().
                    placeholder(R.drawable.profile_img).
                            error(R.drawable.profile_img).
                    into(imgViewDependent);


            // A tap on the large picture opens ChatImagePreviewActivity with the Conv's id and
            // image and the action "chatimage".
            imgViewDependent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> passData = new HashMap<>();
                    passData.put("chatWithId", conv.getId());
                    passData.put("chatWithImg", conv.getImgurl());
                    passData.put("action", "chatimage");

                    // When the Conv is the signed-in user, the username comes from the user's own
                    // profile instead of conv.getName().
                    if (conv.getId().equals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                        passData.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                    } else {
                        passData.put("chatWithUsername", conv.getName());
                    }

                    GlobalMethod.goToActivity(context, ChatImagePreviewActivity.class, passData);
                }
            });

            // txtProfile and imgShare send the same extras to ViewImageActivity with the action
            // "viewUser". Only imgShare dismisses the dialog first, so after txtProfile the dialog
            // is still open when the user returns.
            txtProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> passData = new HashMap<>();
                    passData.put("phone", conv.getId());
                    passData.put("chatWithId", conv.getId());
                    passData.put("chatWithUsername", conv.getName());
                    passData.put("chatWithImg", conv.getImgurl());
                    passData.put("description", conv.getLocation());
                    passData.put("action", "viewUser");

                    GlobalMethod.goToActivity(context, ViewImageActivity.class, passData);
                }
            });

            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog2.dismiss();
                    HashMap<String, String> passData = new HashMap<>();
                    passData.put("phone", conv.getId());
                    passData.put("chatWithId", conv.getId());
                    passData.put("chatWithUsername", conv.getName());
                    passData.put("chatWithImg", conv.getImgurl());
                    passData.put("description", conv.getLocation());
                    passData.put("action", "viewUser");

                    GlobalMethod.goToActivity(context, ViewImageActivity.class, passData);
                }
            });


            // Wink back: two MainChat records are built, one with the signed-in user's details for
            // the other user and one with the Conv's details for the signed-in user, both with
            // winkstatus "1" and the current time.
            imgWinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MainChat messageCont = new MainChat();
                    messageCont.setName(GlobalVariable.getCurrentUser().getUsername());
                    messageCont.setSender(currentUser);
                    messageCont.setImgurl(GlobalVariable.getCurrentUser().getImageUrl());
                    messageCont.setMessage("you received wink back from " + GlobalVariable.getCurrentUser().getUsername());
                    messageCont.setLocation(GlobalVariable.getCurrentUser().getMylocation());
                    messageCont.setToken(GlobalVariable.getCurrentUser().getToken());
                    messageCont.setCurrency(GlobalVariable.getCurrentUser().getCurrency());
                    messageCont.setWinkstatus("1");
                    messageCont.setServerTime(new Date().getTime());


                    MainChat messageConts = new MainChat();
                    messageConts.setName(conv.getName());
                    messageConts.setSender(currentUser);
                    messageConts.setImgurl(conv.getImgurl());
                    messageConts.setMessage("you winked back");
                    messageConts.setLocation(conv.getLocation());
                    messageConts.setToken(conv.getToken());
                    messageConts.setCurrency(conv.getCurrency());
                    messageConts.setWinkstatus("1");
                    messageConts.setServerTime(new Date().getTime());

                    // The first record goes under the other user's winks keyed by currentUser, and
                    // the second under the signed-in user's winks keyed by the Conv id. With
                    // currentUser "A" and conv id "B", the paths are users/B/winks/A and
                    // users/A/winks/B.
                    GlobalVariable.firebaseDbRef.child("users").child(conv.getId()).child("winks").child(currentUser).setValue(messageCont);
                    GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks").child(conv.getId()).setValue(messageConts);

                    // The notification points back at the sender: chatWithId is currentUser, so
                    // the receiver's chat opens with the signed-in user.
                    HashMap<String, String> notifHashMap = new HashMap<>();
                    notifHashMap.put("title", "New Wink Message");
                    notifHashMap.put("message", "winked from " + GlobalVariable.getCurrentUser().getUsername());
                    notifHashMap.put("type", "single_chat");
                    notifHashMap.put("chatWithId", currentUser);
                    notifHashMap.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                    notifHashMap.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
                    notifHashMap.put("chatWithCurrency", GlobalVariable.getCurrentUser().getCurrency());
                    notifHashMap.put("messageTo", "");


                    GlobalMethod.sendNotifications(notifHashMap);

                    // The toast appears right after the writes are started and does not wait for
                    // them, because setValue runs in the background and no completion listener is
                    // attached.
                    Toast toast = Toast.makeText(context, "\n Wink message sent successfully, wait for response from the user on WInk Tab \n\n", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });

            imgConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Only a null wink value leads to the connect dialog. "2" shows the "already
                    // connected" toast, and any other non-null value does nothing.
                    if (nearMeList.get(position).getWink() != null) {
                        if (nearMeList.get(position).getWink().equals("2")) {
                            Toast.makeText(context, "already connected to this user", Toast.LENGTH_SHORT).show();

                        }
                    } else {

                            // The options dialog is closed before the confirmation dialog opens,
                            // so the two never show together.
                            dialog2.dismiss();
                        showConnect(position);
                    }
                }
            });

            // Delete: only the signed-in user's own winks entry for this Conv is removed, then the
            // row is taken out of the list.
            imgConnectGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks").child(conv.getId()).removeValue();
                    // Removes by the position captured when this dialog opened.
                    nearMeList.remove(position);

                    notifyItemRemoved(position);
                    // notifyDataSetChanged after notifyItemRemoved rebinds every row, so the rows
                    // below the removed one are bound again at their new positions.
                    notifyDataSetChanged();

                    dialog2.dismiss();

                    Toast toast = Toast.makeText(context, "\nYou successfully delete the wink\n", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });

            closeDialogue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog2.dismiss();
                }
            });

            // A cancelable dialog also closes on back press or a tap outside it.
            dialog2.setCancelable(true);
            dialog2.show();

        }

        /**
         * Confirmation dialog for a connect request. Confirming writes the wink, message and
         * chat-list records for both users, notifies the other user, then clears both wink entries
         * and removes the row at Position.
         */
        private void showConnect(final int Position) {


            final Conv conv = nearMeList.get(Position);
            chatUser = conv.getId();


            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialogue_layout);
            // The transparent window background lets the dialogue_layout's own shape show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView ok = dialog.findViewById(R.id.txtOk);
            TextView cancel = dialog.findViewById(R.id.txtCancel);
            TextView txtTitle = dialog.findViewById(R.id.txtTitle);
            TextView txtMessage = dialog.findViewById(R.id.txtMessage);

            cancel.setVisibility(View.VISIBLE);
            String titleApp = "Connect Request";


            // The message and button labels come from string resources, while the title is fixed
            // in code.
            String msg = context.getString(R.string.connect_wink);
            String txtYes = context.getString(R.string.option_yes);
            String txtNo = context.getString(R.string.option_no);

            txtTitle.setText(titleApp);
            txtMessage.setText(msg);
            ok.setText(txtYes);
            cancel.setText(txtNo);


            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Record written for the other user, carrying the signed-in user's details
                    // with winkstatus "1" and connectstatus "1".
                    MainChat messageCont = new MainChat();
                    messageCont.setName(GlobalVariable.getCurrentUser().getUsername());
                    messageCont.setSender(currentUser);
                    messageCont.setImgurl(GlobalVariable.getCurrentUser().getImageUrl());
                    messageCont.setMessage("you received wink back from " + GlobalVariable.getCurrentUser().getUsername());
                    messageCont.setLocation(GlobalVariable.getCurrentUser().getMylocation());
                    messageCont.setToken(GlobalVariable.getCurrentUser().getToken());
                    messageCont.setCurrency(GlobalVariable.getCurrentUser().getCurrency());
                    messageCont.setWinkstatus("1");
                    messageCont.setConnectstatus("1");
                    messageCont.setServerTime(new Date().getTime());


                    // Record written for the signed-in user, carrying the Conv's details with
                    // winkstatus "1".
                    MainChat messageConts = new MainChat();
                    messageConts.setName(conv.getName());
                    messageConts.setSender(currentUser);
                    messageConts.setImgurl(conv.getImgurl());
                    messageConts.setMessage("you winked back");
                    messageConts.setLocation(conv.getLocation());
                    messageConts.setToken(conv.getToken());
                    messageConts.setCurrency(conv.getCurrency());
                    messageConts.setWinkstatus("1");
                    messageCont.setConnectstatus("0");
                    messageConts.setServerTime(new Date().getTime());

                    GlobalVariable.firebaseDbRef.child("users").child(conv.getId()).child("winks").child(currentUser).setValue(messageCont);
                    GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks").child(conv.getId()).setValue(messageConts);


                    // Chat message sent to the other user with statusMsg and connectstatus "0".
                    // connectHash holds status "0" and the sender's username.
                    ChatMessage connectMsg = new ChatMessage();
                    connectMsg.setChatmessage("Connect Request");
                    connectMsg.setMessagefrom(currentUser);
                    connectMsg.setMessageto(chatUser);
                    connectMsg.setStatusMsg("0");
                    connectMsg.setConnectstatus("0");


                    HashMap<String, String> connection = new HashMap<>();
                    connection.put("status", "0");
                    connection.put("name", GlobalVariable.getCurrentUser().getUsername());
                    connectMsg.setConnectHash(connection);


                    // currentUser was read from getFormatedPhone at construction, so the first
                    // branch is taken unless the signed-in user has changed since then.
                    if (currentUser.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {


                        connectMsg.setImgurl(GlobalVariable.getCurrentUser().getImageUrl());


                    } else {
                        connectMsg.setImgurl(conv.getImgurl());
                    }

                    // One conversation is stored under two paths, one per direction. With
                    // currentUser "A" and chatUser "B" they are messages/A_B and messages/B_A.
                    String message_user_ref = "messages/" + currentUser + "_" + chatUser;
                    String message_to_ref = "messages/" + chatUser + "_" + currentUser;

                    // push() here only makes a new unique key on the client and writes nothing to
                    // messages/currentUser/chatUser. The key is then reused so both copies of the
                    // message share the same id.
                    DatabaseReference user_message_push = GlobalVariable.firebaseDbRef.child("messages").child(currentUser).child(chatUser).push();
                    String push_id = user_message_push.getKey();


                    // write the same message to both conversation paths in one update
                    Map messageUserMap = new HashMap<>();
                    messageUserMap.put(message_user_ref + "/" + push_id, connectMsg);
                    messageUserMap.put(message_to_ref + "/" + push_id, connectMsg);

                    // updateChildren writes both paths in one request. A failure is only logged
                    // through CodingMsg and is not shown to the user.
                    GlobalVariable.firebaseDbRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                        @Override
                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                            if (databaseError != null) {
                                CodingMsg.l("CHAT_LOG error: " + databaseError.getMessage());
                            }
                        }
                    });


                    // The chat-list entry for the other user shows the sender's name and "Connect
                    // Request" with the message's statusMsg. The entry for the signed-in user
                    // shows the Conv's name and "You sent Connect Request" with status "1".
                    GlobalVariable.firebaseDbRef.child("users").child(chatUser).child("mainchats").child(currentUser).setValue(new MainChat(GlobalVariable.getCurrentUser().getUsername(), connectMsg.getMessagefrom(), connectMsg.getChatmessage(), connectMsg.getImgurl(), connectMsg.getStatusMsg(), connectMsg.getConnectstatus(), GlobalVariable.getCurrentUser().getCurrency(), new Date().getTime()));
                    GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("mainchats").child(chatUser).setValue(new MainChat(conv.getName(), connectMsg.getMessagefrom(), "You sent " + connectMsg.getChatmessage(), conv.getImgurl(), "1", connectMsg.getConnectstatus(), conv.getCurrency(), new Date().getTime()));


                    // Unlike the wink notification, this one has no chatWithCurrency entry.
                    HashMap<String, String> notifHashMap = new HashMap<>();
                    notifHashMap.put("title", "New Message");
                    notifHashMap.put("message", "Connect Request from " + GlobalVariable.getCurrentUser().getUsername());
                    notifHashMap.put("type", "single_chat");
                    notifHashMap.put("chatWithId", currentUser);
                    notifHashMap.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                    notifHashMap.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
                    notifHashMap.put("messageTo", "");


                    GlobalMethod.sendNotifications(notifHashMap);

                    Toast toast = Toast.makeText(context, "\nWink and Connect request sent successfully\n", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();


                    // Both wink entries are deleted once the connect request is sent, and the row
                    // is removed using the position captured when showOptions opened.
                    GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks").child(chatUser).removeValue();
                    GlobalVariable.firebaseDbRef.child("users").child(chatUser).child("winks").child(currentUser).removeValue();
                    nearMeList.remove(Position);

                    notifyItemRemoved(Position);
                    notifyDataSetChanged();

                    dialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Cancel only closes the dialog. Nothing is written and the row stays.
                    dialog.dismiss();

                }
            });


            dialog.setCancelable(true);
            dialog.show();
        }


    }


}
