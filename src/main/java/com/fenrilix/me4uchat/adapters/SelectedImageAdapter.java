/*
 * Shows a list of picked items (images, videos, documents or audio, given as paths or URLs) and
 * picks each row's preview and tap behaviour from the action string given at construction. Binding
 * builds the preview with Glide for images, a generated frame for videos, a rendered page or type
 * icon for documents, and embedded cover art for audio. Tapping the preview opens a preview
 * screen, an outside viewer, or sends a broadcast. Delete removes the entry from the shared list,
 * then broadcasts the removal in "imageMarket" mode or calls back into ChatsActivity in any other
 * mode.
 */
package com.fenrilix.me4uchat.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.ChatImagePreviewActivity;
import com.fenrilix.me4uchat.activity.ChatsActivity;
import com.fenrilix.me4uchat.activity.VideoViewActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {
    Context context;
    ArrayList<String> stringArrayList;
    private String action = "";
    /**
     * Static, so the listener set last through any instance serves the rows of every instance;
     * ViewHolder reads it on each row click, so it must be set before a row is tapped.
     */
    private static OnItemClickListener onItemClickListener;

    /**
     * Recognized actions are "image", "imageMarket", "imageMarketView", "video", "application" and
     * "audio"; any other value sets no preview and no tap action, though delete still runs.
     */
    public SelectedImageAdapter(Context context, ArrayList<String> stringArrayList, String action) {
        this.context = context;
        this.stringArrayList = stringArrayList;
        this.action = action;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.image_list_selected, viewGroup, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {

        final String imageUrl = stringArrayList.get(position);

        if(action.contentEquals("image")){
            // The full image loads behind a 50x50 request of the same source, which shows first;
            // the default cover is the placeholder and the error image for both.
            Glide.with(context)
                    .load(stringArrayList.get(position))
                    .thumbnail(Glide.with(context)
                            .load(stringArrayList.get(position))
                            .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.profile_default_cover).error(R.drawable.profile_default_cover))
                    )
                    .placeholder(R.drawable.profile_default_cover).error(R.drawable.profile_default_cover)
                    .into(holder.image);
        }else if(action.contentEquals("imageMarket") || action.contentEquals("imageMarketView")){
            // Both market modes load like the "image" branch but use the cart drawable as
            // placeholder and error image.
            Glide.with(context)
                    .load(stringArrayList.get(position))
                    .thumbnail(Glide.with(context)
                            .load(stringArrayList.get(position))
                            .apply(new RequestOptions().override(50, 50).placeholder(R.drawable.cart_1).error(R.drawable.cart_1))
                    )
                    .placeholder(R.drawable.cart_1).error(R.drawable.cart_1)
                    .into(holder.image);
        }else if(action.contentEquals("video")){
            try{
                // Reads a frame from the local video file, then extractThumbnail scales and crops
                // it to 80x50; a null result leaves the view as it is.
                Bitmap bMap = ThumbnailUtils.createVideoThumbnail(imageUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                Bitmap ThuImage = ThumbnailUtils.extractThumbnail(bMap, 80, 50);
                if(ThuImage != null){
                    holder.image.setImageBitmap(ThuImage);
                }
            }catch (Exception e){
                e.printStackTrace();
                CodingMsg.l("view imageUrl error: "+e.getMessage());
                // If thumbnail extraction throws, Glide tries to load the path itself, showing
                // solid blue until it loads.
                Glide.with(context)
                        .load(imageUrl)
                        .centerCrop()
                        .placeholder(Color.BLUE)
                        .into(holder.image);
            }
        }else if(action.contentEquals("application")){

            try{

                CodingMsg.l("view imageUrl path: "+imageUrl);

                // For "/docs/report.pdf" the substring is ".pdf", the extension "pdf" and the type
                // "application/pdf"; a path with no dot makes lastIndexOf return -1, substring
                // throws, and the catch shows the document icon.
                String ext = imageUrl.substring(imageUrl.lastIndexOf("."));
                String extension = MimeTypeMap.getFileExtensionFromUrl(ext);
                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

                if(mimeType != null && mimeType.equalsIgnoreCase("application/pdf")){
                    // A PDF shows an image made from the file by
                    // GlobalMethod.generateImageFromPdf.
                    holder.image.setImageBitmap(GlobalMethod.generateImageFromPdf(imageUrl));
                } else if(mimeType != null && mimeType.endsWith("zip") || mimeType.endsWith("apk")){
                    // Zip and apk types get the archive icon; every other type gets the document
                    // icon.
                    holder.image.setImageResource(R.drawable.winrar);
                }else{
                    holder.image.setImageResource(R.drawable.microsoft_word2);
                }

            }catch (Exception e){
                e.printStackTrace();
                CodingMsg.l("view imageUrl error: "+e.getMessage());
                holder.image.setImageResource(R.drawable.microsoft_word2);
            }

        }else if(action.contentEquals("audio")){
            // The retriever is released in the finally block whether reading the picture succeeds
            // or fails.
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try{
                mmr.setDataSource(imageUrl);
                byte [] data = mmr.getEmbeddedPicture();

                // a missing embedded picture ends up in the catch and shows the default icon
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if(bitmap != null){
                    Bitmap ThuImage = ThumbnailUtils.extractThumbnail(bitmap, 80, 50);
                    holder.image.setImageBitmap(ThuImage);
                }


            }catch (Exception e){
                e.printStackTrace();
                CodingMsg.l("view imageUrl error: "+e.getMessage());
                holder.image.setImageResource(R.drawable.audio);
            }finally {
                try {
                    mmr.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }



        // View-only market mode offers no delete button.
        if(action.contentEquals("imageMarketView")){
            holder.deleteImg.setVisibility(View.GONE);
        }


        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(action.contentEquals("image")) {
                    // Preview extras go as a string map through GlobalMethod.goToActivity;
                    // chatWithId is empty because the item is not yet tied to a chat.
                    HashMap<String, String> parmMsg = new HashMap<String, String>();
                    parmMsg.put("chatWithId", "");
                    parmMsg.put("chatWithImg", imageUrl);
                    parmMsg.put("chatWithUsername", "Image");
                    parmMsg.put("action", "sentImage");
                    GlobalMethod.goToActivity(context, ChatImagePreviewActivity.class, parmMsg);
                }else if(action.contentEquals("video")) {
                    HashMap<String, String> parmMsg = new HashMap<String, String>();
                    parmMsg.put("chatWithId", "");
                    parmMsg.put("chatWithvideo", imageUrl);
                    parmMsg.put("chatWithUsername", "Video");
                    GlobalMethod.goToActivity(context, VideoViewActivity.class, parmMsg);
                } else if(action.contentEquals("application")) {
                    // a picked document is a local path: it is handed on through the app's
                    // FileProvider, with its type, so that a viewer can resolve and read it
                    Uri uri = imageUrl.startsWith("/") ? FileProvider.getUriForFile(context, "com.fenrilix.me4uchat.fileprovider", new File(imageUrl)) : Uri.parse(imageUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, context.getContentResolver().getType(uri));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Starting the activity only when at least one activity resolves the intent
                    // avoids ActivityNotFoundException; with none, the tap does nothing.
                    boolean canHandlePdf = context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
                    if (canHandlePdf) {
                        holder.image.getContext().startActivity(intent);
                    }
                } else if(action.contentEquals("imageMarketView")) {
                    // Market modes report the tapped URL by broadcast, so any receiver registered
                    // for this action gets it without a direct reference to the adapter.
                    Intent intent = new Intent();
                    intent.setAction("com.fenrilix.me4uchat.marketimageview");
                    intent.putExtra("imageUrl", imageUrl);
                    context.sendBroadcast(intent);
                }else if(action.contentEquals("imageMarket")) {
                    Intent intent = new Intent();
                    intent.setAction("com.fenrilix.me4uchat.marketimage");
                    intent.putExtra("imageUrl", imageUrl);
                    context.sendBroadcast(intent);
                }
            }
        });




        holder.deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is turned into text here for the "post" extra sent in market mode.
                String newPosition = String.valueOf(position);
                // The list is the one passed to the constructor, so the caller's list loses the
                // entry too.
                stringArrayList.remove(position);
                notifyItemRemoved(position);
                // A full rebind after the removal gives every row new click handlers, since each
                // handler holds the position from its own bind.
                notifyDataSetChanged();

                // Market mode tells its receiver which position and path were deleted; other modes
                // cast the context to ChatsActivity, so the adapter must be built with that
                // activity as context.
                if(action.contentEquals("imageMarket")){

                    CodingMsg.l("delete image position: "+newPosition);
                    CodingMsg.l("delete image path: "+imageUrl);
                    Intent intent = new Intent();
                    intent.setAction("com.fenrilix.me4uchat.marketimage");
                    intent.putExtra("post", newPosition);
                    intent.putExtra("deletedimageUrl", imageUrl);
                    context.sendBroadcast(intent);

                }else{
                    ((ChatsActivity)context).emptySelectImage();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return stringArrayList.size();
    }

    public void setOnItemClickListener(SelectedImageAdapter.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /**
     * Static nested class: it cannot reach adapter instance fields, only the static listener.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image, deleteImg;
        public ViewHolder(@NonNull View view) {
            super(view);
            image = view.findViewById(R.id.previewImg);
            deleteImg = view.findViewById(R.id.deleteImg);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION while the row is being
                    // removed.
                    onItemClickListener.onItemClick(getAdapterPosition(), v);
                }
            });

        }
    }
}
