/*
 * Runs the main dashboard: a toolbar with the user's profile picture above a content area whose
 * fragment the bottom navigation bar swaps, or which is pinned to the money fragment with the bar
 * hidden when a non-empty "checkOption" preference is stored. onCreate picks the first tab from
 * GlobalVariable.action, the forward-message state and the "check" intent extra, then calls init,
 * which sets up notifications and starts updateUserInfo. That server call's success callback
 * rewrites the stored user and money settings, then runs reloadmaindatas, which pushes profile
 * fields to Firebase and turns stored admin notifications into pop-ups and dialogs through the
 * shared notify* fields. A receiver registered in onResume and removed in onPause can refill those
 * fields from a chat broadcast. Most state is kept in preferences through GlobalMethod and in
 * static GlobalVariable fields, and mainThis and bottomNavigationView are static so they point at
 * the most recently created instance.
 */
package com.fenrilix.me4uchat.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.Fragment.FinanceFragment;
import com.fenrilix.me4uchat.Fragment.MarketFragment;
import com.fenrilix.me4uchat.Fragment.MeFragment;
import com.fenrilix.me4uchat.Fragment.MoneyFragment;
import com.fenrilix.me4uchat.Fragment.subFragment.ChatFragment;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.AdminNotification;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Main dashboard account
 */
public class MainActivity extends AppCompatActivity {

    private static final String me4utab = "";
    private static final String winktab = "";
    /**
     * Request code sent by requestPermission and matched in onRequestPermissionsResult to
     * recognise the answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 12;
    Calendar calendar;
    private SimpleDateFormat simpleDateFormat;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Assigned in onCreate; profileImage passes it to Glide as the owner of its image requests.
     */
    public static MainActivity mainThis;
    /**
     * Assigned from the layout in each onCreate, so it refers to the bar of the most recently
     * created instance.
     */
    public static NavigationBarView bottomNavigationView;
    /**
     * Selected item id captured in onSaveInstanceState; onResume reselects it when checkOption is
     * empty, and it stays 0 until a save has happened in this instance.
     */
    private int saveState;
    /**
     * Id of the notification channel that init creates on Android O and later and that
     * isChannelBlocked looks up; channelName is the label the system shows for it.
     */
    String channelId = "me4u";
    String channelName = "my_me4u";
    /**
     * Filled by checkNotify from the JSON in the "notifications" preference; only its first entry
     * is used.
     */
    private List<AdminNotification> notifylist;

    /**
     * Created at the end of onCreate before init, which needs it to ask whether notifications are
     * enabled; onResume also uses it to cancel every shown notification.
     */
    private NotificationManagerCompat mNotificationManagerCompat;
    private FirebaseInAppMessaging mInAppMessaging;
    private Toolbar toolBar;
    private LinearLayout lnProfile;
    private CircleImageView imgTbProfile;
    private DatabaseHandler dbHandler;
    private SimpleDateFormat sdfs;
    private String currentDate;
    private NotificationManager notificationManager;
    TelephonyManager telephonyManager = null;
    /**
     * myImei comes from the "imei" preference in init, and myImei2 is the value the server
     * returns; updateUserInfo compares the two.
     */
    private String myImei = "", myImei2 = "";
    private final String action_AppUdate = "";
    /**
     * Fragment most recently chosen by the navigation listener or by onCreate; onSaveInstanceState
     * stores it under "currentFragment".
     */
    public Fragment selectedFragment = null;
    /**
     * userId and phone2 are read from preferences in init and sent to the server; phone2 also keys
     * the Firebase users node in reloadmaindatas; a non-empty checkOption switches to the single
     * money screen; usertoken is the messaging token read at the start of updateUserInfo.
     */
    private String userId = "", phone2 = "", checkOption = "", usertoken = "";
    private final String chatWithId = "";
    private final ArrayList<AdminNotification> adminnotify = new ArrayList<>();
    private final String phoneFormatted = "";
    /**
     * Navigation item id to show on a fresh start, taken from the "check" intent extra with a
     * default that depends on GlobalVariable.action.
     */
    private int check;
    private String pin, isPin, isPinSet, countrycode;
    private final String adminNotifications = "";
    private final String adminwarning = "";
    /**
     * Set by the receiver; when it is "yes", loadAnyPopUp treats notifyImageUrl as the whole image
     * path instead of appending notifyImage to it.
     */
    private String fromNotification = "";
    private String notificationsUrl = "";
    /**
     * The notify* fields hold the pop-up content that loadAnyPopUp shows, filled by checkNotify
     * from the first stored admin notification or by the receiver from a chat broadcast;
     * notifySubject marks which admin notification was loaded and is compared with the
     * "adminNotifications" preference.
     */
    private String notifyTitle = "";
    private String notifyMessage = "";
    private String notifyImage = "";
    private String notifyImageUrl = "";
    private String notifySubject = "";
    private String notifyOption = "";

