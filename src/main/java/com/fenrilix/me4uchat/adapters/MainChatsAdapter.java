/*
 * Shows the user's chat list in a RecyclerView, one row per conversation, with the other person's
 * name, a preview of the last message, its age and a profile picture loaded with Glide. Taps on a
 * row mark an unread conversation as read in Firebase and open ChatsActivity. Taps on the picture
 * open a dialog leading to the image preview or the profile. Long presses hand the row to the
 * MainChatComm callback. The ViewHolder also holds confirmation dialogs that delete a row, or
 * disconnect from the other user, in Firebase, in the local database and in the list.
 */
package com.fenrilix.me4uchat.adapters;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrilix.me4uchat.Fragment.subFragment.ChatFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatImagePreviewActivity;
import com.fenrilix.me4uchat.activity.ChatsActivity;
import com.fenrilix.me4uchat.activity.UserProfileActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GetTimeAgo;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.MainChat;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainChatsAdapter extends RecyclerView.Adapter<MainChatsAdapter.ViewHolder> {

    /**
     * Used for inflating dialogs, resolving colours, Glide requests and starting activities, so it
     * must be able to host a Dialog.
     */
    Context context;
    /**
     * The constructor stores the caller's list reference, so the remove call in deleteUserChat
     * changes the caller's list as well as this adapter's rows.
     */
    ArrayList<MainChat> mainChatsList;
    /**
     * Receives long-pressed rows; the constructor takes a ChatFragment here, so that fragment is
     * the implementation in use.
     */
    MainChatComm mainChatComm;
    /**
     * Local database handle; deleteUserChat and disconnectUsers use it to clear the "mainchat"
     * rows whose message_id matches the other user's id.
     */
    private final DatabaseHandler dbHandler;
    private final String image = "";
    private String userphone = "";
    private ImageView txtPics;
    private GetTimeAgo getTimeAgo;
    /**
     * Phone id of the signed-in user, resolved once in the constructor; it is compared with a
     * row's sender and used as a Firebase key when marking messages read.
     */
    private String currentUser = "";

    /**
     * The third argument is typed as ChatFragment but stored as MainChatComm, so ChatFragment must
     * implement that interface for this to compile.
     */
    public MainChatsAdapter(Context context, ArrayList<MainChat> mainChatsList, ChatFragment mainChatComm){

        this.context = context;
        this.mainChatsList = mainChatsList;
        this.mainChatComm = mainChatComm;
        dbHandler = new DatabaseHandler(context);
        try{
            // The stored "phone" preference comes first; the current user object from
            // GlobalVariable is consulted only when that is null or empty.
            currentUser = GlobalMethod.getPref("phone");
            if ( currentUser == null || currentUser.contentEquals("") ){
                currentUser = GlobalVariable.getCurrentUser().getPhone();
            }
        }catch (Exception e){
            // Any exception is only logged, so currentUser keeps whatever value it had reached, ""
            // or possibly null, and the adapter still builds.
            CodingMsg.l("chatadapter error: " + e);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.user_chat_layout,parent,false);
        return new ViewHolder(view);
    }

    /**
     * Every call fills a recycled holder from the row at position; the attachment strip is hidden
     * before the message checks, which show it again when needed.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {


        holder.txtName.setText(mainChatsList.get(position).getName());
        holder.imageLN.setVisibility(View.GONE);

        // statusMsg "0" marks an unread message
        if (mainChatsList.get(position).getStatusMsg() != null){
            if (mainChatsList.get(position).getStatusMsg().contentEquals("0")){
                holder.txtMessage.setTextColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                holder.txtMessage.setTypeface(Typeface.DEFAULT_BOLD);
            }else{
                holder.txtMessage.setTextColor(ContextCompat.getColor(context, R.color.black));
                holder.txtMessage.setTypeface(Typeface.DEFAULT);
            }
        }
        // The checks run in a fixed order and use substring matching, so the first keyword found
        // wins: "attach_file", then "Documents", "Audio", "Videos". Any message containing one of
        // these words shows an icon and a label instead of its text.
        if (mainChatsList.get(position).getMessage() != null) {

            if (mainChatsList.get(position).getMessage().contains("attach_file")){
                holder.imageLN.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);

                holder.imageName.setImageResource(R.drawable.attach_file);
                // Replacing the whole message with the label means the text set is always just
                // "Image"; the other branches do the same with their own labels.
                holder.imageText.setText(mainChatsList.get(position).getMessage()
                        .replace(mainChatsList.get(position).getMessage(), "Image"));

            }else if(mainChatsList.get(position).getMessage().contains("Documents")){

                holder.imageLN.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);

                holder.imageName.setImageResource(R.drawable.documents);
                holder.imageText.setText(mainChatsList.get(position).getMessage()
                        .replace(mainChatsList.get(position).getMessage(), "Document"));

            }else  if(mainChatsList.get(position).getMessage().contains("Audio")){

                holder.imageLN.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);

                holder.imageName.setImageResource(R.drawable.record27);
                holder.imageText.setText(mainChatsList.get(position).getMessage()
                        .replace(mainChatsList.get(position).getMessage(), "Audio"));

            }else   if(mainChatsList.get(position).getMessage().contains("Videos")){

                holder.imageLN.setVisibility(View.VISIBLE);
                holder.txtMessage.setVisibility(View.GONE);

                holder.imageName.setImageResource(R.drawable.video);
                holder.imageText.setText(mainChatsList.get(position).getMessage()
                        .replace(mainChatsList.get(position).getMessage(), "Video"));

            }else{

                holder.imageLN.setVisibility(View.GONE);
                holder.txtMessage.setVisibility(View.VISIBLE);

              holder.txtMessage.setText(mainChatsList.get(position).getMessage());
            }
        }
        getTimeAgo = new GetTimeAgo();
        // The server time is turned into relative text by the static GetTimeAgo.getTimeAgo method.
        String time = GetTimeAgo.getTimeAgo(mainChatsList.get(position)
                .getServerTime(),context);
        holder.txtTime.setText(time);

        // Removes every whitespace character from the row id, so "12 34 56" becomes "123456".
        userphone = mainChatsList.get(position).getId()
                .replaceAll("\\s", "");

        // The row only holds a path relative to AppConfig.SERVER_IMAGE_URL; the full URL is the
        // two joined.
        String url = AppConfig.SERVER_IMAGE_URL + mainChatsList.get(position).getImgurl();

        // A 50x50 load of the same URL serves as a quick thumbnail while the full image loads; the
        // avatar drawable covers both the wait and a failed load.
        Glide.with(context)
                .load(url)
                .thumbnail(Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().override(50,50)))
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar)
                .into(holder.imgProfile);
    }

    @Override
    public void onViewRecycled(ViewHolder holder){
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return mainChatsList.size();
    }

    /**
     * The id is simply the row index, so ids follow positions rather than conversations.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inner (non-static) class, so its listeners and dialogs read mainChatsList, context,
     * currentUser and dbHandler straight from the adapter.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        TextView  imageText, txtName,txtMessage, txtTime,
                txtChatTime, txtAcceptRequest;
        CircleImageView imgProfile;
        LinearLayout contentLay, imageLN;
        ImageView profileOnlineIcon, imageName;

        public ViewHolder(View itemView) {
            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            imgProfile = itemView.findViewById(R.id.imgProfile);
           imageText = itemView.findViewById(R.id.imageText);
            imageName = itemView.findViewById(R.id.imageName);
            contentLay = itemView.findViewById(R.id.contentLay);
            imageLN = itemView.findViewById(R.id.imageLN);
            profileOnlineIcon = itemView.findViewById(R.id.profileOnlineIcon);

            // Each listener reads getAdapterPosition at click time rather than capturing the bind
            // position, so it gets the row's current index; NO_POSITION (for example while a row
            // is being removed) makes the click do nothing.
            imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    showOptionsImage(position);
                }
            });

            contentLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return;
                    // The status is marked read only when it is "0" and the last message was sent
                    // by the other user, so opening one's own sent message changes nothing.
                    if(mainChatsList.get(position).getStatusMsg() != null &&
                        mainChatsList.get(position).getStatusMsg().contentEquals("0")
                            && mainChatsList.get(position).getStatusMsg().contentEquals("0")
                            && !mainChatsList.get(position).getSender().contentEquals(currentUser)) {

                        // The conversation entry is stored twice, under each user's mainchats node
                        // keyed by the other user's id; both copies get statusMsg "1" so each side
                        // sees the message as read.
                        GlobalVariable.firebaseDbRef.child("users")
                                    .child(currentUser)
                                    .child("mainchats")
                                    .child(mainChatsList.get(position).getFormatedId())
                                    .child("statusMsg").setValue("1");

                        GlobalVariable.firebaseDbRef.child("users")
                                .child(mainChatsList.get(position).getFormatedId())
                                .child("mainchats")
                                .child(currentUser)
                                .child("statusMsg").setValue("1");
                        }

                    // Every extra for ChatsActivity travels as a String in this map, handed to
                    // GlobalMethod.goToActivity; the conversation opens whether or not the read
                    // update above ran.
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("chatWithId", mainChatsList.get(position).getFormatedId());
                    data.put("chatWithUsername", mainChatsList.get(position).getName());
                    data.put("chatWithImg", mainChatsList.get(position).getImgurl());
                    data.put("chatWithCurrency", mainChatsList.get(position).getCurrency());
                    data.put("chatWithconnect", mainChatsList.get(position).getConnectstatus());
                    GlobalMethod.goToActivity(context, ChatsActivity.class, data);

                }
            });

            contentLay.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) return false;
                    // Consumed, so lifting the finger does not also open the chat.
                    mainChatComm.chatMessage(mainChatsList.get(position), position);

                    return true;
                }
            });

        }


        /**
         * Builds and shows a dialog with the contact's name and picture; a tap on the picture
         * opens ChatImagePreviewActivity, "profile" opens UserProfileActivity, and each of these
         * and the cancel button close the dialog.
         */
        public void showOptionsImage(int pos){

            MainChat mainChats = mainChatsList.get(pos);

            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(1);
            dialog.setContentView(R.layout.dialogue_profile_image);

            TextView  txtTitle = dialog.findViewById(R.id.txtTitle);
        final ImageView txtPics = dialog.findViewById(R.id.txtPics);
            TextView txtProfile = dialog.findViewById(R.id.txtProfile);
            ImageView btnCancel = dialog.findViewById(R.id.btnCancel);


        txtTitle.setText(mainChats.getName());
            String imgurl = AppConfig.SERVER_IMAGE_URL + mainChats.getImgurl();
        // Same Glide setup as the row picture, with a 50x50 thumbnail, but the thumbnail request
        // has its own avatar placeholder and error drawable.
        Glide.with(context)
                    .load(imgurl)
                    .thumbnail(
                            Glide.with(context)
                                    .load(imgurl)
                                    .apply(new RequestOptions().override(50,50).placeholder(R.drawable.avatar).error(R.drawable.avatar))
                    )
                    .placeholder(R.drawable.avatar)
                    .error(R.drawable.avatar)
            .into(txtPics);


            txtPics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("chatWithId", mainChats.getFormatedId());
                        data.put("chatWithImg", mainChats.getImgurl());
                        data.put("action", "chatimage");

                        // If the row's id equals the signed-in user, the username comes from the
                        // current user object instead of the row name.
                        if (mainChats.getFormatedId().equals(currentUser)){
                            data.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                        }else{
                            data.put("chatWithUsername", mainChats.getName());
                        }
                    GlobalMethod.goToActivity(context, ChatImagePreviewActivity.class, data);
                    dialog.dismiss();
                }
            });
            txtProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    HashMap<String, String> data = new HashMap<String, String>();

                    data.put("phone", mainChats.getFormatedId());
                    GlobalMethod.goToActivity(context, UserProfileActivity.class, data);

                    dialog.dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.setCancelable(true);
            dialog.show();
        }

    /**
     * Offers "Delete Chat", which goes to deleteUserChat, and "Disconnect User", which goes to
     * disconnectUsers, each with its own confirmation; position is fixed when the dialog is built.
     */
    public void showOptions(final int position){
        final Dialog dialNameadd = new Dialog(context);
        dialNameadd.requestWindowFeature(1);
        dialNameadd.setContentView(R.layout.dialogue_contribution_option_layout);
        dialNameadd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView txtTitle = dialNameadd.findViewById(R.id.txtTitle);
        TextView txtMessage = dialNameadd.findViewById(R.id.txtMessage);
        TextView txtExit = dialNameadd.findViewById(R.id.txtExit);
        TextView txtCancel = dialNameadd.findViewById(R.id.txtCancel);

        txtCancel.setVisibility(View.VISIBLE);

        txtTitle.setText("Choose action to perform");
        txtMessage.setText("Delete Chat");
        txtExit.setText("Disconnect User");
        txtCancel.setText("Cancel");

        txtMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Deleting needs the signed-in user's formatted phone as a Firebase key; if it is
                // null or empty the dialog closes with a toast and nothing is removed.
                if (GlobalVariable.getCurrentUser().getFormatedPhone() == null ||
                        GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals("")){
                    dialNameadd.dismiss();
                    CodingMsg.t2(context, "Network error, try again later, System can not pick your ID");
                }else{
                    dialNameadd.dismiss();
                   deleteUserChat(position);
                }

            }
        });

        txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialNameadd.dismiss();

                disconnectUsers(position);
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CodingMsg.l("cancel action performed");
                dialNameadd.dismiss();
            }
        });
        dialNameadd.setCancelable(true);
        dialNameadd.show();
    }

        /**
         * Asks for confirmation, then removes the entry from the signed-in user's mainchats in
         * Firebase and the matching local rows, and drops the row from the list; the other user's
         * copy of the conversation entry is left alone.
         */
        public void deleteUserChat(final int position){

        // The row is read when the dialog is built, so the later removal uses the item and index
        // from that moment.
        final MainChat mainChats = mainChatsList.get(position);

            final Dialog dialNameadd = new Dialog(context);
            dialNameadd.requestWindowFeature(1);
            dialNameadd.setContentView(R.layout.dialogue_layout);
            dialNameadd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtTitle = dialNameadd.findViewById(R.id.txtTitle);
            TextView txtMessage = dialNameadd.findViewById(R.id.txtMessage);
            TextView txtOk = dialNameadd.findViewById(R.id.txtOk);
            TextView txtCancel = dialNameadd.findViewById(R.id.txtCancel);

            txtCancel.setVisibility(View.VISIBLE);

            txtTitle.setText("Log Out");
            txtMessage.setText("Are you sure you want to delete this from chat list?");
            txtOk.setText("Yes");
            txtCancel.setText("No");

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    CodingMsg.l("delete user: " + mainChats.getFormatedId());

                    // With a null or empty id no data is touched and the dialog just closes.
                    if (mainChats.getFormatedId() != null &&
                            !mainChats.getFormatedId().contentEquals("")){
                        GlobalVariable.firebaseDbRef.child("users")
                                .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                .child("mainchats")
                                .child(mainChats.getFormatedId())
                                .removeValue();
                        dbHandler.emptyTableOrderItems("mainchat", "message_id", mainChats.getFormatedId());

                        // The list must shrink before the notify calls, since the adapter reads
                        // getItemCount from mainChatsList.
                        mainChatsList.remove(position);
                        MainChatsAdapter.this.notifyItemRemoved(position);
                        MainChatsAdapter.this.notifyDataSetChanged();
                        CodingMsg.t2(context, "user removed from chat list");

                    }

                    dialNameadd.dismiss();
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialNameadd.dismiss();
                }
            });
            // Not cancelable, so only "Yes" or "No" closes this confirmation.
            dialNameadd.setCancelable(false);
            dialNameadd.show();

        }


        /**
         * Asks for confirmation, then deletes the shared message thread and the signed-in user's
         * conversation entry in Firebase, marks the entry on the other side as disconnected with a
         * notice text, and clears the local rows.
         */
        private  void disconnectUsers(final int position) {


        final MainChat mainChats = mainChatsList.get(position);

            final Dialog dialNameadd = new Dialog(context);
            dialNameadd.requestWindowFeature(1);
            dialNameadd.setContentView(R.layout.dialogue_layout);
            dialNameadd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            TextView txtTitle = dialNameadd.findViewById(R.id.txtTitle);
            TextView txtMessage = dialNameadd.findViewById(R.id.txtMessage);
            TextView txtOk = dialNameadd.findViewById(R.id.txtOk);
            TextView txtCancel = dialNameadd.findViewById(R.id.txtCancel);

            txtCancel.setVisibility(View.VISIBLE);

            txtTitle.setText("Disconnect");
            // The name in the prompt comes from GlobalVariable.chatWithUsername, not from the row
            // being disconnected.
            txtMessage.setText("Are you sure you want to disconnect with " +
                    GlobalVariable.chatWithUsername + "? All your Message history with this user will be deleted.");
            txtOk.setText("Yes");
            txtCancel.setText("No");

            txtOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Every Firebase path below is keyed by the signed-in user's formatted phone,
                    // so without it only a toast is shown.
                    if (GlobalVariable.getCurrentUser().getFormatedPhone() == null ||
                            GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals("")){

                        CodingMsg.t2(context, "Network error, try again later, System can not pick your ID");
                    }else{
                        if (mainChats.getFormatedId() != null &&
                                !mainChats.getFormatedId().contentEquals("")){

                           // The thread key joins the two ids with an underscore, own id first:
                           // own id "111" and other id "222" give "messages/111_222".
                           GlobalVariable.firebaseDbRef.child("messages/"+GlobalVariable.getCurrentUser().getFormatedPhone()+
                                  "_"+ mainChats.getFormatedId()).removeValue();
                            GlobalVariable.firebaseDbRef.child("users")
                                    .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                    .child("mainchats")
                                    .child(mainChats.getFormatedId())
                                    .removeValue();


                            // On the other user's side the entry is kept but its connectstatus is
                            // set to "0" and its last message replaced by the disconnect notice.
                            GlobalVariable.firebaseDbRef.child("users")
                                    .child(mainChats.getFormatedId())
                                    .child("mainchats")
                                    .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                    .child("connectstatus").setValue("0");


                            GlobalVariable.firebaseDbRef.child("users")
                                    .child(mainChats.getFormatedId())
                                    .child("mainchats")
                                    .child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                    .child("message").setValue(GlobalVariable.getCurrentUser().getUsername() +
                                    " disconnected from chatting with you.");

                            // The row stays in mainChatsList here; after clearing the local rows
                            // the list is rebuilt through initRV on the ChatFragment returned by
                            // newInstance, then the adapter is told its data changed.
                            dbHandler.emptyTableOrderItems("mainchat", "message_id", mainChats.getFormatedId());
                            ChatFragment.newInstance().initRV();
                            MainChatsAdapter.this.notifyDataSetChanged();
                            CodingMsg.t2(context, "You have disconnected from the user");

                        }

                    }

                    dialNameadd.dismiss();
                }
            });
            txtCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialNameadd.dismiss();
                }
            });
            dialNameadd.setCancelable(true);
            dialNameadd.show();

        }

    }

    /**
     * Implemented by the host of the list to receive the long-pressed conversation and its adapter
     * position.
     */
    public interface MainChatComm{
        void chatMessage(MainChat mainChat, Integer position);
    }
}
