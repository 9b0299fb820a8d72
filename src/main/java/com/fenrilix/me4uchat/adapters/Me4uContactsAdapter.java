/*
 * Shows each contact's name, phone and avatar, and lets the user send a connect request to a
 * contact not yet connected. A tap on Connect writes one ChatMessage under both conversation paths
 * in a single multi-path Firebase update and writes a MainChat summary into each side's mainchats.
 * It then sends a notification through GlobalMethod.sendNotification and shows a success dialog.
 * currentUser is read in onCreateViewHolder and shared by every row's click handler, so it must be
 * set before any tap.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.ChatMessage;
import com.fenrilix.me4uchat.model.MainChat;
import com.fenrilix.me4uchat.model.MyContacts;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Me4uContactsAdapter extends RecyclerView.Adapter<Me4uContactsAdapter.ViewHolder > {
    ArrayList<MyContacts> myContactsList;
    Context context;
    private String action = "";
    /**
     * Sender phone, used as the message author and as a path segment in every write; it is empty
     * until the first holder is created and is read again on each holder creation.
     */
    private String currentUser="";

    public Me4uContactsAdapter(Context context, ArrayList<MyContacts> myContactsList, String action) {
        this.myContactsList = myContactsList;
        this.context = context;
        this.action = action;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mycontact, parent, false);
        // Prefers the stored preference value and falls back to the phone of GlobalVariable's
        // current user when that value is empty. Any exception is logged and not rethrown, so the
        // holder is still returned.
        try {
            currentUser = GlobalMethod.getFromPreferences(context, "phone", "user");
            if(currentUser.contentEquals("") || currentUser==null){
                currentUser = GlobalVariable.getCurrentUser().getPhone();
            }
        } catch (Exception e) {
            CodingMsg.l("chatadapter error: "+e);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        holder.txtName.setText(myContactsList.get(position).getName());
        holder.txtPhone.setText(myContactsList.get(position).getPhone());

        // Final so the Picasso callbacks below can use it; it is joined to
        // AppConfig.SERVER_IMAGE_URL with no separator added.
        final String imageurl = myContactsList.get(position).getImgurl();

        try {

            // The first request reads only Picasso's caches. On success a second request fetches
            // the picture again from the network, bypassing both caches, so a changed avatar
            // replaces the cached one; on error a normal network load follows.
            Picasso.get()
                    .load(AppConfig.SERVER_IMAGE_URL + imageurl)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .placeholder(R.drawable.avatar)
                    .into(holder.imgProfile, new Callback() {
                        @Override
                        public void onSuccess() {
                            Picasso.get().load(AppConfig.SERVER_IMAGE_URL + imageurl)
                                    .networkPolicy(NetworkPolicy.NO_CACHE)
                                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                                    .placeholder(R.drawable.default_user)
                                    .into(holder.imgProfile);

                        }

                        @Override
                        public void onError(Exception e) {

                            //Try again online if cache failed
                            try {
                                // This load uses Picasso's default caching, so its result can be
                                // found by the cache-only request the next time this row binds.
                                Picasso.get()
                                        .load(AppConfig.SERVER_IMAGE_URL + imageurl)
                                        .placeholder(R.drawable.default_user)
                                        .into(holder.imgProfile);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }

                        }
                    });

        }catch (Exception e){
            CodingMsg.l("contact image exception: "+e.getMessage());
        }

        // Keeps digits only, so +12 345-678 becomes 12345678, the form used as the key under
        // users; keepSynced keeps a local copy of that user's node in step with the server.
        String phone = holder.txtPhone.getText().toString().replaceAll("[\\D]","");
        GlobalVariable.firebaseDbRef.child("users").child(phone).keepSynced(true);

        // ==== connect contact status ====
        if(myContactsList.get(position).getConnect() != null &&
                myContactsList.get(position).getConnect().contentEquals("yes") ) {
            // Only a connect value of exactly yes hides the button; null or any other value shows
            // a green Connect button. Both branches set the state because onViewRecycled hides the
            // button.
            holder.btnInvite.setVisibility(View.GONE);
        } else {
            holder.btnInvite.setVisibility(View.VISIBLE);
            holder.btnInvite.setText("Connect");
            holder.btnInvite.setBackgroundResource(R.color.green);

        }

        // click on connect
        holder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CodingMsg.l("user btninvite click ");
                // A contact with a blank phone is dropped from the list and the whole list is
                // redrawn; no request is sent.
                if (myContactsList.get(position).getPhone().trim().length() == 0) {
                    myContactsList.remove(position);
                    notifyDataSetChanged();
                    return;
                }
                final String userTo = holder.txtPhone.getText().toString().replaceAll("[\\D]","");

                // A button whose label reads unconnect, in any letter case, sends nothing.
                if(holder.btnInvite.getText().toString().toLowerCase().contentEquals("unconnect")){
                    return;
                }

                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setChatmessage("Connect Request");
                chatMsg.setMessagefrom(currentUser);
                chatMsg.setMessageto(userTo);
                chatMsg.setStatusMsg("0");
                chatMsg.setConnectstatus("0");

                // When currentUser equals the formatted phone of GlobalVariable's current user,
                // the message carries that user's picture; otherwise it carries the contact's
                // picture.
                if(currentUser.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                    chatMsg.setImgurl(GlobalVariable.getCurrentUser().getImageUrl());
                } else {
                    chatMsg.setImgurl(myContactsList.get(position).getImgurl());
                }

                HashMap<String, String> connectHashMap = new HashMap<>();
                connectHashMap.put("status", "0");
                connectHashMap.put("name", GlobalVariable.getCurrentUser().getUsername());

                chatMsg.setConnectHash(connectHashMap);

                // Each side has its own conversation node: with currentUser 111 and userTo 222,
                // these are messages/111_222 and messages/222_111.
                final String currentUserRef = "messages" + "/" + currentUser + "_" + userTo;
                final String chatUserRef = "messages" + "/" + userTo + "_" + currentUser;

                // push() generates a unique, time-ordered key on the device; the same key is used
                // under both conversation paths, so the two copies share one id.
                DatabaseReference userMessagePush = GlobalVariable.firebaseDbRef.child("messages")
                        .child(currentUser).child(userTo).push();

                String pushID = userMessagePush.getKey();

                Map messageUserMap = new HashMap();
                messageUserMap.put(currentUserRef + "/" + pushID, chatMsg);
                messageUserMap.put(chatUserRef + "/" + pushID, chatMsg);


                // A multi-path update applies both writes together or neither; a failure is only
                // logged.
                GlobalVariable.firebaseDbRef.updateChildren(messageUserMap, new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

                        if (databaseError != null) {
                            CodingMsg.l("CHAT_LOG error: " + databaseError.getMessage());
                        }
                    }
                });

                // The contact's summary row is keyed by the sender. It carries the sender's
                // username, picture and currency, the request text and the message's status
                // values, and is stamped with the current time in milliseconds.
                GlobalVariable.firebaseDbRef.child("users")
                        .child(userTo).child("mainchats")
                        .child(currentUser)
                        .setValue(new MainChat(GlobalVariable.getCurrentUser().getUsername(),
                                chatMsg.getMessagefrom(),
                                chatMsg.getChatmessage(),
                                GlobalVariable.getCurrentUser().getImageUrl(),
                                chatMsg.getStatusMsg(),
                                chatMsg.getConnectstatus(),
                                GlobalVariable.getCurrentUser().getCurrency(),
                                new Date().getTime()
                        ));

                // The sender's own row is keyed by the contact and carries the contact's name,
                // picture and currency, the text prefixed with You sent, and 1 in place of the
                // message status. These setValue calls run apart from the multi-path update and
                // have no completion listener.
                GlobalVariable.firebaseDbRef.child("users")
                        .child(currentUser)
                        .child("mainchats")
                        .child(userTo)
                        .setValue(new MainChat(myContactsList.get(position).getName(),
                                chatMsg.getMessagefrom(),
                                "You sent " + chatMsg.getChatmessage(),
                                myContactsList.get(position).getImgurl(),
                                "1",
                                chatMsg.getConnectstatus(),
                                myContactsList.get(position).getCurrency(),
                                new Date().getTime()
                        ));

                // notification to contact
                final HashMap<String, String> postData = new HashMap<String, String>();
                // chatWithId and the other chatWith keys describe the sender as the recipient sees
                // the chat; messageTo names the recipient.
                postData.put("title", "New message");
                postData.put("message", "Connect Request from " + GlobalVariable.getCurrentUser().getUsername());
                postData.put("type", "single_chat");
                postData.put("chatWithId", currentUser);
                postData.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());

                postData.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
                postData.put("chatWithCurrency", GlobalVariable.getCurrentUser().getCurrency());


                postData.put("messageTo", userTo);
                GlobalMethod.sendNotification(context, postData);

                // Shown as soon as the writes are issued; the Firebase writes complete
                // asynchronously, so the dialog does not wait for them.
                new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText("Success")
                        .setContentText("Connect request sent successfully to " + myContactsList.get(position).getName()).show();


            }
        });


    }

    /**
     * Hides the button so a recycled row starts hidden; onBindViewHolder sets it again from the
     * contact's connect value.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.btnInvite.setVisibility(View.GONE);
    }



    @Override
    public int getItemCount() {
        return myContactsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtPhone;
        CircleImageView imgProfile;
        LinearLayout contentLay;
        Button btnInvite;

        public ViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtPhone = itemView.findViewById(R.id.txtPhone);
            imgProfile = itemView.findViewById(R.id.imgProfile);
            btnInvite = itemView.findViewById(R.id.btnInvite);


        }

    }

    public interface MyContactsComm {
        public void catMessage(MyContacts myContacts,String text,int action);
    }


}