    /**
     * Stores the selected tab id and the current fragment, so that onCreate can restore the
     * fragment from the bundle in money mode.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        saveState = bottomNavigationView.getSelectedItemId();

        // Save current fragment
        getSupportFragmentManager().putFragment(outState, "currentFragment", selectedFragment);

    }

    /**
     * Builds the screen, chooses the first fragment, requests permissions, starts ads and the
     * messaging token fetch, and then hands over to init.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolBar = findViewById(R.id.toolBar);
        lnProfile = findViewById(R.id.lnProfile);
        bottomNavigationView = findViewById(R.id.navigation);

        // Must come before getSupportActionBar, which otherwise returns null and makes
        // requireNonNull throw.
        setSupportActionBar(toolBar);
        mainThis = this;
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar);
        actionBar.setDisplayShowTitleEnabled(true);


        // Delegates the login check to GlobalMethod before any user data is read below.
        GlobalMethod.checkifLogin(MainActivity.this);

        dbHandler = new DatabaseHandler(getApplicationContext());

        // Read once here, so a later change to the preference is not seen by this field; the
        // lnProfile click reads the preference again instead.
        checkOption = GlobalMethod.getPref("checkOption");
        GlobalMethod.savePref("validity", "active");

        // The listener is attached before any setSelectedItemId call below, so those calls go
        // through it and replace the content.
        bottomNavigationView.setOnItemSelectedListener(mOnNavigationItemSelectedListener);
        if (checkOption != null && !checkOption.contentEquals("")) {
            bottomNavigationView.setVisibility(View.GONE);
        } else {
            bottomNavigationView.setVisibility(View.VISIBLE);
        }

        // Restore path: in money mode the saved fragment instance comes back from the bundle, and
        // otherwise the tab held in saveState is selected again.
        if (savedInstanceState != null) {
            if (checkOption != null && !checkOption.contentEquals("")) {
                selectedFragment = getSupportFragmentManager().getFragment(savedInstanceState, "currentFragment");
            } else {
                bottomNavigationView.setSelectedItemId(saveState);
            }
        } else {
            // GlobalVariable.action picks the default tab and is reset to "" afterwards so it
            // applies only once; for example, "order_item" with no "check" extra gives
            // navigation_contacts, and the switch below then shows MarketFragment.
            if (GlobalVariable.action.contentEquals("order_item")) {
                if (checkOption != null && !checkOption.contentEquals("")) {
                    selectedFragment = MoneyFragment.newInstance();
                } else {
                    check = getIntent().getIntExtra("check", R.id.navigation_contacts);
                }
                GlobalVariable.action = "";
            } else if (GlobalVariable.action.contentEquals("me4u_group")) {
                if (checkOption != null && !checkOption.contentEquals("")) {
                    selectedFragment = FinanceFragment.newInstance();
                } else {
                    check = getIntent().getIntExtra("check", R.id.navigation_finance);
                }
                GlobalVariable.action = "";
            } else {
                // Pending forward entries start forward mode only when action is "forwardmessage";
                // any other action means the entries are left over, so they are cleared and the
                // normal toolbar and bar come back.
                if (GlobalVariable.forwardHash.size() > 0) {
                    if (GlobalVariable.action.contentEquals("forwardmessage")) {
                        GlobalVariable.action = "";
                        // In forward mode the profile area and the bar are hidden and the title
                        // asks for a target, so the user picks a chat on the chats tab without
                        // leaving it.
                        lnProfile.setVisibility(View.GONE);
                        getSupportActionBar().setTitle("Forward Message To: ");
                        check = getIntent().getIntExtra("check", R.id.navigation_chats);
                        bottomNavigationView.setVisibility(View.GONE);
                    } else {
                        GlobalVariable.forwardHash.clear();
                        bottomNavigationView.setVisibility(View.VISIBLE);
                        lnProfile.setVisibility(View.VISIBLE);
                        getSupportActionBar().setTitle("Me4U");
                        check = getIntent().getIntExtra("check", R.id.navigation_chats);
                    }
                } else {
                    check = getIntent().getIntExtra("check", R.id.navigation_chats);
                }

            }

            // Money mode always starts on MoneyFragment whatever tab check holds.
            if (checkOption != null && !checkOption.contentEquals("")) {
                selectedFragment = MoneyFragment.newInstance();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content, selectedFragment);
                transaction.commit();
            } else {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                // A check value that matches no case leaves the transaction empty, so the content
                // area keeps whatever it already holds.
                switch (check) {
                    case R.id.navigation_chats:
                        transaction.replace(R.id.content, ChatFragment.newInstance());
                        break;
                    case R.id.navigation_contacts:
                        transaction.replace(R.id.content, MarketFragment.newInstance());
                        break;
                    case R.id.navigation_finance:
                        transaction.replace(R.id.content, FinanceFragment.newInstance());
                        break;
                    case R.id.navigation_me:
                        transaction.replace(R.id.content, new MeFragment());
                        // Only the Me tab gets a transparent toolbar on this path.
                        toolBar.setBackgroundColor(ContextCompat.getColor(MainActivity.this, android.R.color.transparent));
                        break;
                    case R.id.navigation_money:
                        transaction.replace(R.id.content, MoneyFragment.newInstance());
                        break;
                }
                transaction.commit();
                // Highlights the tab that matches the fragment just committed.
                bottomNavigationView.setSelectedItemId(check);
            }
        }

        // The user's answer arrives in onRequestPermissionsResult, and a full grant reloads the
        // profile image.
        if (!checkPermission()) {
            requestPermission();
        }
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // This completes asynchronously, and updateUserInfo reads the same "token" pref from init
        // below. That read can therefore still see the previously stored token, or none (sent as
        // "") before any token has been saved.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure only a log line is written and the previously stored "token"
                    // preference stays as it was.
                    if (!task.isSuccessful()) {
                        CodingMsg.l("Fetching FCM registration token failed" + task.getException());
                        return;
                    } else {
                        GlobalMethod.savePref("token", task.getResult());
                    }//device token here
                });

        // Must be set before init, which reads it at once.
        mNotificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
        init();
    }

    /**
     * Wires the profile tap, checks notification permission and channel, reads the stored identity
     * and starts the server refresh, then shows the profile picture.
     */
    public void init() {
        imgTbProfile = findViewById(R.id.imgTbProfile);
        sdfs = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        Date date = new Date();
        currentDate = sdfs.format(date);

        // Reads "checkOption" from preferences again on each tap: money mode opens
        // VerifiedActivity, otherwise the Me tab is selected; an IllegalStateException is printed
        // instead of crashing.
        lnProfile.setOnClickListener(v -> {
            try{
                if ((GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals(""))) {
                    GlobalMethod.goToActivity(MainActivity.this, VerifiedActivity.class);
                } else {
                    bottomNavigationView.setSelectedItemId(R.id.navigation_me);
                }

            }catch(IllegalStateException e){
                e.printStackTrace();
            }

        });
        // Turned-off notifications or a blocked channel bring up the settings dialog; otherwise,
        // on O and later, the channel is created with high importance, and creating it again with
        // the same id does not reset an importance the user has changed.
        if (!mNotificationManagerCompat.areNotificationsEnabled()) {
            notificationSet();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isChannelBlocked(channelId)) {
            notificationSet();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager = getSystemService(NotificationManager.class);
                // Create the channel for the notification
                NotificationChannel chan =
                        new NotificationChannel(channelId, channelName,
                                NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(chan);
            }
        }

            // These are read before updateUserInfo because its request body and callback use them.
            myImei = GlobalMethod.getPref("imei");
            phone2 = GlobalMethod.getPref("phone");
            userId = GlobalMethod.getPref("userId");

            // Runs asynchronously; reloadmaindatas and the pop-ups run only when its success reply
            // arrives.
            updateUserInfo();

            // In-app messaging is enabled only when the stored "adminNotifications" value equals
            // notifySubject and the current user already has both an image URL and an email.
            if (GlobalMethod.getPref("adminNotifications") != null && GlobalMethod.getPref("adminNotifications").contentEquals(notifySubject)) {
                if (!(GlobalVariable.getCurrentUser().getImageUrl() == null || GlobalVariable.getCurrentUser().getImageUrl().contentEquals("") || GlobalVariable.getCurrentUser().getEmail() == null || GlobalVariable.getCurrentUser().getEmail().contentEquals(""))) {
                    mInAppMessaging = FirebaseInAppMessaging.getInstance();
                    mInAppMessaging.setAutomaticDataCollectionEnabled(true);
                    mInAppMessaging.setMessagesSuppressed(false);
                }
            }
            profileImage();
    }

