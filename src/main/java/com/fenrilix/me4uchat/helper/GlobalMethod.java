/*
 * The Application subclass, which stores itself in a static field at onCreate so the static
 * helpers can reach preferences, the database and system services without a caller's context.
 * Login state lives in the "user" preference file: checkifLogin reads it, restoreUser turns it
 * into GlobalVariable's current user, and clearLogin wipes it along with the local database. The
 * backend refreshers queue Retrofit calls whose callbacks write straight into DatabaseHandler
 * tables, so a screen sees new rows only when it reads those tables again. Helpers that call
 * getInstance() need onCreate to have run first.
 */
package com.fenrilix.me4uchat.helper;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.pdf.PdfRenderer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.LoginActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.model.Conv;
import com.fenrilix.me4uchat.model.MyContacts;
import com.fenrilix.me4uchat.model.OpenGroup;
import com.fenrilix.me4uchat.model.RaveBills;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.AllUsersResponse;
import com.fenrilix.me4uchat.response.MarketsResponse;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's Application class (named in the manifest), and the helpers the screens share:
 * preferences, navigation, loaders and alerts, formatting, local files, and the background calls
 * that fill the local tables (ravebills, opengroup, users, me4ucontact, winks, adverts) that the
 * screens read.
 */
public class GlobalMethod extends Application {

    // preference file of the signed-in user; getPref/savePref and the "user" file of
    // getFromPreferences/saveToPreference are the same file
    private static final String PREF_USER = "user";
    // file that MyMarketsActivity keeps its counts in
    private static final String PREF_STORE = "StoreResponse";
    // format of the stamps that dateClear reads
    private static final String CLEAR_TIME_FORMAT = "dd-MM-yyyy HH:mm:ss";

    /**
     * Null until onCreate runs. Every static helper that calls getInstance() depends on it being
     * set.
     */
    private static GlobalMethod mInstance;
    /**
     * Only one loader is tracked for the whole process, across all screens. showloader and
     * stoploader share this reference.
     */
    private static ProgressDialog pDialog;

