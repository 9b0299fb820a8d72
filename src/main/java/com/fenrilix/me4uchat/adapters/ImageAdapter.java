/*
 * Fills a list of selected files for one media type, using two row kinds. Position 0 uses the
 * picker layout, which shows a resource icon and a title from the model. Every later position
 * shows the file name, a preview that depends on the action string ("image", "video",
 * "application" or "audio"), and a checkbox set from the model. Clicks on both row kinds go to one
 * listener set through setOnItemClickListener.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.model.ImageModel;

import java.io.File;
import java.util.ArrayList;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int IMAGE_LIST = 0;
    private static final int IMAGE_PICKER = 1;
    /**
     * Static, so all ImageAdapter instances share it and the most recent setter wins. The holders
     * call it directly, so it must be set before the user can tap a row.
     */
    private static OnItemClickListener onItemClickListener;
    private final ArrayList<ImageModel> imageList;
    private final Context context;
    /**
     * Chooses the preview branch in onBindViewHolder; any value other than the four handled leaves
     * the image view as it was.
     */
    private String action = "";

    public ImageAdapter(Context context, ArrayList<ImageModel> imageList, String action) {
        this.context = context;
        this.imageList = imageList;
        this.action = action;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == IMAGE_LIST) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_list_horizontal, parent, false);
            vh = new ImageListViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_picker_list, parent, false);
            vh = new ImagePickerViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == IMAGE_LIST) {

            ImageListViewHolder viewHolder = (ImageListViewHolder) holder;

            String imageurl = imageList.get(position).getImage();

            // Only the last path segment is shown, e.g. "/storage/DCIM/a.jpg" becomes "a.jpg".
            String filenames = new File(imageurl).getName();
            viewHolder.title.setText(filenames);

            if (action.contentEquals("image")) {
                Glide.with(context).load(imageList.get(position).getImage()).placeholder(R.drawable.profile_default_cover)
                        .centerCrop()
                        .into(viewHolder.image);
            } else if (action.contentEquals("video")) {
                CodingMsg.l("view imageUrl path: " + imageurl);
                // Glide loads the path directly, with a solid blue placeholder shown until the
                // frame is ready.
                Glide.with(context).load(imageurl).centerCrop().placeholder(Color.BLUE).into(viewHolder.image);
            } else if (action.contentEquals("application")) {
                try {
                    // The substring from the last '.' is reduced to the bare extension, e.g.
                    // ".../report.pdf" gives ".pdf" and then "pdf". A path with no '.' makes
                    // lastIndexOf return -1, substring throws, and the catch shows the document
                    // icon.
                    String ext = MimeTypeMap.getFileExtensionFromUrl(imageurl.substring(imageurl.lastIndexOf(".")));
                    String mimeTypes = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                    CodingMsg.l("view imageUrl mimeTypes: " + mimeTypes);
                    // PDFs get a bitmap rendered from the file; zip or apk MIME types get the
                    // archive icon; any other type gets the document icon.
                    if (mimeTypes != null && mimeTypes.equalsIgnoreCase("application/pdf")) {
                        viewHolder.image.setImageBitmap(GlobalMethod.generateImageFromPdf(imageurl));
                    } else if ((mimeTypes != null && mimeTypes.endsWith("zip")) || mimeTypes.endsWith("apk")) {
                        viewHolder.image.setImageResource(R.drawable.winrar);
                    } else {
                        viewHolder.image.setImageResource(R.drawable.microsoft_word2);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CodingMsg.l("view imageUrl error: " + e.getMessage());
                    viewHolder.image.setImageResource(R.drawable.microsoft_word2);
                }


            } else if (action.contentEquals("audio")) {
                // The preview is the cover art embedded in the audio file. If there is none,
                // getEmbeddedPicture returns null, data.length throws, and the catch shows the
                // generic audio icon.
                Bitmap bitmap = null;
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                try {
                    mmr.setDataSource(imageurl);
                    byte[] data = mmr.getEmbeddedPicture();
                    bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    if (bitmap != null) {
                        // Embedded art is scaled and cropped to an 80 by 50 pixel thumbnail before
                        // display.
                        Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, 80, 50);
                        viewHolder.image.setImageBitmap(thumbnail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CodingMsg.l("view imageUrl error: " + e.getMessage());
                    viewHolder.image.setImageResource(R.drawable.audio);
                } finally {
                    // The retriever holds native resources, so it is released on every path; a
                    // failure while releasing is only logged.
                    try {
                        mmr.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The checkbox is only on file rows; it is set from the model each time so recycled
            // rows do not keep a stale state.
            viewHolder.checkBox.setChecked(imageList.get(position).isSelected());


        } else {
            ImagePickerViewHolder viewHolder = (ImagePickerViewHolder) holder;
            // The picker row shows a drawable resource id and a title from the model, not a file
            // path.
            viewHolder.image.setImageResource(imageList.get(position).getResImg());
            viewHolder.title.setText(imageList.get(position).getTitle());
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        ImageAdapter.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first row is the picker: position 0 gives IMAGE_PICKER, and positions 1, 2 and
        // so on give IMAGE_LIST.
        return position >= 1 ? IMAGE_LIST : IMAGE_PICKER;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    public static class ImageListViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CheckBox checkBox;
        TextView title;

        public ImageListViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.checkBox = itemView.findViewById(R.id.circle);
            this.title = itemView.findViewById(R.id.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the holder's current adapter position, which is
                    // RecyclerView.NO_POSITION (-1) if the item has just been removed.
                    onItemClickListener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }

    public static class ImagePickerViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        public ImagePickerViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.title = itemView.findViewById(R.id.title);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picker taps go to the same shared listener, so the receiver tells the picker
                    // from file rows by position 0.
                    onItemClickListener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }


}