    /**
     * Called only from the updateUserInfo success callback, after the current user and the
     * "notifications" preference have been refreshed.
     */
    private void reloadmaindatas() {
        // The Firebase profile push is rate-limited by the "savetofirebase" preference: when
        // dateClear reports more than 24 for it, the current time is stored there first so the
        // next check measures from this run.
        if (GlobalMethod.dateClear(24, "savetofirebase") > 24) {
            SimpleDateFormat dt1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
            Date currentTime = new Date();
            String clearTime = dt1.format(currentTime.getTime());
            CodingMsg.l("savetofirebase clearTime: " + clearTime);
            GlobalMethod.savePref("savetofirebase", clearTime);


            // Profile fields are written one child at a time under users/phone2; imgurl is built
            // as the user id plus ".jpg".
            GlobalVariable.firebaseDbRef.child("users").child(phone2).child("username").setValue(GlobalVariable.getCurrentUser().getUsername());
            GlobalVariable.firebaseDbRef.child("users").child(phone2).child("country").setValue(GlobalVariable.getCurrentUser().getCountryCode());
            GlobalVariable.firebaseDbRef.child("users").child(phone2).child("city").setValue(GlobalVariable.getCurrentUser().getCity());
            GlobalVariable.firebaseDbRef.child("users").child(phone2).child("state").setValue(GlobalVariable.getCurrentUser().getState());
            GlobalVariable.firebaseDbRef.child("users").child(phone2).child("imgurl").setValue(GlobalVariable.getCurrentUser().getUserId() + ".jpg");
            GlobalVariable.firebaseDbRef.child("users").child(phone2).child("currency").setValue(GlobalVariable.getCurrentUser().getCurrency());

            // usertoken is the value read when updateUserInfo started, so a token fetched after
            // that point is not written here.
            GlobalVariable.firebaseDbRef.child("users").child(phone2).child("token").setValue(usertoken);

        }

        // checkNotify must run before Deactivate, because it sets notifySubject and may save it to
        // "adminNotifications", which Deactivate then compares.
        checkNotify();
        Deactivate();

        GlobalMethod.reloadDetailsFromServer();
        GlobalMethod.checkWinks();
        //loading all users again
        GlobalMethod.reloadAllUserFromServer();

    }

