/*
 * Binds a list of nearby users into rows that show a name, a location line, an online dot or
 * last-seen text, and a profile image loaded by Glide from the server image base URL. Taps on a
 * row lead three ways: the profile image opens an options dialog, the content area opens a user
 * view screen, and the wink, comment and connect icons call userWink with the row's phone reduced
 * to digits. userWink reads the target user's node once from Firebase and merges it with the local
 * contacts loaded in the constructor into one status string. By action, it then opens a chat,
 * writes a wink and sends a notification, or shows a message. The current user's phone is resolved
 * once in the constructor and keys every database path built here.
 */
package com.fenrilix.me4uchat.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatImagePreviewActivity;
import com.fenrilix.me4uchat.activity.ChatsActivity;
import com.fenrilix.me4uchat.activity.ViewImageActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GetTimeAgo;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.model.MainChat;
import com.fenrilix.me4uchat.model.MyContacts;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * User Nearme Wink Adapter
 */
public class PeopleNearbyAdapter extends RecyclerView.Adapter<PeopleNearbyAdapter.ViewHolder> {

    /**
     * Used for Glide loads, dialogs, toasts and starting activities, including from Firebase
     * callbacks that run after a dialog has closed.
     */
    private final Context context;
    /**
     * Current user's phone, used as a child key in every Firebase path this adapter builds. It is
     * read from the "phone" preference and falls back to the current user object.
     */
    private String currentUser = "";
    /**
     * Shared status string that userWink's callback resets and then overwrites in a fixed order.
     * The last source that is not null decides the branch taken.
     */
    private String winks = "";
    private String actions = "";
    private final DatabaseReference mUsersDatabase;
    private final DatabaseReference mDatabase1;
    private final DatabaseHandler dbHandler;
    /**
     * Snapshot of local contacts taken once at construction. Contacts stored later are not seen
     * until a new adapter is built.
     */
    private ArrayList<MyContacts> nearMeListcopy = new ArrayList<>();
    /**
     * Holds the caller's list object itself, not a copy. Positions used by click listeners index
     * into whatever this list holds at click time.
     */
    ArrayList<AllUsers> nearMeList = new ArrayList<>();
    private GetTimeAgo getTimeAgo;
    private String userphone = "";

    /**
     * Resolves the current user, prepares the Firebase references and loads local contacts.
     * Adapter position lookups depend on nearMeList being set before any binding happens.
     */
    public PeopleNearbyAdapter(Context context, ArrayList<AllUsers> nearMeList) {
        this.context = context;
        this.nearMeList = nearMeList;
        currentUser = GlobalMethod.getPref("phone");

        // An empty or null preference falls back to the in-memory current user. Without it,
        // child("") or child(null) would be used as a path key.
        if (currentUser == null || currentUser.contentEquals("")) {
            currentUser = GlobalVariable.getCurrentUser().getPhone();
        }

        // keepSynced keeps the local Firebase cache for these paths updated, so later reads can be
        // served from it.
        mDatabase1 = GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks");
        mDatabase1.keepSynced(true);
        mUsersDatabase = GlobalVariable.firebaseDbRef.child("users");
        mUsersDatabase.keepSynced(true);
        dbHandler = GlobalMethod.getInstance().getDBHandler();
        // If loading fails, nearMeListcopy stays the empty list it was cleared to, and userWink
        // simply skips the contact check.
        try {
            nearMeListcopy.clear();
            // Replaces the list object entirely, so the clear on the line above only empties the
            // initial list.
            nearMeListcopy = dbHandler.getAllMe4UContact();
        } catch (Exception x) {
            CodingMsg.l("me4uContactlist exception: " + x.getMessage());
        }
    }

    @Override
    public PeopleNearbyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_nearme_wink_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtName.setText(nearMeList.get(position).getUsername());
        // The default text is set first so a recycled row never keeps the previous user's location
        // when this user's location is null.
        holder.txtLocation.setText("No Location Available");

        if (nearMeList.get(position).getLocation() != null) {
            // An empty value or "0" counts as no location. A null location leaves the default set
            // above.
            if (nearMeList.get(position).getLocation().isEmpty() || nearMeList.get(position).getLocation().contentEquals("") || nearMeList.get(position).getLocation().contentEquals("0")) {
                holder.txtLocation.setText("No Location Available");
            } else {
                holder.txtLocation.setText(nearMeList.get(position).getLocation());
            }
        }

