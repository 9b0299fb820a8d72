/*
 * Binds a list of Contribution items into contribution_chat_layout rows for a RecyclerView. Each
 * row shows the item's title, its message with "attach_file" rewritten to "File:", a formatted
 * server time and a circular picture. Pictures load through Picasso in two steps: first from its
 * caches only, then again from the network with caches skipped. When the cached copy is missing,
 * an ordinary load is used instead. Rows whose item has no image path show the bundled avatar, and
 * item ids are simply list positions.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrilix.me4uchat.Fragment.subFragment.CompaignGroupFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.CompaignGroup;
import com.fenrilix.me4uchat.model.Contribution;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CompaignGroupAdapter extends RecyclerView.Adapter<CompaignGroupAdapter.ViewHolder> {
    Context context;
    ArrayList<Contribution> compaignGroupList;
    private CompaignGroupAdapter.CompaignGroupComm compaignGroupComm;
    private String userphone = "";
    private final MediaPlayer mp = null;
    private String URL = "";


    /**
     * Keeps the context and the list by reference, so later changes to that list appear only after
     * the caller notifies the adapter.
     */
    public CompaignGroupAdapter(Context context, ArrayList<Contribution> compaignGroupList, CompaignGroupFragment compaignGroupComm) {
        this.context = context;
        this.compaignGroupList = compaignGroupList;
    }

    @Override
    public CompaignGroupAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contribution_chat_layout, parent, false);
        // Re-read from preferences under the "groupURL" key each time a new holder is inflated,
        // not on each bind.
        URL=GlobalMethod.getFromPreferences(context, "groupURL", "group");
        return new CompaignGroupAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final CompaignGroupAdapter.ViewHolder holder, int position) {


        holder.txtName.setText(compaignGroupList.get(position).getTitle());
        // Every occurrence is replaced, so "attach_file notes.pdf" shows as "File: notes.pdf";
        // getMessage must not return null here or the check throws.
        if (compaignGroupList.get(position).getMessage().contains("attach_file")) {
            holder.txtMessage.setText(compaignGroupList.get(position).getMessage().replace("attach_file", "File:"));
        }else{
            holder.txtMessage.setText(compaignGroupList.get(position).getMessage());
        }

        holder.txtTime.setText(GlobalMethod.getDate(compaignGroupList.get(position).getServerTime()));

        // Removes all whitespace from the id, for example "ab 12 3" becomes "ab123"; the id must
        // be non-null.
        userphone = compaignGroupList.get(position).getId().replaceAll("\\s", "");


        if (compaignGroupList.get(position).getImgurl() != null) {
            // All "Pictures/" parts are dropped from the stored path before it is appended to the
            // server base, so "Pictures/p1.jpg" is requested as base plus "p1.jpg".
            final String imageUrl = AppConfig.SERVER_CONTRIBUTION_IMAGE_URL + compaignGroupList.get(position).getImgurl().replace("Pictures/", "");
            // The first attempt reads only Picasso's caches, so a cached picture appears at once
            // without network traffic.
            Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.avatar).into(holder.imgProfile, new Callback() {
                @Override
                public void onSuccess() {
                    // After a cache hit, the same URL is loaded again from the network with disk
                    // and memory caches skipped, so a changed picture replaces the cached one.
                    Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.avatar).into(holder.imgProfile);
                }

                @Override
                public void onError(Exception ex) {
                    // A cache miss lands here; an ordinary load may use the network and caches,
                    // with the avatar shown meanwhile.
                    Picasso.get().load(imageUrl).placeholder(R.drawable.avatar).into(holder.imgProfile);
                }
            });
        } else {
            // Cancels any load still pending for this recycled view, so a picture meant for the
            // row it showed before cannot land over the avatar.
            Picasso.get().cancelRequest(holder.imgProfile);
            holder.imgProfile.setImageResource(R.drawable.avatar);
        }
    }

    @Override
    public void onViewRecycled(CompaignGroupAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return compaignGroupList.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes whenever items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Looks up the row's views once per inflated layout so that binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtChatTime, txtName, txtTime, txtMessage;
        CircleImageView imgProfile;
        LinearLayout contentLay;

        public ViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
            txtMessage = itemView.findViewById(R.id.txtMessage);
            imgProfile = itemView.findViewById(R.id.imgProfile);
            contentLay = itemView.findViewById(R.id.contentLay);

        }

    }

    /**
     * Callback contract for passing a CompaignGroup with a destination id, and a bitmap paired
     * with a CompaignGroup.
     */
    public interface CompaignGroupComm {
        void compaignGroupMessage(CompaignGroup compaignGroup, String fulltoId);

        void chatDrawable(Bitmap bitmap, CompaignGroup tmpSelectMedia);
    }
}