    /**
     * Created lazily by getDBHandler and then reused for the life of the process.
     */
    private DatabaseHandler dbHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any screen starts, so the static helpers can use the application context.
        mInstance = this;
    }

    /**
     * The running application.
     */
    public static synchronized GlobalMethod getInstance() {
        return mInstance;
    }

    /**
     * One DatabaseHandler for the whole process.
     */
    public synchronized DatabaseHandler getDBHandler() {
        // The synchronized method lets only one thread create the handler, so callers all get the
        // same instance.
        if (dbHandler == null) {
            dbHandler = new DatabaseHandler(this);
        }
        return dbHandler;
    }

    // ---------------------------------------------------------------- preferences

    private static SharedPreferences userPrefs() {
        // Every preference helper goes through the application context, so the file is the same
        // whichever screen calls them.
        return getInstance().getSharedPreferences(PREF_USER, Context.MODE_PRIVATE);
    }

    /**
     * Value stored under key in the "user" file, or null when none is stored.
     */
    public static String getPref(String key) {
        return userPrefs().getString(key, null);
    }

    public static void savePref(String key, String value) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getPref right after sees it.
        userPrefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return userPrefs().getInt(key, defaultValue);
    }

    public static void setInt(String key, int value) {
        userPrefs().edit().putInt(key, value).apply();
    }

    /**
     * Value stored under key in the preference file named file, or null when none is stored.
     */
    public static String getFromPreferences(Context context, String key, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveToPreference(Context context, String key, String value, String file) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // ---------------------------------------------------------------- login state

    /**
     * The saved login that LoginActivity accepts: "validity" is "active" and the stored "user" JSON
     * is longer than 3 characters.
     */
    private static boolean hasSavedLogin() {
        String validity = getPref("validity");
        String user = getPref("user");
        // A stored user string of 3 characters or fewer counts as no login, even when validity is
        // "active".
        return validity != null && validity.contentEquals("active") && user != null && user.length() > 3;
    }

    /**
     * With no saved login, clears what is left of it and goes to LoginActivity. With one, makes
     * sure GlobalVariable holds the current user.
     */
    public static void checkifLogin() {
        checkifLogin(getInstance());
    }

    public static void checkifLogin(Context context) {
        // No saved login: state is cleared before leaving for login. Saved login with no user in
        // memory, for example after the process was restarted: the user is rebuilt from
        // preferences.
        if (!hasSavedLogin()) {
            clearLogin();
            goToLogin(context);
        } else if (GlobalVariable.getCurrentUser() == null) {
            restoreUser(context);
        }
    }

    /**
     * Sets GlobalVariable's current user from the "user" JSON stored at login.
     */
    public static void restoreUser(Context context) {
        String json = getFromPreferences(context, "user", PREF_USER);
        if (json != null && json.length() > 3) {
            GlobalVariable.setCurrentUser(new Gson().fromJson(json, User.class));
        }
    }

    /**
     * Clears the saved login and the local data, then opens LoginActivity as a new task.
     */
    public static void savePrefLogout() {
        clearLogin();
        goToLogin(getInstance());
    }

    /**
     * Tells the server, clears the saved login and the local data, then opens LoginActivity as a
     * new task.
     */
    public static void logOut(Context context) {
        // The server call is queued and not awaited. Local logout goes ahead at once, and the
        // request was built from the user before anything is cleared.
        User user = GlobalVariable.getCurrentUser();
        if (user != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", user.getUserId());
            map.put("phone", user.getFormatedPhone());
            ApiClient.getApi(context).getLogout(map).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                    CodingMsg.l("logout response: " + response.code());
                }

                @Override
                public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                    CodingMsg.l("logout failure: " + t.getMessage());
                }
            });
        }
        clearLogin();
        goToLogin(context);
    }

    /**
     * Empties the "user" file (the device's "imei" and messaging "token" stay) and the market
     * counts, and resets the local database.
     */
    private static void clearLogin() {
        // imei and token are read before the clear, because clear removes every key in the file.
        // They are then written back.
        String imei = getPref("imei");
        String token = getPref("token");
        // The edits go to the same SharedPreferences in order, so the clear is applied before the
        // two values are put back.
        userPrefs().edit().clear().apply();
        if (imei != null) {
            savePref("imei", imei);
        }
        if (token != null) {
            savePref("token", token);
        }
        // The market count file is wiped too, so the next user does not see these counts.
        getInstance().getSharedPreferences(PREF_STORE, Context.MODE_PRIVATE).edit().clear().apply();
        getInstance().getDBHandler().resetDatabase();
    }

    private static void goToLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // CLEAR_TASK removes the old back stack, so Back cannot return to signed-in screens.
        // NEW_TASK also lets an Application context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // The calling activity is finished as well, in case it is not part of the task that was
        // cleared.
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Restarts the app at MainActivity in a new task, so tabs and menus are built again.
     */
    public static void forceRunApp(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // Same flags as goToLogin: the old task is dropped, and MainActivity starts fresh in a new
        // one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    // ---------------------------------------------------------------- screens

    public static void goToActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Android needs NEW_TASK when an activity is started from a context that is not an
        // Activity, such as getInstance().
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Each entry of data becomes a String extra.
     */
    public static void goToActivity(Context context, Class<?> cls, HashMap<String, String> data) {
        Intent intent = new Intent(context, cls);
        // {"id"="12"} becomes a String extra "id" with the value "12".
        for (Map.Entry<String, String> entry : data.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * One loader at a time: a new one replaces the one showing.
     */
    public static void showloader(Context context, String message, boolean cancelable) {
        // Any loader already showing is dismissed first, so its reference is not lost while it
        // stays on screen.
        stoploader(context);
        // Showing a dialog on a finishing activity fails with a window token error, so the method
        // returns without showing one.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        try {
            pDialog = new ProgressDialog(context);
            pDialog.setMessage(message);
            pDialog.setCancelable(cancelable);
            pDialog.show();
        } catch (Exception e) {
            CodingMsg.l("showloader: " + e.getMessage());
        }
    }

    public static void stoploader(Context context) {
        if (pDialog != null) {
            try {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            } catch (Exception e) {
                CodingMsg.l("stoploader: " + e.getMessage());
            }
            // Cleared in every case, so a later stoploader does nothing and the old dialog is not
            // kept around.
            pDialog = null;
        }
    }

    /**
     * The app's dialogue_layout with title, message and OK. A context that is not a running
     * activity gets the message as a toast.
     */
    public static void showCustomAlert(Context context, String title, String message) {
        // A Dialog needs an Activity window. Other contexts, and activities that are finishing,
        // get a long toast with the message only.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            if (context != null) {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        // A transparent window background means only the layout's own background shows around its
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtTitle.setText(title);
        txtMessage.setText(message);
        // Only OK is offered. The second button of the shared layout stays hidden.
        txtCancel.setVisibility(View.GONE);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    // ---------------------------------------------------------------- values

    /**
     * "1234.5" gives "1,234.50". Text that is not a number comes back unchanged.
     */
    public static String currencyFormat(String amount) {
        try {
            // Locale.ENGLISH fixes the separators as "," and ".", whatever the device locale.
            // "1000000" gives "1,000,000.00". "abc" or null throws inside the try, and the input
            // is returned as it came.
            DecimalFormat formatter = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            return formatter.format(Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    /**
     * A random four-digit number (1000 to 9999).
     */
    public static int rand() {
        // nextInt(9000) gives 0..8999, and adding 1000 gives 1000..9999.
        return new Random().nextInt(9000) + 1000;
    }

    /**
     * A random four-digit number (1000 to 9999).
     */
    public static int randomNumber() {
        return new Random().nextInt(9000) + 1000;
    }

    /**
     * Epoch milliseconds as "dd MMM yyyy, hh:mm a".
     */
    public static String getTrxDate(long time) {
        // Month names are in English and the time is in the device's time zone, shown in 12-hour
        // form with AM/PM.
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * Epoch milliseconds as "dd/MM/yyyy hh:mm a".
     */
    public static String getDate(long time) {
        return new SimpleDateFormat("dd/MM/yyyy hh:mm a", Locale.ENGLISH).format(new Date(time));
    }

    /**
     * Whole hours since the stamp saved under key (dd-MM-yyyy HH:mm:ss). With no stamp, or one that
     * does not parse, it returns hours + 1, so a check "&gt; hours" runs the refresh.
     */
    public static long dateClear(int hours, String key) {
        // hours 6 with no stamp gives 7, so a check of "> 6" runs the refresh.
        String saved = getPref(key);
        if (saved == null || saved.contentEquals("")) {
            return hours + 1;
        }
        try {
            Date before = new SimpleDateFormat(CLEAR_TIME_FORMAT, Locale.ENGLISH).parse(saved);
            // toHours truncates, so a stamp 5 h 59 min old gives 5.
            return TimeUnit.MILLISECONDS.toHours(new Date().getTime() - before.getTime());
        } catch (Exception e) {
            CodingMsg.l("dateClear: " + e.getMessage());
            return hours + 1;
        }
    }

    public static boolean isValidEmailAddress(String email) {
        // Null gives false instead of throwing.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No service or no active network gives false.
        NetworkInfo networkInfo = cm == null ? null : cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isOnline(Context context) {
        return NetworkUtil.isOnline(context);
    }

    /**
     * Grid columns for the screen width, one per 120 dp, at least 2.
     */
    public static int getNumberOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // 1080 px at density 3 is 360 dp, so 3 columns. A 300 dp screen gives 2.5, which truncates
        // to 2, and anything narrower is raised to the minimum of 2.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int columns = (int) (dpWidth / 120);
        return Math.max(columns, 2);
    }

    /**
     * The text URL-encoded as UTF-8, for example "hi there" gives "hi+there".
     */
    public static String getStringEncode(String text) {
        try {
            // UTF-8 is always supported. If encoding still fails, the text comes back unchanged.
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /**
     * The part after the last "/", for example "/a/b/c.jpg" gives "c.jpg".
     */
    public static String getfilenameURLimage(String url) {
        // With no "/" at all, lastIndexOf gives -1, so substring(0) returns the whole string.
        return url.substring(url.lastIndexOf("/") + 1);
    }

    // ---------------------------------------------------------------- files and images

    /**
     * The app's own folder for images ("image"), or its files folder for anything else. The
     * screens keep their copies under "Me4U/..." inside it.
     */
    public static String getInternalStorageDirectoryPath(String type) {
        File dir;
        if (type != null && type.contentEquals("image")) {
            // getExternalFilesDir returns null when shared storage is not available, and the check
            // below then falls back to internal files.
            dir = getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        } else {
            dir = getInstance().getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = getInstance().getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Saves the bitmap as JPEG under the image folder + "/Me4U/" + name, for example
     * "Me4U Profile/12.jpg".
     */
    public static void saveImageToPhone(Bitmap bitmap, String name) {
        // name may hold separators of its own, which give nested folders under "Me4U".
        File file = new File(getInternalStorageDirectoryPath("image") + File.separator + "Me4U" + File.separator + name);
        try {
            File parent = file.getParentFile();
            // Creates every missing folder on the path, for example both "Me4U" and "Me4U
            // Profile".
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality and gives the largest file.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            CodingMsg.l("image saved: " + file.getAbsolutePath());
        } catch (Exception e) {
            CodingMsg.l("saveImageToPhone: " + e.getMessage());
        }
    }

    /**
     * The bitmap as JPEG, base64-encoded.
     */
    public static String getStringImage(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // With Base64.DEFAULT, Android's encoder breaks the text into lines of 76 characters.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The first page of the PDF file at path, drawn on white. Null when the file can't be read.
     */
    public static Bitmap generateImageFromPdf(String path) {
        try {
            // Opened read-only. A missing file or one that is not a PDF throws, and the method
            // returns null.
            ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            PdfRenderer renderer = new PdfRenderer(fd);
            PdfRenderer.Page page = renderer.openPage(0);
            Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
            // Parts of a page with nothing drawn render transparent, so the bitmap is filled white
            // first.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // The page is closed before the renderer, and the renderer before the file descriptor,
            // which is the order PdfRenderer needs.
            page.close();
            renderer.close();
            fd.close();
            return bitmap;
        } catch (Exception e) {
            CodingMsg.l("generateImageFromPdf: " + e.getMessage());
            return null;
        }
    }

    // ---------------------------------------------------------------- backend and Firebase

    /**
     * Uploads a profile ("updateImg") or cover ("coverCamImg") picture as base64 through
     * uploadImages. On success the current user, its stored JSON, the local copy of a profile
     * picture and the Firebase "imgurl" follow the new image.
     */
    public static void uploadImage(final Context context, String image, final String fileName, final String phone, final String checker, final Bitmap bitmap) {
        // The loader cannot be cancelled by the user. It closes only in the response or failure
        // callback.
        showloader(context, "uploading image..", false);
        HashMap<String, String> map = new HashMap<>();
        map.put("image", image);
        map.put("name", fileName);
        map.put("phone", phone);
        // Needs a current user. With none, this line throws before the request is sent.
        map.put("id", GlobalVariable.getCurrentUser().getUserId());
        map.put("type", checker);
        ApiClient.getApi(context).uploadImages(map).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                // The loader is closed first, on every response, even when the body is missing.
                stoploader(context);
                UserResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                try {
                    // The user returned by the server is preferred. Without one, only the changed
                    // image field is updated locally with fileName.
                    if (resp.getStatus().contentEquals("success")) {
                        if (resp.getData() != null && resp.getData().size() > 0) {
                            GlobalVariable.setCurrentUser(resp.getData().get(0));
                        } else if (checker.contentEquals("coverCamImg")) {
                            GlobalVariable.getCurrentUser().setCoverUrl(fileName);
                        } else {
                            GlobalVariable.getCurrentUser().setImageUrl(fileName);
                        }
                        // The stored JSON is rewritten, so restoreUser after a restart also sees
                        // the new picture.
                        savePref("user", new Gson().toJson(GlobalVariable.getCurrentUser()));
                        // A cover picture stops here. A profile picture is also saved as a local
                        // copy and written to Firebase.
                        if (!checker.contentEquals("coverCamImg")) {
                            saveImageToPhone(bitmap, "Me4U Profile" + File.separator + GlobalVariable.getCurrentUser().getImageUrl());
                            // Other users read the profile picture name from this Firebase field,
                            // which is keyed by the user's formatted phone.
                            GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone())
                                    .child("imgurl").setValue(GlobalVariable.getCurrentUser().getImageUrl());
                        }
                        CodingMsg.t(context, "Image uploaded successfully");
                    } else {
                        showCustomAlert(context, "Alert", resp.getMessage());
                    }
                } catch (Exception e) {
                    CodingMsg.l("uploadImage: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                stoploader(context);
                // Only a lost connection is shown to the user. Other failures just close the
                // loader.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(context, t.getMessage());
                }
            }
        });
    }

    /**
     * Posts the notification fields (title, message, type, chatWithId, messageTo or token, ...) to
     * the backend's notify, which delivers the push.
     */
    public static void sendNotification(Context context, HashMap<String, String> data) {
        // The request is queued and not awaited. The caller learns nothing of the result, which is
        // only logged.
        ApiClient.getApi(context).notify(data).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                CodingMsg.l("notify response: " + response.code());
            }

            @Override
            public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                CodingMsg.l("notify failure: " + t.getMessage());
            }
        });
    }

    public static void sendNotifications(HashMap<String, String> data) {
        // For callers with no context of their own; the application context is used instead.
        sendNotification(getInstance(), data);
    }

    /**
     * Replaces the ravebills table with the whole bill list of the server.
     */
    public static void getAllRavebills() {
        HashMap<String, String> map = new HashMap<>();
        User user = GlobalVariable.getCurrentUser();
        if (user != null) {
            map.put("userid", user.getUserId());
            map.put("user", user.getFormatedPhone());
        }
        // A missing country code is sent as "" rather than being left out.
        map.put("country", getPref("countrycode") == null ? "" : getPref("countrycode"));
        map.put("version", "1.2.7");
        ApiClient.getApi(getInstance()).getAllRavebills(map).enqueue(new Callback<TransactionResponse>() {
            @Override
            public void onResponse(@NonNull Call<TransactionResponse> call, @NonNull Response<TransactionResponse> response) {
                TransactionResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                try {
                    if (resp.getStatus().contentEquals("success")) {
                        // same form as getbillslist: bankdata holds {"data": [bill, ...]}
                        JSONArray bills = new JSONObject(new Gson().toJson(resp.getBankdata())).getJSONArray("data");
                        // An empty bill list leaves the table as it is, so the bills stored last
                        // time stay.
                        if (bills.length() > 0) {
                            DatabaseHandler db = getInstance().getDBHandler();
                            // The table is emptied before the inserts, so the new list replaces
                            // the old one instead of adding to it.
                            db.emptyTableItems("ravebills");
                            for (int i = 0; i < bills.length(); i++) {
                                db.AddRaveBills(new Gson().fromJson(bills.get(i).toString(), RaveBills.class));
                            }
                        }
                    } else {
                        CodingMsg.l("getAllRavebills: " + resp.getMessage());
                    }
                } catch (Exception e) {
                    CodingMsg.l("getAllRavebills: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<TransactionResponse> call, @NonNull Throwable t) {
                CodingMsg.l("getAllRavebills failure: " + t.getMessage());
            }
        });
    }

    /**
     * Replaces the open groups (choice "server") of the opengroup table with the server's list,
     * then runs loaded (the open groups tab shows the table again).
     */
    public static void openGroup(final Runnable loaded) {
        HashMap<String, String> map = new HashMap<>();
        User user = GlobalVariable.getCurrentUser();
        if (user != null) {
            map.put("id", user.getUserId());
            map.put("phone", user.getFormatedPhone());
            map.put("country", user.getCountryCode());
        }
        ApiClient.getApi(getInstance()).getOpenGroups(map).enqueue(new Callback<AllUsersResponse>() {
            @Override
            public void onResponse(@NonNull Call<AllUsersResponse> call, @NonNull Response<AllUsersResponse> response) {
                AllUsersResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                try {
                    if (resp.getStatus().contentEquals("success") && resp.getOpengroups() != null) {
                        DatabaseHandler db = getInstance().getDBHandler();
                        // Only rows with choice "server" are deleted. Groups stored with any other
                        // choice stay.
                        db.emptyTableOrderItems("opengroup", "choice", "server");
                        for (OpenGroup group : resp.getOpengroups()) {
                            // Each group is tagged "server", so the next refresh removes it along
                            // with the rest.
                            group.setLoadchoice("server");
                            db.AddOpenGroup(group);
                        }
                        // Runs only after a successful reload of the groups. Retrofit on Android
                        // delivers this callback on the main thread, so loaded may touch views.
                        loaded.run();
                    }
                } catch (Exception e) {
                    CodingMsg.l("openGroup: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AllUsersResponse> call, @NonNull Throwable t) {
                CodingMsg.l("openGroup failure: " + t.getMessage());
            }
        });
    }

    /**
     * Refreshes the current user by id (getAuser) and the adverts table (getAllAdvert).
     */
    public static void reloadDetailsFromServer() {
        // The user refresh and the adverts refresh are independent, and the adverts load even when
        // no user is signed in.
        User user = GlobalVariable.getCurrentUser();
        if (user != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("id", user.getUserId());
            map.put("phone", user.getFormatedPhone());
            ApiClient.getApi(getInstance()).getAuser(map).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(@NonNull Call<UserResponse> call, @NonNull Response<UserResponse> response) {
                    UserResponse resp = response.body();
                    if (resp == null) {
                        return;
                    }
                    try {
                        if (resp.getStatus().contentEquals("success") && resp.getData() != null && resp.getData().size() > 0) {
                            GlobalVariable.setCurrentUser(resp.getData().get(0));
                            savePref("user", new Gson().toJson(GlobalVariable.getCurrentUser()));
                        }
                    } catch (Exception e) {
                        CodingMsg.l("reloadDetailsFromServer: " + e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserResponse> call, @NonNull Throwable t) {
                    CodingMsg.l("reloadDetailsFromServer failure: " + t.getMessage());
                }
            });
        }

        ApiClient.getApi(getInstance()).getAllAdvert().enqueue(new Callback<MarketsResponse>() {
            @Override
            public void onResponse(@NonNull Call<MarketsResponse> call, @NonNull Response<MarketsResponse> response) {
                MarketsResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                try {
                    if (resp.getStatus().contentEquals("success") && resp.getAdvertdata() != null) {
                        DatabaseHandler db = getInstance().getDBHandler();
                        // The adverts table is not emptied first, so AddAdvert alone decides what
                        // happens to adverts already stored.
                        for (Advert advert : resp.getAdvertdata()) {
                            db.AddAdvert(advert);
                        }
                    }
                } catch (Exception e) {
                    CodingMsg.l("getAllAdvert: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<MarketsResponse> call, @NonNull Throwable t) {
                CodingMsg.l("getAllAdvert failure: " + t.getMessage());
            }
        });
    }

    /**
     * Loads every Me4U user (getAllMe4UUsers) into the users table through saveAllUsers.
     */
    public static void reloadAllUserFromServer() {
        ApiClient.getApi(getInstance()).getAllMe4UUsers().enqueue(new Callback<AllUsersResponse>() {
            @Override
            public void onResponse(@NonNull Call<AllUsersResponse> call, @NonNull Response<AllUsersResponse> response) {
                AllUsersResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                try {
                    if (resp.getStatus().contentEquals("success")) {
                        // The response is turned back into JSON so that it goes through the same
                        // saveAllUsers path as callers that already hold the raw text.
                        saveAllUsers(getInstance(), new Gson().toJson(resp));
                    }
                } catch (Exception e) {
                    CodingMsg.l("reloadAllUserFromServer: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AllUsersResponse> call, @NonNull Throwable t) {
                CodingMsg.l("reloadAllUserFromServer failure: " + t.getMessage());
            }
        });
    }

    /**
     * json is a whole AllUsersResponse. Its users go to the users table (upsert on phone), all but
     * the current user and users with me4uuser 0, as on People nearby.
     */
    public static void saveAllUsers(Context context, String json) {
        AllUsersResponse resp = new Gson().fromJson(json, AllUsersResponse.class);
        if (resp == null || resp.getDatas() == null) {
            return;
        }
        // With no current user the phone to skip is "", so only entries with a null or empty phone
        // are dropped.
        String myPhone = GlobalVariable.getCurrentUser() == null ? "" : GlobalVariable.getCurrentUser().getFormatedPhone();
        DatabaseHandler db = getInstance().getDBHandler();
        for (AllUsers allUser : resp.getDatas()) {
            if (allUser.getPhone() == null || allUser.getPhone().contentEquals(myPhone)) {
                continue;
            }
            // Entries with me4uuser 0 are never stored.
            if (allUser.getMe4uuser() == 0) {
                continue;
            }
            db.AddUser(allUser);
        }
        CodingMsg.l("saveAllUsers: " + resp.getDatas().size());
    }

    /**
     * Asks the server which of the phone's contacts use Me4U (getAllMe4UUsers with their numbers),
     * stores those in me4ucontact under the name the phone book gives them, and then broadcasts
     * "com.fenrilix.me4uchat.contact" with status "successful" and the type.
     */
    public static void restoreAllUserAndContact(final String type) {
        final HashMap<String, String> names = new HashMap<>();
        StringBuilder numbers = new StringBuilder();
        for (MyContacts contact : getAllContacts()) {
            // Non-digits are stripped, so "+1 (555) 010-2000" becomes "15550102000".
            String digits = contact.getPhone().replaceAll("[\\D]", "");
            // If two contacts share the same digits, the first one's name is kept. Numbers with no
            // digits at all are dropped.
            if (digits.length() == 0 || names.containsKey(digits)) {
                continue;
            }
            names.put(digits, contact.getName());
            // The numbers are joined with commas, for example "15550102000,5550103000".
            if (numbers.length() > 0) {
                numbers.append(",");
            }
            numbers.append(digits);
        }
        HashMap<String, String> map = new HashMap<>();
        User user = GlobalVariable.getCurrentUser();
        if (user != null) {
            map.put("id", user.getUserId());
            map.put("phone", user.getFormatedPhone());
        }
        map.put("contacts", numbers.toString());
        ApiClient.getApi(getInstance()).getAllMe4UUsers(map).enqueue(new Callback<AllUsersResponse>() {
            @Override
            public void onResponse(@NonNull Call<AllUsersResponse> call, @NonNull Response<AllUsersResponse> response) {
                AllUsersResponse resp = response.body();
                if (resp == null) {
                    return;
                }
                try {
                    if (resp.getStatus().contentEquals("success") && resp.getDatas() != null) {
                        String myPhone = GlobalVariable.getCurrentUser() == null ? "" : GlobalVariable.getCurrentUser().getFormatedPhone();
                        DatabaseHandler db = getInstance().getDBHandler();
                        for (AllUsers allUser : resp.getDatas()) {
                            if (allUser.getPhone() == null || allUser.getPhone().contentEquals(myPhone)) {
                                continue;
                            }
                            String digits = allUser.getPhone().replaceAll("[\\D]", "");
                            String name = names.get(digits);
                            // A phone-book "05550102000" loses its leading 0 to become
                            // "5550102000", which matches the server's "15550102000" by suffix.
                            // The 7-digit minimum stops very short numbers from matching many
                            // users.
                            for (String number : names.keySet()) {
                                // a phone-book number may lack the country code or carry a leading 0
                                String local = number.startsWith("0") ? number.substring(1) : number;
                                if (name == null && local.length() >= 7 && digits.endsWith(local)) {
                                    name = names.get(number);
                                }
                            }
                            if (name == null) {
                                // A user who matches no contact is stored under the username from
                                // the server.
                                name = allUser.getUsername();
                            }
                            // The row stores the server's digits, not the phone-book form of the
                            // number.
                            MyContacts contact = new MyContacts(name, digits);
                            contact.setImgurl(allUser.getImageUrl());
                            db.AddMe4Ucontact(contact);
                        }
                        Intent intent = new Intent("com.fenrilix.me4uchat.contact");
                        intent.putExtra("status", "successful");
                        intent.putExtra("type", type);
                        // With a package set, only receivers in this app receive the broadcast.
                        intent.setPackage(getInstance().getPackageName());
                        getInstance().sendBroadcast(intent);
                    }
                } catch (Exception e) {
                    CodingMsg.l("restoreAllUserAndContact: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<AllUsersResponse> call, @NonNull Throwable t) {
                CodingMsg.l("restoreAllUserAndContact failure: " + t.getMessage());
            }
        });
    }

    /**
     * Copies the current user's Firebase "winks" into the winks table.
     */
    public static void checkWinks() {
        // The "phone" preference is tried first. The current user's formatted phone is used only
        // when that preference is empty.
        String phone = getPref("phone");
        if (phone == null || phone.contentEquals("")) {
            if (GlobalVariable.getCurrentUser() == null) {
                return;
            }
            phone = GlobalVariable.getCurrentUser().getFormatedPhone();
        }
        final String myPhone = phone;
        GlobalVariable.firebaseDbRef.child("users").child(myPhone).child("winks")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        DatabaseHandler db = getInstance().getDBHandler();
                        // The table is emptied before the null check, so a user with no winks on
                        // the server ends up with an empty table.
                        db.emptyTableItems("winks");
                        if (dataSnapshot.getValue() == null) {
                            return;
                        }
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            try {
                                // Keys that contain the user's own phone are skipped.
                                if (postSnapshot.getValue() == null || postSnapshot.getKey().contains(myPhone)) {
                                    continue;
                                }
                                // Each child has its own try, so one entry that does not map to
                                // Conv is logged and the rest are still stored.
                                Conv wink = postSnapshot.getValue(Conv.class);
                                wink.setId(postSnapshot.getKey());
                                db.AddWink(wink);
                            } catch (Exception e) {
                                CodingMsg.l("checkWinks: " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        CodingMsg.l("checkWinks error: " + databaseError);
                    }
                });
    }

    /**
     * The phone book's numbers with their names, sorted by name, each number once. Empty without
     * the READ_CONTACTS permission.
     */
    public static ArrayList<MyContacts> getAllContacts() {
        ArrayList<MyContacts> contacts = new ArrayList<>();
        HashSet<String> seen = new HashSet<>();
        ContentResolver resolver = getInstance().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String number = cursor.getString(1);
                    // Numbers are compared by digits only, so "555-0102" and "5550102" count as
                    // one. A null number is skipped.
                    if (number == null || !seen.add(number.replaceAll("[\\D]", ""))) {
                        continue;
                    }
                    // A contact with no name is listed under its number.
                    contacts.add(new MyContacts(name == null ? number : name, number));
                }
            }
        } catch (Exception e) {
            CodingMsg.l("getAllContacts: " + e.getMessage());
        } finally {
            // The cursor is closed in every case, including when the query throws after it opened.
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