        // get online status of this user
        getTimeAgo = new GetTimeAgo();
        // Both time and dot are reset before branching so a recycled row shows neither stale
        // last-seen text nor a stale online dot. A null or empty timeseen keeps both cleared.
        holder.txtTime.setVisibility(View.VISIBLE);
        holder.txtTime.setText("");
        holder.profileOnlineIcon.setVisibility(View.INVISIBLE);
        if (nearMeList.get(position).getTimeseen() != null && !nearMeList.get(position).getTimeseen().contentEquals("")) {
            holder.txtTime.setText("");
            holder.profileOnlineIcon.setVisibility(View.INVISIBLE);
            // The literal "true" marks the user as online now. Any other value is passed to
            // Long.parseLong as a timestamp, so it must be numeric text.
            if (nearMeList.get(position).getTimeseen().equals("true")) {
                holder.txtTime.setText("");
                holder.profileOnlineIcon.setVisibility(View.VISIBLE);
            } else {
                // The returned wording is compared to exact strings below. A last seen of "just
                // now" or "a minute ago" is shown as online, and anything older is shown as text.
                String lastSeenTime = GetTimeAgo.getTimeAgo(Long.parseLong(nearMeList.get(position).getTimeseen()), context);

                // display online if the user was seen just now or a minute ago
                if (lastSeenTime.contentEquals("just now") || lastSeenTime.contentEquals("a minute ago")) {
                    holder.txtTime.setText("");
                    holder.profileOnlineIcon.setVisibility(View.VISIBLE);
                } else {
                    // user is not online, show last seen
                    holder.profileOnlineIcon.setVisibility(View.INVISIBLE);
                    holder.txtTime.setText(lastSeenTime);
                }
            }
        }

        // URL of the image
        String url = AppConfig.SERVER_IMAGE_URL + nearMeList.get(position).getImageUrl();

