/*
 * Binds phone contacts to rows showing name, phone and profile image, plus a button that either
 * shares an invite text or sends a connect request over the Firebase Realtime Database.
 * onCreateViewHolder loads the dial code, the current user's phone and the app-user contacts from
 * the local DatabaseHandler into fields, and each bind reads them. Binding turns the row's number
 * into a normalised key and looks it up in that list; a match swaps the image and shows "Connect"
 * or hides the button. A connect request writes the message under both chat directions with one
 * key, updates both users' mainchats entries and sends a notification.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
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

public class MyContactsAdapter extends RecyclerView.Adapter<MyContactsAdapter.ViewHolder> {
    ArrayList<MyContacts> myContactsList;
    Context context;
    private String action = "";
    /**
     * Prefix added to numbers without a country code; refreshed from preferences each time a
     * holder is created.
     */
    private String dialcode = "";
    private DatabaseHandler dbHandler;
    private String currentUser = "";
    /**
     * Snapshot of app-user contacts that every bind scans; it is reloaded on each holder creation.
     */
    private ArrayList<MyContacts> contactListMe4Ucopy = new ArrayList<>();

    public MyContactsAdapter(Context context, ArrayList<MyContacts> myContactsList, String action) {
        this.myContactsList = myContactsList;
        this.context = context;
        this.action = action;
    }

    public interface MyContactsComm {
        public void catMessage(MyContacts myContact, String openActivity, int action);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_mycontact, parent, false);
        dialcode = GlobalMethod.getFromPreferences(context, "dial_code", "user");

        dbHandler = GlobalMethod.getInstance().getDBHandler();
        try {
            // If the stored phone is empty, the current user's phone is used instead.
            currentUser = GlobalMethod.getFromPreferences(context, "phone", "user");
            if (currentUser.contentEquals("") || currentUser == null) {
                currentUser = GlobalVariable.getCurrentUser().getPhone();
            }

            // The list is cleared first, so if getAllMe4UContact throws, it stays empty and every
            // row shows "Invite".
            contactListMe4Ucopy.clear();
            contactListMe4Ucopy = dbHandler.getAllMe4UContact();

        } catch (Exception e) {
            // Failures are only logged; the holder is still created and returned.
            e.printStackTrace();
            CodingMsg.l("me4uContactlist exception: " + e.getMessage());
        }

        return new ViewHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int pos) {
        holder.txtName.setText(myContactsList.get(pos).getName());
        holder.txtPhone.setText(myContactsList.get(pos).getPhone());
        final String marketUrl = AppConfig.SERVER_IMAGE_URL + myContactsList.get(pos).getImgurl();
        // The first load reads only from cache. On success it loads again, bypassing both caches,
        // to refresh the image. On error it falls back to a normal network load. The placeholder
        // shows while each load is pending.
        Picasso.get().load(marketUrl).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.default_user).into(holder.imgProfile, new Callback() {
            @Override
            public void onSuccess() {
                Picasso.get().load(marketUrl).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.default_user).into(holder.imgProfile);
            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(marketUrl).placeholder(R.drawable.default_user).into(holder.imgProfile);
            }
        });

        // Keeps digits only. With dial code "44", "07700 900123" becomes "447700900123" through
        // the leading-zero branch. "7700900123" has fewer than 12 digits, so it is prefixed the
        // same way. Twelve or more digits are kept as they are.
        phonenumber = holder.txtPhone.getText().toString().replaceAll("[\\D]", "");
        String userPhone = "";
        if (phonenumber.startsWith("0")) userPhone = phonenumber.replaceAll("[\\D]", "").replaceFirst("0", dialcode);
        else if (phonenumber.length() < 12) userPhone = dialcode + phonenumber.replaceAll("[\\D]", "");
        else userPhone = phonenumber.replaceAll("[\\D]", "");
        // the request is written under this normalised number, the key the user's data has
        final String toPhone = userPhone;

        // Keeps this user node mirrored locally while the app runs.
        GlobalVariable.firebaseDbRef.child("users").child(userPhone).keepSynced(true);

        // Holders are reused, so the button is reset to the "Invite" state before the lookup can
        // change it.
        holder.btnInvite.setText("Invite");
        holder.btnInvite.setVisibility(View.VISIBLE);

        //---------- look for me4u contacts then set image and hide the invite button
        if (contactListMe4Ucopy != null && contactListMe4Ucopy.size() > 0) {
            for (final MyContacts contact : contactListMe4Ucopy) {
                // Exact match on the normalised number. The loop does not stop at a match, so a
                // later duplicate overrides an earlier one.
                if (contact.getPhone().equals(userPhone)) {
                    Picasso.get().load(AppConfig.SERVER_IMAGE_URL + contact.getImgurl()).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.default_user).into(holder.imgProfile, new Callback() {
                        @Override
                        public void onSuccess() {
                            Picasso.get().load(AppConfig.SERVER_IMAGE_URL + contact.getImgurl()).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.default_user).into(holder.imgProfile);
                        }

                        @Override
                        public void onError(Exception e) {
                            Picasso.get().load(AppConfig.SERVER_IMAGE_URL + contact.getImgurl()).placeholder(R.drawable.default_user).into(holder.imgProfile);
                        }
                    });
                    // A "yes" connect value means the pair are already connected, so no action
                    // button is shown.
                    if (contact.getConnect() != null && contact.getConnect().contentEquals("yes")) {
                        holder.btnInvite.setVisibility(View.GONE);
                    } else {
                        holder.btnInvite.setVisibility(View.VISIBLE);
                        holder.btnInvite.setText("Connect");
                    }
                }
            }
        }

        holder.btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The button's current label decides the action: "Connect" sends a request and any
                // other label shares an invite.
                if (holder.btnInvite.getText().toString().contentEquals("Connect")) {
                    // A contact with a blank phone is removed instead of contacted, and the whole
                    // list is redrawn.
                    if (myContactsList.get(pos).getPhone().trim().length() == 0) {
                        myContactsList.remove(pos);
                        MyContactsAdapter.this.notifyDataSetChanged();
                        return;
                    } else {
                        final String mesAg = toPhone;
                        if (holder.btnInvite.getText().toString().toLowerCase().contentEquals("unconnect")) {
                            return;
                        }

                        // Hiding the button straight away stops a second tap from sending another
                        // request while this row stays bound.
                        holder.btnInvite.setVisibility(View.GONE);
                        ChatMessage message = new ChatMessage();
                        message.setChatmessage("Connect Request");
                        message.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
                        message.setMessageto(mesAg);
                        message.setStatusMsg("0");
                        message.setConnectstatus("0");
                        // The stored phone is compared with the current user's formatted phone to
                        // choose which image URL goes on the message.
                        if (currentUser.contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone()))
                            message.setImgurl(GlobalVariable.getCurrentUser().getImageUrl());
                        else message.setImgurl(myContactsList.get(pos).getImgurl());

                        HashMap<String, String> connectHash = new HashMap<>();
                        connectHash.put("status", "0");
                        connectHash.put("name", GlobalVariable.getCurrentUser().getUsername());
                        message.setConnectHash(connectHash);

                        // Two mirror paths, "sender_receiver" and "receiver_sender", so each side
                        // reads the chat from its own node.
                        String chatUrl = "messages/" + GlobalVariable.getCurrentUser().getFormatedPhone() + "_" + mesAg + "/";
                        String chatFbRefTo = "messages/" + mesAg + "_" + GlobalVariable.getCurrentUser().getFormatedPhone() + "/";

                        String chatFbRefFrom = chatUrl;

                        // push() only generates a unique key locally. The same key is used in both
                        // paths so the two copies share an id.
                        String key = GlobalVariable.firebaseDbRef.child("messages").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child(mesAg).push().getKey();
                        Map<String, Object> childUpdatesMe = new HashMap<>();
                        childUpdatesMe.put(chatFbRefFrom + key, message);
                        childUpdatesMe.put(chatFbRefTo + key, message);
                        // A multi-path update applies both writes together. An error is only
                        // logged, and the UI is not rolled back.
                        GlobalVariable.firebaseDbRef.updateChildren(childUpdatesMe, new DatabaseReference.CompletionListener() {
                            @Override
                            public void onComplete(DatabaseError error, DatabaseReference ref) {
                                if (error != null) {
                                    CodingMsg.l("CHAT_LOG error: " + error.getMessage());
                                }
                            }
                        });

                        // The recipient's chat list gets an entry keyed by the sender, with the
                        // sender's name and image and status "0".
                        GlobalVariable.firebaseDbRef.child("users").child(mesAg).child("mainchats").child(GlobalVariable.getCurrentUser().getFormatedPhone()).setValue(new MainChat(GlobalVariable.getCurrentUser().getUsername(), message.getMessagefrom(), message.getChatmessage(), GlobalVariable.getCurrentUser().getImageUrl(), message.getStatusMsg(), message.getConnectstatus(), GlobalVariable.getCurrentUser().getCurrency(), new Date().getTime()));
                        // The sender's own entry is keyed by the contact, with the contact's name
                        // and image, a "You sent" prefix and status "1".
                        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("mainchats").child(mesAg).setValue(new MainChat(myContactsList.get(pos).getName(), message.getMessagefrom(), "You sent " + message.getChatmessage(), myContactsList.get(pos).getImgurl(), "1", message.getConnectstatus(), myContactsList.get(pos).getCurrency(), new Date().getTime()));

                        //--------------- notification
                        HashMap<String, String> notificationnData = new HashMap();
                        // Payload that lets the receiving side open a single chat with the sender.
                        notificationnData.put("title", "New message");
                        notificationnData.put("message", "Connect Request from " + GlobalVariable.getCurrentUser().getUsername());
                        notificationnData.put("type", "single_chat");
                        notificationnData.put("chatWithId", GlobalVariable.getCurrentUser().getFormatedPhone());
                        notificationnData.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                        notificationnData.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
                        notificationnData.put("chatWithCurrency", GlobalVariable.getCurrentUser().getCurrency());
                        notificationnData.put("messageTo", mesAg);

                        GlobalMethod.sendNotification(context, notificationnData);

                        // The success dialog appears as soon as the writes are started, without
                        // waiting for the completion callback.
                        new SweetAlertDialog(context, 2).setTitleText("Success").setContentText("Connect request sent successfully").show();
                    }
                } else {
                    // Invite path: opens a share chooser whose text carries a referral code built
                    // from the user id. Any exception is ignored.
                    try {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        i.putExtra(Intent.EXTRA_SUBJECT, "Me4U");
                        i.putExtra(Intent.EXTRA_TEXT, "\nLet me invite you to Me4u Chat App to Chat, Send and Share Money, Request for Donation and Fund help, Join the new Revolution of cashless. When Sign up, Use my Referral Code: MUA" + GlobalVariable.getCurrentUser().getUserId() + ". Download Now on PlayStore, https://app-download.example/ \n\n");
                        context.startActivity(Intent.createChooser(i, "Invite Using"));

                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // The button is hidden on recycle; the next bind makes it visible again before the lookup.
        holder.btnInvite.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return myContactsList.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Scratch value written and read within a single bind; it is shared across all rows.
     */
    private String phonenumber;

    //Provide reference to the views for each data item
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtPhone;
        public Button btnInvite;
        public CircleImageView imgProfile;
        LinearLayout contentLay;

        /**
         * Finds each row view once per holder so binds can set text, image and button state
         * directly.
         */
        public ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            txtName = itemLayoutView.findViewById(R.id.txtName);
            txtPhone = itemLayoutView.findViewById(R.id.txtPhone);
            imgProfile = itemLayoutView.findViewById(R.id.imgProfile);
            btnInvite = itemLayoutView.findViewById(R.id.btnInvite);
        }
    }
}