    /**
     * Handles app-internal broadcasts carrying chat details; it overwrites the pop-up fields, but
     * notifySubject and notifyImage keep the values checkNotify last set.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                notifyOption = intent.getExtras().getString("chatWithId");
                notifyTitle = intent.getExtras().getString("chatWithUsername");
                notifyImageUrl = intent.getExtras().getString("chatWithImg");
                notifyMessage = intent.getExtras().getString("chatMessage");
                fromNotification = intent.getExtras().getString("fromnotification");
                // A pop-up is shown only for "yes", and only when the stored "adminNotifications"
                // value matches the subject that checkNotify last loaded.
                if (fromNotification != null && !fromNotification.contentEquals("")) {
                    if (fromNotification.contentEquals("yes")) {
                        if (GlobalMethod.getPref("adminNotifications") != null && GlobalMethod.getPref("adminNotifications").contentEquals(notifySubject)) {
                            loadAnyPopUp();
                        }
                    }
                }

                CodingMsg.l("BroadcastReceiver fromNotification: " + fromNotification + " /chatWithUsername: " + notifyMessage);

            }
        }
    };

    /**
     * Registers the receiver as not exported, so only broadcasts from inside this app reach it; it
     * is paired with the unregister in onPause.
     */
    @Override
    protected void onResume() {

        ContextCompat.registerReceiver(this, receiver, new IntentFilter("com.fenrilix.me4uchat.more"), ContextCompat.RECEIVER_NOT_EXPORTED);
        if (checkOption == null || checkOption.contentEquals("")) {
            // Outside money mode the tab saved in saveState is selected again, which goes through
            // the navigation listener.
            bottomNavigationView.setSelectedItemId(saveState);
            CodingMsg.l("checkOption on resume: " + checkOption);
        }

        // Leaving any chat screen clears both chat flags, and every notification this app has
        // shown is cancelled.
        GlobalVariable.isOnSingleChat = false;
        GlobalVariable.isOnGroupChat = false;
        mNotificationManagerCompat.cancelAll();
        // Writes the current time in epoch milliseconds as the last-seen value under the user's
        // formatted phone, as onPause and onDestroy also do.
        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("online").setValue(new Date().getTime());
        super.onResume();
    }

    /**
     * Unregisters the receiver that onResume registered; the pairing keeps it registered exactly
     * while the activity is resumed.
     */
    @Override
    protected void onPause() {
        //unregister receiver
        unregisterReceiver(receiver);
        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("online").setValue(new Date().getTime());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // the receiver is already unregistered in onPause
        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("online").setValue(new Date().getTime());
        super.onDestroy();

    }