        // Loading image with placeholder and error image
        Glide.with(context).load(url)
                .thumbnail(Glide.with(context).load(url)
                        .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.avatar).error(R.drawable.avatar)))
                .fitCenter()
                .centerCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imgProfile);
    }

    /**
     * Dialog for options like Send Winks or View Details.
     */
    public void showOptions(final int position, final String userphone) {

        // The user is captured when the dialog opens, so every button in it acts on this user even
        // if the list changes while the dialog is showing.
        final AllUsers allUsers = nearMeList.get(position);
        // Plain dialog without a title bar. Its layout is shared with other screens, so this
        // method hides the parts it does not use.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_profile_image);

        // dialog views
        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final ImageView txtPics = dialog.findViewById(R.id.txtPics);
        final TextView txtProfile = dialog.findViewById(R.id.txtProfile);

        final LinearLayout actionArea = dialog.findViewById(R.id.actionArea);
        final LinearLayout actionProfileArea = dialog.findViewById(R.id.actionProfileArea);
        final LinearLayout ActionProfile = dialog.findViewById(R.id.actionProfile);
        final ImageView imgWinks = dialog.findViewById(R.id.imgWinks2);
        final ImageView imgComment = dialog.findViewById(R.id.imgComment);
        final ImageView imgShare = dialog.findViewById(R.id.imgShare2);
        final ImageView imgConnect = dialog.findViewById(R.id.imgConnect2);
        final ImageView imgWhatsApp = dialog.findViewById(R.id.imgWhatsA2);
        final ImageView btnCancel = dialog.findViewById(R.id.btnCancel);
        final Button btndelete = dialog.findViewById(R.id.btnDelete);

        // This dialog shows only the profile actions. imgShare is made INVISIBLE rather than GONE,
        // so it still holds its space in the layout.
        actionArea.setVisibility(View.GONE);
        actionProfileArea.setVisibility(View.VISIBLE);
        ActionProfile.setVisibility(View.VISIBLE);
        imgComment.setVisibility(View.GONE);
        imgShare.setVisibility(View.INVISIBLE);
        imgWhatsApp.setVisibility(View.GONE);
        txtTitle.setText(allUsers.getUsername());

        // URL of the image
        final String url = AppConfig.SERVER_IMAGE_URL + allUsers.getImageUrl();

        // Loading image with placeholder and error image
        Glide.with(context).load(url)
                .thumbnail(Glide.with(context).load(url)
                        .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.avatar).error(R.drawable.avatar)))
                .fitCenter()
                .centerCrop()
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(txtPics);

        // Tapping the large picture opens the chat image preview for this user and then closes the
        // dialog.
        txtPics.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> postData = new HashMap<>();
                // The regex removes every non-digit, for example "+44 7700 900123" becomes
                // "447700900123". This matches the digits-only phone keys used elsewhere here.
                postData.put("chatWithId", allUsers.getPhone().replaceAll("[\\D]", ""));
                postData.put("chatWithImg", allUsers.getImageUrl());
                postData.put("action", "chatimage");
                // The raw phone, with no digits stripping, is compared to the current user's
                // formatted phone. On a match, the current user's own username is sent.
                if (allUsers.getPhone().equals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                    postData.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                } else {
                    postData.put("chatWithUsername", allUsers.getUsername());
                }
                GlobalMethod.goToActivity(context, ChatImagePreviewActivity.class, postData);
                dialog.dismiss();
            }

        });
        // Opens the user view screen with the full profile. The location is passed under the
        // "description" key.
        txtProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("phone", allUsers.getPhone().replaceAll("[\\D]", ""));
                postData.put("chatWithId", allUsers.getPhone().replaceAll("[\\D]", ""));
                postData.put("chatWithUsername", allUsers.getUsername());
                postData.put("chatWithImg", allUsers.getImageUrl());
                postData.put("description", allUsers.getLocation());
                postData.put("sex", allUsers.getSex());
                postData.put("age", allUsers.getAge());
                postData.put("status", allUsers.getUstatus());
                postData.put("verified", allUsers.getVerified());
                postData.put("action", "viewUser");
                GlobalMethod.goToActivity(context, ViewImageActivity.class, postData);
                dialog.dismiss();
            }
        });

        // Sends the same screen a shorter set of extras, without sex, age, status or verified.
        imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                HashMap<String, String> postData = new HashMap<>();
                postData.put("phone", allUsers.getPhone().replaceAll("[\\D]", ""));
                postData.put("chatWithId", allUsers.getPhone().replaceAll("[\\D]", ""));
                postData.put("chatWithUsername", allUsers.getUsername());
                postData.put("chatWithImg", allUsers.getImageUrl());
                postData.put("description", allUsers.getLocation());
                postData.put("action", "viewUser");
                GlobalMethod.goToActivity(context, ViewImageActivity.class, postData);
                dialog.dismiss();
            }
        });

        // on wink button clicked
        imgWinks.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes right after userWink starts its asynchronous read. The result
                // appears later through context, not through this dialog.
                userWink(position, userphone, "winks");
                dialog.dismiss();
            }
        });

        // on connect button clicked
        imgConnect.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The "comment" action falls into userWink's final branch. It opens the chat when
                // connected, otherwise it shows a reminder or an alert.
                userWink(position, userphone, "comment");
                dialog.dismiss();
            }
        });

        // On cancel button clicked
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Being cancelable lets the back key or a tap outside the dialog close it, as well as the
        // cancel button.
        dialog.setCancelable(true);
        dialog.show();
    }

    // check if already wink and send notification to receiver user phone
    private void userWink(final int position, final String userphone, final String actions) {
        // Only the list lookup and the listener registration run inside this try. The callback
        // body runs later, outside it.
        try {
            final AllUsers allUsers = nearMeList.get(position);
            // Reads the target user's whole node once. addListenerForSingleValueEvent calls back a
            // single time and then detaches.
            DatabaseReference mDatabase = GlobalVariable.firebaseDbRef.child("users").child(userphone);
            mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Reset at the start of each callback so a status from an earlier call cannot
                    // carry over.
                    winks = "";
                    //check connect status in the mycontact table
                    if (nearMeListcopy != null && nearMeListcopy.size() > 0) {
                        // A local contact whose phone equals the digits-only userphone and whose
                        // connect is "yes" sets the status to "2".
                        for (MyContacts contact : nearMeListcopy) {
                            if (contact.getPhone().equals(userphone)) {
                                CodingMsg.l("contact.getConnect(): " + contact.getConnect());
                                if (contact.getConnect() != null && contact.getConnect().contentEquals("yes")) {
                                    winks = "2";
                                }
                            }
                        }
                    }
                    // check if already wink from this user
                    if (dataSnapshot.child("connectstatus/" + currentUser).child("winkstatus").getValue() != null) {
                        winks = dataSnapshot.child("connectstatus/" + currentUser).child("winkstatus").getValue().toString();
                    }
                    // check if has been winked by this user
                    if (dataSnapshot.child("winks/" + currentUser).child("winkstatus").getValue() != null) {
                        winks = dataSnapshot.child("winks/" + currentUser).child("winkstatus").getValue().toString();
                    }
                    // There are three branches: "connect", "winks", and everything else, which is
                    // "comment".
                    if (actions.contentEquals("connect")) {
                        if (winks.equals("2")) {
                            // "2" is written on both users' connectstatus nodes so each side
                            // records the connection to the other before the chat opens.
                            GlobalVariable.firebaseDbRef.child("users").child(userphone).child("connectstatus").child(currentUser).child("winkstatus").setValue("2");
                            GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("connectstatus").child(userphone).child("winkstatus").setValue("2");
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("chatWithId", userphone);
                            postData.put("chatWithUsername", allUsers.getUsername());
                            postData.put("chatWithImg", allUsers.getImageUrl());
                            postData.put("chatWithCurrency", allUsers.getCurrency());
                            postData.put("chatWithconnect", "2");
                            GlobalMethod.goToActivity(context, ChatsActivity.class, postData);
                        } else {
                            // Any status other than "2", including empty, refuses the connect.
                            Toast.makeText(context, "you cant not Connect to this user. Send Wink ", Toast.LENGTH_SHORT).show();
                        }
                    } else if (actions.contentEquals("winks")) {
                        // When already connected, the wink is refused. Every other status,
                        // including "1", sends a new wink.
                        if (winks.equals("2")) {
                            Toast.makeText(context, "already connected to this user", Toast.LENGTH_SHORT).show();
                        } else {
                            // The wink record is built from the current user's profile and stored
                            // under the target's winks node keyed by the sender. setValue replaces
                            // any earlier wink from the same sender, so repeated winks overwrite
                            // rather than add entries.
                            MainChat chatNot = new MainChat();
                            chatNot.setName(GlobalVariable.getCurrentUser().getUsername());
                            chatNot.setSender(currentUser);
                            chatNot.setImgurl(GlobalVariable.getCurrentUser().getImageUrl());
                            chatNot.setMessage(GlobalVariable.getCurrentUser().getUsername() + " winked at you");
                            chatNot.setLocation(GlobalVariable.getCurrentUser().getMylocation());
                            GlobalVariable.firebaseDbRef.child("users").child(userphone).child("winks").child(currentUser).setValue(chatNot);
                            // The notification points back to the sender (chatWithId is
                            // currentUser), so the receiver's chat opens with the current user.
                            // messageTo names the recipient.
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("title", "New Wink Message");
                            postData.put("message", "wink from " + GlobalVariable.getCurrentUser().getUsername());
                            postData.put("type", "single_chat");
                            postData.put("chatWithId", currentUser);
                            postData.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                            postData.put("chatWithImg", GlobalVariable.getCurrentUser().getImageUrl());
                            postData.put("chatWithCurrency", GlobalVariable.getCurrentUser().getCurrency());
                            postData.put("messageTo", userphone);
                            GlobalMethod.sendNotifications(postData);
                            // The success dialog appears right after the write and the
                            // notification are issued. It does not wait for either one to
                            // complete.
                            SweetAlertDialog sa = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
                            sa.setTitleText("Success")
                                    .setContentText("Wink message sent successfully to " + allUsers.getUsername() + ", wait for response from the user on WInk Tab ")
                                    .show();
                        }
                    } else {
                        // Same as the connect branch: the connection is recorded on both sides and
                        // then the chat opens.
                        if (winks.equals("2")) {
                            GlobalVariable.firebaseDbRef.child("users").child(userphone).child("connectstatus").child(currentUser).child("winkstatus").setValue("2");
                            GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("connectstatus").child(userphone).child("winkstatus").setValue("2");
                            HashMap<String, String> postData = new HashMap<>();
                            postData.put("chatWithId", userphone);
                            postData.put("chatWithUsername", allUsers.getUsername());
                            postData.put("chatWithImg", allUsers.getImageUrl());
                            postData.put("chatWithCurrency", allUsers.getCurrency());
                            postData.put("chatWithconnect", "2");
                            GlobalMethod.goToActivity(context, ChatsActivity.class, postData);
                        } else if (winks.equals("1")) {
                            Toast.makeText(context, "already winked to this user, you can send wink again to remind the user", Toast.LENGTH_SHORT).show();
                        } else {
                            // Any other status, including empty, shows an alert explaining the
                            // wink-first flow.
                            GlobalMethod.showCustomAlert(context, "Alert", "\n" + "First wink at this user when user wink back. On WInk Tab, Comment to say hi and view user Details like Full Name, Phone, Email and Address. " + "\n\n\n");
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // A failed read is only logged, and the user sees no message.
                    CodingMsg.l("exception:  " + databaseError.getMessage());
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            CodingMsg.l("userWink IndexOutOfBoundsException:  " + e.getMessage());
        }
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return nearMeList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids follow row order rather than the user shown in
        // the row.
        return position;
    }

    // Holder View Class, this is the user layout view
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        TextView txtTime;
        TextView txtLocation;
        TextView txtComment;
        ImageView imgConnect;
        ImageView imgComment;
        ImageView imgWinks;
        LinearLayout lnImgcomment;
        LinearLayout lnNearme;
        CircleImageView imgProfile;
        LinearLayout contentLay;
        ImageView profileOnlineIcon;

        /**
         * Listeners are set once per holder. Each one looks up its position at click time with
         * getAdapterPosition, so it acts on the user currently bound to this holder.
         */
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

            // Icon visibility is set once at creation, not in onBindViewHolder, so every row
            // shares the same icon layout.
            imgWinks.setVisibility(View.VISIBLE);
            imgComment.setVisibility(View.VISIBLE);
            imgConnect.setVisibility(View.GONE);
            lnImgcomment.setVisibility(View.VISIBLE);

            // Connect goes through userWink, which opens the chat only when the resolved status is
            // "2".
            imgConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // NO_POSITION is returned when the item was removed or a layout is pending.
                    // Returning here avoids indexing the list with -1.
                    if (position == RecyclerView.NO_POSITION) return;
                    userWink(position, nearMeList.get(position).getPhone().replaceAll("[\\D]", ""), "connect");
                }
            });

            imgConnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    userWink(position, nearMeList.get(position).getPhone().replaceAll("[\\D]", ""), "connect");
                }
            });

            imgWinks.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // Sends a wink unless the resolved status is already "2".
                    userWink(position, nearMeList.get(position).getPhone().replaceAll("[\\D]", ""), "winks");

                }
            });

            imgComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // Uses the same "comment" path as the dialog's connect button.
                    userWink(position, nearMeList.get(position).getPhone().replaceAll("[\\D]", ""), "comment");

                }
            });

            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The profile image opens the options dialog, passing the digits-only phone
                    // that userWink uses for its Firebase keys.
                    showOptions(position, nearMeList.get(position).getPhone().replaceAll("[\\D]", ""));
                }
            });

            contentLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // Builds the Intent directly instead of going through goToActivity. It passes
                    // the same keys as the dialog's share path, without the fuller profile fields.
                    Intent intent = new Intent(context, ViewImageActivity.class);
                    intent.putExtra("phone", nearMeList.get(position).getPhone().replaceAll("[\\D]", ""));
                    intent.putExtra("chatWithId", nearMeList.get(position).getPhone().replaceAll("[\\D]", ""));
                    intent.putExtra("chatWithUsername", nearMeList.get(position).getUsername());
                    intent.putExtra("chatWithImg", nearMeList.get(position).getImageUrl());
                    intent.putExtra("description", nearMeList.get(position).getLocation());
                    intent.putExtra("action", "viewUser");
                    context.startActivity(intent);
                }
            });
        }
    }

}
