/*
 * Shows the account settings screen from a preference XML resource and keeps four on/off privacy
 * checkboxes in step with the server. onCreate finds each preference, attaches click and change
 * listeners, then fills the checkboxes from the current user in GlobalVariable. Each checkbox
 * change stores 0 or 1 in a matching int field and, when online, sends all four fields together
 * through updateSetting. A loading flag and one ProgressDialog track that request, and the flag is
 * saved with the instance state so the dialog can be shown again after recreation. Two confirm
 * dialogs lead to clearing the local database or to deleting the account.
 */
package com.fenrilix.me4uchat.Fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.LoginActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends PreferenceFragment {
    TextView aboutDialogAppName;
    TextView aboutDialogAppVersion;
    TextView aboutDialogAppCopyright;
    LinearLayout aboutDialogContent;

    /**
     * Mirror the four checkboxes as 1 (checked) or 0 (unchecked). Every update request sends all
     * four, so each field must hold its box's current state, not only the one that just changed.
     */
    int mAllowComments, mAllowPhotosComments,mAllowMessages,mCheckWinkTab;
    private CheckBoxPreference allowComments, allowPhotosComments, allowMessages, CheckWinkTab;
    private Preference changeNumber;
    private Preference itemPrivacy;
    private Preference itemServices;
    private Preference itemNotifications;
    private Preference itemDeactivateAccount;
    private Preference itemRefresh;
    private ProgressDialog pDialog;
    /**
     * True from the moment a settings update is sent until its callback runs. It is saved under
     * the key "loading" so that a recreated activity can show the progress dialog again. The
     * account delete request does not use it.
     */
    private Boolean loading = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance and its fields, including the four int flags, survive a
        // configuration change instead of being rebuilt.
        setRetainInstance(true);

        // This must run before any request, because showpDialog and hidepDialog use pDialog
        // without a null check. With setRetainInstance the fragment survives a configuration
        // change and onCreate is not called again, so onActivityCreated creates it again for the
        // new activity.
        initpDialog();

        // Must run before the findPreference calls below. Until the XML is loaded they return
        // null, and the setEnabled calls would throw.
        addPreferencesFromResource(R.xml.settings);

        Preference itemVersion = findPreference("settings_version");
        changeNumber = findPreference("settings_change_password");
        itemDeactivateAccount = findPreference("settings_deactivate_account");
        itemServices = findPreference("settings_services");
        itemNotifications = findPreference("settings_push_notifications");
        itemPrivacy = findPreference("settings_privacy");
        itemRefresh = findPreference("settings_dbData");

        // A disabled preference does not deliver clicks, so the refresh and notifications
        // listeners below only take effect once these items are enabled again.
        itemRefresh.setEnabled(false);
        itemNotifications.setEnabled(false);

        // Privacy, notifications and services only show the same short toast and change no state.
        itemPrivacy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_social_service), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        itemNotifications.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_social_service), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        changeNumber.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_Change), Toast.LENGTH_LONG).show();
                return true;
            }
        });

        itemDeactivateAccount.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
               // getVerified() is compared as a string. "1" or "3" shows the support alert instead
               // of the dialog, and any other value, for example "0" or "2", opens the confirm
               // dialog. If getVerified() returned null, contentEquals would throw here.
               if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")||GlobalVariable.getCurrentUser().getVerified().contentEquals("3")){
                   GlobalMethod.showCustomAlert(getActivity(),"alert","You can Deactivate you Account, Please Contact Support.");
               }else {
                   Deactivate();
               }
                return true;
            }
        });

        itemServices.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_social_service), Toast.LENGTH_SHORT).show();
                return true;
            }
        });

        itemRefresh.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Refreshing();
                return true;
            }
        });


        // The four checkbox keys map to request fields as follows: allowComments to me4uuser,
        // allowPhotosComments to me4utab, allowMessages to me4uwink, and WinkTab to winktab.
        allowComments = (CheckBoxPreference) getPreferenceManager().findPreference("allowComments");
        allowComments.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true accepts the change, so the box flips even when offline and no
                // request is sent. The int field is still updated, so the next successful request
                // from any checkbox carries this value to the server.
                if (newValue instanceof Boolean) {
                    Boolean boolValue = (Boolean) newValue;
                    if (boolValue == true) {
                        mAllowComments = 1;
                    } else {
                        mAllowComments = 0;
                    }
                    // The connectivity check happens before any dialog or request, so offline
                    // changes only produce the network error toast.
                    if (GlobalMethod.isConnected(getActivity())) {
                        setAllowComments();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });

        // Same flow as allowComments, driving mAllowPhotosComments and the me4utab value.
        allowPhotosComments = (CheckBoxPreference) getPreferenceManager().findPreference("allowPhotosComments");
        allowPhotosComments.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean boolValue = (Boolean) newValue;
                    if (boolValue == true) {
                        mAllowPhotosComments = 1;
                    } else {
                        mAllowPhotosComments = 0;
                    }
                    if (GlobalMethod.isConnected(getActivity())) {
                        setAllowPhotosComments();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });

        // Same flow as allowComments, driving mAllowMessages and the me4uwink value.
        allowMessages = (CheckBoxPreference) getPreferenceManager().findPreference("allowMessages");
        allowMessages.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean boolValue = (Boolean) newValue;
                    if (boolValue == true) {
                        mAllowMessages = 1;
                    } else {
                        mAllowMessages = 0;
                    }
                    if (GlobalMethod.isConnected(getActivity())) {
                        setAllowMessages();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });

        // Same flow as allowComments, driving mCheckWinkTab and the winktab value.
        CheckWinkTab = (CheckBoxPreference) getPreferenceManager().findPreference("WinkTab");
        CheckWinkTab.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                if (newValue instanceof Boolean) {
                    Boolean boolValue = (Boolean) newValue;
                    if (boolValue == true) {
                        mCheckWinkTab = 1;
                    } else {
                        mCheckWinkTab = 0;
                    }
                    if (GlobalMethod.isConnected(getActivity())) {
                        // This is the no-argument overload, which sends the request.
                        // checkWinkTab(int) only sets the box and the field.
                        checkWinkTab();
                    } else {
                        Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });
        // The initial state comes from the cached current user, not from the stored preference
        // values. setChecked does not call the change listeners attached above, so these calls
        // send no requests.
        checkAllowComments(GlobalVariable.getCurrentUser().getMe4uuser());
        checkAllowPhotosComments(GlobalVariable.getCurrentUser().getMe4utab());
        checkAllowMessages(GlobalVariable.getCurrentUser().getMe4uwink());
        checkWinkTab(GlobalVariable.getCurrentUser().getWinktab());
    }

    /**
     * Runs on each new activity, including after a configuration change of the retained fragment.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null bundle means a fresh start with no request in flight, so loading is reset rather
        // than kept from the retained instance.
        if (savedInstanceState != null) {
            loading = savedInstanceState.getBoolean("loading");
        } else {
            loading = false;
        }
        // The dialog is rebuilt so it belongs to the current activity, not a destroyed one.
        initpDialog();
        // Show the progress dialog again if a request was still running
        if (loading) {
            showpDialog();
        }
    }

    /**
     * Dismisses the dialog so it does not outlive its window. loading is left unchanged, so a
     * request still running is shown again in onActivityCreated.
     */
    public void onDestroyView() {
        super.onDestroyView();
        hidepDialog();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putBoolean("loading", loading);
    }

    /**
     * Sets the box and its field from a server value without sending anything. Only 1 checks the
     * box; any other value, such as 0 or 2, unchecks it and stores 0.
     */
    public void checkAllowComments(int allowComments2) {
        if (allowComments2 == 1) {
            allowComments.setChecked(true);
            mAllowComments = 1;

        } else {
            allowComments.setChecked(false);
            mAllowComments = 0;
        }
    }

    public void checkAllowPhotosComments(int allowPhotosComments2) {
        if (allowPhotosComments2 == 1) {
            allowPhotosComments.setChecked(true);
            mAllowPhotosComments = 1;

        } else {
            allowPhotosComments.setChecked(false);
            mAllowPhotosComments = 0;
        }
    }

    public void checkAllowMessages(int allowMessages2) {
        if (allowMessages2 == 1) {
            allowMessages.setChecked(true);
            mAllowMessages = 1;

        } else {
            allowMessages.setChecked(false);
            mAllowMessages = 0;
        }
    }

    public void checkWinkTab(int checkWinkTab2) {
        if (checkWinkTab2 == 1) {
            CheckWinkTab.setChecked(true);
            mCheckWinkTab = 1;

        } else {
            CheckWinkTab.setChecked(false);
            mCheckWinkTab = 0;
        }
    }

    /**
     * Sends all four flags, not just the comments flag. The other three senders build the same
     * map, so they differ only in which listener calls them. For example, with comments just
     * turned off and the others on, the map holds me4uuser=0, me4utab=1, me4uwink=1, winktab=1.
     */
    public void setAllowComments() {
        loading = true;
        showpDialog();
        //call to update user setting
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("id", GlobalVariable.getCurrentUser().getUserId());
        headers.put("me4uuser", mAllowComments);
        headers.put("me4utab", mAllowPhotosComments);
        headers.put("me4uwink", mAllowMessages);
        headers.put("winktab", mCheckWinkTab);

        // Retrofit runs the call in the background and delivers onResponse or onFailure on
        // Android's main thread, so the dialog and toasts can be touched there.
        Call<UserResponse> call = ApiClient.getApi(getActivity()).updateSetting(headers);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // The flag is cleared and the dialog hidden before the body is read, so a failure
                // while parsing still leaves the screen usable.
                loading = false;
                hidepDialog();
                try {
                    UserResponse Res = response.body();
                    // A null body, as for a non-2xx reply, or any status other than "success" ends
                    // silently. The checkbox stays as the user set it even though the server may
                    // not have stored it.
                    if (Res != null) {
                        if (Res.getStatus().contentEquals("success")) {
                            CodingMsg.t(getActivity(), "Setting Save Successfully");
                        }
                    }
                } catch (Exception ex) {
                    // A null status makes contentEquals throw, and that case ends here with only a
                    // log line.
                    CodingMsg.l("Alert" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                loading = false;
                hidepDialog();
                // A NoConnectivityException's own message is shown to the user. Any other failure
                // gets the generic network text, and both cases are logged.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), t.getMessage());
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                } else {
                    CodingMsg.t(getActivity(), "Network issue, check your internet");
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                }
            }
        });
    }

    /**
     * Same request and callbacks as setAllowComments; only the calling listener differs.
     */
    public void setAllowPhotosComments() {
        loading = true;
        showpDialog();
        //call to update user setting
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("id", GlobalVariable.getCurrentUser().getUserId());
        headers.put("me4uuser", mAllowComments);
        headers.put("me4utab", mAllowPhotosComments);
        headers.put("me4uwink", mAllowMessages);
        headers.put("winktab", mCheckWinkTab);

        Call<UserResponse> call = ApiClient.getApi(getActivity()).updateSetting(headers);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                loading = false;
                hidepDialog();
                try {
                    UserResponse Res = response.body();
                    if (Res != null) {
                        if (Res.getStatus().contentEquals("success")) {
                            CodingMsg.t(getActivity(), "Setting Save Successfully");
                        }
                    }
                } catch (Exception ex) {
                    CodingMsg.l("Alert" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                loading = false;
                hidepDialog();
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), t.getMessage());
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                } else {
                    CodingMsg.t(getActivity(), "Network issue, check your internet");
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                }
            }
        });
    }

    /**
     * Same request and callbacks as setAllowComments, called from the messages checkbox.
     */
    public void setAllowMessages() {
        loading = true;
        showpDialog();
        //call to update user setting
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("id", GlobalVariable.getCurrentUser().getUserId());
        headers.put("me4uuser", mAllowComments);
        headers.put("me4utab", mAllowPhotosComments);
        headers.put("me4uwink", mAllowMessages);
        headers.put("winktab", mCheckWinkTab);

        Call<UserResponse> call = ApiClient.getApi(getActivity()).updateSetting(headers);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                loading = false;
                hidepDialog();
                try {
                    UserResponse Res = response.body();
                    if (Res != null) {
                        if (Res.getStatus().contentEquals("success")) {
                            CodingMsg.t(getActivity(), "Setting Save Successfully");
                        }
                    }
                } catch (Exception ex) {
                    CodingMsg.l("Alert" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                loading = false;
                hidepDialog();
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), t.getMessage());
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                } else {
                    CodingMsg.t(getActivity(), "Network issue, check your internet");
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                }
            }
        });
    }

    /**
     * Same request and callbacks as setAllowComments, called from the WinkTab checkbox. Do not
     * confuse it with checkWinkTab(int), which sends nothing.
     */
    public void checkWinkTab() {
        loading = true;
        showpDialog();
        //call to update user setting
        HashMap<String, Object> headers = new HashMap<>();
        headers.put("id", GlobalVariable.getCurrentUser().getUserId());
        headers.put("me4uuser", mAllowComments);
        headers.put("me4utab", mAllowPhotosComments);
        headers.put("me4uwink", mAllowMessages);
        headers.put("winktab", mCheckWinkTab);

        Call<UserResponse> call = ApiClient.getApi(getActivity()).updateSetting(headers);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                loading = false;
                hidepDialog();
                try {
                    UserResponse Res = response.body();
                    if (Res != null) {
                        if (Res.getStatus().contentEquals("success")) {
                            CodingMsg.t(getActivity(), "Setting Save Successfully");
                        }
                    }
                } catch (Exception ex) {
                    CodingMsg.l("Alert" + ex.getMessage());
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                loading = false;
                hidepDialog();
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), t.getMessage());
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                } else {
                    CodingMsg.t(getActivity(), "Network issue, check your internet");
                    CodingMsg.l("Network issue, check your internet" + t.getMessage());
                }
            }
        });

    }

    /**
     * Each call replaces pDialog with a new dialog bound to the current activity. Because it is
     * not cancelable, the back key cannot close it, and only hidepDialog does.
     */
    protected void initpDialog() {
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(getString(R.string.msg_loading));
        pDialog.setCancelable(false);
    }

    /**
     * The isShowing guard keeps a second request from calling show on a dialog that is already up.
     */
    protected void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The guard makes this a no-op when nothing is showing, as in onDestroyView with no request
     * running.
     */
    protected void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }


    /**
     * Builds a yes/no dialog from dialogue_layout. Yes wipes the local database through the DB
     * handler, and no or an outside tap only closes it.
     */
    private void Refreshing() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView ok, title, cancel, message;
        title = dialog.findViewById(R.id.txtTitle);
        message = dialog.findViewById(R.id.txtMessage);
        ok = dialog.findViewById(R.id.txtOk);
        cancel = dialog.findViewById(R.id.txtCancel);
        cancel.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.settings_refresh_account));
        message.setText(getString(R.string.settings_refresh_warning));
        ok.setText(getString(R.string.option_yes));
        cancel.setText(getString(R.string.option_no));
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        final String date = format.format(new Date());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A failure here is only logged, with no toast. The dialog is dismissed after
                    // the try in both outcomes.
                    GlobalMethod.getInstance().getDBHandler().resetDatabase();
                    Toast.makeText(getActivity().getApplicationContext(), getText(R.string.msg_refreshing_complete), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    CodingMsg.l("drop table error: " + e.getMessage());
                }
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Uses the same yes/no layout as Refreshing. Yes starts the account delete request.
     */
    private void Deactivate() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        TextView ok, title, cancel, message;
        title = dialog.findViewById(R.id.txtTitle);
        message = dialog.findViewById(R.id.txtMessage);
        ok = dialog.findViewById(R.id.txtOk);
        cancel = dialog.findViewById(R.id.txtCancel);
        cancel.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.settings_deactivate_account));
        message.setText(getString(R.string.settings_deactivate_warning));
        ok.setText(getString(R.string.option_yes));
        cancel.setText(getString(R.string.option_no));
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yy", Locale.ENGLISH);
        final String date = format.format(new Date());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //delete account
                deleteAccount();
                // The dialog closes as soon as the request is queued, without waiting for the
                // reply. Progress is then shown only by the loader that deleteAccount starts.
                dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Identifies the account only by the current user's phone. It uses GlobalMethod's loader
     * rather than pDialog and the loading flag, so this request's progress is not restored after
     * recreation.
     */
    private void deleteAccount() {
        GlobalMethod.showloader(getActivity(),"Deleting account..",true);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("phone", GlobalVariable.getCurrentUser().getPhone());
        Call<UserResponse> call = ApiClient.getApi(getActivity()).deleteAccount(headers);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                // The loader is stopped before the body is read, so it closes on both success and
                // error replies.
                GlobalMethod.stoploader(getActivity());
                CodingMsg.l("" + response.code());
                try {
                    UserResponse Res = response.body();
                    if (Res != null) {
                        // On success, the steps run in this order: remove the user's node keyed by
                        // the formatted phone, blank six entries in the "user" preference store,
                        // reset the local database, open LoginActivity, then finish this activity.
                        if (Res.getStatus().contentEquals("success")) {
                            //remove from firebase
                            GlobalVariable.firebaseDbRef.child("users")
                                    .child(GlobalVariable.getCurrentUser().getFormatedPhone()).removeValue();
                            //clear saved user data
                            GlobalMethod.saveToPreference(getActivity(), "user", "", "user");
                            GlobalMethod.saveToPreference(getActivity(), "phone", "", "user");
                            GlobalMethod.saveToPreference(getActivity(), "validity", "", "user");
                            GlobalMethod.saveToPreference(getActivity(), "BVNData", "", "user");
                            GlobalMethod.saveToPreference(getActivity(), "userSMS", "", "user");
                            GlobalMethod.saveToPreference(getActivity(), "bonusVB", "", "user");
                            // Saved data is blanked and the database reset before the new screen
                            // is opened, so nothing of the deleted account is left behind.
                            GlobalMethod.getInstance().getDBHandler().resetDatabase();
                            GlobalMethod.goToActivity(getActivity(), LoginActivity.class);
                            // Finishing removes the settings screen, so back from the login screen
                            // does not return here.
                            getActivity().finish();
                        } else {
                            // A non-success status shows the server's own message, and nothing
                            // local is cleared.
                            GlobalMethod.showCustomAlert(getActivity(), "Alert", Res.getMessage());
                        }
                    }
                } catch (Exception ex) {
                    // Any exception in the success path, including one partway through clearing
                    // data, ends with this generic alert. Steps that already ran are not undone.
                    GlobalMethod.showCustomAlert(getActivity(), "Alert", "Unhandled request");
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(getActivity());
                // Only a connectivity failure shows a message. Other failures just close the
                // loader silently.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), t.getMessage());
                }
            }
        });
    }
}
