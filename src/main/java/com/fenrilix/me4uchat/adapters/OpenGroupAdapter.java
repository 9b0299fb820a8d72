/*
 * Lists groups from the "compaigns" data with a title, a description and an avatar, and lets the
 * current user ask to join a group or go on to donate. The constructor reads the current user's
 * formatted phone and keeps that user's winks node synced. Each bind fills the text, shows the
 * Join/Donate button row only when the group's option is "Open", and loads the picture with
 * Picasso in two passes. Both buttons go through showOptions, a yes/no dialog. Join writes a
 * request message under the group in Firebase and sends a notification if the group has a token;
 * donate opens the campaign chat, but only for verified users. Tapping the avatar or the row opens
 * ViewImageActivity with the group's details.
 */
package com.fenrilix.me4uchat.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatCampaignGroupActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.ViewImageActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.model.GroupMessage;
import com.fenrilix.me4uchat.model.OpenGroup;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.GroupResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class OpenGroupAdapter extends RecyclerView.Adapter<OpenGroupAdapter.ViewHolder> {

    public interface NearMeComm {
        void chatMessage(AllUsers usr, Integer position);

        void chatDrawable(Bitmap bitmap, AllUsers user);
    }

    ArrayList<OpenGroup> nearMeList;

    NearMeComm nearMeComm;

    /**
     * This is read once in the constructor, so GlobalVariable.getCurrentUser() must already be set
     * when the adapter is created. A later change of user is not picked up by this instance.
     */
    private final String currentUser;
    private final DatabaseReference mDatabase1;
    Context context;
    /**
     * Shared by both button listeners and overwritten on each click. It is then passed to
     * showOptions as a parameter, so the dialog keeps the value from the click that opened it.
     */
    private String action = "";
    private final String type = "compaigns";

    public OpenGroupAdapter(Context context, ArrayList<OpenGroup> list) {
        this.nearMeList = list;
        this.context = context;

        this.currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();
        // keepSynced(true) makes the Firebase client keep this path's local cache current even
        // when no listener is attached.
        mDatabase1 = GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks");
        mDatabase1.keepSynced(true);

    }


    @Override
    public OpenGroupAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // The row layout has icons this list does not use; ViewHolder hides them when it is
        // created.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_nearme_wink_layout,
                parent, false);
        return new OpenGroupAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OpenGroupAdapter.ViewHolder holder, final int position) {

        holder.txtName.setText(nearMeList.get(position).getTitle());

        // When the description is null, txtLocation is not set here, so it keeps whatever text the
        // previous bind of this recycled holder left. An empty description gets the default prompt
        // instead.
        if (nearMeList.get(position).getDescription() != null) {
            holder.txtLocation.setText("Join and Help the Group");
            if (nearMeList.get(position).getDescription().isEmpty()) {
                holder.txtLocation.setText("Join and Help the Group");
            } else {
                holder.txtLocation.setText(nearMeList.get(position).getDescription());
            }
        }

        // The match is exact and case-sensitive, so "open" hides the buttons. A null option leaves
        // visibility as the previous bind set it.
        if (nearMeList.get(position).getOption() != null) {

            if (nearMeList.get(position).getOption().equals("Open")) {
                holder.lnButton.setVisibility(View.VISIBLE);
            } else {
                holder.lnButton.setVisibility(View.GONE);
            }
        }

        String chatWithId = nearMeList.get(position).getId();


        // The image URL is a fixed host, then getImageURL, then getImgurl with "Pictures/"
        // removed. For example, imageURL "g/" and imgurl "Pictures/a.jpg" give the host followed
        // by "g/a.jpg".
        if (nearMeList.get(position).getImgurl() != null) {
                // Try the cached image first, then reload it from the network
                String imgurl1 = "https://media.example/" + nearMeList.get(position).getImageURL() + nearMeList.get(position).getImgurl().replace("Pictures/", "");
                // The first pass is OFFLINE, so it shows only what Picasso already has in memory
                // or on disk. On a cache hit, onSuccess reloads from the network skipping both
                // cache lookups to refresh the picture. On a miss, onError does an ordinary load
                // that can use the network.
                Picasso.get().load(imgurl1)
                        .networkPolicy(NetworkPolicy.OFFLINE)
                        .placeholder(R.drawable.avatar)
                        .into(holder.imgProfile, new com.squareup.picasso.Callback() {

                            @Override
                            public void onSuccess() {
                                // Each callback rebuilds the same URL from the position captured
                                // at bind time.
                                String imgurl1 = "https://media.example/" + nearMeList.get(position).getImageURL() + nearMeList.get(position).getImgurl().replace("Pictures/", "");
                                Picasso.get().load(imgurl1)
                                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                                        .placeholder(R.drawable.avatar)
                                        .into(holder.imgProfile);

                            }

                            @Override
                            public void onError(Exception e) {
                                String imgurl1 = "https://media.example/" + nearMeList.get(position).getImageURL() + nearMeList.get(position).getImgurl().replace("Pictures/", "");
                                Picasso.get().load(imgurl1)
                                        .placeholder(R.drawable.avatar)
                                        .into(holder.imgProfile);
                            }
                        });
        } else {
            // Cancelling stops a load still pending from an earlier bind of this recycled view, so
            // it cannot later overwrite the default avatar.
            Picasso.get().cancelRequest(holder.imgProfile);
            holder.imgProfile.setImageResource(R.drawable.avatar);
        }

        // Listeners are replaced on every bind and capture the bind-time position. The dialog gets
        // the title, image path, id and image prefix of that row.
        holder.imgConnectGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action = "join";
                String title = nearMeList.get(position).getTitle();
                String imgurl = nearMeList.get(position).getImgurl();
                String groupid = nearMeList.get(position).getId();
                String imgURL = nearMeList.get(position).getImageURL();
                showOptions(groupid, action, title, imgurl, imgURL);
            }
        });



        holder.imgDonateGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                action = "donate";
                String title = nearMeList.get(position).getTitle();
                String imgurl = nearMeList.get(position).getImgurl();
                String groupid = nearMeList.get(position).getId();
                String imgURL = nearMeList.get(position).getImageURL();
                showOptions(groupid, action, title, imgurl, imgURL);
            }
        });

        holder.imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar and the whole row open the same viewer with the same extras.
                // "compaigns" matches the Firebase node that showOptions writes to.
                Intent intent = new Intent(context, ViewImageActivity.class);
                intent.putExtra("chatWithId", nearMeList.get(position).getId());
                intent.putExtra("chatWithUsername", nearMeList.get(position).getTitle());
                intent.putExtra("chatWithImg", nearMeList.get(position).getImgurl());
                intent.putExtra("description", nearMeList.get(position).getDescription());
                intent.putExtra("URL", nearMeList.get(position).getImageURL());
                intent.putExtra("fragmentType", "compaigns");
                intent.putExtra("action", "viewGroup");
                context.startActivity(intent);

            }
        });

        holder.contentLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewImageActivity.class);
                intent.putExtra("chatWithId", nearMeList.get(position).getId());
                intent.putExtra("chatWithUsername", nearMeList.get(position).getTitle());
                intent.putExtra("chatWithImg", nearMeList.get(position).getImgurl());
                intent.putExtra("description", nearMeList.get(position).getDescription());
                intent.putExtra("URL", nearMeList.get(position).getImageURL());
                intent.putExtra("fragmentType", "compaigns");
                intent.putExtra("action", "viewGroup");
                context.startActivity(intent);

            }
        });


    }



    /**
     * URL is the group's image prefix (getImageURL), and imgUrl is its picture path. Any action
     * other than "join" is treated as donate.
     */
    public void showOptions(final String groupid, final String action, final String title, final String imgUrl, final String URL){
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText(context.getString(R.string.select_option));
        if(action.contentEquals("join")){
            txtMessage.setText(context.getString(R.string.join_group));
        } else txtMessage.setText(context.getString(R.string.donate_group));
        txtOk.setText(context.getString(R.string.option_yes));
        txtCancel.setText(context.getString(R.string.option_no));

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Join makes three separate writes under compaigns/<groupid>: a pushed message
                // with a generated unique key, current/message, and current/serverTime.
                // ServerValue.TIMESTAMP is filled in by the Firebase server. The writes are not
                // atomic, so a listener on current can see the message before the timestamp.
                if(action.contentEquals("join")){
                    GroupMessage groupMessage = new GroupMessage();

                    String chatMessage = GlobalVariable.getCurrentUser().getUsername() + " Request to join group";
                    groupMessage.setChatmessage(chatMessage);
                    groupMessage.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
                    groupMessage.setSender(GlobalVariable.getCurrentUser().getUsername());
                    DatabaseReference grpRef = GlobalVariable.firebaseDbRef.child("compaigns").child(groupid);
                    grpRef.child("messages").push().setValue(groupMessage);
                    grpRef.child("current").child("message").setValue(chatMessage);
                    grpRef.child("current").child("serverTime").setValue(ServerValue.TIMESTAMP);

                    // Notify the group through its stored token, if any
                    grpRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Map map = (Map) dataSnapshot.getValue();

                            // Without a token no notification is sent, but the join message has
                            // already been written.
                            if (map.get("token") == null) {
                                return;
                            }
                            HashMap<String, String> notification = new HashMap<>();
                            notification.put("title", "Group message");
                            notification.put("message", GlobalVariable.getCurrentUser().getUsername() + " Request to join ");
                            notification.put("type", "group_chat");
                            notification.put("chatWithId", groupid);
                            // The username and image are sent empty; the receiver gets only the
                            // group id and the fragment type.
                            notification.put("chatWithUsername", "");
                            notification.put("chatWithImg", "");
                            notification.put("fragmentType", "compaigns");
                            notification.put("token", map.get("token").toString());
                            GlobalMethod.sendNotification(context, notification);

                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });


                 // The success alert is shown as soon as the writes are queued, not after the
                 // server confirms them. It is attached to MainActivity.mainThis rather than to
                 // the adapter's context.
                 SweetAlertDialog alertDialog =   new SweetAlertDialog(MainActivity.mainThis, SweetAlertDialog.SUCCESS_TYPE);
                     alertDialog.setTitleText("Request");
                      alertDialog.setContentText("\n Request to join the group sent successfully, wait for the response.\n");
                        alertDialog.show();
                    // The dialog is dismissed again after the if/else; dismissing a dialog that is
                    // already dismissed has no effect.
                    dialog.dismiss();

                } else{
                    // Donate proceeds only when the current user's verified flag is exactly "1".
                    // Otherwise a centered toast asks for verification, and the dialog still
                    // closes.
                    if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {

                        Intent intent = new Intent(context, ChatCampaignGroupActivity.class);
                        intent.putExtra("chatWithId", groupid);
                        intent.putExtra("chatWithUsername", title);
                        intent.putExtra("chatWithImg", imgUrl);
                        intent.putExtra("URL", URL);
                        intent.putExtra("fragmentType", "compaigns");
                        intent.putExtra("action", "Donate");
                        context.startActivity(intent);

                    } else {

                        Toast toast = Toast.makeText(context, "Please verify your account to continue.", Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                        toast.show();

                    }
                }
                dialog.dismiss();

            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Unlike the agent dialog, this one can be closed with the back key or an outside touch,
        // which acts as No.
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Uploads the file at imgpath as the multipart part "image" and sends the path itself as a
     * second part. The upload's file name is imgpath plus "." plus the text after the first dot in
     * the file name, so "/x/pic.jpg" becomes "/x/pic.jpg.jpg". The file name must contain a dot
     * for split(...)[1] to exist, and "a.b.c" gives "b".
     */
    public void saveGroupImage(String imgpath){
        File file = new File(imgpath);


        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"),file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("image",
                        imgpath + "." + file.getName().split("\\.")[1], requestFile);
        RequestBody Path = RequestBody.create(MediaType.parse("multipart/form-data"), imgpath);

        ApiClient.getApi(context).saveGroupImg(body, Path).enqueue(new retrofit2.Callback<GroupResponse>() {
            @Override
            public void onResponse( Call<GroupResponse> call, Response<GroupResponse> response) {
                try {
                    GroupResponse profResp = response.body();
                    // A null body, as Retrofit returns for non-2xx responses, throws here and is
                    // only printed.
                    CodingMsg.l("Image uploaded:  " + profResp.getStatus());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GroupResponse> call, Throwable t) {
                // Only connectivity failures show a toast; any other failure is silent.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(context, t.getMessage());
                }
            }
        });
    }

    @Override
    public void onViewRecycled(OpenGroupAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return nearMeList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * This is a static nested class with no access to the adapter, so every listener for it is set
     * in onBindViewHolder.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder  {
        TextView txtName, txtTime, txtLocation, txtComment, txtChatTime;
        TextView txtAcceptRequest;
        ImageView imgConnect, imgComment, imgWinks;
        Button imgDonateGroup,imgConnectGroup;
        CircleImageView imgProfile;
        LinearLayout lnNearme, lnButton, lnImgcomment;
        LinearLayout contentLay;
        ImageView profileOnlineIcon;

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

            // These icons are hidden once when the holder is created, and no bind makes them
            // visible again.
            imgWinks.setVisibility(View.GONE);
            imgComment.setVisibility(View.GONE);
            imgConnect.setVisibility(View.GONE);

            lnImgcomment.setVisibility(View.VISIBLE);
            txtLocation.setVisibility(View.VISIBLE);


        }
    }

    private void showUserDialogue(User user) {
    }
}
