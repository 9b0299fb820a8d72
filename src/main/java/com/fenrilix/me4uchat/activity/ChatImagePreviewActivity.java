/*
 * Shows one image full-screen in a zoomable PhotoView, with the toolbar title taken from the
 * intent. onCreate reads the image reference, username, action and id extras, sets up the views
 * and toolbar, then either hands the image string straight to Glide when action is "sentImage" or
 * calls loadImage. loadImage first tries to decode a file under the app's image folder and turns
 * to network sources only when that yields no bitmap, choosing the remote source from the action
 * and the shape of the image string. The toolbar's up button finishes the screen without a
 * transition animation.
 */
package com.fenrilix.me4uchat.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.inc.AppConfig;

import java.io.File;

public class ChatImagePreviewActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private PhotoView imageView;
    private Bitmap bitmap;
    /**
     * The four intent-derived strings start empty so the contentEquals checks in onCreate and
     * initToolbar still run when the activity is started without extras.
     */
    private String username = "";
    private String image = "";
    private String action = "";
    private String ID = "";
    /**
     * Only assigned on the Firebase Storage branch of loadImage.
     */
    private StorageReference storageReference;
    private RelativeLayout lnProgressBar3;
    private ProgressBar progressBar3;
    private LinearLayout lnImageView;
    private TextView name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                image = extras.getString("chatWithImg");
                username = extras.getString("chatWithUsername");
                action = extras.getString("action");
                ID = extras.getString("chatWithId");
                // getString returns null for a missing key. action and ID are reset to empty
                // because action is matched with contentEquals and ID is concatenated into a URL.
                // image and username are not reset.
                if(action == null){
                    action = "";
                }
                if(ID == null){
                    ID = "";
                }
                CodingMsg.l("action: "+action+" image: "+image);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        initialUI();
        initToolbar();
        // Exact, case-sensitive match: "sentImage" skips the local-file lookup and passes the
        // image string unchanged to Glide.
        if(action.contentEquals("sentImage")) {
            sentImage();
        }else{
            loadImage();
        }
    }
    private void sentImage() {
        // The thumbnail request loads the same source resized to 50x50 as a quick low-resolution
        // preview. Both requests use profile_img as placeholder and as error drawable.
        Glide.with(this).load(image)
                .thumbnail(Glide.with(this).load(image).apply(new RequestOptions().override(50,50).placeholder(R.drawable.profile_img).error(R.drawable.profile_img)))
                .apply(new RequestOptions().placeholder(R.drawable.profile_img).error(R.drawable.profile_img)).into(imageView);

    }
    private void initialUI(){
        toolbar = findViewById(R.id.toolbar);
        imageView = findViewById(R.id.image);
        lnProgressBar3 = findViewById(R.id.lnProgressBar3);
        progressBar3 = findViewById(R.id.progressBar3);
        lnImageView = findViewById(R.id.lnImageView);

        int imgColor = getResources().getColor(R.color.white);
        // The progress overlay is hidden and the image container shown up front, and nothing else
        // in this class toggles them.
        lnProgressBar3.setVisibility(View.GONE);
        lnImageView.setVisibility(View.VISIBLE);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Profile");

        // Chat, market and sent images show the bare username. Any other action, including an
        // empty one, gets the "Sent by " prefix.
        if (action.contentEquals("chatimage") || action.contentEquals("marketimage")|| action.contentEquals("sentImage")){
            setTitle(username);
        }else{
            setTitle("Sent by "+username);
        }


    }

    private void loadImage() {
        try {

            // The path joins the internal storage directory, the Me4U/Me4U Images folder and the
            // image name with "Pictures/" removed, e.g. "Pictures/abc.jpg" becomes .../Me4U/Me4U
            // Images/abc.jpg.
            String path = GlobalMethod.getInternalStorageDirectoryPath("image") + File.separator + "Me4U/Me4U Images" + File.separator + image.replace("Pictures/","");
            // decodeFile returns null when the file is missing or can't be decoded, and that null
            // is what routes control to the remote branches below.
            bitmap = BitmapFactory.decodeFile(path);
            if (image != null) {
                if(bitmap != null){
                    imageView.setImageBitmap(bitmap);
                }else{
                    // Remote order: market images first, then Firebase Storage paths, then full
                    // https URLs, then anything else taken as relative to
                    // AppConfig.SERVER_IMAGE_URL.
                    if(action.contentEquals("marketimage")){
                        String src = "";
                        // A market image that already starts with "http" is used as-is. Otherwise
                        // the fixed site base is followed directly by ID and image with no
                        // separator added, e.g. ID "42" and image "/a.jpg" give base + "42/a.jpg".
                        if(image != null && !image.contentEquals("") && image.startsWith("http")){
                            src = image;
                        }else{
                            src = "https://chat-app.example/"+ID+image;
                        }
                        String src2 = src;
                        // Market images use cart_1 instead of the profile picture as placeholder
                        // and error drawable.
                        Glide.with(this).load(src2)
                                .thumbnail(Glide.with(this).load(src2).apply(new RequestOptions().override(50,50).placeholder(R.drawable.cart_1).error(R.drawable.cart_1)))
                                .apply(new RequestOptions().placeholder(R.drawable.cart_1).error(R.drawable.cart_1)).into(imageView);

                    }else if(image.contains("Pictures/") || image.contains("Items/")){
                        // Strings containing "Pictures/" or "Items/" are treated as Firebase
                        // Storage object paths. getDownloadUrl resolves them asynchronously, and
                        // the image is then loaded from the returned Uri.
                        storageReference = FirebaseStorage.getInstance().getReference().child(image);
                        storageReference.getDownloadUrl()
                            .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                @Override
                                public void onSuccess(Uri uri) {
                                    String src2 = AppConfig.SERVER_IMAGE_URL +image;
                                    // ChatImagePreviewActivity.this is needed here because inside
                                    // the listener, this is the anonymous listener.
                                    Glide.with(ChatImagePreviewActivity.this).load(uri)
                                            .thumbnail(Glide.with(ChatImagePreviewActivity.this).load(uri).apply(new RequestOptions().override(50,50).placeholder(R.drawable.profile_img).error(R.drawable.profile_img)))
                                            .apply(new RequestOptions().placeholder(R.drawable.profile_img).error(R.drawable.profile_img)).into(imageView);

                                }
                            })
                            .addOnFailureListener(new OnFailureListener() {
                                // On failure the exception message is shown in a long toast and no
                                // image is loaded.
                                @Override
                                public void onFailure(Exception e) {
                                    // Handle any errors
                                    Toast.makeText(ChatImagePreviewActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                                }
                            });
                    } else if(image.contains("https://")){
                        // This check comes after the storage branch, so an https URL that also
                        // contains "Pictures/" goes to Firebase instead.
                        String src2 = image;
                        Glide.with(this).load(src2)
                                .thumbnail(Glide.with(this).load(src2).apply(new RequestOptions().override(50,50).placeholder(R.drawable.profile_img).error(R.drawable.profile_img)))
                                .apply(new RequestOptions().placeholder(R.drawable.profile_img).error(R.drawable.profile_img)).into(imageView);
                    } else {
                        String src2 = AppConfig.SERVER_IMAGE_URL +image;
                        Glide.with(this).load(src2)
                                .thumbnail(Glide.with(this).load(src2).apply(new RequestOptions().override(50,50).placeholder(R.drawable.profile_img).error(R.drawable.profile_img)))
                                .apply(new RequestOptions().placeholder(R.drawable.profile_img).error(R.drawable.profile_img)).into(imageView);
                    }

                }
            }
        }catch (OutOfMemoryError e){
            // OutOfMemoryError is caught separately because it is an Error, not an Exception,
            // which can come from decoding a very large file. In either case the screen stays open
            // with no image.
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates menu_image_view, whose share item is handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_image_view, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // overridePendingTransition(0, 0) right after finish() suppresses the closing
                // animation.
                overridePendingTransition(0, 0);
                return true;
            case R.id.share:
                shareImage();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
    private void shareImage() {

    }
    private void clear(){
        image = "";
        username = "";
        action = "";
        ID = "";
    }
}