    /**
     * Returns true only when all five permissions (phone state, contacts, storage read and write,
     * camera) are granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE);
        int result2 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        int result4 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result5 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int result6 = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return (result == PackageManager.PERMISSION_GRANTED && result2 == PackageManager.PERMISSION_GRANTED &&
                result4 == PackageManager.PERMISSION_GRANTED & result5 == PackageManager.PERMISSION_GRANTED &&
                result6 == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * If the system says a rationale should be shown for any of the five, only a toast appears and
     * nothing is requested; otherwise all five are requested together under
     * PERMISSION_REQUEST_CODE.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS) ||
                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            Toast.makeText(getApplicationContext(), "Give permission to Me4u app for better performance", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.CAMERA},
                    PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only PERMISSION_REQUEST_CODE is handled; any other code goes straight to the superclass.
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                // The image is reloaded only once every requested permission is granted, so the
                // downloaded copy can be saved.
                if (grantResults.length > 0 && checkPermission()) {
                    profileImage();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Opens the notification settings screen of this app so the user
     * can allow notifications.
     */
    private void openNotificationSettings() {
        // Android O and later open the app's own notification settings screen by package name;
        // older versions open the app details page through a "package:" URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Start settings for Oreo/Android.
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            // Provide the package name in the extra
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.getPackageName());
            startActivity(intent);
        } else {
            //Start settings for pre-Oreo/Android devices.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivity(intent);
        }
    }

    /**
     * checks to see if a notification channel is blocked by the user.
     */
    private boolean isChannelBlocked(String channelId) {
        // A channel that does not exist yet counts as not blocked, so on first run init goes on to
        // create it.
        boolean isBlocked = false;
        NotificationManager mNotificationManager = getSystemService(NotificationManager.class);
        NotificationChannel chan = mNotificationManager.getNotificationChannel(channelId);
        if (chan != null) {
            isBlocked = (chan.getImportance() == NotificationManager.IMPORTANCE_NONE);
        }

        return isBlocked;
    }

    /**
     * Shows the enable-notifications dialog: OK closes it and opens the settings screen, Cancel
     * only closes it, and back or an outside touch also close it.
     */
    private void notificationSet() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView title = dialog.findViewById(R.id.txtTitle);
        TextView message = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.enable_notifications));
        message.setText(getString(R.string.notification_settings));
        message.setGravity(Gravity.CENTER);
        txtOk.setBackgroundResource(R.color.colorBlue);
        txtCancel.setBackgroundResource(R.color.pink);
        txtOk.setTextColor(getResources().getColor(R.color.white));
        txtCancel.setTextColor(getResources().getColor(R.color.white));
        txtOk.setText(getString(R.string.setting_now));
        txtCancel.setText(getString(R.string.do_later));
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openNotificationSettings();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Parses the stored "notifications" JSON and loads its first entry into the notify* fields; a
     * subject different from "adminNotifications" is saved and its pop-up shown, so each subject
     * pops up once, e.g. stored "new" and subject "A" give a pop-up and store "A", and the next
     * run with "A" shows none.
     */
    public void checkNotify() {
        try {
            if (GlobalMethod.getPref("notifications") != null && !GlobalMethod.getPref("notifications").contentEquals("")) {
                String strObject = GlobalMethod.getPref("notifications");
                Type listType = new TypeToken<List<AdminNotification>>() {
                }.getType();
                notifylist = new Gson().fromJson(strObject, listType);
                // An empty list leaves the notify* fields as they were, and no pop-up is shown.
                if (notifylist.size() > 0) {

                    notifyTitle = notifylist.get(0).getTitle();
                    notifyMessage = notifylist.get(0).getMessage();
                    notifyImage = notifylist.get(0).getImage();
                    notifyImageUrl = notifylist.get(0).getImagurl();
                    notifySubject = notifylist.get(0).getSubject();
                    notifyOption = notifylist.get(0).getOptions();
                    if (GlobalMethod.getPref("adminNotifications") != null && !GlobalMethod.getPref("adminNotifications").contentEquals(notifySubject)) {
                        GlobalMethod.savePref("adminNotifications", notifySubject);
                        loadAnyPopUp();
                    }
                }
            } else {
                // With no stored notifications both preferences are reset, with "new" as the
                // marker, so the first real subject will differ and be shown.
                GlobalMethod.savePref("notifications", "");
                GlobalMethod.savePref("adminNotifications", "new");
                CodingMsg.l(" Notifications title is null ");
            }
        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("check Notify Excep: " + e.getMessage());
        }

    }

    /**
     * Shows the profile picture from a local copy under the image directory when it decodes, and
     * otherwise downloads it from the server, shows it and saves a copy; it runs from init and
     * again after permissions are granted.
     */
    public void profileImage() {
        try {
            String path = GlobalMethod.getInternalStorageDirectoryPath("image") + "/Me4U/Me4U Profile/" + GlobalVariable.getCurrentUser().getImageUrl();
            Bitmap bmp = BitmapFactory.decodeFile(path);
            // decodeFile gives null for a missing or unreadable file, which sends the load to the
            // network.
            if (bmp != null) {
                imgTbProfile.setImageBitmap(bmp);
                CodingMsg.l("bitmap set.....");
            } else {
                // The server URL is SERVER_IMAGE_URL followed by the user's image name, the same
                // name used for the local copy.
                String imageUrl = AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getImageUrl();
                Glide.with(mainThis)
                        .asBitmap()
                        .load(imageUrl)
                        .placeholder(R.drawable.avatar)
                        .error(R.drawable.avatar)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap bmp, @Nullable Transition<? super Bitmap> transition) {
                                imgTbProfile.setImageBitmap(bmp);
                                // The copy is saved only with permission; otherwise permission is
                                // requested, and a full grant calls profileImage again, which
                                // repeats the download and saves it.
                                if (checkPermission()) {
                                    GlobalMethod.saveImageToPhone(bmp, "Me4U Profile/" + GlobalVariable.getCurrentUser().getImageUrl());
                                } else {
                                    requestPermission();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // After a failed bitmap load a plain load into the view is tried
                                // once more, with the avatar as placeholder.
                                Glide.with(mainThis).load(imageUrl).placeholder(R.drawable.avatar).into(imgTbProfile);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("imageurl exception:  " + e.getMessage());
        }
    }

    /**
     * Posts id, phone, version and token to updateUserResume; a success reply replaces the current
     * user and the stored preferences, then runs reloadmaindatas and stores the money settings.
     */
    private void updateUserInfo() {
        // A missing token is sent as "".
        usertoken = GlobalMethod.getPref("token") == null ? "" : GlobalMethod.getPref("token");
        HashMap<String, String> map = new HashMap<>();
        map.put("id", userId);
        map.put("phone", phone2);
        map.put("version", "19.4.0");//pass version name here
        map.put("token", usertoken);
        Call<UserResponse> userResponse = ApiClient.getApi(MainActivity.this).updateUserResume(map);
        userResponse.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                try {
                    UserResponse resp = response.body();
                    if (resp != null) {
                        // "success" updates everything, "error" shows the server message in an
                        // alert, and any other status is only logged.
                        if (resp.getStatus().contentEquals("success")) {

                            // pass the new user object
                            GlobalVariable.setCurrentUser((User) resp.getData().get(0));
                            // save logged in user to pref
                            String currentUserJson = new Gson().toJson(GlobalVariable.getCurrentUser());
                            GlobalMethod.savePref("user", currentUserJson);
                            //for global usedtoken
                            GlobalMethod.savePref("usertoken", GlobalVariable.getCurrentUser().getToken());
                            GlobalMethod.savePref("walletbalance", GlobalVariable.getCurrentUser().getBalance());

                            // "pinonserver" is "1" when the server user has a non-empty pin and ""
                            // otherwise.
                            if (!GlobalVariable.getCurrentUser().getPin().contentEquals("")) {
                                GlobalMethod.savePref("pinonserver", "1");
                            } else {
                                GlobalMethod.savePref("pinonserver", "");
                            }

                            if (!GlobalVariable.getCurrentUser().getBvnVerified().contentEquals("")) {
                                GlobalMethod.savePref("bvnVerification", GlobalVariable.getCurrentUser().getBvnVerified());
                            } else {
                                GlobalMethod.savePref("bvnVerification", "");
                            }

                            // Notifications are overwritten only when present, and are saved
                            // before reloadmaindatas so that checkNotify reads the fresh list.
                            if (resp.getAdminnotification() != null) {
                                GlobalMethod.savePref("notifications", new Gson().toJson(resp.getAdminnotification()));
                            }

                            myImei2 = GlobalVariable.getCurrentUser().getImei();
                            // A stored imei that differs from the server's shows an alert and
                            // calls savePrefLogout; reloadmaindatas below still runs either way.
                            if (myImei.contentEquals(myImei2)) {
                                CodingMsg.l("same device");
                            } else {
                                GlobalMethod.showCustomAlert(getApplicationContext(), "Alert", "Multiple Login from different device is not allowed.");
                                GlobalMethod.savePrefLogout();
                            }

                            // Runs after the user and notifications are saved, so the Firebase
                            // fields and the pop-ups use the refreshed data.
                            reloadmaindatas();

                            if (resp.getMoneydatas() != null) {

                                Type listArticleType = new TypeToken<HashMap<String, String>>() {
                                }.getType();


                                // The money data is a JSON object of string values; all ten keys
                                // read below are required, and if any is absent the outer catch
                                // logs it and none of these preferences is written.
                                HashMap<String, String> result = new Gson().fromJson(resp.getMoneydatas(), listArticleType);

                                String toAmount = result.get("toAmount").toString();
                                String bonus = result.get("bonus").toString();
                                String refer = result.get("referbonus").toString();
                                String bank_deposit = result.get("bankDepositCountry").toString();
                                String bankDetailsCountrys = result.get("bankDetails").toString();
                                String checkOptionCountry = result.get("checkOptionCountry").toString();
                                String mobileMoney = result.get("transferCountryMobileMoney").toString();

                                String withdrawOption = result.get("withdrawAPI").toString();
                                String billDetails = result.get("billRates").toString();
                                String billApi = result.get("billAPIoption").toString();

                                GlobalMethod.savePref("billRates", billDetails);
                                GlobalMethod.savePref("billAPIoption", billApi);
                                //other Bonuses
                                GlobalMethod.savePref("bonus", bonus);
                                GlobalMethod.savePref("referbonus", refer);
                                GlobalMethod.savePref("transferCountryMobileMoney", mobileMoney);
                                GlobalMethod.savePref("bankDepositCountry", bank_deposit);
                                GlobalMethod.savePref("bankDetails", bankDetailsCountrys);
                                GlobalMethod.savePref("checkOptionCountry", checkOptionCountry);

                                GlobalMethod.savePref("withdrawAPI", withdrawOption);

                                try {
                                    // English symbols give "." as the decimal point on every
                                    // device, so the formatted string parses back; e.g. toAmount
                                    // "2.5" and bonus "0.1" give amount1 "2.500" and bonusBal
                                    // "0.250".
                                    DecimalFormat decimalFormat = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                                    String converted_amount_1FORMATTED = decimalFormat.format(Double.parseDouble(toAmount));
                                    String bonus1 = String.valueOf((Double.parseDouble(converted_amount_1FORMATTED)) * (Double.parseDouble(bonus)));
                                    String bnsFormatted = decimalFormat.format(Double.parseDouble(bonus1));
                                    CodingMsg.l("bonusBal: " + bnsFormatted);
                                    GlobalMethod.savePref("convertUSD", "");
                                    GlobalMethod.savePref("amount1", converted_amount_1FORMATTED);
                                    GlobalMethod.savePref("bonusBal", bnsFormatted);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else if (resp.getStatus().contentEquals("error")) {
                            GlobalMethod.showCustomAlert(MainActivity.this, "Alert Message", resp.getMessage());
                        } else {
                            CodingMsg.l("update user mainactivity failed: " + resp.getMessage());
                        }

                    }

                } catch (Exception e) {
                    CodingMsg.l("update user mainactivity: " + e.getMessage());

                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                // A NoConnectivityException shows a short network message; any other failure is
                // logged and shown as an alert dialog.
                if (t instanceof NoConnectivityException) {
                    // show No Connectivity message to user
                    CodingMsg.t(MainActivity.this, "Network issue, Check your internet");
                } else {
                    CodingMsg.l("Mainactivity: " + t.getMessage());
                    GlobalMethod.showCustomAlert(MainActivity.this, "Error", "Network issue, Check your internet");
                }
            }
        });

    }

    /**
     * When the stored "adminNotifications" value equals notifySubject and the user lacks an image
     * URL or an email, asks whether to complete the profile; yes opens ProfileEditingActivity with
     * the phone number. Because checkNotify has just saved a new subject, a new notification's
     * pop-up and this dialog can appear in the same run.
     */
    private void Deactivate() {
        if (GlobalMethod.getPref("adminNotifications") != null && GlobalMethod.getPref("adminNotifications").contentEquals(notifySubject)) {
            if (GlobalVariable.getCurrentUser().getImageUrl() == null || GlobalVariable.getCurrentUser().getImageUrl().contentEquals("") || GlobalVariable.getCurrentUser().getEmail() == null || GlobalVariable.getCurrentUser().getEmail().contentEquals("")) {
                final Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialogue_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                TextView title = dialog.findViewById(R.id.txtTitle);
                TextView message = dialog.findViewById(R.id.txtMessage);
                TextView txtOk = dialog.findViewById(R.id.txtOk);
                TextView txtCancel = dialog.findViewById(R.id.txtCancel);
                txtCancel.setVisibility(View.VISIBLE);

                title.setText(getString(R.string.profile_imageurl));

                message.setText(getString(R.string.profile_imageurl_msg));

                txtOk.setText(getString(R.string.option_yes));
                txtCancel.setText(getString(R.string.option_no));
                txtOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        try {
                            HashMap<String, String> prodInfo = new HashMap<String, String>();
                            prodInfo.put("phone", phone2);

                            GlobalMethod.goToActivity(MainActivity.this, ProfileEditingActivity.class, prodInfo);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            CodingMsg.l(" profile setting error: " + e.getMessage());
                        }
                    }
                });
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.setCancelable(true);
                dialog.show();
            }

        }

    }

    /**
     * Builds the notification pop-up from the notify* fields; it cannot be closed by back or an
     * outside touch, only by its cancel image, and any failure while building it is logged.
     */
    public void loadAnyPopUp() {
        // pop-up notifications
        try {
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.popupwithimage);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView title = dialog.findViewById(R.id.title);
            TextView message = dialog.findViewById(R.id.message);
            final ImageView itemImage = dialog.findViewById(R.id.imageView);
            ImageView img_cancel = dialog.findViewById(R.id.btnCancel);
            final LinearLayout linearLayout = dialog.findViewById(R.id.lnPopUp);
            String imageUrl;
            // An empty or null title hides the whole text block.
            if (notifyTitle != null && !notifyTitle.contentEquals("")) {
                linearLayout.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                message.setVisibility(View.VISIBLE);
                title.setText(notifyTitle);
                message.setText(notifyMessage);
            } else {
                linearLayout.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
            }
            // The image shows only when notifyImage is set; e.g. notifyImageUrl "promo/" and
            // notifyImage "a.png" load SERVER_IMAGE_URL + "promo/a.png", while a broadcast-driven
            // pop-up uses notifyImageUrl alone as the path.
            if (notifyImage != null && !notifyImage.contentEquals("")) {
                itemImage.setVisibility(View.VISIBLE);
                if (fromNotification != null && fromNotification.contentEquals("yes")) {
                    notificationsUrl = notifyImageUrl;
                } else {
                    notificationsUrl = notifyImageUrl + notifyImage;
                }
                imageUrl = AppConfig.SERVER_IMAGE_URL + notificationsUrl;
                CodingMsg.l("pop-up imageUrl:  " + imageUrl);
                // The option "gif" loads an animated image with a 500 ms cross-fade; anything else
                // loads a still image with a 50 by 50 thumbnail of the same URL shown first.
                if (notifyOption != null && !notifyOption.contentEquals("") && notifyOption.contentEquals("gif")) {
                    try {
                        Glide
                                .with(MainActivity.this)
                                .asGif()
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(new RequestOptions()
                                        .placeholder(R.drawable.gificons)
                                        .error(R.drawable.gificons))
                                .into(itemImage);

                    } catch (Exception e) {
                        e.printStackTrace();
                        CodingMsg.l("pop-up gif error:  " + e.getMessage());
                    }

                } else {
                    Glide.with(itemImage.getContext())
                            .load(imageUrl)
                            .thumbnail(
                                    Glide.with(itemImage.getContext())
                                            .load(imageUrl)
                                            .apply(new RequestOptions()
                                                    .override(50, 50).placeholder(R.drawable.loading)
                                                    .error(R.drawable.loading))
                            )
                            .placeholder(R.drawable.loading)
                            .error(R.drawable.loading)
                            .into(itemImage);
                }
            } else {
                itemImage.setVisibility(View.GONE);
            }
            img_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });

            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {

            CodingMsg.l("pop-up error:  " + e.getMessage());
        }
    }


    /**
     * Builds a new fragment for the tapped item and replaces the content with it; returning true
     * marks the item as selected, and an id with no case replaces the content with the previous
     * selectedFragment.
     */
    public NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener
            = item -> {
        try {
            switch (item.getItemId()) {
                case R.id.navigation_chats:
                    selectedFragment = ChatFragment.newInstance();
                    break;
                case R.id.navigation_contacts:
                    selectedFragment = MarketFragment.newInstance();
                    break;
                case R.id.navigation_finance:
                    selectedFragment = FinanceFragment.newInstance();
                    break;
                case R.id.navigation_money:
                    selectedFragment = MoneyFragment.newInstance();
                    break;
                case R.id.navigation_me:
                    selectedFragment = new MeFragment();
                    break;
            }
            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
            transaction2.replace(R.id.content, selectedFragment);
            transaction2.commit();
        } catch (IllegalStateException e) {
            CodingMsg.l("IllegalStateException: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            CodingMsg.l("IllegalArgumentException: " + e.getMessage());
        } catch (Exception e) {
            CodingMsg.l("Exception: " + e.getMessage());
        }
        return true;
    };

}
