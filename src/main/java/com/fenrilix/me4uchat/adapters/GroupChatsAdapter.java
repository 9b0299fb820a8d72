/*
 * Renders a group chat as a RecyclerView list, choosing the sent or received bubble layout by
 * comparing the current user's formatted phone with each message's sender. Binding takes one of
 * three paths: a money withdrawal request (driven by requestHash status "0", "1" or "2"), an image
 * attachment (loaded from a local folder, Firebase Storage or a URL), or plain text. Accepting or
 * declining a request writes the admin's answer under the group's current/withdraw node, which is
 * keyed by GlobalVariable's chatType and chatWithId. Once that node holds adminCount answers and
 * none is "Declined", the request goes to the host through MyChatComm. Each holder also keeps one
 * live Firebase listener on its message's requestHash; this listener is swapped on rebind and
 * removed on recycle.
 */
package com.fenrilix.me4uchat.adapters;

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
import com.fenrilix.me4uchat.model.GroupMessage;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupChatsAdapter extends RecyclerView.Adapter<GroupChatsAdapter.ViewHolder> {
    Context context;
    /**
     * The caller's list itself, not a copy; the decline handler removes rows from it directly, so
     * the caller sees those removals.
     */
    ArrayList<GroupMessage> chats;


    /**
     * The host Context cast to this interface in the constructor; it receives accepted withdrawals
     * for crediting.
     */
    MyChatComm myChatComm;
    private String mySongs;
    private final String AudioSavePathInDevice = null;

    /**
     * Top-level child key under GlobalVariable.firebaseDbRef for every read and write here,
     * followed by GlobalVariable.chatWithId.
     */
    private String chatType = "";
    private Uri uri, filepath;
    private Drawable drawable;
    private String files, DocSavePathInDevice;
    /**
     * Shared by all rows and overwritten on each bind that needs a Storage download.
     */
    private StorageReference storageReference;
    private String[] file_name_ext, file_type;
    private Bitmap bitmap;
    private DatabaseReference yFire;
    private Thread updateSeekBar;
    private final String userimagepath = "";
    private final String receiver_userId = "";
    private final String receiver_playerId = "";
    private final String userphone = "";
    private final MediaPlayer mp = null;
    private final String RandomAudioFileName = "audio";

    /**
     * The context must implement MyChatComm, or the cast throws ClassCastException when the
     * adapter is built.
     */
    public GroupChatsAdapter(Context cont, ArrayList<GroupMessage> chatsArr, String ctType) {
        this.context = cont;
        chats = chatsArr;
        chatType = ctType;
        myChatComm = (MyChatComm) cont;
        // Stable ids come from getItemId, which hashes each message's chat id, so RecyclerView can
        // track rows through the removals the decline handler makes.
        setHasStableIds(true);

    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 for messages the current user sent and 1 for all others; onCreateViewHolder
        // maps 2 to sender_chat and anything else to recipient_chat.
        if (GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals(chats.get(position).getMessagefrom())) {
            return 2;
        } else {
            return 1;
        }
    }

    @NonNull
    @Override
    public GroupChatsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;

        if (viewType == 2) {

            view = inflater.inflate(R.layout.sender_chat, parent, false);
        } else {
            view = inflater.inflate(R.layout.recipient_chat, parent, false);
        }


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final GroupChatsAdapter.ViewHolder holder, final int position) {
        // An empty sender hides the label. Otherwise the name gets a tilde prefix, so a sender
        // "admin" is shown as "~admin".
        if (!chats.get(position).getSender().contentEquals("")) {
            holder.txtSender.setVisibility(View.VISIBLE);
            holder.txtSender.setText("~" + chats.get(position).getSender());
        } else {
            holder.txtSender.setVisibility(View.GONE);

        }

        holder.txtSender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured from the bind, because earlier
                // rows may have been removed since then.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                HashMap<String, String> mapq = new HashMap<>();
                mapq.put("phone", chats.get(pos).getMessagefrom());

                GlobalMethod.goToActivity(context, UserProfileActivity.class, mapq);
            }
        });


        // Only the exact text "Money Request" selects this branch. The request details are read
        // from requestHash keys "status", "currency" and "amount".
        if (chats.get(position).getChatmessage().contentEquals("Money Request")) {

            holder.chattxt.setVisibility(View.GONE);
            holder.moneyRequestLay.setVisibility(View.VISIBLE);
            holder.txtDeclineRequest.setVisibility(View.GONE);
            holder.txtAcceptRequest.setVisibility(View.GONE);
            holder.txtAcceptRequest.setText("Accept");
            holder.imagelayout.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);

            // Status "0" means the request is pending. A single read of this admin's own answer
            // decides which buttons stay visible.
            if (chats.get(position).getRequestHash().get("status").contentEquals("0")) {
                GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("current").child("withdraw")
                        .child(GlobalVariable.getCurrentUser().getFormatedPhone()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // This callback runs after the synchronous code below has already set
                        // button visibility, so its result is the one that finally shows.
                        int pos = holder.getAdapterPosition();
                        if (pos == RecyclerView.NO_POSITION) return;
                        // No stored answer means this admin has not yet voted; the buttons appear
                        // only on requests sent by someone else.
                        if (dataSnapshot.getValue() == null) {
                            if (!GlobalVariable.getCurrentUser().getFormatedPhone().contentEquals(chats.get(pos).getMessagefrom())) {
                                holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                                holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Any stored value other than "Declined" counts as accepted, because
                            // the accept handler stores the requester's phone here.
                            if (dataSnapshot.getValue().toString().contentEquals("Declined")) {
                                holder.txtAcceptRequest.setVisibility(View.GONE);

                                holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                                holder.txtDeclineRequest.setText("You Declined");
                                holder.txtDeclineRequest.setOnClickListener(null);
                            } else {
                                holder.txtDeclineRequest.setVisibility(View.GONE);
                                holder.txtAcceptRequest.setText("You Accepted");
                                holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                                holder.txtAcceptRequest.setOnClickListener(null);
                            }
                        }
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

                if (chats.get(position).getMessagefrom().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                    // The currency is upper-cased here but not in the status "1" and "2" texts.
                    // For example, currency "usd" and amount "50" give "You requested withdrawal
                    // of USD 50".
                    holder.chattxt2.setText("You requested withdrawal of " + chats.get(position).getRequestHash().get("currency").toUpperCase() + " " + chats.get(position).getRequestHash().get("amount"));
                    holder.txtDeclineRequest.setVisibility(View.GONE);
                    holder.txtAcceptRequest.setVisibility(View.GONE);
                } else {

                    holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                    holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                    holder.chattxt2.setText(chats.get(position).getSender() + " requests to withdraw " + chats.get(position).getRequestHash().get("currency").toUpperCase() + " " + chats.get(position).getRequestHash().get("amount"));

                    // Declining records this admin's answer, posts a notice to the group, then
                    // deletes the request message and the whole withdraw node and drops the row
                    // locally.
                    holder.txtDeclineRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            holder.txtDeclineRequest.setVisibility(View.GONE);
                            holder.txtAcceptRequest.setVisibility(View.GONE);

                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("current").child("withdraw").child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                    .setValue("Declined");

                            GroupMessage Gmsg = new GroupMessage();
                            // The notice text reuses the request wording already shown in
                            // chattxt2; only the message text and sender are set on the new
                            // message.
                            Gmsg.setChatmessage("Group Admin have declined " + holder.chattxt2.getText().toString());

                            Gmsg.setMessagefrom(GlobalVariable.getCurrentUser().getFormatedPhone());
                            GlobalVariable.firebaseDbRef.child(chatType)
                                    .child(GlobalVariable.chatWithId).child("messages").push().setValue(Gmsg);

                            holder.txtAcceptRequest.setVisibility(View.GONE);

                            holder.txtDeclineRequest.setVisibility(View.VISIBLE);
                            holder.txtDeclineRequest.setText("You Declined");
                            holder.txtDeclineRequest.setOnClickListener(null);
                            // The position is read after the writes. If the row has already left
                            // the adapter, the local removal is skipped but the remote writes
                            // stand.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("messages")
                                    .child(chats.get(pos).getChatid()).removeValue();
                            // Clears every admin's answer, not only this one, so a later request
                            // starts with an empty vote set.
                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("current").child("withdraw").removeValue();

                            chats.remove(pos);
                            notifyItemRemoved(pos);
                        }
                    });

                    holder.txtAcceptRequest.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The message is captured here so the asynchronous read below acts on
                            // this request even if the list shifts before it returns.
                            final int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            final GroupMessage item = chats.get(pos);

                            // An acceptance is stored as the requester's phone under this admin's
                            // phone key, which is how it differs from "Declined".
                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("current").child("withdraw").
                                    child(GlobalVariable.getCurrentUser().getFormatedPhone()).setValue(item.getMessagefrom());


                            // Reads the whole withdraw node, keyed by admin phone, to count how
                            // many admins have answered.
                            GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("current").child("withdraw")
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                                            // Worked case with adminCount 3: two entries leave the
                                            // size at 2, so the row just shows "You Accepted".
                                            // Three entries with one "Declined" delete the request
                                            // message. Three acceptances call chatMessage with
                                            // type "send_money".
                                            Map<String, Object> mDat = (Map<String, Object>) dataSnapshot.getValue();

                                            CodingMsg.l(" count  " + mDat.size() + "  / " + adminCount);

                                            // The money is sent only once every admin has answered and none declined
                                            if (mDat.size() == adminCount) {
                                                boolean doCredit = true;
                                                for (Map.Entry<String, Object> entry : mDat.entrySet()) {

                                                    // Each value is cast to String; this adapter only
                                                    // ever writes strings (a phone or "Declined") into
                                                    // this node.
                                                    if (((String) entry.getValue()).contentEquals("Declined")) {
                                                        doCredit = false;
                                                    }
                                                }

                                                if (doCredit) {
                                                    myChatComm.chatMessage(item, "send_money", holder);
                                                } else {
                                                    holder.txtDeclineRequest.setVisibility(View.GONE);
                                                    holder.txtAcceptRequest.setText("You Accepted");
                                                    holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                                                    holder.txtAcceptRequest.setOnClickListener(null);
                                                    // At least one admin declined, so the request
                                                    // message is deleted but the withdraw answers are
                                                    // left in place.
                                                    GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("messages").child(item.getChatid()).removeValue();
                                                }

                                            } else {
                                                holder.txtDeclineRequest.setVisibility(View.GONE);
                                                holder.txtAcceptRequest.setText("You Accepted");
                                                holder.txtAcceptRequest.setVisibility(View.VISIBLE);
                                                holder.txtAcceptRequest.setOnClickListener(null);
                                            }
                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError databaseError) {

                                        }
                                    });


                        }
                    });

                }
            }
            // Status "1" marks a completed transfer. These status checks are separate ifs, so each
            // status value selects at most one block.
            if (chats.get(position).getRequestHash().get("status").contentEquals("1")) {
                holder.txtDeclineRequest.setVisibility(View.GONE);
                holder.txtAcceptRequest.setVisibility(View.GONE);

                if (chats.get(position).getMessagefrom()
                        .contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {

                    // The requester sees "received" and other members see "sent", both naming
                    // GlobalVariable.chatWithUsername.
                    holder.chattxt2.setText("You  received " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount") + "  From " + GlobalVariable.chatWithUsername);
                } else {

                    holder.chattxt2.setText("You  sent " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount") + " To " + GlobalVariable.chatWithUsername);
                }

            }
            // Status "2" marks a declined request. The text reads the same request from the
            // requester's side and from everyone else's side.
            if (chats.get(position).getRequestHash().get("status").contentEquals("2")) {
                holder.txtDeclineRequest.setVisibility(View.GONE);
                holder.txtAcceptRequest.setVisibility(View.GONE);

                if (!chats.get(position).getMessagefrom()
                        .contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {

                    holder.chattxt2.setText("You declined " + GlobalVariable.chatWithUsername + "  request of " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount"));
                } else {

                    holder.chattxt2.setText(GlobalVariable.getCurrentUser().getUsername() + " declined  your request " + chats.get(position).getRequestHash().get("currency") + " " + chats.get(position).getRequestHash().get("amount"));
                }
            }


        }
        else if (chats.get(position).getChatmessage().contains("attach_file")) {
            // Any message containing "attach_file" is treated as an attachment. The text is
            // cleared, and only image extensions change the layout.
            holder.chattxt.setTextColor(Color.parseColor("#0000ff"));
            holder.chattxt.setText("");
            // Matching is by substring of the lower-cased URL, so ".../photo.JPG" matches "jpg"
            // because the URL is lower-cased first.
            if (chats.get(position).getAttachurl().toLowerCase().contains("png") || chats.get(position).getAttachurl().toLowerCase().contains("jpg") || chats.get(position).getAttachurl().toLowerCase().contains("jpeg")) {
                holder.imagelayout.setVisibility(View.VISIBLE);
                holder.txtlayout.setVisibility(View.GONE);
                holder.imgPicPreview.setVisibility(View.VISIBLE);
                holder.audiolayout.setVisibility(View.GONE);



                // Works out the local cache file. For an https URL the name is the message text
                // without "attach_file". Otherwise it is the storage path without "Pictures/", so
                // "Pictures/abc.jpg" maps to ".../Me4U/Me4U Group Images/abc.jpg".
                if (chats.get(position).getAttachurl().contains("https://")) {
                    bitmap = BitmapFactory.decodeFile(GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Group Images" + File.separator + chats.get(position).getChatmessage().replace("attach_file", ""));
                } else {
                    bitmap = BitmapFactory.decodeFile(GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Group Images" + File.separator + chats.get(position).getAttachurl().replace("Pictures/", ""));
                }


                if (chats.get(position).getAttachurl() != null) {

                    // A cached bitmap is used directly. Otherwise storage paths containing
                    // "Pictures/" are downloaded into the cache folder, and other URLs are loaded
                    // through Picasso.
                    if (bitmap != null) {
                        holder.imgPicPreview.setImageBitmap(bitmap);
                    } else {
                        if (chats.get(position).getAttachurl().contains("Pictures/")) {
                            storageReference = FirebaseStorage.getInstance().getReference().child(chats.get(position).getAttachurl());


                            File localFolderR = new File(GlobalMethod.getInternalStorageDirectoryPath("image"), "Me4U/Me4U Group Images");
                            if (!localFolderR.exists()) {
                                // Creates the cache folder so the Storage download has somewhere
                                // to write.
                                localFolderR.mkdirs();
                            }
                            // Removing "Pictures" leaves a leading slash, as in "/abc.jpg".
                            // File(parent, child) still resolves that name inside the folder.
                            String nam = chats.get(position).getAttachurl().replace("Pictures", "");
                            final File myFile = new File(localFolderR, nam);
                            // If the name's canonical path leaves the cache folder, for example
                            // through ".." segments, no download happens and the view keeps
                            // whatever it showed before.
                            if (isInsideFolder(localFolderR, myFile)) {
                                storageReference.getFile(myFile).addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                                    @Override
                                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {


                                        CodingMsg.l("File downloaded:" + myFile.getAbsolutePath());
                                        // The image is decoded from the file just written, so the
                                        // next bind of this message finds it in the cache.
                                        Bitmap bitm = BitmapFactory.decodeFile(myFile.getAbsolutePath());
                                        holder.imgPicPreview.setImageBitmap(bitm);

                                    }
                                }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(@NonNull Exception e) {
                                        // Download failures only show the exception message as a
                                        // toast; the preview is left unchanged.
                                        Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                });
                            }
                        } else {
                            Picasso.get().load(chats.get(position).getAttachurl())
                                    .placeholder(R.drawable.profile_img)
                                    .fit().centerInside()
                                    .into(holder.imgPicPreview);
                        }

                    }

                    holder.imgPicPreview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview screen gets the sender id, the attachment URL and a
                            // display name. The name is the current user's username for their own
                            // messages and the sender label otherwise.
                            int pos = holder.getAdapterPosition();
                            if (pos == RecyclerView.NO_POSITION) return;
                            HashMap<String, String> mapq = new HashMap<String, String>();
                            mapq.put("chatWithId", chats.get(pos).getMessagefrom());
                            mapq.put("chatWithImg", chats.get(pos).getAttachurl());
                            if (chats.get(pos).getMessagefrom().equals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                                mapq.put("chatWithUsername", GlobalVariable.getCurrentUser().getUsername());
                            } else {
                                mapq.put("chatWithUsername", chats.get(pos).getSender());
                            }
                            GlobalMethod.goToActivity(context, ChatImagePreviewActivity.class, mapq);
                        }
                    });
                }

            }

        } else {
            // Plain text messages show the text layout in black and hide both the image and audio
            // layouts.
            holder.chattxt.setText(chats.get(position).getChatmessage());
            holder.chattxt.setTextColor(Color.parseColor("#000000"));
            holder.txtlayout.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.imgPicPreview.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);

        }

        // The server time is stored as a string and must parse as a long, or Long.parseLong throws
        // and the bind fails.
        holder.txtChatTime.setText(GlobalMethod.getTrxDate(Long.parseLong(chats.get(position).getServerTime1())));
        // read now: the image callbacks come later, when a removal may have moved this row
        final String senderImageUrl = AppConfig.SERVER_IMAGE_URL + chats.get(position).getSenderimgurl();
        // The first load uses only the offline cache. On success it reloads from the network
        // without any cache to refresh the avatar; on a cache miss it falls back to a normal load.
        Picasso.get().load(senderImageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.avatar).into(holder.imgTbProfile, new Callback() {
            @Override
            public void onSuccess() {
                Picasso.get().load(senderImageUrl)
                        .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.avatar).into(holder.imgTbProfile);
            }

            @Override
            public void onError(Exception e) {
                Picasso.get().load(senderImageUrl)
                        .placeholder(R.drawable.avatar).into(holder.imgTbProfile);
            }
        });


        // Holders are reused, so the previous message's listener is removed first. Otherwise that
        // message's status changes would rewrite this row.
        if (holder.statusRef != null && holder.statusListener != null) {
            holder.statusRef.removeEventListener(holder.statusListener);
        }
        // Listens to the children of this message's requestHash. Only a change of "status" to "1"
        // updates the row, switching it to the completed text.
        holder.statusRef = GlobalVariable.firebaseDbRef.child(chatType).child(GlobalVariable.chatWithId).child("messages").child(chats.get(position).getChatid()).child("requestHash");
        holder.statusListener = holder.statusRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
                // Uses the holder's current position, because the row may have moved since this
                // listener was attached.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                if (dataSnapshot.getKey().contentEquals("status")) {
                    if (dataSnapshot.getValue().toString().contentEquals("1")) {

                        holder.txtDeclineRequest.setVisibility(View.GONE);
                        holder.txtAcceptRequest.setVisibility(View.GONE);
                        // Any exception while building the text, for example on a message with no
                        // requestHash, is caught and leaves the row unchanged.
                        try {
                            if (chats.get(pos).getMessagefrom()
                                    .contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {

                                holder.chattxt2.setText("Received " + chats.get(pos).getRequestHash().get("currency") + " " + chats.get(pos).getRequestHash().get("amount") + "  From " + GlobalVariable.chatWithUsername);
                            } else {

                                holder.chattxt2.setText("You  sent " + chats.get(pos).getRequestHash().get("currency") + " " + chats.get(pos).getRequestHash().get("amount") + " To " + GlobalVariable.chatWithUsername);
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }

            @Override
            public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });


    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaches this holder's live status listener and clears both references, so the next bind
        // starts with no listener attached.
        if (holder.statusRef != null && holder.statusListener != null) {
            holder.statusRef.removeEventListener(holder.statusListener);
        }
        holder.statusRef = null;
        holder.statusListener = null;

        // Hides the image, money-request and audio layouts so a recycled row shows none of them
        // until the next bind turns on the right one.
        holder.imgPicPreview.setVisibility(View.GONE);
        holder.moneyRequestLay.setVisibility(View.GONE);
        holder.imagelayout.setVisibility(View.GONE);

        holder.audiolayout.setVisibility(View.GONE);

    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    /**
     * Compares canonical paths, which resolve ".." segments and symbolic links. The separator is
     * appended so that a sibling such as "/x/Images2/a.jpg" does not match the base "/x/Images/".
     * An IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public long getItemId(int position) {
        // Uses the hash of the chat id, which is what setHasStableIds in the constructor depends
        // on.
        return chats.get(position).getChatid().hashCode();
    }

    /**
     * Holds the views of one bubble, found by id from either bubble layout, along with the single
     * requestHash listener currently attached for that row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView chattxt, chattxt2;
        public final TextView txtDeclineRequest;
        public final TextView txtAcceptRequest;
        public final TextView txtChatTime;
        public final LinearLayout moneyRequestLay;
        public final LinearLayout connectRequestLay;
        public final LinearLayout txtlayout;
        public final LinearLayout imagelayout;
        public final TextView btnConnect;
        public final TextView btnIgnore;
        public final ImageView imgPicPreview;
        public final TextView txtSender;

        CircleImageView imgTbProfile;
        /**
         * statusRef and statusListener always change together: both are set in onBindViewHolder
         * and both are cleared in onViewRecycled.
         */
        DatabaseReference statusRef;
        ChildEventListener statusListener;

        public final LinearLayout audiolayout;
        ImageView play, pause;
        public ImageView imgDownload, imgYoutube, imgMessageVideo;

        public ViewHolder(View itemView) {
            super(itemView);


            chattxt = itemView.findViewById(R.id.chattxt);
            chattxt2 = itemView.findViewById(R.id.chattxt2);
            txtDeclineRequest = itemView.findViewById(R.id.txtDeclineRequest);
            txtAcceptRequest = itemView.findViewById(R.id.txtAcceptRequest);
            txtChatTime = itemView.findViewById(R.id.txtChatTime);
            moneyRequestLay = itemView.findViewById(R.id.moneyRequestLay);
            connectRequestLay = itemView.findViewById(R.id.connectRequestLay);
            txtlayout = itemView.findViewById(R.id.txtlayout);
            imagelayout = itemView.findViewById(R.id.imagelayout);
            btnConnect = itemView.findViewById(R.id.btnConnect);
            btnIgnore = itemView.findViewById(R.id.btnIgnore);
            imgPicPreview = itemView.findViewById(R.id.imgPicPreview);
            txtSender = itemView.findViewById(R.id.txtSender);

            imgTbProfile = itemView.findViewById(R.id.imgTbProfile);

            audiolayout = itemView.findViewById(R.id.audiolayout);
            pause = itemView.findViewById(R.id.pause);
            play = itemView.findViewById(R.id.play);

        }
    }

    /**
     * Set by the host to the number of admin answers needed. The accept handler compares it with
     * the size of the withdraw map, so crediting waits until the answer count equals this value.
     */
    public int adminCount = 0;
    public boolean isAdmin;

    /**
     * Callback implemented by the host Context. The adapter calls it with type "send_money" and
     * the row's holder once every admin has accepted.
     */
    public interface MyChatComm {
        void chatMessage(GroupMessage chat, String type, ViewHolder holder);

    }
}
