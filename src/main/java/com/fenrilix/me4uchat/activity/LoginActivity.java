/*
 * Drives phone-number sign-in and registration: the activity collects a number and asks the server
 * to start verification. It then accepts the SMS code and either signs in with Firebase phone auth
 * or confirms the code with the server before opening MainActivity. onCreate goes straight to
 * MainActivity when a saved session is active. Otherwise it wires the views, builds the Firebase
 * callbacks and gathers the device ID, IP address and location that sendCode later posts. The
 * continue button's label selects the phase, and checkSaved restores that phase from preferences
 * on every resume. A TimerCount service's broadcasts gate the resend button, and preferences such
 * as verifycode, verifyType, returnUser and verificationId carry a pending verification across
 * restarts.
 */
package com.fenrilix.me4uchat.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthOptions;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GPS_Service;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.fenrilix.me4uchat.service.TimerCount;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so that continueBtn and button2 share one onClick. Most state
 * lives in fields filled by earlier steps or callbacks: phone comes from isValid, verifyType from
 * checkVerifyType, checkSaved or the Firebase failure callback, and returnUser from the getStarted
 * response.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    public static FirebaseUser mFirebaseUser;

    private static final String FORMAT = "%02d:%02d:%02d";
    /**
     * Bundle key under which mVerificationInProgress survives recreation through
     * onSaveInstanceState and onRestoreInstanceState.
     */
    private static final String KEY_VERIFY_IN_PROGRESS = "key_verify_in_progress";
    /**
     * Request code for the location-only permission request in isValid. onRequestPermissionsResult
     * acts only on 101, so results for this code go to the superclass, and the user has to press
     * continue again after granting.
     */
    private static final int PERMISSION_REQUEST_CODE = 12;
    /**
     * Passed as the second argument of the GPS_Service constructor in getLocation.
     */
    private final String tim = "30";
    TelephonyManager telephonyManager = null;
    CountryCodePicker ccp;
    Calendar calendar;
    AppCompatEditText edtPhoneNumber, edtUsername, edtVerifyCode, edtEmail, edtReferal;
    LinearLayout clickhere, ccpLay;
    RadioButton chbMe4uO, chbMe4uOandM, chbMe4uAll;
    SimpleDateFormat simpleDateFormat;
    RadioGroup radiogrop;
    private String clickHere = "";
    private String buttin2Text = "Request New Code";
    private Button continueBtn, button2;
    /**
     * phone holds the dial code digits followed by the national number, with no plus sign, for
     * example "44" + "7123456789". phoneNumber is only the national part, after isValid drops a
     * leading 0. countrycode holds the picker's country name, not a numeric code, and dialcode
     * holds digits that sendCode sends with a "+" prefix. imei, ipaddress and userAgent are filled
     * by checkDevice and init and posted by sendCode.
     */
    private String dialcode = "", referalcode = "", verifyType = "", selectedcheckOption = "", username = "", verifycode = "", countrycode, countryABcode = "", phoneNumber = "", phone = "", imei = "", ipaddress = "", userAgent = "";
    /**
     * country, state, city and location start null and are filled only by getAddress. When
     * location is still null, the Firebase profile writes use countrycode instead, and sendCode
     * does the same when it is null or empty. returnUser holds the username the server returned
     * for this number; a non-empty value means an existing account that only needs the code.
     */
    private String email, country, checkOption, state, city, location, returnUser = "", timeremain = "", verify = "";
    /**
     * Set true once startPhoneNumberVerification has submitted a request, and set false by the
     * Firebase completion and failure callbacks.
     */
    private boolean mVerificationInProgress = false;
    /**
     * The field has the same name as the service class; a class literal such as TimerCount.class
     * is still resolved as the type, so the startService and stopService intents name the service.
     */
    private TimerCount TimerCount;
    private double longitude, latitude;
    private TextView txtTerms, txtclickhere;
    private Handler handler;
    /**
     * String taken from the server's messageAfrica JSON. The radio group and the option check in
     * isCodeValid apply only when it contains countrycode as a substring.
     */
    private String checkOptionCountry = "";
    private LocationManager locationManager;
    private FusedLocationProviderClient fusedLocationClient;
    private GPS_Service gps;
    private FirebaseAuth mAuth;
    /**
     * Verification ID from onCodeSent, also stored in the verificationId preference so that
     * checkSaved can restore it after a restart. verifyPhoneNumberWithCode needs it to build the
     * credential.
     */
    private String mVerificationId;
    private FirebaseAuth mFirebaseAuth;
    /**
     * Resend token from onCodeSent, kept only in memory. After the activity is recreated it is
     * null, so checkSMSpinStatus starts a fresh Firebase verification instead of a resend.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken;
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    private LocationCallback locationCallback;
    private LocationRequest mLocationRequest;

    private PhoneNumberUtil phoneUtil;


    /**
     * Must run after setContentView, because every lookup here assumes activity_login has been
     * inflated. onCreate calls it before initPhoneVerification and checkDevice.
     */
    public void init() {
        //Initialize UI elements
        continueBtn = findViewById(R.id.continueBtn);
        ccp = findViewById(R.id.ccp);
        edtPhoneNumber = findViewById(R.id.phone_number_edt);
        edtUsername = findViewById(R.id.edtUsername);
        edtVerifyCode = findViewById(R.id.edtVerifyCode);
        edtEmail = findViewById(R.id.edtEmail);
        ccpLay = findViewById(R.id.ccpLay);
        radiogrop = findViewById(R.id.radiogrop);
        chbMe4uO = findViewById(R.id.chbMe4uO);
        chbMe4uOandM = findViewById(R.id.chbMe4uOandM);
        chbMe4uAll = findViewById(R.id.chbMe4uAll);
        edtReferal = findViewById(R.id.edtReferal);
        button2 = findViewById(R.id.button2);
        txtTerms = findViewById(R.id.txtTerms);
        txtTerms.setVisibility(View.VISIBLE);

        //Check if Google Play Services is up-to-date
        if (!isGooglePlayServicesAvailable()) {
            Log.e("Me4U", "Google Play Services not available. Ending Test case.");
            CodingMsg.t2l(getApplicationContext(), "Missing google play services");
        } else {
            Log.e("PickMe", "Google Play Services available. Continuing.");
        }

        Enumeration<NetworkInterface> en;
        // Walks every interface and every address on it. Each non-loopback IPv4 address overwrites
        // ipaddress, so with several active interfaces the one enumerated last is what sendCode
        // posts. If none qualifies, ipaddress stays empty.
        try {
            // http.agent is the runtime's default HTTP user-agent string; it is read once here and
            // posted as useragent.
            userAgent = System.getProperty("http.agent");
            for (en = NetworkInterface
                    .getNetworkInterfaces(); en
                         .hasMoreElements(); ) {
                NetworkInterface intf = en
                        .nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr
                             .hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr
                            .nextElement();
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        ipaddress = inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        continueBtn.setOnClickListener(this);
        button2.setOnClickListener(this);
        // The terms link shows only in the entry phase; sendCode and checkSaved hide it when they
        // switch to code entry.
        txtTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalMethod.goToActivity(LoginActivity.this, TermsPolicyActivity.class);
            }
        });

        //initialize selected phone code
        countrycode = ccp.getDefaultCountryName();
        dialcode = ccp.getDefaultCountryCode();
        countryABcode = ccp.getDefaultCountryNameCode();

        //Get country dialcode
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country country) {
                countrycode = country.getName();
                dialcode = ccp.getSelectedCountryCode();
                countryABcode = ccp.getSelectedCountryNameCode();
            }
        });

        //Me4u Wallet check option
        chbMe4uO.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkOption = "1";
                    selectedcheckOption = "1";
                }
            }
        });

        chbMe4uOandM.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkOption = "2";
                    selectedcheckOption = "2";
                }
            }
        });

        chbMe4uAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkOption = "";
                    selectedcheckOption = "3";
                }
            }
        });
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS. For any other status it returns false, and
     * it first shows Google's error dialog when the status is user-resolvable.
     */
    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(getApplicationContext());
        if (status != ConnectionResult.SUCCESS) {
            if (googleApiAvailability.isUserResolvableError(status)) {
                googleApiAvailability.getErrorDialog(this, status, 0).show();
            }
            return false;
        }

        return true;
    }

    /**
     * Needs all five permissions from checkIfAlreadyhavePermission; without them it requests them,
     * and onRequestPermissionsResult calls this method again once they are granted. With them it
     * stores a device identifier in the imei preference and then starts the location lookup.
     */
    private void checkDevice() {
        if (checkIfAlreadyhavePermission()) {
            String telephonyInfo = "";
            try {
                telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                SubscriptionManager subscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                // Each active SIM's ICCID overwrites telephonyInfo, so it ends holding the last
                // non-null entry. It is used only as the imei fallback in the catch below.
                List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null) {
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                        if (subscriptionInfo != null) {
                            telephonyInfo = subscriptionInfo.getIccId();
                            CodingMsg.l("ime phone simSerialNo : " + telephonyInfo);
                        }
                    }
                }
                if (telephonyManager != null) {
                    // getImei exists from API 26 onward; older releases use getDeviceId. A null
                    // TelephonyManager falls back to the Settings.Secure ANDROID_ID.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = telephonyManager.getImei();
                    } else {
                        imei = telephonyManager.getDeviceId();
                    }
                } else {
                    imei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                }
                GlobalMethod.savePref("imei", imei);
                CodingMsg.l("ime phone : " + imei);
            } catch (Exception e) {
                e.printStackTrace();
                imei = telephonyInfo;
                GlobalMethod.savePref("imei", imei);
            }
            // Location is looked up only on the permitted path. On a first launch it therefore
            // waits until the permission callback re-enters checkDevice.
            getLocation();
        } else {
            requestForSpecificPermission();
        }
    }

    /**
     * Asks the server which verification method to use and stores the response message in
     * verifyType. sendCode sends that value back, and starts Firebase phone auth when it equals
     * firebase. A null body or a failure leaves verifyType unchanged, which is empty on a fresh
     * start.
     */
    private void checkVerifyType() {
        ApiClient.getApi(this).getVerifyType().enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                final UserResponse userResponse = response.body();
                if (userResponse != null) {
                    try {
                        verifyType = userResponse.getMessage();
                        CodingMsg.l("verify type: " + userResponse.getMessage());
                    } catch (Exception ex) {
                        CodingMsg.l("verify type " + ex);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                CodingMsg.l("response error verify type: " + t);
                // Failures are only logged; the connectivity case is logged a second time but
                // handled no differently.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.l("response error verify type: " + t);
                }
            }
        });
    }

    /**
     * Opens the system location-source settings on the positive button; Cancel just closes the
     * dialog, and nothing here repeats the lookup when the user comes back.
     */
    private void showGPSDisabledAlertToUser() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setMessage("GPS is disabled in your device. enable it to able to view new users near you.").setPositiveButton("Enable GPS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(callGPSSettingIntent);
                    }
                }
        );
        alertDialogBuilder.setNegativeButton("Cancel", null);
        alertDialogBuilder.show();
    }

    /**
     * Fallback that getLocation uses when GPS_Service reports a zero coordinate. It returns at
     * once unless fine or coarse location is granted. It warns when both the GPS and network
     * providers are off, and then asks the fused provider for its last location.
     */
    private void checkLocation() {
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Registers for network-provider updates with a minimum interval of 100 ms and a minimum
        // distance of 1000 m.
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 100, 1000.0f, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {

            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }
        });
        // The alert appears only when both providers are off; one enabled provider is enough, and
        // the fused lookup below runs in every case.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (!isGPSEnabled && !isNetworkLocationEnabled) {
            showGPSDisabledAlertToUser();
        } else {
            CodingMsg.l("GPS is Enabled in your device");
        }
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // getLastLocation can deliver null, for example when no fix is cached; in that case the
        // LocationManager's last network fix is tried instead. Both paths feed getAddress, which
        // fills country, state, city and location from this success callback.
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Get last known recent location.
                        CodingMsg.l("fuselocation location: " + location);
                        if (location != null) {
                            try {
                                CodingMsg.l("fuselocation LatLong: " + location.getLatitude() + " / " + location.getLongitude());
                                getAddress(location.getLatitude(), location.getLongitude(), "fuselocation");
                            } catch (Exception e) {
                                CodingMsg.l("fuselocation exception: " + e.getMessage());
                            }
                        } else {
                            // The permission check is repeated because getLastKnownLocation
                            // requires it, and permission can change between the request and this
                            // callback.
                            if (ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LoginActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                return;
                            }
                            // Fall back to the network provider's last known location
                            Location location1 = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            CodingMsg.l("fuselocation location: " + location1);
                            if (location1 != null) {
                                try {
                                    CodingMsg.l("fuselocation LatLong1: " + location1.getLatitude() + " / " + location1.getLongitude());
                                    getAddress(location1.getLatitude(), location1.getLongitude(), "fuselocation");
                                } catch (Exception e) {
                                    CodingMsg.l("fuselocation2 exception: " + e.getMessage());
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Primary location path: constructs GPS_Service with tim and reads its coordinates. A 0 in
     * either coordinate counts as no fix and hands over to checkLocation. When canGetLocation is
     * false, GPS_Service shows its own settings prompt. Any exception is printed and the lookup
     * ends, leaving location null, so later requests use countrycode.
     */
    public void getLocation() {
        try {
            startService(new Intent(this, GPS_Service.class));
            gps = new GPS_Service(LoginActivity.this, tim);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                latitude = gps.getLatitude();
                longitude = gps.getLongitude();
                CodingMsg.l("position: " + latitude + " / " + longitude);
                if (latitude != 0 && longitude != 0) {
                    getAddress(latitude, longitude, "gps");
                } else {
                    checkLocation();
                }
            } else {
                // can't get location
                // GPS or Network is not enabled
                // Ask user to enable GPS/network in settings
                gps.showSettingsAlert();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // A stored validity of active plus a user preference longer than 3 characters counts as a
        // logged-in session. In that case the login layout is never inflated and the activity
        // finishes after starting MainActivity.
        if (GlobalMethod.getPref("validity") != null && GlobalMethod.getPref("validity").contentEquals("active") && GlobalMethod.getPref("user").length() > 3) {
            GlobalMethod.goToActivity(this, MainActivity.class);
            finish();
        } else {
            // The order matters: init needs the inflated layout, and initPhoneVerification must
            // create mAuth and mCallbacks before any verification can start. checkDevice then
            // triggers the permission request or the device and location lookup.
            setContentView(R.layout.activity_login);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            init();
            initPhoneVerification();
            checkDevice();
        }
    }

    /**
     * Reverse-geocodes at most one result. country, state and city are each replaced only when the
     * geocoder supplies them, so values from an earlier lookup survive. location becomes "state,
     * country" (state X and country Y give "X, Y"), or just the country when state is empty. With
     * no country, location keeps its previous value. An IOException is logged and leaves the
     * fields as they were.
     */
    private void getAddress(Double latitude, Double longitude, String type) {
        // Obtaining the location details
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                if (addresses.get(0).getCountryName() != null) {
                    country = addresses.get(0).getCountryName();
                }

                if (addresses.get(0).getAdminArea() != null) {
                    state = addresses.get(0).getAdminArea();
                }

                if (addresses.get(0).getLocality() != null) {
                    city = addresses.get(0).getLocality();
                }
                if (state == null || state.contentEquals("")) {
                    if (country != null && !country.contentEquals("")) {
                        location = country;
                    }
                } else {
                    if (country != null && !country.contentEquals("")) {
                        location = state + ", " + country;
                    }
                }
                CodingMsg.l("my location: " + location);
            }
        } catch (IOException e) {
            CodingMsg.l("location exception: " + e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_VERIFY_IN_PROGRESS, mVerificationInProgress);
    }

    /**
     * Runs only when a saved bundle exists. It restores the flag but does not reopen the verify
     * screen; checkSaved rebuilds that screen from preferences in onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore instance state
        mVerificationInProgress = savedInstanceState.getBoolean(KEY_VERIFY_IN_PROGRESS);
    }

    /**
     * Combines the ID from onCodeSent with the typed code. The loader shown here is closed in
     * signInWithPhoneAuthCredential's completion listener.
     */
    private void verifyPhoneNumberWithCode(String verificationId, String code) {
        GlobalMethod.showloader(this, "Verifying the code..", true);
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        signInWithPhoneAuthCredential(credential);
    }

    /**
     * Resends through Firebase with the token from onCodeSent and a 60-second timeout, against 90
     * seconds for the first request. Results arrive in the same mCallbacks, so a new onCodeSent
     * replaces mVerificationId and mResendToken. phoneNumber must be digits without a plus sign.
     */
    private void resendVerificationCode(String phoneNumber, PhoneAuthProvider.ForceResendingToken token) {
        GlobalMethod.showloader(this, "resending verification code..", true);
        PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(mAuth).setPhoneNumber("+" + phoneNumber)      // Phone number to verify
                .setTimeout(60L, TimeUnit.SECONDS) // Timeout and unit
                .setActivity(this)                 // Activity (for callback binding)
                .setCallbacks(mCallbacks)          // OnVerificationStateChangedCallbacks
                .setForceResendingToken(token)     // ForceResendingToken from callbacks
                .build());
    }

    /**
     * Starts Firebase phone verification for digits such as 447123456789 by prefixing "+". The
     * loader shown here is stopped by onCodeSent or onVerificationFailed. An exception while
     * building the options is only logged.
     */
    private void startPhoneNumberVerification(String phoneNumber) {
        GlobalMethod.showloader(this, "Processing..", true);
        try {
            phoneNumber = "+" + phoneNumber;
            CodingMsg.l("phone number: " + phoneNumber);
            PhoneAuthProvider.verifyPhoneNumber(PhoneAuthOptions.newBuilder(mAuth)
                    .setActivity(this)           // Activity (for callback binding)
                    .setPhoneNumber(phoneNumber)     // Phone number to verify
                    .setTimeout(90L, TimeUnit.SECONDS) // Timeout and unit
                    .setCallbacks(mCallbacks)    // OnVerificationStateChangedCallbacks
                    .build());
            mVerificationInProgress = true;
        } catch (Exception ex) {
            CodingMsg.l("phone: " + ex);
        }
    }

    /**
     * Creates mAuth and the single callbacks object that startPhoneNumberVerification and
     * resendVerificationCode share. Both must exist before either method runs, and onCreate
     * ensures this by calling this method before any click can arrive.
     */
    private void initPhoneVerification() {
        mAuth = FirebaseAuth.getInstance();
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                CodingMsg.l("onVerificationCompleted:" + credential);
                mVerificationInProgress = false;
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
                CodingMsg.l("onVerificationFailed: " + e);
                // Clears the progress flag and the loader before the fallback below shows its own
                // loader.
                mVerificationInProgress = false;
                GlobalMethod.stoploader(LoginActivity.this);

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    CodingMsg.l("Invalid phone number: " + e);
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    // The SMS quota for the project has been exceeded
                    CodingMsg.l("Quota exceeded.");
                }
                // Fall back to the app's own SMS verification
                verifyType = "smsapp";
                // verifyType is now smsapp, so sendCode's success path skips
                // startPhoneNumberVerification and this fallback does not go back into Firebase.
                // The server is asked for a code with resendVeri set to new.
                sendCode("new");
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                CodingMsg.l("onCodeSent:" + verificationId);
                GlobalMethod.stoploader(LoginActivity.this);
                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;
                // Only the ID is persisted; checkSaved reads it back after a restart, while the
                // token above is lost with the instance.
                GlobalMethod.savePref("verificationId", mVerificationId);
            }
        };
    }

    /**
     * The completion listener runs on the main thread, bound to this activity. A returning user,
     * with a non-empty returnUser, is completed here on the client: the pending-verification
     * preferences are cleared and the user JSON that sendCode stored becomes the current user. A
     * new user continues to verifyCode, so the server can register the username, email and
     * referral.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential).addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                GlobalMethod.stoploader(LoginActivity.this);
                if (task.isSuccessful()) {
                    // Sign in success, update UI with the signed-in user's information
                    CodingMsg.l("signInWithCredential:success");
                    if (returnUser != null && !returnUser.contentEquals("")) {
                        GlobalMethod.savePref("validity", "active");
                        GlobalMethod.savePref("phone", phone);
                        GlobalMethod.savePref("checkOption", checkOption);
                        GlobalMethod.savePref("returnUser", "");
                        GlobalMethod.savePref("verifycode", "");
                        GlobalMethod.savePref("verifyType", "");
                        // The user record comes from the JSON saved under user by sendCode. If
                        // sendCode did not run in this instance, the copy saved in an earlier run
                        // is used.
                        GlobalVariable.setCurrentUser((new Gson()).fromJson(GlobalMethod.getFromPreferences(LoginActivity.this, "user", "user"), User.class));
                        //finish and start main activity
                        GlobalMethod.saveToPreference(LoginActivity.this, "phone", phone, "user");
                        GlobalMethod.saveToPreference(LoginActivity.this, "dial_code", dialcode, "user");
                        GlobalMethod.saveToPreference(LoginActivity.this, "userId", GlobalVariable.getCurrentUser().getUserId(), "user");
                        GlobalMethod.saveToPreference(LoginActivity.this, "checkOption", checkOption, "user");
                        GlobalMethod.saveToPreference(LoginActivity.this, "countrycode", countrycode, "user");
                        GlobalMethod.saveToPreference(LoginActivity.this, "country", country, "user");
                        // Profile fields are written under users/<formatted phone>, and location
                        // falls back to countrycode when no address was found. The imgurl child is
                        // keyed by getPhone rather than getFormatedPhone.
                        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("username").setValue(GlobalVariable.getCurrentUser().getUsername());
                        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("country").setValue(country);
                        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("city").setValue(city);
                        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("state").setValue(state);
                        if (location == null) {
                            GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("location").setValue(countrycode);
                        } else {
                            GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("location").setValue(location);
                        }
                        GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getPhone()).child("imgurl").setValue(GlobalVariable.getCurrentUser().getUserId() + ".jpg");
                        // The countdown service is stopped because the code has been accepted.
                        stopService(new Intent(getApplicationContext(), TimerCount.class));
                        GlobalMethod.goToActivity(LoginActivity.this, MainActivity.class);
                    } else {
                        verifyCode();
                    }
                } else {
                    // Sign in failed, display a message
                    CodingMsg.l("signInWithCredential:failure" + task.getException());
                    // Only an invalid code is reported to the user; other failures are logged and
                    // the verify screen stays as it is.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        CodingMsg.t2(LoginActivity.this, "Invalid code.");
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so countdown broadcasts are received only
        // while the activity is in the foreground. checkSaved rebuilds button2's state from
        // preferences on return.
        unregisterReceiver(countdownReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the location updates that getLocation started end with the screen
        if (gps != null) {
            gps.stopUsingGPS();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only broadcasts with this action reach countdownReceiver. Registering before checkSaved
        // means a countdown restarted there already has a receiver.
        registerReceiver(countdownReceiver, new IntentFilter("com.fenrilix.me4uchat.countdown_br"));
        checkSaved();
    }

    /**
     * Restores the verify phase when the verifycode preference is yes; sendCode sets that value,
     * and the two sign-in completion paths clear it. The method reloads returnUser, the country
     * list, the Firebase ID, the verify type and the phone, and re-applies sendCode's visibility
     * rules. It then decides whether button2 can resend now or the countdown must resume. When
     * nothing is pending it only fetches the verify type.
     */
    private void checkSaved() {
        //Check if verification code already sent
        verify = GlobalMethod.getPref("verifycode");
        if (verify != null && !verify.contentEquals("") && verify.contentEquals("yes")) {
            returnUser = GlobalMethod.getPref("returnUser");
            checkOptionCountry = GlobalMethod.getPref("checkOptionCountry");
            mVerificationId = GlobalMethod.getPref("verificationId");
            verifyType = GlobalMethod.getPref("verifyType");
            // Phone and country come from the user preference group written by sendCode. Later
            // verifyCode and resend calls therefore use the number that actually received the
            // code, even if the picker now shows another country.
            phone = GlobalMethod.getFromPreferences(this, "phone", "user");
            String savedCountry = GlobalMethod.getFromPreferences(this, "countrycode", "user");
            if (savedCountry != null && !savedCountry.contentEquals("")) {
                countrycode = savedCountry;
            }
            String savedDial = GlobalMethod.getFromPreferences(this, "dial_code", "user");
            if (savedDial != null && !savedDial.contentEquals("")) {
                dialcode = savedDial;
            }
            CodingMsg.l("verify mVerificationId: " + mVerificationId);

            // The same layout switch as in sendCode: existing users see only the code field, and
            // new users also enter username, email and referral. The country picker row is hidden
            // in both cases.
            if (returnUser != null && !returnUser.contentEquals("")) {
                GlobalMethod.savePref("returnUser", returnUser);
                edtVerifyCode.setVisibility(View.VISIBLE);
                ccpLay.setVisibility(View.GONE);
                edtUsername.setVisibility(View.GONE);
                edtReferal.setVisibility(View.GONE);
                edtEmail.setVisibility(View.GONE);
            } else {
                edtVerifyCode.setVisibility(View.VISIBLE);
                edtReferal.setVisibility(View.VISIBLE);
                edtEmail.setVisibility(View.VISIBLE);
                edtUsername.setVisibility(View.VISIBLE);
                ccpLay.setVisibility(View.GONE);
            }

            // The radio group's visibility changes only when the list is non-empty; an empty list
            // leaves it as the layout defines it.
            if (checkOptionCountry != null && !checkOptionCountry.contentEquals("")) {
                if (checkOptionCountry.contains(countrycode)) {
                    radiogrop.setVisibility(View.VISIBLE);
                } else {
                    radiogrop.setVisibility(View.GONE);
                }
            }

            // Restoring this label is what lets onClick treat the next press as a code submission.
            continueBtn.setText("Verify Code");
            txtTerms.setVisibility(View.GONE);
            button2.setVisibility(View.VISIBLE);
            timeremain = GlobalMethod.getPref("timer");
            // A stored RETRY NOW means the countdown ended while the screen was away, so resend is
            // enabled and every timer preference is reset.
            if (timeremain != null && !timeremain.contentEquals("") && timeremain.contentEquals("RETRY NOW")) {
                button2.setEnabled(true);
                button2.setText(timeremain);
                GlobalMethod.savePref("timer", "");
                GlobalMethod.setInt("timerminute", 0);
                GlobalMethod.setInt("settime", 0);
                GlobalMethod.savePref("stimer", "");
                GlobalMethod.savePref("etimer", "");
            } else {
                button2.setEnabled(false);
                button2.setText(timeremain);
                // settime is treated as minutes still to count. Only values 1 to 4 resume the
                // countdown; 0, 5 or more, or a missing value enable resend at once.
                int countremain = GlobalMethod.getInt("settime", 0);
                CodingMsg.l("button2Enable on Resume countremain: " + countremain);
                if (countremain > 0 && countremain < 5) {
                    try {
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                        String currentDate = simpleDateFormat.format(new Date().getTime());
                        Date dateBefore = null;
                        Date dateAfter = null;
                        // etimer is parsed with the same dd-MM-yyyy HH:mm:ss pattern used for
                        // stimer. A value that does not match lands in the ParseException branch,
                        // which enables resend.
                        dateAfter = simpleDateFormat.parse(currentDate);
                        dateBefore = simpleDateFormat.parse(GlobalMethod.getPref("etimer"));
                        long difference = dateAfter.getTime() - dateBefore.getTime();
                        long setMinute = TimeUnit.MINUTES.toMillis(countremain);
                        // Example: an etimer two minutes before now gives a difference of 120000
                        // ms and minutesDiffer 2, which is below 5. stimer is then reset to now,
                        // timerminute set to settime, and TimerCount started again. Seven minutes
                        // gives 7, and resend is enabled instead.
                        long minutesDiffer = TimeUnit.MILLISECONDS.toMinutes((difference));
                        int newcount = 5 - countremain;
                        CodingMsg.l("button2Enable on Resume setnewtime: " + newcount);
                        if (minutesDiffer < 5L) {
                            GlobalMethod.savePref("stimer", currentDate);
                            GlobalMethod.setInt("timerminute", countremain);
                            startService(new Intent(getApplicationContext(), com.fenrilix.me4uchat.service.TimerCount.class));
                        } else {
                            button2.setEnabled(true);
                            button2.setText("RETRY NOW");
                            GlobalMethod.savePref("timer", "");
                            GlobalMethod.setInt("timerminute", 0);
                            GlobalMethod.setInt("settime", 0);
                            GlobalMethod.savePref("stimer", "");
                            GlobalMethod.savePref("etimer", "");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                        CodingMsg.l("onresume timeremain error: " + e.getMessage());
                        button2.setEnabled(true);
                        button2.setText("RETRY NOW");
                        GlobalMethod.savePref("timer", "");
                        GlobalMethod.setInt("timerminute", 0);
                        GlobalMethod.setInt("settime", 0);
                        GlobalMethod.savePref("stimer", "");
                        GlobalMethod.savePref("etimer", "");
                    }
                }else{
                    button2.setEnabled(true);
                    button2.setText("RETRY NOW");
                    GlobalMethod.savePref("timer", "");
                    GlobalMethod.setInt("timerminute", 0);
                    GlobalMethod.setInt("settime", 0);
                    GlobalMethod.savePref("stimer", "");
                    GlobalMethod.savePref("etimer", "");
                }
            }
        } else {
            // No pending code, so the screen stays in the phone-entry phase and the verify type is
            // fetched again on each resume.
            checkVerifyType();
        }
    }

    /**
     * All five permissions must be granted, including both storage permissions; the location pair
     * alone does not let checkDevice proceed.
     */
    private boolean checkIfAlreadyhavePermission() {
        //required permission
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
        int result1 = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        int result3 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int result4 = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int result5 = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED  && result3 == PackageManager.PERMISSION_GRANTED && result4 == PackageManager.PERMISSION_GRANTED && result5 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * onRequestPermissionsResult acts on request code 101. The array lists READ_PHONE_STATE first,
     * and that handler reads grantResults[0] as its result.
     */
    private void requestForSpecificPermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // grantResults[0] is READ_PHONE_STATE, given the order used in
                // requestForSpecificPermission. If it is denied, the request is issued again
                // unless the user chose not to be asked again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Four permissions are re-checked here. READ_EXTERNAL_STORAGE is not among
                    // them, but checkDevice tests all five again and requests once more if it is
                    // missing.
                    boolean phone = (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED);
                    boolean fine_location = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                    boolean coarse_location = (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                    boolean WRITE_EXTERNAL_STORAGE = (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
                    if (phone && coarse_location && fine_location && WRITE_EXTERNAL_STORAGE) {
                        checkDevice();
                    }
                } else {
                    // After a plain denial the request is shown again. Once the user chooses not
                    // to be asked again, the rationale check returns false and no further request
                    // is made, so the device ID and location stay unset.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        requestForSpecificPermission();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permission, grantResults);
        }
    }


    /**
     * continueBtn's label decides the phase: any label containing verify, in any case, means a
     * code is pending. Firebase codes are checked through a credential; all other types are
     * checked by the server in verifyCode. In the entry phase, a valid number leads to the
     * confirmation dialog. Exceptions from either path are only printed.
     */
    @Override
    public void onClick(View v) {
        //Start intent action
        try {
            if (v.getId() == R.id.button2) {
                //check if timer has elapse to send code or not
                if (button2.isEnabled()) {
                    smsPOPup();
                } else {
                    CodingMsg.t2(this, "wait for the button to change to RETRY NOW.");
                }
            }
            if (v.getId() == R.id.continueBtn) {
                if (continueBtn.getText().toString().toLowerCase().contains("verify")) {
                    if (isCodeValid()) {
                        if (verifyType.contentEquals("firebase")) {
                            verifyPhoneNumberWithCode(mVerificationId, verifycode);
                        } else {
                            verifyCode();
                        }
                    }
                } else {
                    if (isValid()) {
                        CodingMsg.l("continue button2");
                        showDialog();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks the raw field length, 7 to 11 characters including any leading 0, then builds phone.
     * Example: dial code 44 and input 07123456789 (11 characters) give phoneNumber 7123456789 and
     * phone 447123456789. Returns true only when fine or coarse location is granted. Otherwise it
     * requests both under code 12, shows an alert and returns false.
     */
    private boolean isValid() {
        // Emptiness is checked on trimmed text, but the length limits use untrimmed text, so
        // surrounding spaces count toward 7 and 11.
        if (edtPhoneNumber.getText().toString().trim().isEmpty()) {
            edtPhoneNumber.setError("Add mobile number");
            return false;
        } else if (edtPhoneNumber.getText().toString().length() < 7) {
            edtPhoneNumber.setError(getString(R.string.Invalid_mobile));
            return false;
        } else if (edtPhoneNumber.getText().toString().length() > 11) {
            edtPhoneNumber.setError(getString(R.string.Invalid_mobile1));
            return false;
        } else {
            //strip a leading zero from the entered number
            if (ccp.getSelectedCountryCode().contentEquals("254") || ccp.getSelectedCountryCode().contentEquals("234")) {
                if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                    phoneNumber = edtPhoneNumber.getText().toString().substring(1);
                } else {
                    phoneNumber = edtPhoneNumber.getText().toString();
                }
            }
            // This strip runs for every dial code, so after both blocks a single leading 0 is
            // always removed; a number starting with 00 keeps its second 0.
            if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                phoneNumber = edtPhoneNumber.getText().toString().substring(1);
            } else {
                phoneNumber = edtPhoneNumber.getText().toString();
            }
            //get phone number
            phone = ccp.getSelectedCountryCode() + phoneNumber;

            //check the location permission before proceeding
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSION_REQUEST_CODE);
                GlobalMethod.showCustomAlert(this, "Alert", "Allow Me4U Chat app to access your location to get other users near you.");
                return false;
            }
        }
    }

    /**
     * Checks the code field and, for a new user, the registration fields, copying them into
     * username, email and referalcode for verifyCode. verifycode is set only on the two paths that
     * return true, so a failed check leaves the previous value.
     */
    private boolean isCodeValid() {
        //verifyCode
        if (edtVerifyCode.getText().toString().trim().isEmpty()) {
            edtVerifyCode.setError("Enter verification code");
            return false;
        } else {
            // A new user's username must be non-blank and at most 10 characters, counted
            // untrimmed. The email must be non-blank and pass GlobalMethod.isValidEmailAddress.
            if ((returnUser == null || returnUser.contentEquals(""))) {
                if (edtUsername.getText().toString().trim().isEmpty()) {
                    edtUsername.setError("Enter Username");
                    return false;
                } else if (edtUsername.getText().toString().length() > 10) {
                    edtUsername.setError(getString(R.string.Invalid_username));
                    return false;
                } else if (edtEmail.getText().toString().trim().isEmpty()) {
                    edtEmail.setError("Enter Email");
                    return false;
                } else if (!GlobalMethod.isValidEmailAddress(edtEmail.getText().toString())) {
                    edtEmail.setError("Invalid email. Please check.");
                    return false;
                } else {
                    //register user
                    username = edtUsername.getText().toString();
                    email = edtEmail.getText().toString();
                    // Keeps digits only: a referral typed as AB-12 3 becomes 123. One with no
                    // digits becomes empty, which verifyCode replaces with Memail.
                    referalcode = edtReferal.getText().toString().replaceAll("[\\D]", "");
                }
            }

            // An option choice is required only when the stored country list contains countrycode,
            // the same condition under which the radio group was made visible. selectedcheckOption
            // starts as an empty string, so the empty-string check is the one that fires until a
            // button is picked.
            if (GlobalMethod.getFromPreferences(this, "checkOptionCountry", "user") != null && !GlobalMethod.getFromPreferences(this, "checkOptionCountry", "user").contentEquals("") && GlobalMethod.getFromPreferences(this, "checkOptionCountry", "user").contains(countrycode)) {
                if (selectedcheckOption == null) {
                    Toast toast = Toast.makeText(LoginActivity.this, "please select one of the Me4U Wallet Option to continue.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                } else if (selectedcheckOption.contentEquals("")) {
                    Toast toast = Toast.makeText(LoginActivity.this, "please select one of the Me4U Wallet Option to continue.", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return false;
                } else {
                    verifycode = edtVerifyCode.getText().toString();
                    return true;
                }
            } else {
                verifycode = edtVerifyCode.getText().toString();
                return true;
            }
        }
    }

    /**
     * Confirmation step before any code is requested. Get Code validates the number with
     * libphonenumber and calls sendCode("new") only when it is valid; Cancel/Edit just closes the
     * dialog. The OK view is hidden, and Get Code is given weight 1 so that it fills the freed
     * space.
     */
    private void showDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_accept);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        final TextView txtOk = dialog.findViewById(R.id.txtOk);
        final TextView txtRequestCode = dialog.findViewById(R.id.txtRequestCode);
        final EditText etxtRequestCode = dialog.findViewById(R.id.etxtRequestCode);
        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);
        txtTitle.setText("Confirm +" + phone);
        etxtRequestCode.setHint("Enter Request Code ");
        txtMessage.setText("You Entered +" + phone + " " + getString(R.string.Confirm_Phone_Number));
        txtMessage.setTextSize(15);
        etxtRequestCode.setVisibility(View.GONE);
        txtTitle.setVisibility(View.VISIBLE);
        txtOk.setVisibility(View.GONE);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) txtRequestCode.getLayoutParams();
        params.weight = 1.0f;
        txtRequestCode.setLayoutParams(params);
        txtOk.setText("Ok");
        txtCancel.setText("Cancel/Edit");
        txtRequestCode.setText("Get Code");

        txtRequestCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is rebuilt from the picker's current +code and phoneNumber. Because
                // it starts with +, parse accepts a null default region. A NumberParseException is
                // printed to standard error and leaves the dialog open.
                final String internationalNumber = ccp.getSelectedCountryCodeWithPlus() + phoneNumber;
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                try {
                    PhoneNumber phoneNumberCheck = phoneUtil.parse(internationalNumber, null);
                    if (phoneUtil.isValidNumber(phoneNumberCheck)) {
                        sendCode("new");
                        dialog.dismiss();
                    } else {
                        dialog.dismiss();
                        GlobalMethod.showCustomAlert(LoginActivity.this, "Alert", "Check the Phone number you entered, is invalid, edit to continue.");
                    }
                } catch (NumberParseException e) {
                    System.err.println("NumberParseException was thrown: " + e.toString());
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

    /**
     * Posts the phone, device and location details to getStarted. resendType is new for first
     * requests and for the Firebase fallback, and retry from the resend popup. On success it
     * stores the returned user, switches the screen to the verify phase and starts a five-minute
     * countdown. For the firebase type it also calls startPhoneNumberVerification.
     */
    public void sendCode(final String resendType) {
        //Set waiting dialog to true
        GlobalMethod.showloader(this, "Processing..", true);
        HashMap<String, String> sendData = new HashMap<>();
        sendData.put("phone", phone);
        sendData.put("imei", imei);
        // dial_code is sent with a plus prefix, while phone carries the same digits without one.
        sendData.put("dial_code", "+" + dialcode);
        sendData.put("country_code", countrycode);
        sendData.put("countryABcode", countryABcode);
        sendData.put("ipaddress", ipaddress);
        sendData.put("useragent", userAgent);
        sendData.put("version", "1.2.7");
        sendData.put("verifyType", verifyType);
        sendData.put("resendVeri", resendType);

        if (location != null && !location.contentEquals("")) {
            sendData.put("location", location);
        } else {
            sendData.put("location", countrycode);
        }
        // Saved before the request, so that verifyCode, the resend paths and smsPOPup, which all
        // read phone from the user group, see this number even after the activity is recreated.
        GlobalMethod.saveToPreference(LoginActivity.this, "phone", phone, "user");
        ApiClient.getApi(this).getStarted(sendData).enqueue(new retrofit2.Callback<UserResponse>() {
            @Override
            public void onResponse(final Call<UserResponse> call, final Response<UserResponse> response) {
                // The loader is stopped before the body is checked. A null body, as Retrofit
                // returns for a non-2xx status, ends the flow without a message.
                GlobalMethod.stoploader(LoginActivity.this);
                final UserResponse userResponse = response.body();
                if (userResponse != null) {
                    try {
                        if (userResponse.getStatus().contentEquals("success")) {
                            GlobalVariable.setCurrentUser(userResponse.getData().get(0));
                            // getMessageAfrica carries a JSON object of strings, and its
                            // checkOptionCountry entry must be present. A missing key makes
                            // toString throw, and the catch below then shows the system-error
                            // toast instead of the verify screen.
                            Type type = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            HashMap<String, String> stringMap = new Gson().fromJson(userResponse.getMessageAfrica(), type);
                            checkOptionCountry = stringMap.get("checkOptionCountry").toString();
                            // A non-empty username on the returned record marks an existing
                            // account. checkSaved and the Firebase sign-in read this to skip
                            // registration.
                            returnUser = userResponse.getData().get(0).getUsername();
                            String current_user = new Gson().toJson(userResponse.getData().get(0));
                            GlobalMethod.saveToPreference(LoginActivity.this, "user", current_user, "user");
                            GlobalMethod.saveToPreference(LoginActivity.this, "checkOptionCountry", checkOptionCountry, "user");
                            GlobalMethod.saveToPreference(LoginActivity.this, "countrycode", countrycode, "user");
                            GlobalMethod.saveToPreference(LoginActivity.this, "dial_code", dialcode, "user");
                            // verifycode yes is the flag that checkSaved uses to restore the
                            // verify phase on later resumes.
                            GlobalMethod.savePref("verifycode", "yes");
                            GlobalMethod.savePref("verifyType", verifyType);
                            // Firebase verification starts only after the server has accepted the
                            // number, so the resulting mVerificationId belongs to the number
                            // stored just above.
                            if (verifyType.contentEquals("firebase")) {
                                //start firebase phone authentication
                                startPhoneNumberVerification(phone);
                            }

                            if (returnUser != null && !returnUser.contentEquals("")) {
                                GlobalMethod.savePref("returnUser", returnUser);
                                edtVerifyCode.setVisibility(View.VISIBLE);
                                ccpLay.setVisibility(View.GONE);
                                edtUsername.setVisibility(View.GONE);
                                edtReferal.setVisibility(View.GONE);
                                edtEmail.setVisibility(View.GONE);
                            } else {
                                edtVerifyCode.setVisibility(View.VISIBLE);
                                edtReferal.setVisibility(View.VISIBLE);
                                edtEmail.setVisibility(View.VISIBLE);
                                edtUsername.setVisibility(View.VISIBLE);
                                ccpLay.setVisibility(View.GONE);
                            }

                            if (checkOptionCountry != null && !checkOptionCountry.contentEquals("")) {
                                if (checkOptionCountry.contains(countrycode)) {
                                    radiogrop.setVisibility(View.VISIBLE);
                                } else {
                                    radiogrop.setVisibility(View.GONE);
                                }
                            }
                            // onClick tests this label change to enter the verify phase.
                            continueBtn.setText("Verify Code");

                            //Start timer
                            txtTerms.setVisibility(View.GONE);
                            button2.setVisibility(View.VISIBLE);
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
                            String currentDate = simpleDateFormat.format(new Date().getTime());
                            // The countdown lasts five minutes. stimer records the start time in
                            // dd-MM-yyyy HH:mm:ss and timerminute the length; both are written
                            // before TimerCount is started, and checkSaved resets the same keys
                            // once the countdown is over.
                            int int_minute = Integer.parseInt("5");

                            GlobalMethod.savePref("stimer", currentDate);
                            CodingMsg.l("currentDate: " + currentDate + " int_minute: " + int_minute);
                            GlobalMethod.setInt("timerminute", int_minute);
                            startService(new Intent(getApplicationContext(), TimerCount.class));
                        } else {
                            // A non-success status shows the server's message as an alert and
                            // leaves the entry phase unchanged.
                            CodingMsg.l("sendcode userResponse error: " + userResponse.getMessage());
                            GlobalMethod.showCustomAlert(LoginActivity.this, "Error Alert", userResponse.getMessage());
                        }
                    } catch (Exception ex) {
                        CodingMsg.l("sendcode exception error: " + ex.getMessage());
                        CodingMsg.t(LoginActivity.this, "System error, contact support");
                    }
                }
            }

            @Override
            public void onFailure(final Call<UserResponse> call, final Throwable t) {
                // Any transport failure shows the generic error toast; a NoConnectivityException
                // adds a second, network-specific toast.
                GlobalMethod.stoploader(LoginActivity.this);
                CodingMsg.t(LoginActivity.this, "System error, Contact support");
                CodingMsg.l("sendcode Throwable error: " + t.getMessage());
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(LoginActivity.this, "try again, Network connection failed");
                }
            }
        });
    }


    /**
     * Server-side confirmation, used for non-firebase codes and for new users after a successful
     * Firebase sign-in. phone is re-read from the user group that sendCode wrote. Registration
     * fields are added only when returnUser is empty. On success it saves the session and profile
     * like the Firebase path, clears the pending flags, stops the countdown and opens
     * MainActivity.
     */
    public void verifyCode() {

        GlobalMethod.showloader(this, "Fetching..", true);
        phone = GlobalMethod.getFromPreferences(this, "phone", "user");
        HashMap<String, String> userData = new HashMap<>();
        userData.put("phone", phone);
        userData.put("verifycode", verifycode);
        userData.put("verifyType", verifyType);
        if (returnUser == null || returnUser.contentEquals("")) {
            userData.put("email", email);
            userData.put("username", username);
            if (referalcode != null && !referalcode.contentEquals("")) {
                userData.put("referalcode", referalcode);
            } else {
                userData.put("referalcode", "Memail");
            }
        }
        ApiClient.getApi(this).verifyCode(userData).enqueue(new retrofit2.Callback<UserResponse>() {
            @Override
            public void onResponse(final Call<UserResponse> call, final Response<UserResponse> response) {
                final UserResponse userResponse = response.body();
                if (userResponse != null) {
                    try {
                        if (userResponse.getStatus().contentEquals("success")) {
                            // A success status with an empty data list counts as an unhandled
                            // request and shows an alert instead of signing in.
                            if (userResponse.getData().size() > 0) {
                                GlobalMethod.saveToPreference(LoginActivity.this, "validity", "active", "user");
                                GlobalVariable.setCurrentUser(userResponse.getData().get(0));
                                String current_user = new Gson().toJson(GlobalVariable.getCurrentUser());
                                GlobalMethod.saveToPreference(LoginActivity.this, "phone", phone, "user");
                                GlobalMethod.saveToPreference(LoginActivity.this, "user", current_user, "user");
                                GlobalMethod.saveToPreference(LoginActivity.this, "dial_code", dialcode, "user");
                                GlobalMethod.saveToPreference(LoginActivity.this, "userId", GlobalVariable.getCurrentUser().getUserId(), "user");
                                GlobalMethod.saveToPreference(LoginActivity.this, "checkOption", checkOption, "user");
                                GlobalMethod.saveToPreference(LoginActivity.this, "countrycode", countrycode, "user");
                                GlobalMethod.saveToPreference(LoginActivity.this, "country", country, "user");
                                GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("username").setValue(GlobalVariable.getCurrentUser().getUsername());
                                GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("country").setValue(country);
                                GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("city").setValue(city);
                                GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("state").setValue(state);
                                if (location == null) {
                                    GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("location").setValue(countrycode);
                                } else {
                                    GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getFormatedPhone()).child("location").setValue(location);
                                }
                                GlobalVariable.firebaseDbRef.child("users").child(GlobalVariable.getCurrentUser().getPhone()).child("imgurl").setValue(GlobalVariable.getCurrentUser().getUserId() + ".jpg");
                                // Clearing these three keys ends the pending state, so the next
                                // checkSaved fetches the verify type instead of restoring the
                                // verify screen.
                                GlobalMethod.savePref("returnUser", "");
                                GlobalMethod.savePref("verifycode", "");
                                GlobalMethod.savePref("verifyType", "");
                                stopService(new Intent(getApplicationContext(), TimerCount.class));
                                GlobalMethod.stoploader(LoginActivity.this);
                                GlobalMethod.goToActivity(LoginActivity.this, MainActivity.class);
                            } else {
                                GlobalMethod.stoploader(LoginActivity.this);
                                GlobalMethod.showCustomAlert(LoginActivity.this, "Alert", "Unhandled request");
                            }
                        } else {
                            GlobalMethod.stoploader(LoginActivity.this);
                            GlobalMethod.showCustomAlert(LoginActivity.this, "Alert", userResponse.getMessage());
                        }
                    } catch (Exception ex) {
                        // Any exception while reading the response, such as a null status, closes
                        // the loader and shows the same generic alert.
                        GlobalMethod.stoploader(LoginActivity.this);
                        GlobalMethod.showCustomAlert(LoginActivity.this, "Alert", "Unhandled request");
                    }
                } else {
                    GlobalMethod.stoploader(LoginActivity.this);
                    GlobalMethod.showCustomAlert(LoginActivity.this, "Alert", "Unhandled request");
                }
            }

            @Override
            public void onFailure(final Call<UserResponse> call, final Throwable t) {
                GlobalMethod.stoploader(LoginActivity.this);
                // Only a NoConnectivityException produces a message; other failures just close the
                // loader.
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(LoginActivity.this, t.getMessage());
                }
            }
        });
    }

    //Interval TimerCount
    private final BroadcastReceiver countdownReceiver = new BroadcastReceiver() {
        // Shows the countdown on button2 from the time extra. Any text other than RETRY NOW is
        // shown with the button disabled. RETRY NOW enables it and clears timer, timerminute and
        // settime, but leaves stimer and etimer, which checkSaved also clears. Intents without
        // extras are ignored.
        @Override
        public void onReceive(Context anotherContext, Intent receivedIntent) {
            if (receivedIntent.getExtras() != null) {
                timeremain = receivedIntent.getExtras().getString("time");
                if (timeremain == null || timeremain.contentEquals("")) {
                    button2.setEnabled(false);
                    button2.setText(timeremain);
                } else if (timeremain.contentEquals("RETRY NOW")) {
                    button2.setEnabled(true);
                    button2.setText(timeremain);
                    GlobalMethod.savePref("timer", "");
                    GlobalMethod.setInt("timerminute", 0);
                    GlobalMethod.setInt("settime", 0);
                } else {
                    button2.setEnabled(false);
                    button2.setText(timeremain);
                }
            }
        }
    };


    /**
     * Handles the resend popup. continue resends only while button2 is enabled: a Firebase resend
     * with the saved token, a fresh Firebase verification when the token was lost, or the server
     * path with resendVeri set to retry. Any other value, which the edit button passes, calls
     * savePrefLogout.
     */
    private void checkSMSpinStatus(String press) {
        if (press.contentEquals("continue")) {
            if (button2.isEnabled()) {
                // Each branch reloads phone from the user group, so a resend always targets the
                // number that sendCode saved.
                phone = GlobalMethod.getFromPreferences(this, "phone", "user");
                if (verifyType.contentEquals("firebase")) {
                    if (mResendToken != null) {
                        resendVerificationCode(phone, mResendToken);
                    } else {
                        phone = GlobalMethod.getFromPreferences(this, "phone", "user");
                        startPhoneNumberVerification(phone);
                    }
                } else {
                    phone = GlobalMethod.getFromPreferences(this, "phone", "user");
                    sendCode("retry");
                }
            } else {
                CodingMsg.t2(this, "wait for the button to change to RETRY NOW.");
            }
        } else {
            GlobalMethod.savePrefLogout();
        }
    }

    //sms pop up
    private void smsPOPup() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        final TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        final TextView txtOk = dialog.findViewById(R.id.txtOk);
        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        txtCancel.setVisibility(View.VISIBLE);
        String number = GlobalMethod.getFromPreferences(this, "phone", "user");
        txtTitle.setText("SMS Verification");
        // The sms_verification string resource is rendered as HTML, with the saved number appended
        // after a plus sign.
        txtMessage.setText(Html.fromHtml(getString(R.string.sms_verification) + " +" + number));
        txtMessage.setTextSize(15);
        txtOk.setText(getString(R.string.btncontinue));
        txtCancel.setText(getString(R.string.btnedit));
        txtOk.setBackgroundResource(R.color.main_green_stroke_color);
        txtCancel.setBackgroundResource(R.color.pink);
        txtOk.setTextColor(getResources().getColor(R.color.white));
        txtCancel.setTextColor(getResources().getColor(R.color.white));

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtVerifyCode.setText("");
                checkSMSpinStatus("continue");
                dialog.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkSMSpinStatus("retry");
                dialog.dismiss();
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }
}
