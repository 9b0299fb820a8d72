/*
 * Shows group members as checkbox rows and reads each member's profile image from Firebase
 * Realtime Database. A row is labelled "You" when the member's formatted id matches the current
 * user's formatted phone; otherwise it shows the member's name. The checkbox reflects the model's
 * selected flag. Each toggle writes that flag back to the model and reports it to the hosting
 * context through VGroupComm. The image URL is read once from users/<id>/imgurl and loaded with
 * Picasso.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.CreateGroup;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GroupWithrawAdapter extends RecyclerView.Adapter<GroupWithrawAdapter.ViewHolder> {

    public static boolean isAdmin = false;
    public static String groupid;
    public static String type;
    ArrayList<CreateGroup> viewGroupList;
    Context context;
    private String userphone = "";
    private static int count = 0;
    VGroupComm vgroupComm;
    private boolean updateCheck = false;

    /**
     * The context is cast to VGroupComm, so the host passed here must implement that interface or
     * construction throws ClassCastException.
     */
    public GroupWithrawAdapter(Context context, ArrayList<CreateGroup> viewGroupList) {
        this.context = context;
        this.viewGroupList = viewGroupList;
        vgroupComm = (VGroupComm) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_withraw_layout, parent, false);
        ViewHolder hView = new ViewHolder(view);
        return hView;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Logs both ids being compared, to trace why a row is or is not labelled "You".
        CodingMsg.l(viewGroupList.get(position).getFormatedId() + "  " + GlobalVariable.getCurrentUser().getFormatedPhone());
        if (viewGroupList.get(position).getFormatedId().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
            holder.txtName.setText("You");
        } else {
            holder.txtName.setText(viewGroupList.get(position).getName());
        }
        // Removes all whitespace so the id can be used as a database key, e.g. "12 34 56" becomes
        // "123456"; the listener below reads this value at the time of the call.
        userphone = viewGroupList.get(position).getId().replaceAll("\\s", "");

        holder.chbSelected.setVisibility(View.VISIBLE);
        // The old listener is removed before restoring the checked state, so that setChecked on a
        // recycled holder does not fire the previous row's callback and report a toggle nobody
        // made.
        holder.chbSelected.setOnCheckedChangeListener(null);
        holder.chbSelected.setChecked(viewGroupList.get(position).isSelected());

        //Selected
        holder.chbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Uses the position captured at bind time, so the flag is written to the item this
                // row was bound to and the host gets the same index with the "checked" tag.
                viewGroupList.get(position).setSelected(b);
                vgroupComm.vgroupMessage(position, b, "checked");
            }
        });

        // The read is asynchronous and happens once, so the row may already show another member
        // when the result arrives.
        GlobalVariable.firebaseDbRef.child("users").child(userphone).child("imgurl").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // A result that arrives after the row was bound to another member is ignored.
                if (holder.getAdapterPosition() != position) {
                    return;
                }
                // If the node is absent, the default profile image is shown.
                if (dataSnapshot.getValue() == null) {
                    Picasso.get().cancelRequest(holder.imgProfile);
                    holder.imgProfile.setImageResource(R.drawable.profile_img);
                    return;
                }
                // Stores the fetched path on the model so other code holding the list can reuse it
                // without another read.
                viewGroupList.get(position).setImageUrl(dataSnapshot.getValue().toString());
                // Both caches are bypassed, so every bind downloads the image again. The default
                // profile image is shown while loading and on failure, and fit() sizes the request
                // to the measured view.
                Picasso.get()
                        .load(AppConfig.SERVER_IMAGE_URL + dataSnapshot.getValue().toString())
                        .networkPolicy(NetworkPolicy.NO_CACHE)
                        .memoryPolicy(MemoryPolicy.NO_CACHE)
                        .placeholder(R.drawable.profile_img)
                        .error(R.drawable.profile_img)
                        .fit()
                        .centerInside()
                        .into(holder.imgProfile);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }


    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return viewGroupList.size();
    }


    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so an item's id changes whenever rows are inserted or
        // removed before it.
        return position;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName;
        CircleImageView imgProfile;
        LinearLayout contentLay, adminLay;
        CheckBox chbSelected;

        public ViewHolder(View itemView) {
            super(itemView);

            this.txtName = itemView.findViewById(R.id.txtName);
            this.imgProfile = itemView.findViewById(R.id.imgProfile);
            this.contentLay = itemView.findViewById(R.id.contentLay);
            this.chbSelected = itemView.findViewById(R.id.chbSelected);
            this.adminLay = itemView.findViewById(R.id.adminLay);
        }
    }

    /**
     * Implemented by the host context; position is the row index, iscons the new checked state,
     * and click the action tag ("checked" from this adapter).
     */
    public interface VGroupComm {
        public void vgroupMessage(Integer position, Boolean iscons, String click);
    }
}
