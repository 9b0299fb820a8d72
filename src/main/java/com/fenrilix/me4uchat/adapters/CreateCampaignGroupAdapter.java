/*
 * Lists candidate group members with a picture, a name (or "You" for the current user) and two
 * checkboxes, one for selecting the member and one for marking admin. The action string decides
 * whether the admin area is shown, and the viewType string picks between an editable mode and a
 * read-only "viewgroup" mode. Checkbox changes are written back into the CreateGroup items, and
 * selection is mirrored into the shared GlobalVariable.selectedList by formatted id. Row taps go
 * to a single static click listener that every instance of this adapter shares.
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

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.CreateGroupCampaignActivity;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.CreateGroup;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CreateCampaignGroupAdapter extends RecyclerView.Adapter<CreateCampaignGroupAdapter.ViewHolder> {

    Context context;
    ArrayList<CreateGroup> createGroupList;
    public static String groupid;
    GroupComm groupComm;
    private String userphone = "";
    private static CreateCampaignGroupAdapter.OnItemClickListener onItemClickListener;
    private final boolean updateCheck = false;
    private String action = "add";
    public static String type;
    private String viewType = "";
    private final CreateGroupCampaignActivity createGroup;
    private static final int count = 0;
    public static boolean isAdmin;


    /**
     * The action and viewType strings are kept to choose each row's layout mode in
     * onBindViewHolder; the list is held by reference, so checkbox edits change the caller's
     * items.
     */
    public CreateCampaignGroupAdapter(Context context, ArrayList<CreateGroup> createGroupList, CreateGroupCampaignActivity createGroup, String action, String viewType) {
        this.context = context;
        this.createGroupList = createGroupList;
        this.action = action;
        this.viewType = viewType;
        this.createGroup = createGroup;
    }

    @Override
    public CreateCampaignGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_group_layout, parent, false);
        return new CreateCampaignGroupAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CreateCampaignGroupAdapter.ViewHolder holder, final int position) {

        userphone = createGroupList.get(position).getId().replaceAll("\\s", "");

        // The stored image path is appended to the server image base as is.
        final String imageUrl = AppConfig.SERVER_IMAGE_URL + createGroupList.get(position).getImgUrl();
        // The first load reads from disk cache only, skips the memory cache and scales the picture
        // to fit the view; on success it is reloaded from the network without the disk cache, and
        // on failure loaded normally.
        Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.avatar).fit().centerInside().into(holder.imgProfile, new Callback() {
            @Override
            public void onSuccess() {

                Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.avatar).into(holder.imgProfile);
            }

            @Override
            public void onError(Exception ex) {

                Picasso.get().load(imageUrl).placeholder(R.drawable.avatar).into(holder.imgProfile);
            }
        });


        // Only the "contributions" action shows the admin area; any other action hides it.
        if (action.contentEquals("contributions")) {
            holder.adminLay.setVisibility(View.VISIBLE);
        } else {
            holder.adminLay.setVisibility(View.GONE);
        }

        // Rows whose formatted id matches the signed-in user's formatted phone are labelled "You"
        // instead of the stored name; this needs a current user to be set.
        if (createGroupList.get(position).getFormatedId().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
            holder.txtName.setText("You");
        } else {
            holder.txtName.setText(createGroupList.get(position).getName());
        }
        // Three modes: "edit" and any unrecognised viewType show both checkboxes, while
        // "viewgroup" hides them and instead writes "Admin" or an empty label.
        if (viewType.contentEquals("edit")) {
            holder.chbAdmin.setVisibility(View.VISIBLE);
            holder.chbSelected.setVisibility(View.VISIBLE);

        } else if (viewType.contentEquals("viewgroup")) {
            if (createGroupList.get(position).isAdmin()) {
                holder.txtIsAdmin.setText("Admin");
            } else {
                holder.txtIsAdmin.setText("");
            }
            holder.chbAdmin.setVisibility(View.GONE);
            holder.chbSelected.setVisibility(View.GONE);


        } else {
            holder.chbAdmin.setVisibility(View.VISIBLE);
            holder.chbSelected.setVisibility(View.VISIBLE);
        }

        // setChecked fires the listeners attached in ViewHolder only when a box's state actually
        // changes. They then write the same flag back to the item, and for chbSelected they also
        // add or remove its id in GlobalVariable.selectedList. This happens unless the holder's
        // position is unknown.
        holder.chbAdmin.setChecked(createGroupList.get(position).isAdmin());
        holder.chbSelected.setChecked(createGroupList.get(position).isIsadded());
    }


    @Override
    public void onViewRecycled(CreateCampaignGroupAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return createGroupList.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when earlier items are inserted or removed.
        return position;
    }

    /**
     * Non-static so its checkbox listeners can reach the enclosing adapter's createGroupList.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtName, txtIsAdmin;
        CircleImageView imgProfile;
        LinearLayout contentLay, adminLay;
        CheckBox chbSelected, chbAdmin;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtIsAdmin = itemView.findViewById(R.id.txtIsAdmin);
            imgProfile = itemView.findViewById(R.id.imgProfile);
            contentLay = itemView.findViewById(R.id.contentLay);
            chbSelected = itemView.findViewById(R.id.chbSelected);
            chbAdmin = itemView.findViewById(R.id.chbAdmin);
            adminLay = itemView.findViewById(R.id.adminLay);

            itemView.setOnClickListener(new View.OnClickListener() {//whole row click
                @Override
                public void onClick(View view) {
                    // The listener is a static field shared by all instances, so
                    // setOnItemClickListener must have been called before any row is tapped, or
                    // this throws.
                    onItemClickListener.onItemClick(getAdapterPosition(), view);
                }
            });


            chbSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int pos = getAdapterPosition();
                    // The adapter position is NO_POSITION while the holder is detached or updates
                    // are pending; returning here avoids indexing the list with -1.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    createGroupList.get(pos).setIsadded(isChecked);

                    if (isChecked) {
                        // The contains check keeps each formatted id in the shared list at most
                        // once, even if a box is re-checked during rebinding.
                        if (!GlobalVariable.selectedList.contains(createGroupList.get(pos).getFormatedId())) {
                            GlobalVariable.selectedList.add(createGroupList.get(pos).getFormatedId());
                        }
                    } else {
                        // Removes the first matching entry; unchecking a member who was never
                        // added leaves the list unchanged.
                        GlobalVariable.selectedList.remove(createGroupList.get(pos).getFormatedId());
                    }

                }
            });


            chbAdmin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Only the item's admin flag changes; unlike selection, nothing is mirrored
                    // into a shared list.
                    createGroupList.get(pos).setAdmin(isChecked);
                }
            });
        }
    }

    /**
     * Assigns the static field, so the most recent call replaces the click listener for every
     * instance of this adapter.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * Callback contract carrying a position, a check flag and a target id.
     */
    public interface GroupComm {
        void groupMessage(Integer pos, Boolean check, String toId);
    }
}
