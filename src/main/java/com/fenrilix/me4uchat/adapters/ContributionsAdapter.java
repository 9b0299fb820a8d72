/*
 * Shows a list of Contribution items in a RecyclerView, one contribution_chat_layout row per item
 * with title, message, formatted server time and a circular picture. The adapter can be built from
 * a context that itself implements ContributionComm, or from a ContributionsFragment passed as the
 * callback. Binding rewrites "attach_file" markers to "File:" and strips whitespace from the item
 * id. Pictures come from Picasso's caches first and are then refreshed from the network, or loaded
 * normally when nothing is cached. Items without an image path get the avatar drawable.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.storage.StorageReference;
import com.fenrilix.me4uchat.Fragment.subFragment.ContributionsFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.ChatMessage;
import com.fenrilix.me4uchat.model.Contribution;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ContributionsAdapter extends RecyclerView.Adapter<ContributionsAdapter.ViewHolder> {
    Context context;
    ArrayList<Contribution> contributionList;
    private ContributionsAdapter.ContributionComm contributionComm;
    private String userphone = "";
    private final MediaPlayer mp = null;
    private String URL = "";

    private final String RandomAudioFileName = "audio";
    private final String AudioSavePathInDevice = null;
    private Uri filepath;
    private Uri uri;
    private Thread updateSeekBar;
    private StorageReference storageReference;
    private String files;
    private String DocSavePathInDevice;
    private String mySongs;
    private Bitmap bitmap;
    private Drawable drawable;


    /**
     * The context is cast to ContributionComm, so it must implement that interface or construction
     * throws ClassCastException.
     */
    public ContributionsAdapter(Context context, ArrayList<Contribution> contributionList) {
        this.context = context;
        this.contributionList = contributionList;
        this.contributionComm = (ContributionComm) context;
    }

    /**
     * Used when a ContributionsFragment acts as the callback instead of the hosting context.
     */
    public ContributionsAdapter(Context context, ArrayList<Contribution> contributionList, ContributionsFragment contributionComm) {
        this.context = context;
        this.contributionList = contributionList;
        this.contributionComm = contributionComm;
    }

    @Override
    public ContributionsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contribution_chat_layout, parent, false);
         // Fetched from preferences under "groupURL" each time a holder is inflated, so it
         // reflects the stored value at inflation time rather than at bind time.
         URL=GlobalMethod.getFromPreferences(context, "groupURL", "group");
        return new ContributionsAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ContributionsAdapter.ViewHolder holder, int position) {


        holder.txtName.setText(contributionList.get(position).getTitle());
        // String.replace swaps every occurrence, so "attach_file a.doc" is displayed as "File:
        // a.doc"; a null message makes this call throw.
        if (contributionList.get(position).getMessage().contains("attach_file")) {
            holder.txtMessage.setText(contributionList.get(position).getMessage().replace("attach_file", "File:"));
        }else{
            holder.txtMessage.setText(contributionList.get(position).getMessage());
        }

        // The raw server time is turned into display text by GlobalMethod.getDate.
        holder.txtTime.setText(GlobalMethod.getDate(contributionList.get(position).getServerTime()));

        // All whitespace is removed from the id, so "x 1 2" becomes "x12"; a null id throws.
        userphone = contributionList.get(position).getId().replaceAll("\\s", "");


        if (contributionList.get(position).getImgurl() != null) {
            // Any "Pictures/" segment is cut from the stored path before the server base is
            // prefixed, so "Pictures/c7.png" is fetched as base plus "c7.png".
            final String imageUrl = AppConfig.SERVER_CONTRIBUTION_IMAGE_URL + contributionList.get(position).getImgurl().replace("Pictures/", "");
            // Tries Picasso's caches only, so a previously loaded picture shows immediately
            // without network access.
            Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.avatar).into(holder.imgProfile, new Callback() {
                @Override
                public void onSuccess() {
                    // On a cache hit, loads again from the network with both caches bypassed, so a
                    // picture changed on the server replaces the stale copy.
                    Picasso.get().load(imageUrl).networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.avatar).into(holder.imgProfile);
                }

                @Override
                public void onError(Exception ex) {
                    // Nothing cached: a normal load that may hit the network, keeping the avatar
                    // visible until it finishes.
                    Picasso.get().load(imageUrl).placeholder(R.drawable.avatar).into(holder.imgProfile);
                }
            });
        } else {
            // A recycled view may still have a load pending from its previous row; cancelling it
            // stops that picture from overwriting the avatar.
            Picasso.get().cancelRequest(holder.imgProfile);
            holder.imgProfile.setImageResource(R.drawable.avatar);
        }
    }

    @Override
    public void onViewRecycled(ContributionsAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return contributionList.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it shifts when earlier items are added or removed.
        return position;
    }

    /**
     * Resolves the child views once per inflated row; binding then reads these fields directly.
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
     * Callback contract for passing a ChatMessage together with a destination id.
     */
    public interface ContributionComm {
        void contributionMessage(ChatMessage chatMessage, String fulltoId);
    }
}
