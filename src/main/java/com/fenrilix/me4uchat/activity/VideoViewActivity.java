/*
 * Plays a chat video from the app's local media folder. The extras give the video name
 * ("chatWithvideo"), the sender's name for the title and a chat id. loadVideo keeps only the file
 * name of the video value and places it under the Me4U video folder inside the internal storage
 * path. It then attaches playback controls and starts the video. The action bar menu comes from
 * menu_image_view, and its share item is routed to shareImage.
 */
package com.fenrilix.me4uchat.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.storage.StorageReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.GlobalMethod;

import java.io.File;

public class VideoViewActivity extends AppCompatActivity {
    private ImageView back, options, save;
    private VideoView videoView;
    private Toolbar toolbar;
    private TextView name;
    private ImageView imageView;
    private StorageReference storageReference;
    private Bitmap bitmap;
    private String username = "";
    private String image = "";
    private String video = "";
    private String id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any missing key leaves the matching field null; loadVideo checks video for null
            // before using it.
            video = extras.getString("chatWithvideo");
            username = extras.getString("chatWithUsername");
            id = extras.getString("chatWithId");
        }

        initialUI();
        initToolbar();
        loadVideo();
    }


    private void initialUI() {
        toolbar = findViewById(R.id.toolbar);
        // The VideoView is found under the id image in this layout.
        videoView = findViewById(R.id.image);
        getResources().getColor(R.color.white);
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setTitle("Profile");
        // This second setTitle replaces "Profile", so the bar reads "Sent by " plus the username;
        // a null username prints as "Sent by null".
        setTitle("Sent by " + username);
    }


    private void loadVideo() {
        // new File(video).getName() drops any directory part, so "chats/clip.mp4" contributes only
        // "clip.mp4" before the "Videos" removal.
        if (video != null) {
            // Every "Videos" substring is removed from the stored name (or the picked file's name)
            // before it is appended to the fixed media folder, so "Videos_clip.mp4" becomes "_clip.mp4".
            String vp = GlobalMethod.getInternalStorageDirectoryPath
                    ("image") + "/Me4U/Me4U Media/Video" + File.separator + new File(video).getName().replace("Videos", "");
            // Anchoring the controller to the VideoView places the play, pause and seek controls
            // over the video.
            MediaController mediaController = new MediaController(VideoViewActivity.this);
            mediaController.setAnchorView(videoView);

            //specify the location of media file
            Uri uri = Uri.parse(vp);

            //Setting MediaController and URI, then starting the videoView
            videoView.setMediaController(mediaController);
            videoView.setVideoURI(uri);
            videoView.requestFocus();
            // VideoView remembers the start request and begins playback once the media has been
            // prepared.
            videoView.start();
        }


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_image_view, menu);
        // Returning true makes the inflated menu visible in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        }

        // The share item from menu_image_view is consumed here and passed to shareImage.
        if (id == R.id.share) {
            shareImage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void shareImage() {

    }


}
