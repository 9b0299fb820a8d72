/*
 * Drives an agent screen: it fetches the current user's agent record from the server, copies its
 * status into stored preferences and the views, and caches a server-sent agent list in the local
 * database, which a country spinner and a RecyclerView read back. onCreate reads the extras, binds
 * the views, then starts loadAgentData. That call's callback runs initTextView, initEditText,
 * initRV, setUpspinLocation and refreshingAgent, so most screen state settles after the response
 * arrives. Each money card in onClick stores a step name in agentAction and opens the password
 * dialog; checAgentbalance sends that password and, on success, branches on agentAction to the
 * balance, amount or payment screens. The application form collects text fields and three document
 * images, which validate_info checks and updateUserInfo sends as one multipart form, while shared
 * fields such as agentStatus, agentNumber, agentAction and checker carry state between these
 * asynchronous steps.
 */
package com.fenrilix.me4uchat.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Size;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.MyMe4UagentAdapter;
import com.fenrilix.me4uchat.adapters.SlideImageAdapter;
import com.fenrilix.me4uchat.adapters.TabAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.inc.AppConfig;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.Agent;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Flash;
import com.otaliastudios.cameraview.controls.Mode;
import com.otaliastudios.cameraview.controls.PictureFormat;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener so one onClick method handles the buttons, cards and
 * verification images. initButton registers this activity for them and runs several times; setting
 * the same listener again only replaces the earlier registration.
 */
public class MyAgentsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * agentLN, agentButtons and txtAgentNote decide what the agent panel shows: initButton and
     * refreshingAgent toggle them by agentStatus, and onClick hides agentLN whenever the form or
     * the content panel opens.
     */
    private LinearLayout agentType, companyContPerson, txtExpLN, txtDobLN, agentButtons, agentLN;
    private CheckBox chbPersonal, chbBusiness;
    private TextView txtReturn, txtPurchase, txtOrder, txtintransitOrder, txtdeliveredOrder, txtlistedRej, txtlistedApp, txtListed, txtTransit, txtMessage;
    private TextView txtBalance, txtPendBal, txtNote, txtAgentNote, txtAgentMessage, txtVerifyAccount, uploadID, uploadID2, selfiesID;
    private Button btnVerifyWallet, btnMe4Uagents, btnApply, btnSubmit, btnCancel, btnX;
    private EditText etxtFname, etxtLname, etxtPhone, etxtEmail, etxtDOB, etxtID, etxtIDExp, etxtConactPs, etxtConactPhon, etxtConactEmal;
    private EditText etxtAddress, etxtCity, etxtState, etxtZipcode, etxtCountry;
    private TextView fullName, txtPhone, txtEmail, txtDob, txtIDno, txtExpD, txtCamClose;
    private ImageView verifyImg, verifyImg2, verifyImg3, camImage, camImage2, camImage3;
    private CircleImageView profileImg, capturePhoto;
    private CoordinatorLayout frameLay;
    private LinearLayout frameLay1;
    /**
     * agentLN, contentRLT and formRLT act as alternative panels for the agent summary, the
     * requirements content and the application form; the click branches in onClick show one and
     * hide the others.
     */
    private LinearLayout form, selfieLay, verifyimg2Lay, verifyimg3Lay, form1, contentRLT, formRLT, formRLT1, verifyLay;
    private LinearLayout lnCardBal, lnFinance;
    /**
     * cameraLay holds the in-app camera preview and frameLay the rest of the screen;
     * takePhotoClick swaps them to show the camera, and the close button or any cropper result
     * swaps them back.
     */
    private RelativeLayout cameraLay;
    private CardView cvFinance, cvAirtime, cvMarket, cvAddmarket, cvMrktHistory, cardAddress;
    private CardView cvWithdrawMoney, cvLoadMoney, cvSendMoney, cvTrxHistory, cvBillPayment, cvSupport;
    private LinearLayout lnLoadMarket, lnBackImg, frameLayMe4uAgent;
    private CardView advCardviewMarket;
    private final String verififed = "";
    /**
     * Placeholder and error drawable ids for the three document previews. refreshingAgent picks
     * them from the stored agent type: "personal" uses the ID images, any other type uses the
     * company certificate and tax document images for slots two and three.
     */
    int drawable = 0, drawable1 = 0, drawable2 = 0;
    /**
     * agentAction names the pending money step ("Load_User", "user_bank", "add_fund", "withdraw",
     * "checkbalance", "setpassword" or empty) and is read later, after the asynchronous password
     * check. selectedcheckOption is "1" for personal and "2" for business, set by the check boxes,
     * and stays null until one of them is checked.
     */
    private String amount = "", agentAction = "", userID, selectedcheckOption;
    LinearLayoutManager mLayoutManager;
    /*****Me4UAgent**************/
    private final ArrayList<MarketItem> itemList = new ArrayList<MarketItem>();
    /**
     * The selected text becomes searchCounty, the country filter that initRV passes to the
     * database query.
     */
    private Spinner spinLocation; // Dynamic sppiner type country
    private TextView itemSearch, loadButton;
    /**
     * agentNumber holds the agent id from the server. Once the agent is verified initTextView also
     * shows that id in txtBalance, and most requests below read the id back from txtBalance rather
     * than from this field.
     */
    private String agentName = "", agentStatus = "", agentCurrency, isPins, agentNumber, convertUSD1 = "", amount2 = "", type = "", transferCountryMobileMoney = "";
    /**
     * imageid1 to imageid3 hold the names of the three verification documents. validate_info
     * rejects the form while any of them is empty, and updateUserInfo uses them as both the
     * document text parts and the uploaded file names.
     */
    private String imageid1 = "", imageid2 = "", imageid3 = "", dialcode = "", bankcountry = "", servermessage = "", isPinSets;
    private final ArrayList<Advert> advertList = new ArrayList<>();
    private final ArrayList<Advert> advertCopy = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private TabAdapter adapter;
    private SlideImageAdapter SlideImageAdapter;
    private TabLayout indicator;
    private ImageView adImage;
    private LinearLayout adLnRv;
    private String title = "", id = "";
    private Toolbar toolbar;
    private TextView adMessage, adtitle;
    private WebView webview;
    private MyMe4UagentAdapter MyMe4UagentAdapter;
    private RecyclerView recycler_me4uagent;
    private String deliveredOrder, intransitOrder, deliveredPuchased, intransitPuchased, listed, listedRej, listedApp;
    private CharSequence[] options;
    /**
     * Formats with exactly two decimals and a dot separator whatever the device locale, so 12.5
     * becomes "12.50"; SemiProfile uses it for an amount in a currency other than the agent's.
     */
    private final DecimalFormat precision = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    private final DecimalFormat precision3 = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
    /**
     * Country filter for the cached agent list; it starts empty and is set to the spinner's
     * selected text on each selection.
     */
    private String searchCounty = "";
    private String phone = "", amount1 = "";
    /**
     * Amount limits built in showMoneyDialog by multiplying fixed factors by the stored amount1
     * preference, plus value3, the amount the user typed. If amount1 does not parse, the limits
     * keep their earlier values, null on the first dialog.
     */
    private Float value1a, value1b, value1, value2a, value2, value3, value6b;
    private Float value1w, value5w, value4w, value5, value4;
    /**
     * Local database for the cached agent list; created in onCreate before initRV and
     * setUpspinLocation query it.
     */
    private DatabaseHandler dbHandler;
    /**
     * bankDetails is JSON text read from preferences in refreshingAgent and parsed in
     * addFundOption for the bank deposit rows.
     */
    private String fname = "", lname = "", bankDetails = "";
    private String agentTypeName = "", address = "";
    private String state = "", city = "", country = "", zipcode = "";
    /**
     * Form values copied by validate_info. dob is copied only for a personal applicant and the
     * contact fields only for a business one, so the other group keeps whatever it held before.
     */
    private String dob = "", IDdocument = "", IDexpire = "", contactperson = "", contactemail = "", contactpone = "";
    private String email = "";
    /**
     * Names the verification slot ("verifyImg", "verifyImg2" or "verifyImg3") that the next camera
     * or crop result fills; it is set in onClick before the capture starts and read in initCamera
     * and onActivityResult.
     */
    private String checker = "";
    /**
     * Authority passed to FileProvider.getUriForFile for the captured photo; FileProvider throws
     * when no provider is declared under this authority, so it has to match the app's provider
     * entry.
     */
    private static final String CAPTURE_IMAGE_FILE_PROVIDER = "com.fenrilix.me4uchat.fileprovider";
    private Bitmap bitmap, bitmp;
    /**
     * Files for the three cropped documents. They are assigned only in onActivityResult, and they
     * decide both whether the non-Submit form step may continue and whether a file part is added
     * to the upload.
     */
    private File fileVerifypath1, fileVerifypath, fileVerifypath2, fileVerifypath3;
    private Uri photoURI, imageUri;
    /**
     * Request code matched in onActivityResult next to the cropper's own request code.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    private Agent data;
    private Size mCaptureNativeSize;
    private long mCaptureTime;
    private CameraView camera;

    private List<String> colorName;

    private String pins, countrycode = "";
    /**
     * agentList backs the RecyclerView and locationList the country spinner; each call replaces
     * them with a fresh database query instead of editing them in place.
     */
    private ArrayList<Agent> agentList = new ArrayList<Agent>();
    private ArrayList<Agent> locationList = new ArrayList<Agent>();
    private List<Integer> color;

    private String verifyImg3a;

    /**
     * The order of calls matters. The extras must set type and title before initToolbar and init
     * read them, and init binds every view that initButton, initRV and setUpspinLocation use.
     * loadAgentData goes last because its asynchronous callback touches all of those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_agent);
        dbHandler = new DatabaseHandler(this);
        Bundle extras = getIntent().getExtras();
        // Without extras, id, title and type stay at their defaults; a null type makes init show
        // the account frame and goes unchanged into the database query in initRV.
        if (extras != null) {
            id = extras.getString("id");
            title = extras.getString("title");
            type = extras.getString("type");
            CodingMsg.l("type: "+type);
        }
        initToolbar();
        init();
        initButton();
        initRV();
        setUpspinLocation();
        loadAgentData();


    }

    /**
     * Makes the toolbar the action bar with an up arrow, which onOptionsItemSelected turns into
     * finish(). The title is the "title" extra read in onCreate, or the empty default when no
     * extras were passed.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(title);

    }




    /**
     * Nothing is reloaded on resume; agent data is fetched only from onCreate and from the refresh
     * state of btnVerifyWallet.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /************* For Me4UAgent layout ************/
    private void setUpspinLocation() {
        // country is empty on the first call from onCreate. loadAgentData fills it from the
        // server's country_code and then calls this method again after caching the list, so the
        // spinner is rebuilt for the agent's country.
        locationList = dbHandler.getAgentByCountry(country, "");
        if (locationList.size() > 0) {
            // Builds one spinner label per cached agent, the agent's country code, in list order,
            // so the spinner holds one entry for each row of locationList.
            String[] agentCN = new String[locationList.size()];
            for (Agent singleData : locationList) {
                agentCN[locationList.indexOf(singleData)] = singleData.getCountryCode();
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, agentCN);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinLocation.setAdapter(spinnerAdapter);
            spinLocation.setSelection(0);
            spinnerAdapter.notifyDataSetChanged();
        } else {
            // With no rows the spinner gets the single entry "Select" so it is never empty;
            // picking it sets searchCounty to "Select" and the list is queried with that text.
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, android.R.id.text1);
            spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinLocation.setAdapter(spinnerAdapter);
            spinnerAdapter.add("Select");
            spinLocation.setSelection(0);
            spinnerAdapter.notifyDataSetChanged();
        }
        // Android also fires onItemSelected for the initial selection after setAdapter, so each
        // rebuild of the spinner also sets the filter and reloads the list once.
        spinLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                searchCounty = spinLocation.getSelectedItem().toString();
                initRV();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                CodingMsg.t2(MyAgentsActivity.this, "Select from the list");
            }
        });
    }

    /**
     * Reloads the list from the database for the current type and searchCounty, building a new
     * adapter and layout manager on every call instead of updating the old ones. txtMessage, the
     * empty-state text, is shown exactly when the query returns no rows.
     */
    private void initRV() {
        agentList = dbHandler.getAllMe4Uagents(this.type, searchCounty);
        MyMe4UagentAdapter = new MyMe4UagentAdapter(MyAgentsActivity.this, agentList);
        recycler_me4uagent.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recycler_me4uagent.setLayoutManager(mLayoutManager);
        recycler_me4uagent.setAdapter(MyMe4UagentAdapter);

        if (agentList.size() > 0) {
            txtMessage.setVisibility(View.GONE);
        } else {
            txtMessage.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Binds the views and wires the local listeners. Only the exact, case-sensitive type
     * "Me4UAgents" shows the agent-list frame; any other value, including null, shows the account
     * frame.
     */
    private void init() {
        frameLayMe4uAgent = findViewById(R.id.frameLayMe4uAgent);
        frameLay1 = findViewById(R.id.frameLay1);
        if (this.type != null && this.type.contentEquals("Me4UAgents")) {
            frameLayMe4uAgent.setVisibility(View.VISIBLE);
            frameLay1.setVisibility(View.GONE);
        }else{
            frameLayMe4uAgent.setVisibility(View.GONE);
            frameLay1.setVisibility(View.VISIBLE);
        }
        lnCardBal = findViewById(R.id.lnCardBal);
        lnFinance = findViewById(R.id.lnFinance);
        cvWithdrawMoney = findViewById(R.id.cvWithdrawMoney);
        cvLoadMoney = findViewById(R.id.cvLoadMoney);
        cvSendMoney = findViewById(R.id.cvSendMoney);
        cvTrxHistory = findViewById(R.id.cvTrxHistory);
        cvBillPayment = findViewById(R.id.cvBillPayment);
        cvSupport = findViewById(R.id.cvSupport);
        cardAddress = findViewById(R.id.cardAddress);
        btnMe4Uagents = findViewById(R.id.btnMe4Uagents);

        formRLT = findViewById(R.id.formRLT);
        formRLT1 = findViewById(R.id.formRLT1);
        verifyLay = findViewById(R.id.verifyLay);
        chbPersonal = findViewById(R.id.chbPersonal);
        chbBusiness = findViewById(R.id.chbBusiness);

        txtBalance = findViewById(R.id.txtBalance);
        txtPendBal = findViewById(R.id.txtPendBal);
        agentButtons = findViewById(R.id.agentButtons);
        agentLN = findViewById(R.id.agentLN);
        txtAgentNote = findViewById(R.id.txtAgentNote);
        btnVerifyWallet = findViewById(R.id.btnVerifyWallet);
        recycler_me4uagent = findViewById(R.id.recycler_me4uagent);
        txtMessage = findViewById(R.id.txtMessage);
        //agent layout
        spinLocation = findViewById(R.id.spinLocation);
        itemSearch = findViewById(R.id.itemSearch);
        loadButton = findViewById(R.id.loadButton);
        contentRLT = findViewById(R.id.contentRLT);
        webview = findViewById(R.id.webview);
        btnApply = findViewById(R.id.btnApply);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnX = findViewById(R.id.btnX);
        btnCancel = findViewById(R.id.btnCancel);
        etxtFname = findViewById(R.id.etxtFname);
        etxtLname = findViewById(R.id.etxtLname);
        etxtPhone = findViewById(R.id.etxtPhone);
        etxtEmail = findViewById(R.id.etxtEmail);
        etxtDOB = findViewById(R.id.etxtDOB);
        etxtID = findViewById(R.id.etxtID);
        etxtIDExp = findViewById(R.id.etxtIDExp);
        etxtConactPs = findViewById(R.id.etxtConactPs);
        etxtConactPhon = findViewById(R.id.etxtConactPhon);
        etxtConactEmal = findViewById(R.id.etxtConactEmal);
        etxtAddress = findViewById(R.id.etxtAddress);
        etxtCity = findViewById(R.id.etxtCity);
        etxtState = findViewById(R.id.etxtState);
        etxtZipcode = findViewById(R.id.etxtZipcode);
        etxtCountry = findViewById(R.id.etxtCountry);
        fullName = findViewById(R.id.fullName);
        txtPhone = findViewById(R.id.txtPhone);
        txtEmail = findViewById(R.id.txtEmail);
        txtDob = findViewById(R.id.txtDob);
        txtIDno = findViewById(R.id.txtIDno);
        txtExpD = findViewById(R.id.txtExpD);
        agentType = findViewById(R.id.agentType);
        companyContPerson = findViewById(R.id.companyContPerson);
        txtExpLN = findViewById(R.id.txtExpLN);
        txtDobLN = findViewById(R.id.txtDobLN);
        txtAgentMessage = findViewById(R.id.txtAgentMessage);
        verifyImg = findViewById(R.id.verifyImg);
        verifyImg2 = findViewById(R.id.verifyImg2);
        verifyImg3 = findViewById(R.id.verifyImg3);
        txtVerifyAccount = findViewById(R.id.txtVerifyAccount);
        uploadID = findViewById(R.id.uploadID);
        selfiesID = findViewById(R.id.selfiesID);
        uploadID2 = findViewById(R.id.uploadID2);
        txtNote = findViewById(R.id.txtNote);
        selfieLay = findViewById(R.id.selfieLay);
        verifyimg2Lay = findViewById(R.id.verifyimg2Lay);
        verifyimg3Lay = findViewById(R.id.verifyimg3Lay);
        camImage = findViewById(R.id.camImage);
        camImage2 = findViewById(R.id.camImage2);
        camImage3 = findViewById(R.id.camImage3);
        cameraLay = findViewById(R.id.cameraLay);
        frameLay = findViewById(R.id.frameLay);
        camera = findViewById(R.id.camera);
        // Binding CameraView to this activity's lifecycle lets the library open and close the
        // camera with the activity; onDestroy still calls destroy() on it.
        camera.setLifecycleOwner(this);
        txtCamClose = findViewById(R.id.txtCamClose);
        capturePhoto = findViewById(R.id.capturePhoto);

        // Shows a page bundled in the app's assets, so the requirements text needs no network.
        webview.loadUrl("file:///android_asset/agentrequirement.html");
        // Re-running initRV applies the filter currently held in searchCounty; tapping search does
        // not change the filter itself.
        itemSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRV();
            }
        });

        // The two check boxes act as one choice: checking one unchecks the other and relabels the
        // form fields, document prompts and sample images for that kind of applicant. Unchecking
        // does nothing, so selectedcheckOption keeps its last value.
        chbPersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean personalChecked) {
                if (personalChecked) {
                    chbBusiness.setChecked(false);
                    companyContPerson.setVisibility(View.GONE);
                    txtDobLN.setVisibility(View.VISIBLE);
                    etxtLname.setVisibility(View.VISIBLE);
                    fullName.setText("Full Name: ");
                    txtPhone.setText("Agent Phone: ");
                    txtEmail.setText("Agent Email: ");
                    txtIDno.setText("ID Number:");
                    txtExpD.setText("ID Expire Date: ");
                    verifyImg2.setImageResource(R.drawable.verify_image11);
                    verifyImg3.setImageResource(R.drawable.verify_image12);
                    uploadID.setText(getString(R.string.uploadID));
                    selfiesID.setText(getString(R.string.seifieImage));
                    uploadID2.setText(getString(R.string.uploadID2));
                    // validate_info and updateUserInfo read this value to choose the required
                    // fields and the type sent to the server.
                    selectedcheckOption = "1";
                }

            }
        });
        // Business mode hides the last-name and birth-date rows and shows the contact-person
        // block, matching the fields validate_info requires for option "2".
        chbBusiness.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean businessChecked) {
                if (businessChecked) {
                    chbPersonal.setChecked(false);
                    companyContPerson.setVisibility(View.VISIBLE);
                    txtDobLN.setVisibility(View.GONE);
                    etxtLname.setVisibility(View.GONE);
                    fullName.setText("Company Name: ");
                    txtPhone.setText("Company Phone: ");
                    txtEmail.setText("Company Email: ");
                    txtIDno.setText("Registration Number:");
                    txtExpD.setText("Document Issue Date: ");
                    verifyImg2.setImageResource(R.drawable.companycertificate);
                    verifyImg3.setImageResource(R.drawable.taxdocument);
                    uploadID.setText(getString(R.string.uploadIDbiz));
                    selfiesID.setText(getString(R.string.seifieImageB));
                    uploadID2.setText(getString(R.string.uploadID2biz));
                    selectedcheckOption = "2";
                }
            }
        });
    }

    /**
     * Re-reads the agent fields from stored preferences and applies them to the views. It runs
     * after any loadAgentData response with a body, after its exceptions and failures, and after a
     * successful application or password setup. It calls GlobalVariable.getAgent() and its getters
     * directly, so it expects the global agent and its document fields to be set; an exception
     * here propagates to the caller.
     */
    private void refreshingAgent() {
        // These preference values replace the fields loadAgentData has just set from the response.
        // For a status other than "1" that callback saved only agentStatus, so the name and
        // currency read here are whatever was stored earlier.
        userID = GlobalMethod.getPref("userId");
        agentName = GlobalMethod.getPref("agentName");
        agentStatus = GlobalMethod.getPref("agentStatus");
        agentCurrency = GlobalMethod.getPref("agentCurrency");
        countrycode = GlobalMethod.getPref("countrycode");
        dialcode = GlobalMethod.getPref("dial_code");
        isPinSets = GlobalMethod.getPref("isPinSets");
        transferCountryMobileMoney = GlobalMethod.getPref("transferCountryMobileMoney");
        bankDetails = GlobalMethod.getPref("bankDetails");
        CodingMsg.l("doc1" + GlobalVariable.getAgent().getDocument1());
        CodingMsg.l("doc2" + GlobalVariable.getAgent().getDocument2());
        CodingMsg.l("doc3" + GlobalVariable.getAgent().getDocument3());
        CodingMsg.l("type" + GlobalVariable.getAgent().getType());

        // Any non-empty stored status hides the apply note and shows the agent buttons;
        // initButton, called below, then adjusts the visibility for each status value.
        if (agentStatus != null && !agentStatus.contentEquals("")) {
            txtAgentNote.setVisibility(View.GONE);
            agentButtons.setVisibility(View.VISIBLE);
            btnVerifyWallet.setOnClickListener(null);
            btnMe4Uagents.setOnClickListener(null);
            btnMe4Uagents.setVisibility(View.GONE);
        } else {
            txtAgentNote.setVisibility(View.VISIBLE);
            agentButtons.setVisibility(View.GONE);
        }
        // The loader that loadAgentData shows is stopped here on its success path, so the spinner
        // stays up until this method runs.
        GlobalMethod.stoploader(MyAgentsActivity.this);
        // A verified agent ("1") with a non-null isPinSets gets the password dialog at once, with
        // back and outside taps disabled. With agentAction still empty, a correct password only
        // closes the loader, unless the confirm field is filled, which turns it into a password
        // setup.
        if (isPinSets != null && agentStatus != null) {
            if (agentStatus.contentEquals("1")) {
                showPinDialogue(false);
            }
        }
        initButton();
        // The stored agent type checks the matching box, and the check-box listeners then set
        // selectedcheckOption and the form labels.
        if (GlobalVariable.getAgent().getType() != null) {
            if (GlobalVariable.getAgent().getType().contentEquals("personal")) {
                chbPersonal.setChecked(true);
                chbBusiness.setChecked(false);
            }
            if (GlobalVariable.getAgent().getType().contentEquals("business")) {
                chbPersonal.setChecked(false);
                chbBusiness.setChecked(true);
            }
        }
        // For a personal applicant, each document missing from the agent record falls back to the
        // user's own verification image on the server. Its name becomes the image id, so
        // validate_info accepts the form without a new capture of that slot.
        if (selectedcheckOption != null) {
            if (selectedcheckOption.contentEquals("1")) {
                chbPersonal.setChecked(true);
                chbBusiness.setChecked(false);
                if (GlobalVariable.getAgent().getDocument1().contentEquals("")) {
                    if (GlobalVariable.getCurrentUser().getVerifyImageUrl().length() > 0) {
                        // NO_CACHE on both the network and the memory policy makes Picasso skip
                        // its caches for this request, so a document re-uploaded under the same
                        // name is fetched again.
                        Picasso.get().load(AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getVerifyImageUrl()).networkPolicy(NetworkPolicy.NO_CACHE).
                                memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.verify_image2).
                                error(R.drawable.verify_image2).fit().centerInside().into(verifyImg);
                        imageid1 = GlobalVariable.getCurrentUser().getVerifyImageUrl();
                    }
                }
                if (GlobalVariable.getAgent().getDocument2().contentEquals("")) {
                    if (GlobalVariable.getCurrentUser().getVerifyImageUrl2().length() > 0) {
                        Picasso.get().load(AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getVerifyImageUrl2()).networkPolicy(NetworkPolicy.NO_CACHE).
                                memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.verify_image11).
                                error(R.drawable.verify_image11).fit().centerInside().into(verifyImg2);
                        imageid2 = GlobalVariable.getCurrentUser().getVerifyImageUrl2();
                    }
                }
                if (GlobalVariable.getAgent().getDocument3().contentEquals("")) {
                    if (GlobalVariable.getCurrentUser().getVerifyImageUrl3().length() > 0) {
                        Picasso.get().load(AppConfig.SERVER_IMAGE_URL + GlobalVariable.getCurrentUser().getVerifyImageUrl3()).networkPolicy(NetworkPolicy.NO_CACHE).
                                memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.verify_image12).
                                error(R.drawable.verify_image12).fit().centerInside().into(verifyImg3);
                        imageid3 = GlobalVariable.getCurrentUser().getVerifyImageUrl3();
                    }
                }
            }
        }
        // Chooses the placeholders for the stored agent documents: only "personal" uses the ID
        // images, and any other type, including empty, uses the business images for slots two and
        // three.
        if (GlobalVariable.getAgent().getType().contentEquals("personal")) {
            drawable = R.drawable.verify_image2;
            drawable1 = R.drawable.verify_image11;
            drawable2 = R.drawable.verify_image12;
        } else {
            drawable = R.drawable.verify_image2;
            drawable1 = R.drawable.companycertificate;
            drawable2 = R.drawable.taxdocument;
        }
        // Documents already on the agent record take priority: their names replace any ids set
        // above, and they load from the agent-image base URL instead of the user-image one.
        if (GlobalVariable.getAgent().getDocument1().length() > 0) {
            imageid1 = GlobalVariable.getAgent().getDocument1();
            Picasso.get().load(AppConfig.SERVER_AGENT_VERIFY_IMAGE_URL + GlobalVariable.getAgent().getDocument1()).networkPolicy(NetworkPolicy.NO_CACHE).
                    memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(drawable).
                    error(drawable).fit().centerInside().into(verifyImg);
        }

        if (GlobalVariable.getAgent().getDocument2().length() > 0) {
            imageid2 = GlobalVariable.getAgent().getDocument2();
            Picasso.get().load(AppConfig.SERVER_AGENT_VERIFY_IMAGE_URL + GlobalVariable.getAgent().getDocument2()).networkPolicy(NetworkPolicy.NO_CACHE).
                    memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(drawable1).
                    error(drawable1).fit().centerInside().into(verifyImg2);
        }
        if (GlobalVariable.getAgent().getDocument3().length() > 0) {
            imageid3 = GlobalVariable.getAgent().getDocument3();
            Picasso.get().load(AppConfig.SERVER_AGENT_VERIFY_IMAGE_URL + GlobalVariable.getAgent().getDocument3()).networkPolicy(NetworkPolicy.NO_CACHE).
                    memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(drawable2).
                    error(drawable2).fit().centerInside().into(verifyImg3);
        }
    }

    /**
     * Fetches the agent record for the current user with type "agent". The response carries two
     * independent parts: me4uAgent, a JSON string with a note and an agentdata array whose first
     * element supplies the scalar fields, and me4uagentlist, the list cached to the database for
     * this screen's type. On success the loader is stopped later, by refreshingAgent.
     */
    public void loadAgentData() {
        GlobalMethod.showloader(MyAgentsActivity.this, "loading details..", false);
        HashMap<String, String> params = new HashMap<>();
        params.put("id", GlobalVariable.getCurrentUser().getUserId());
        params.put("type", "agent");
        // Retrofit delivers these callbacks on the Android main thread, so they update views
        // directly; they also run after the user has left the screen if the activity is still
        // referenced.
        ApiClient.getApi(MyAgentsActivity.this).getAgent(params).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        if (userResponse.getStatus().contentEquals("success")) {
                            if (userResponse.getMe4uAgent()!= null) {
                                // me4uAgent arrives as a JSON string, not a nested object, so it
                                // is parsed here. A missing note or agentdata key throws
                                // JSONException, which the catch below turns into a toast and a
                                // refreshingAgent call.
                                JSONObject json = new JSONObject(userResponse.getMe4uAgent());
                                json.getString("note");
                                JSONArray agentList = json.getJSONArray("agentdata");
                                // Element 0 supplies every scalar field; an empty agentdata array
                                // throws here before any preference is saved.
                                JSONObject agentObject = agentList.getJSONObject(0);
                                agentName = agentObject.getString("agentname");
                                userID = agentObject.getString("user_id");
                                agentCurrency = agentObject.getString("currency");
                                country = agentObject.getString("country_code");
                                agentStatus = agentObject.getString("verified");
                                isPinSets = agentObject.getString("isPinSets");
                                servermessage = agentObject.getString("servermessage");
                                agentTypeName = agentObject.getString("type");
                                agentNumber = agentObject.getString("agentid");
                                // Agent preferences are saved only for a verified agent. For other
                                // non-empty statuses the server message is shown and the status
                                // saved (refreshingAgent reads it back); the other stored
                                // preferences stay as they were.
                                if (agentStatus != null && !agentStatus.contentEquals("")) {
                                    if (agentStatus.contentEquals("1")) {
                                        agentNumber = agentObject.getString("agentid");
                                        GlobalMethod.savePref("agentName", agentName);
                                        GlobalMethod.savePref("agentStatus", agentStatus);
                                        GlobalMethod.savePref("agentCurrency", agentCurrency);
                                        GlobalMethod.savePref("agentTypeName", agentTypeName);
                                        GlobalMethod.savePref("isPinSets", isPinSets);
                                    } else {
                                        txtAgentMessage.setText(servermessage);
                                        GlobalMethod.savePref("agentStatus", agentStatus);
                                    }
                                } else {
                                    // An empty status clears every stored agent preference, and
                                    // refreshingAgent then shows the apply note and hides the
                                    // agent buttons.
                                    GlobalMethod.savePref("agentName", "");
                                    GlobalMethod.savePref("agentStatus", "");
                                    GlobalMethod.savePref("agentCurrency", "");
                                    GlobalMethod.savePref("agentTypeName", "");
                                    GlobalMethod.savePref("isPinSets", "");
                                }
                                // initTextView needs agentName, agentStatus and agentNumber from
                                // this response, so it runs after they are assigned.
                                initTextView();
                                // Each array element replaces the global agent and the stored
                                // agentdata, so after the loop both hold the last element while
                                // the scalar fields above came from the first. agentdata is saved
                                // through Gson.toJson of a String, which stores the JSON text as
                                // one quoted, escaped JSON string.
                                for (int i = 0, size = agentList.length(); i < size; i++) {
                                    JSONObject agentObj = agentList.getJSONObject(i);
                                    Agent singleData = new Gson().fromJson(agentObj.toString(), Agent.class);
                                    GlobalVariable.setAgent(singleData);
                                    GlobalMethod.savePref("agentdata", new Gson().toJson(agentObj.toString()));
                                    initEditText();
                                }
                            }

                        } else {
                            // agentNumber stays null until some code in this activity assigns it.
                            // On a first failed load the agent preferences are therefore cleared
                            // and the buttons re-evaluated; once an id is known, later failures
                            // show the server message instead.
                            if (agentNumber != null) {
                                GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Alert", userResponse.getMessage());
                            } else {
                                CodingMsg.l("no agent:  " + userResponse.getMessage() + "/ agentStatus:  " + agentStatus);
                                GlobalMethod.savePref("agentName", "");
                                GlobalMethod.savePref("agentStatus", "");
                                GlobalMethod.savePref("agentCurrency", "");
                                GlobalMethod.savePref("agentTypeName", "");
                                GlobalMethod.savePref("isPinSets", "");
                                initButton();
                            }

                        }
                        // save the agent list for this type
                        if (userResponse.getMe4uagentlist() != null) {
                            // The agent list is handled apart from the status: when present,
                            // emptyTableOrderItems is called with the agents table, the savetype
                            // column and this screen's type, then each received agent is inserted
                            // tagged with that same type.
                            dbHandler.emptyTableOrderItems("agents", "savetype", MyAgentsActivity.this.type);
                            List<Agent> list = userResponse.getMe4uagentlist();
                            for (Agent listData : list) {
                                listData.setSavetype(MyAgentsActivity.this.type);
                                dbHandler.AddMe4Uagents(listData, MyAgentsActivity.this.type);

                            }
                            // The list and its country filter are rebuilt from the database only
                            // after the inserts above.
                            initRV();
                            // The spinner is rebuilt after the inserts and after country was set
                            // above, so its entries come from the new rows for the agent's
                            // country.
                            setUpspinLocation();
                        }
                        // Runs whatever the response status was, so after any response with a body
                        // the views follow the stored preferences and the loader is stopped.
                        refreshingAgent();
                    } else {
                        // Retrofit gives a null body for a non-2xx response; that case only stops
                        // the loader and leaves the screen as it was.
                        GlobalMethod.stoploader(MyAgentsActivity.this);
                    }
                } catch (Exception e) {

                    // Any parse or view exception from the block above ends here; the screen is
                    // then rebuilt from the stored preferences.
                    GlobalMethod.stoploader(MyAgentsActivity.this);
                    CodingMsg.l("loadAgentData exception:  " + e.getMessage());
                    CodingMsg.t2l(MyAgentsActivity.this, "Agent details: Unhandled Error, kindly retry or contact support");
                    refreshingAgent();

                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(MyAgentsActivity.this);
                // The text "refresh" puts btnVerifyWallet into retry mode: while the stored status
                // is empty, initButton (run through refreshingAgent) keeps its listener and
                // onClick reloads on that text. A non-empty status replaces the text in
                // initButton.
                btnVerifyWallet.setText("refresh");
                refreshingAgent();
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t2l(MyAgentsActivity.this, "Agent detail pull-up failed: internet connectiion issue, kindly retry");
                    CodingMsg.l("agent exception error internet:  " + t.getMessage());
                } else {
                    CodingMsg.t2l(MyAgentsActivity.this, "Agent detail pull-up failed: System error, kindly retry or contact support");
                    CodingMsg.l("agent exception error throw:  " + t.getMessage());
                }
            }
        });
    }

    /*************** End Me4Agent layout ************/
    private void initEditText() {
        // Each form field becomes focusable when touched; returning false lets the EditText handle
        // the same touch as usual, so the keyboard can open in one gesture. Every call sets these
        // listeners again, replacing the earlier ones.
        etxtFname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtLname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtDOB.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtPhone.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtID.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtIDExp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtConactPs.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtConactPhon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtConactEmal.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtAddress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        etxtCity.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtState.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });

        etxtZipcode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.setFocusable(true);
                v.setFocusableInTouchMode(true);
                return false;
            }
        });
        // The country field is set from countrycode, which refreshingAgent reads from preferences,
        // and is disabled. validate_info still requires it to be non-empty, so with an empty
        // stored code the form cannot be submitted.
        try {

            etxtCountry.setText(countrycode);
            etxtCountry.setEnabled(false);
            // Prefill happens only for an existing agent, meaning a non-empty status. Each getter
            // result is used without a null check; a null throws into the catch below, and the
            // fields after that point stay unfilled.
            if (agentStatus!= null && !agentStatus.contentEquals("")) {
                if (!GlobalVariable.getAgent().getType().contentEquals("")) {
                    // Both a business record and a named personal record put the whole stored
                    // agentname into the first-name field and hide the last-name field;
                    // updateUserInfo sends a personal name as first and last joined by a space.
                    if (GlobalVariable.getAgent().getType().contentEquals("business")) {
                        etxtFname.setText(GlobalVariable.getAgent().getAgentname());
                        etxtLname.setVisibility(View.GONE);
                    }
                    if (GlobalVariable.getAgent().getType().contentEquals("personal")) {
                        if (!GlobalVariable.getAgent().getAgentname().contentEquals("")) {
                            etxtFname.setText(GlobalVariable.getAgent().getAgentname());
                            etxtLname.setVisibility(View.GONE);
                        }
                    }
                }
                if (!GlobalVariable.getAgent().getDob().contentEquals("")) {
                    etxtDOB.setText(GlobalVariable.getAgent().getDob());
                }
                if (!GlobalVariable.getAgent().getAgentphone().contentEquals("")) {
                    etxtPhone.setText(GlobalVariable.getAgent().getAgentphone());
                }
                if (!GlobalVariable.getAgent().getIddocument().contentEquals("")) {
                    etxtID.setText(GlobalVariable.getAgent().getIddocument());
                }
                if (!GlobalVariable.getAgent().getIdexpire().contentEquals("")) {
                    etxtIDExp.setText(GlobalVariable.getAgent().getIdexpire());
                }
                if (!GlobalVariable.getAgent().getAgentCPname().contentEquals("")) {
                    etxtConactPs.setText(GlobalVariable.getAgent().getAgentCPname());
                }
                if (!GlobalVariable.getAgent().getAgentCPhone().contentEquals("")) {
                    etxtConactPhon.setText(GlobalVariable.getAgent().getAgentCPhone());
                }

                if (!GlobalVariable.getAgent().getAgentCEmail().contentEquals("")) {
                    etxtConactEmal.setText(GlobalVariable.getAgent().getAgentCEmail());
                }
                if (!GlobalVariable.getAgent().getAgentaddress().contentEquals("")) {
                    etxtAddress.setText(GlobalVariable.getAgent().getAgentaddress());
                }
                if (!GlobalVariable.getAgent().getAgentcity().contentEquals("")) {
                    etxtCity.setText(GlobalVariable.getAgent().getAgentcity());
                }
                if (!GlobalVariable.getAgent().getAgentstate().contentEquals("")) {
                    etxtState.setText(GlobalVariable.getAgent().getAgentstate());
                }
                if (!GlobalVariable.getAgent().getAgentzip().contentEquals("")) {
                    etxtZipcode.setText(GlobalVariable.getAgent().getAgentzip());
                }
                if (!GlobalVariable.getAgent().getAgentemail().contentEquals("")) {
                    etxtEmail.setText(GlobalVariable.getAgent().getAgentemail());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * txtPendBal shows the agent name and txtBalance the agent id, which is written only for a
     * verified agent with a name. Transaction history, support, balance checks and sends read the
     * id back from txtBalance, so those requests carry whatever txtBalance shows at that moment.
     */
    private void initTextView() {
        txtPendBal.setText(agentName);
        CodingMsg.l("agentNumber: " + agentNumber + " agentName: " + agentName);
        if (agentStatus != null && agentStatus.contentEquals("1")) {
            if (agentName != null && !agentName.contentEquals("")) {
                txtBalance.setText(agentNumber);
            }
        }
    }

    /**
     * Registers this activity for every click target, then adjusts by agentStatus: "1" shows the
     * verified label and the agent buttons, "3" the suspended label with the buttons hidden, "0"
     * the pending label with btnMe4Uagents shown, and any other non-empty value the
     * pending-payment label with the buttons visible. An empty or null status shows the apply note
     * and hides the buttons.
     */
    private void initButton() {
        btnApply.setOnClickListener(this);
        btnVerifyWallet.setOnClickListener(this);
        btnMe4Uagents.setOnClickListener(this);
        btnX.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        verifyImg.setOnClickListener(this);
        verifyImg2.setOnClickListener(this);
        verifyImg3.setOnClickListener(this);
        cvLoadMoney.setOnClickListener(this);
        cvSendMoney.setOnClickListener(this);
        cvWithdrawMoney.setOnClickListener(this);
        cvTrxHistory.setOnClickListener(this);
        cvBillPayment.setOnClickListener(this);
        cvSupport.setOnClickListener(this);
        // Retry mode after a failed load: the button stays clickable while the agent buttons and
        // btnMe4Uagents are hidden. The status block below overrides this whenever a status is
        // stored.
        if (btnVerifyWallet.getText().toString().contentEquals("refresh")) {
            btnVerifyWallet.setOnClickListener(this);
            agentButtons.setVisibility(View.GONE);
            btnMe4Uagents.setVisibility(View.GONE);
        }

        if (agentStatus!= null && !agentStatus.contentEquals("")) {
            // Every non-empty status first removes the button's listener; only the "0" branch adds
            // it back, so among stored statuses only a pending agent can open the form from this
            // button.
            btnVerifyWallet.setOnClickListener(null);
            txtAgentMessage.setVisibility(View.VISIBLE);
            txtAgentNote.setVisibility(View.GONE);
            btnMe4Uagents.setVisibility(View.GONE);
            if (agentStatus.contentEquals("1")) {
                btnVerifyWallet.setText(getString(R.string.Agent_verified));
                btnVerifyWallet.setBackgroundResource(R.drawable.rounded_btn_green);
                agentButtons.setVisibility(View.VISIBLE);
                cvLoadMoney.setOnClickListener(this);
                cvSendMoney.setOnClickListener(this);
                cvWithdrawMoney.setOnClickListener(this);
                cvTrxHistory.setOnClickListener(this);
                cvBillPayment.setOnClickListener(this);
                cvSupport.setOnClickListener(this);
                txtAgentMessage.setVisibility(View.GONE);
            } else if (agentStatus.contentEquals("3")) {
                btnVerifyWallet.setText(getString(R.string.Agent_suspended));
                btnVerifyWallet.setBackgroundResource(R.drawable.rounded_btn_pink);
                txtAgentMessage.setVisibility(View.VISIBLE);
                agentButtons.setVisibility(View.GONE);
            } else if (agentStatus.contentEquals("0")) {
                btnVerifyWallet.setText(getString(R.string.Agent_pending));
                btnVerifyWallet.setBackgroundResource(R.drawable.rounded_btn_blue);
                btnVerifyWallet.setOnClickListener(this);
                txtAgentMessage.setVisibility(View.GONE);
                agentButtons.setVisibility(View.GONE);
                btnMe4Uagents.setVisibility(View.VISIBLE);
            } else {
                btnVerifyWallet.setText(getString(R.string.Agent_pending_payment));
                btnVerifyWallet.setBackgroundResource(R.drawable.rounded_btn_blue);
                txtAgentMessage.setVisibility(View.VISIBLE);
                agentButtons.setVisibility(View.VISIBLE);
            }


        } else {
            txtAgentNote.setVisibility(View.VISIBLE);
            agentButtons.setVisibility(View.GONE);
        }
    }


    /**
     * The money cards share a guard: a non-null status other than "1" shows a toast, while a null
     * status passes the guard in the same way as "1". Most money actions then also need the user
     * account's own verified flag to be "1".
     */
    @Override
    public void onClick(View v) {
        if (v == cvLoadMoney) {
            // Instant load asks for the password and then opens the amount dialog with the
            // balance; the bank option asks for the password and then opens the payment options
            // screen. Both rely on agentAction keeping its value until checAgentbalance's callback
            // reads it.
            if (agentStatus!= null && !agentStatus.contentEquals("1")) {
                CodingMsg.t2(MyAgentsActivity.this, "your application is under processing, if you account is suspended. Kindly contact support.");
            } else {
                // Besides the agent status, the user account itself must be flagged "1"; any other
                // flag gives an error alert and no options.
                if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                    options = new CharSequence[]{getString(R.string.Agent_addfund_instant), getString(R.string.Agent_loaduser_banktf)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyAgentsActivity.this);
                    builder.setTitle(getString(R.string.builder_option));
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                agentAction = "Load_User";
                                showPinDialogue(true);
                            }
                            if (item == 1) {
                                agentAction = "user_bank";
                                showPinDialogue(true);
                            }
                        }
                    });
                    builder.show();
                } else {
                    GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Error", "Please your account is not Active or contact support if your account suspended.");
                }
            }
        }
        if (v == cvSendMoney) {
            if (agentStatus != null && !agentStatus.contentEquals("1")) {
                CodingMsg.t2(MyAgentsActivity.this, "your application is under processing, if you account is suspended. Kindly contact support.");
            } else {
                if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                    // Item 0 goes through the password and then the balance dialog with the bank
                    // deposit details for "add_fund". Item 1 skips the password and opens the
                    // amount dialog at once, passing empty balance and currency strings.
                    options = new CharSequence[]{getString(R.string.Agent_addfund_banktf), getString(R.string.Agent_addfund_instant)};
                    AlertDialog.Builder builder = new AlertDialog.Builder(MyAgentsActivity.this);
                    builder.setTitle(getString(R.string.builder_option));
                    builder.setItems(options, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            if (item == 0) {
                                agentAction = "add_fund";
                                showPinDialogue(true);
                            }
                            if (item == 1) {
                                agentAction = "add_fund";
                                showMoneyDialog("", "");
                            }
                        }
                    });
                    builder.show();
                } else {
                    GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Error", "Please your account is not Active or contact support if your account suspended.");
                }
            }
        }
        // A withdrawal always starts with the password. addFundOption then reuses its pin field as
        // the amount field and forwards the amount to WithdrawActivity.
        if (v == cvWithdrawMoney) {
            if (agentStatus!= null && !agentStatus.contentEquals("1")) {
                CodingMsg.t2(MyAgentsActivity.this, "your application is under processing, if you account is suspended. Kindly contact support.");
            } else {
                if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
                    agentAction = "withdraw";
                    showPinDialogue(true);
                } else {
                    GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Error", "Please your account is not Active or contact support if your account suspended.");
                }
            }
        }
        // The history screen is keyed by the text of txtBalance, which initTextView sets to the
        // agent id for a verified agent.
        if (v == cvTrxHistory) {
            if (agentStatus!= null && !agentStatus.contentEquals("1")) {
                CodingMsg.t2(MyAgentsActivity.this, "your application is under processing, if you account is suspended. Kindly contact support.");
            } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("id", txtBalance.getText().toString());
                params.put("type", "agent");
                GlobalMethod.goToActivity(MyAgentsActivity.this, TransactionHistoryActivity.class, params);
            }
        }
        // This card runs the balance check: "checkbalance" leads, after the password, to the
        // read-only balance dialog. Unlike the load, send and withdraw cards, it does not check
        // the user account flag.
        if (v == cvBillPayment) {
            if (agentStatus!= null && !agentStatus.contentEquals("1")) {
                CodingMsg.t2(MyAgentsActivity.this, "your application is under processing, if you account is suspended. Kindly contact support.");
            } else {
                agentAction = "checkbalance";
                showPinDialogue(true);
            }
        }
        if (v == cvSupport) {
            if (agentStatus!= null && !agentStatus.contentEquals("1")) {
                CodingMsg.t2(MyAgentsActivity.this, "your application is under processing, if you account is suspended. Kindly contact support.");
            } else {
                // Sends the agent id as the phone and the agent name as both the name and the
                // email value to the contact screen.
                agentNumber = txtBalance.getText().toString();
                HashMap<String, String> params = new HashMap<>();
                params.put("phone", agentNumber);
                params.put("name", agentName);
                params.put("email", agentName);
                params.put("type", "agent");
               GlobalMethod.goToActivity(MyAgentsActivity.this, ContactusActivity.class, params);
            }

        }

        // While the button reads "refresh", a tap reloads the agent data. Otherwise a pending
        // agent ("0") opens the application form, prefilled from the stored agent, and any other
        // status shows the content panel. initButton keeps this listener for status "0", for an
        // empty or null status, and in retry mode.
        if (v == btnVerifyWallet) {
            if (btnVerifyWallet.getText().toString().contentEquals("refresh")) {
                loadAgentData();
            } else {
                // pending agents get the application form
                if (agentStatus.contentEquals("0")) {
                    // The form hides the agent buttons as well, so no money card can be tapped
                    // while it is open.
                    agentLN.setVisibility(View.GONE);
                    contentRLT.setVisibility(View.GONE);
                    formRLT.setVisibility(View.VISIBLE);
                    agentButtons.setVisibility(View.GONE);
                    initEditText();
                } else {
                    agentLN.setVisibility(View.GONE);
                    contentRLT.setVisibility(View.VISIBLE);
                }
            }

        }

        // Shows the agent-list frame, the same one init shows when the screen type is
        // "Me4UAgents".
        if (v == btnMe4Uagents) {
            frameLayMe4uAgent.setVisibility(View.VISIBLE);
            frameLay1.setVisibility(View.GONE);

        }


        //apply for agent button
        if (v == btnApply) {
            // Opens the application form; initEditText fills it only when a status is already
            // stored, so a first-time applicant sees empty fields apart from the country.
            agentLN.setVisibility(View.GONE);
            contentRLT.setVisibility(View.GONE);
            formRLT.setVisibility(View.VISIBLE);
            initEditText();

        }
        //Submit button
        if (v == btnSubmit) {
            // The button's exact, case-sensitive text picks the step: "Submit" validates and
            // uploads. Any other text requires three captured files and then returns to the agent
            // panel without sending anything.
            if (btnSubmit.getText().toString().contentEquals("Submit")) {
                updateInfo();
            } else {
                // Only images captured or cropped in this session count here; ids prefilled from
                // the server in refreshingAgent leave these files null.
                if (fileVerifypath1 == null || fileVerifypath2 == null || fileVerifypath3 == null) {
                    CodingMsg.t2(this, "Upload the all the required documents before continue");
                } else {
                    contentRLT.setVisibility(View.GONE);
                    formRLT.setVisibility(View.GONE);
                    agentLN.setVisibility(View.VISIBLE);
                }
            }
        }
        //cancel button
        if (v == btnCancel || v == btnX) {
            // Cancel and the close button return to the agent panel; the typed values stay in the
            // fields for the next time the form opens.
            agentLN.setVisibility(View.VISIBLE);
            contentRLT.setVisibility(View.GONE);
            formRLT.setVisibility(View.GONE);
        }


        // verification images
        if (v == verifyImg || v == camImage) {
            // checker records the slot before the capture starts, because the result arrives later
            // in onActivityResult. The first document uses the in-app front camera for a personal
            // or not-yet-chosen applicant, and the cropper's picker for a business one.
            checker = "verifyImg";
            if(selectedcheckOption != null && selectedcheckOption.contentEquals("2")) {
                onSelectImageClick();
            }else{
                takePhotoClick();
            }
        }
        // Documents two and three always go through the cropper's own picker, never the in-app
        // camera, so initCamera's back-camera branch is not reached from this screen's clicks.
        if (v == verifyImg2 || v == camImage2) {
            checker = "verifyImg2";
            onSelectImageClick();
        }
        if (v == verifyImg3 || v == camImage3) {
            checker = "verifyImg3";
            onSelectImageClick();
        }
    }

    /**
     * Sends the password with agentAction as the request type, plus the agent id from txtBalance
     * and the agent name; a success response returns the agent's balances. For "setpassword" the
     * extra field isPinSets=1 is added. The callback branches on agentAction, so that field must
     * not change while the call is in flight.
     */
    private void checAgentbalance(String pins) {
        GlobalMethod.showloader(MyAgentsActivity.this, "loading...", false);
        agentNumber = txtBalance.getText().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("type", agentAction);
        params.put("id", txtBalance.getText().toString());
        params.put("agentname",agentName);
        params.put("pin",pins);
        if(agentAction.contentEquals("setpassword")){
            params.put("isPinSets","1");
        }
        // The response's datauser is a JSON object string that carries the balances and the agent
        // fields refreshed below.
        ApiClient.getApi(MyAgentsActivity.this).getAgentBalance(params).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        if (userResponse.getStatus().contentEquals("success")) {
                            // datauser is decoded into a map of strings; a missing key makes get()
                            // return null and the toString() call throw, which the catch reports
                            // as an unhandled request.
                            Type type = new TypeToken<HashMap<String, String>>() {
                            }.getType();
                            HashMap<String, String> info = new Gson().fromJson(userResponse.getDatauser(), type);
                            agentName = info.get("agentname").toString();
                            agentNumber = info.get("agentid").toString();
                            userID = info.get("user_id").toString();
                            agentCurrency = info.get("currency").toString();
                            country = info.get("country_code").toString();
                            agentStatus = info.get("verified").toString();
                            String agentAvailableBalance = info.get("balance").toString();
                            String agentminbalance = info.get("agentminbalance").toString();
                            String agentTotalBal = info.get("agentTotalBal").toString();
                            String agentprofit = info.get("agentprofit").toString();
                            String agentbonus = info.get("agentbonus").toString();
                            String totalreferral = info.get("totalreferral").toString();

                            // agentAction, set before the password dialog, decides what a
                            // successful password check leads to. These three open the balance
                            // dialog. "Load_User" opens the amount dialog. "user_bank" opens the
                            // payment options screen. "setpassword" saves the new state and clears
                            // the action. Any other value, including "", only closes the loader.
                            if (agentAction.contentEquals("checkbalance") || agentAction.contentEquals("withdraw") || agentAction.contentEquals("add_fund")) {
                                GlobalMethod.stoploader(MyAgentsActivity.this);
                                addFundOption(agentprofit, agentTotalBal, agentName, agentminbalance, agentNumber, agentStatus, country, agentCurrency, agentAvailableBalance, agentbonus, totalreferral);

                            } else if (agentAction.contentEquals("Load_User")) {
                                GlobalMethod.stoploader(MyAgentsActivity.this);
                                // The amount dialog receives the available balance and the
                                // currency so the Load_User layout can display the balance next to
                                // the amount field.
                                showMoneyDialog(agentAvailableBalance, agentCurrency);
                            } else if (agentAction.contentEquals("user_bank")) {
                                GlobalMethod.stoploader(MyAgentsActivity.this);
                                // user_bank goes to the payment options screen with the fixed
                                // amount "1", the withdraw action and the send-money option; the
                                // user's own currency, not the agent currency, is passed on.
                                HashMap<String, String> params = new HashMap<>();
                                params.put("amount", "1");
                                params.put("action", "withdraw");
                                params.put("agentAction", "sendmoneyAgent");
                                params.put("transferCountryMobileMoney", transferCountryMobileMoney);
                                params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                                params.put("withdraloption", "sendmoney");
                                GlobalMethod.goToActivity(MyAgentsActivity.this, PaymentOptionsActivity.class, params);
                            }else if (agentAction.contentEquals("setpassword")) {
                                GlobalMethod.savePref("agentName", agentName);
                                GlobalMethod.savePref("agentStatus", agentStatus);
                                GlobalMethod.savePref("agentCurrency", agentCurrency);
                                GlobalMethod.savePref("isPinSets", "1");
                                agentAction = "";
                                refreshingAgent();
                                CodingMsg.t2(MyAgentsActivity.this, getString(R.string.password_set_message));

                            } else {
                                GlobalMethod.stoploader(MyAgentsActivity.this);
                            }
                        } else {
                            // A non-success status closes the loader and shows the server's
                            // message; agentAction keeps its value, so the next password attempt
                            // from the same card repeats the same step.
                            GlobalMethod.stoploader(MyAgentsActivity.this);
                            GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Alert", userResponse.getMessage());
                        }
                    } else {
                        GlobalMethod.stoploader(MyAgentsActivity.this);
                    }
                } catch (Exception e) {
                    GlobalMethod.stoploader(MyAgentsActivity.this);
                    CodingMsg.l("exception:  " + e.getMessage());
                    GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Alert", "Unhandled request, kindly retry or contact support");
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                GlobalMethod.stoploader(MyAgentsActivity.this);
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t2l(MyAgentsActivity.this, "Error: internet connection issue, kindly retry");
                    CodingMsg.l("exception error internet:  " + t.getMessage());
                } else {
                    CodingMsg.t2l(MyAgentsActivity.this, "Error: System error, kindly retry or contact support");
                    CodingMsg.l("exception error throw:  " + t.getMessage());
                }
            }
        });
    }

    /**
     * Builds the amount dialog. agentAction picks the layout, but Send branches on the button text
     * taken from string resources, so the three labels must contain "Load", equal "Add Fund" and
     * contain "Withdraw" respectively. A user account flagged "3" gets a toast and no dialog.
     */
    private void showMoneyDialog(String totalAmount, String currencySign) {
        if (GlobalVariable.getCurrentUser().getVerified().contentEquals("3")) {
            CodingMsg.t2(this, "Your account has been suspended");
            return;
        }
        final Dialog dialog = new Dialog(this);

        // No title bar and a transparent window background let the dialog layout draw its own
        // background; the same setup is used by every custom dialog below.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_request_money2);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        EditText etxtAmount = dialog.findViewById(R.id.etxtAmount);
        TextInputLayout phoneTil = dialog.findViewById(R.id.phoneTil);
        TextInputEditText phoneNoTv = dialog.findViewById(R.id.phoneNoTv);
        TextInputEditText edtPhoneNumber = dialog.findViewById(R.id.edtPhoneNumber);
        LinearLayout ccpLay2 = dialog.findViewById(R.id.ccpLay2);
        CountryCodePicker ccp2 = dialog.findViewById(R.id.ccp2);
        LinearLayout transLN = dialog.findViewById(R.id.transLN);
        TextView etxtTrans = dialog.findViewById(R.id.etxtTrans);
        // dialcode and bankcountry start from the picker's default country, and the listener
        // updates them on each selection; Load_User needs a non-empty dialcode before it sends.
        dialcode = ccp2.getDefaultCountryCode();
        bankcountry = ccp2.getDefaultCountryName();

        ccp2.setClickable(false);
        ccp2.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                bankcountry = selectedCountry.getName();
                dialcode = ccp2.getSelectedCountryCode();


            }
        });
        Button btnSend = dialog.findViewById(R.id.btnSend);
        Button btnOk = dialog.findViewById(R.id.btnOk);
        Button btnOk2 = dialog.findViewById(R.id.btnOk2);
        txtTitle.setText("Confirm Transaction");
        txtMessage.setVisibility(View.VISIBLE);
        txtTitle.setVisibility(View.GONE);
        // The hint shows the user's currency in upper case, so a currency of "usd" gives the hint
        // "USD 0.00".
        etxtAmount.setHint(GlobalVariable.getCurrentUser().getCurrency().toUpperCase() + " " + "0.00");
        etxtAmount.setFocusable(true);
        etxtAmount.setFocusableInTouchMode(true);
        final String myCurrecny = GlobalVariable.getCurrentUser().getCurrency();
        convertUSD1 = GlobalMethod.getPref("convertUSD");
        amount1 = GlobalMethod.getPref("amount1");
        // Each limit is a fixed factor times the stored amount1. With amount1 "2", value4 = 0.30 ×
        // 2 = 0.6 and value2 = 1500 × 2 = 3000, so Load_User accepts 0.6 up to 3000; add_fund
        // accepts 15 × amount1 up to 5500 × amount1, and withdraw accepts 6 × amount1 up to 6000 ×
        // amount1.
        try {
            // A non-numeric amount1 throws NumberFormatException, caught below, and the limits
            // keep their previous values.
            value2 = Float.valueOf(String.valueOf(Double.parseDouble("1500.00") * Double.parseDouble(amount1)));
            value4 = Float.valueOf(String.valueOf(Double.parseDouble("0.30") * Double.parseDouble(amount1)));

            value1a = Float.parseFloat(String.valueOf(Double.parseDouble("15.00") * Double.parseDouble(amount1)));
            value2a = Float.valueOf(String.valueOf(Double.parseDouble("5500.00") * Double.parseDouble(amount1)));

            value5w = Float.valueOf(String.valueOf(Double.parseDouble("6.00") * Double.parseDouble(amount1)));
            value4w = Float.valueOf(String.valueOf(Double.parseDouble("6000.00") * Double.parseDouble(amount1)));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The layout follows agentAction: Load_User keeps the phone and dial-code inputs and shows
        // the balance passed in, while add_fund and withdraw hide the phone, the dial code and the
        // balance row.
        if (agentAction.equals("Load_User")) {
            btnSend.setText(getString(R.string.Agent_load_user));
            txtMessage.setText(getString(R.string.Agent_load_user_msg));
            edtPhoneNumber.setHint(getString(R.string.sendmoney_phone));
            ccpLay2.setVisibility(View.VISIBLE);
            transLN.setVisibility(View.VISIBLE);
            etxtTrans.setText(currencySign+" "+GlobalMethod.currencyFormat(totalAmount));

        }
        if (agentAction.equals("add_fund")) {
            btnSend.setText(getString(R.string.Agent_add_fund));
            txtMessage.setText(getString(R.string.Agent_add_fund_msg));
            phoneTil.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.GONE);
            transLN.setVisibility(View.GONE);
        }
        if (agentAction.equals("withdraw")) {
            btnSend.setText(getString(R.string.Agent_withdraw));
            txtMessage.setText(getString(R.string.Agent_withdraw_msg));
            phoneTil.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.GONE);
            transLN.setVisibility(View.GONE);
        }

        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // These checks reject blank input and the exact text "0". Any other text
                    // reaches parseDouble below, where a non-number throws NumberFormatException;
                    // the outer catch then logs it and the dialog is dismissed.
                    if (etxtAmount.getText().toString().trim().length() < 1) {
                        etxtAmount.setError("Enter amount");
                        return;
                    }
                    if (etxtAmount.getText().toString().equals("0")) {
                        etxtAmount.setError("Enter amount greater than 0");
                        return;
                    }
                    if (etxtAmount.getText().toString().trim().length() == 0) {
                        etxtAmount.setError("enter amount");
                        return;
                    }
                    amount = etxtAmount.getText().toString().trim();
                    String phoneNumber = phoneNoTv.getText().toString().trim().replaceAll("[\\D]", "");
                    GlobalVariable.amount = amount;

                    // amount2 normalizes the typed text through double, so "50" becomes "50.0",
                    // and value3 is that number as a float for the range checks.
                    amount2 = String.valueOf(Double.parseDouble(amount));
                    value3 = Float.valueOf(amount2);
                    if (btnSend.getText().toString().contains("Load")) {
                        try {
                            // Load_User needs a non-empty dial code and a non-blank phone number.
                            // Each failed check returns before dialog.dismiss(), so the dialog
                            // stays open for correction.
                            if (dialcode == null) {
                                edtPhoneNumber.setError("select dial code (+234----)");
                                return;
                            }

                            if (dialcode.contentEquals("")) {
                                edtPhoneNumber.setError("select dial code (+234----)");
                                return;
                            }
                            if (edtPhoneNumber.getText().toString().trim().length() < 1) {
                                edtPhoneNumber.setError("Enter Phone Number");
                                return;
                            }
                            if (edtPhoneNumber.getText().toString().isEmpty()) {
                                edtPhoneNumber.setError("Enter Phone Number");
                                return;
                            }
                            // Float.compare checks the typed amount against both limits: below
                            // value4 or above value2 is rejected with a toast. With value4 0.6 and
                            // value3 0.5, compare returns a negative number and the send stops.
                            if (Float.compare(value3,value4) < 0) {
                                CodingMsg.l(String.valueOf(value4) + " < " + String.valueOf(value3));
                                CodingMsg.t2(MyAgentsActivity.this, "Amount must greater than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value4);
                                return;
                            }
                            if (Float.compare(value2,value3) < 0) {
                                CodingMsg.l(String.valueOf(value2) + " < " + String.valueOf(value3));
                                CodingMsg.t2(MyAgentsActivity.this, "Amount must less than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value2);
                                return;
                            }
                            String replace;
                            if (dialcode.contentEquals("+254") || dialcode.contentEquals("+234") || dialcode.contentEquals("+233") || dialcode.contentEquals("+1")) {
                                String substring = edtPhoneNumber.getText().toString().substring(0, 1);
                                if (substring.contentEquals("0")) {
                                    replace = edtPhoneNumber.getText().toString().substring(1);
                                } else {
                                    replace = edtPhoneNumber.getText().toString();
                                }
                            } else {
                                replace = edtPhoneNumber.getText().toString();
                            }
                            // drop a leading 0 before adding the dial code
                            String substring1 = edtPhoneNumber.getText().toString().substring(0, 1);
                            String str;
                            if (substring1.contentEquals("0")) {
                                str = edtPhoneNumber.getText().toString().substring(1);
                            } else {
                                str = edtPhoneNumber.getText().toString();
                            }
                            // The number is the dial code followed by the typed digits without a
                            // leading zero, so "+1" and "0555" give "+1555".
                            String phoneNumber1 = dialcode + str;
                            CodingMsg.l("phoneNumber: " + phoneNumber1);
                            // deductMoneyUser asks the server for the recipient's details and fee
                            // and shows them in SemiProfile, whose password step makes the
                            // sendMoneyAgent call.
                            deductMoneyUser(amount, phoneNumber1, "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // A valid amount clears agentAction and opens AddFundsActivity with the
                    // amount, the agent id, the location code and currencySign as the currency.
                    if (btnSend.getText().toString().contentEquals("Add Fund")) {
                        try {
                            if (Float.compare(value3,value1a) < 0) {
                                CodingMsg.l(String.valueOf(value1a) + " < " + String.valueOf(value3));
                                CodingMsg.t2(MyAgentsActivity.this, "Amount must greater than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value1a);
                                return;
                            }
                            if (Float.compare(value2a,value3) < 0) {
                                CodingMsg.l(String.valueOf(value2a) + " < " + String.valueOf(value3));
                                CodingMsg.t2(MyAgentsActivity.this, "Amount must less than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value2a);
                                return;
                            }
                            // Clearing agentAction before leaving the screen means a later
                            // password dialog does not repeat the add-fund step.
                            agentAction = "";
                            HashMap<String, String> params = new HashMap<>();
                            params.put("amount", amount);
                            params.put("action", "addfundAgent");
                            params.put("currency", currencySign);
                            params.put("payment_method", "agent");
                            params.put("location", countrycode);
                            params.put("agentID", agentNumber);
                            params.put("groupid","");
                            GlobalMethod.goToActivity(MyAgentsActivity.this, AddFundsActivity.class, params);

                        } catch (Exception e) {
                            e.printStackTrace();
                            CodingMsg.l("button send exception: " + e.getMessage());
                        }
                    }
                    // A valid withdrawal opens WithdrawActivity with the amount and currencySign;
                    // phoneNoTv is read but not sent.
                    if (btnSend.getText().toString().contains("Withdraw")) {
                        try {
                            if (Float.compare(value3,value5w) < 0) {
                                CodingMsg.l(String.valueOf(value5w) + " < " + String.valueOf(value3));
                                CodingMsg.t2(MyAgentsActivity.this, "Amount must greater than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value5w);
                                return;
                            }
                            if (Float.compare(value4w,value3) < 0) {
                                CodingMsg.l(String.valueOf(value4w) + " < " + String.valueOf(value3));
                                CodingMsg.t2(MyAgentsActivity.this, "Amount must less than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value4w);
                                return;
                            }
                            phoneNoTv.getText().toString();
                            agentAction = "";
                            HashMap<String, String> params = new HashMap<>();
                            params.put("amount", amount);
                            params.put("agentAction", "withdrawAgent");
                            params.put("currency", currencySign);
                            params.put("payment_method", "agent");
                            params.put("location", countrycode);
                            params.put("groupid","");
                            params.put("withdraloption", "sendmoney");
                            GlobalMethod.goToActivity(MyAgentsActivity.this, WithdrawActivity.class, params);

                        } catch (Exception e) {
                            CodingMsg.l("withdraw excetion:  " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    CodingMsg.l("button send exception: " + e.getMessage());
                }
                // Reached after every branch that did not return early, including after a caught
                // exception, so the dialog closes in those cases too.
                dialog.dismiss();
            }

        });
        btnOk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        // Back and outside taps do not close this dialog; it closes through Send, when it does not
        // return early, or through btnOk2.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shows agent balances after a password check, in three modes chosen by agentAction:
     * "checkbalance" lists every balance read-only, "add_fund" shows the bank deposit details from
     * bankDetails, and any other value reuses the pin field as an amount field for a withdrawal.
     * checAgentbalance passes agentprofit as the first argument, which is shown in the bonus row.
     */
    private void addFundOption(String ammountToFund, String totalamount, String senderName, String minBalance, String senderPhone, String senderStatus,
                               String senderCountry, String senderCurrency, String agentAvailableBalance, String agentbonus, String totalreferral) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_add_withdraw_fund);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView etxtFname = dialog.findViewById(R.id.etxtFname);
        TextView etxtLname = dialog.findViewById(R.id.etxtLname);
        TextView etxtSex = dialog.findViewById(R.id.etxtSex);
        TextView etxtAge = dialog.findViewById(R.id.etxtAge);
        TextView etxtEmail = dialog.findViewById(R.id.etxtEmail);
        LinearLayout layText = dialog.findViewById(R.id.layText);
        LinearLayout userDetailsText = dialog.findViewById(R.id.userDetailsText);
        LinearLayout bvnLN = dialog.findViewById(R.id.bvnLN);
        LinearLayout errorLN = dialog.findViewById(R.id.errorLN);
        LinearLayout transLN = dialog.findViewById(R.id.transLN);
        LinearLayout verifiedLN = dialog.findViewById(R.id.verifiedLN);
        LinearLayout pinLN = dialog.findViewById(R.id.pinLN);
        LinearLayout minBalLN = dialog.findViewById(R.id.minBalLN);
        LinearLayout totalBalLN = dialog.findViewById(R.id.totalBalLN);
        LinearLayout totProfitLN = dialog.findViewById(R.id.totProfitLN);
        LinearLayout bonusTLN = dialog.findViewById(R.id.bonusTLN);
        LinearLayout totalRefLN = dialog.findViewById(R.id.totalRefLN);

        TextView userMessage = dialog.findViewById(R.id.userMessage);
        TextView etxtError = dialog.findViewById(R.id.etxtError);
        TextView Fname = dialog.findViewById(R.id.Fname);
        TextView etxtToAmt = dialog.findViewById(R.id.etxtToAmt);
        TextView etxtPnum = dialog.findViewById(R.id.etxtPnum);
        TextView etxtCountry = dialog.findViewById(R.id.etxtCountry);
        TextView etxtVerified = dialog.findViewById(R.id.etxtVerified);
        TextView etxtFromAmt = dialog.findViewById(R.id.etxtFromAmt);
        TextView fullName = dialog.findViewById(R.id.fullName);
        TextView txtPhone = dialog.findViewById(R.id.txtPhone);
        TextView etxtTrans = dialog.findViewById(R.id.etxtTrans);
        TextView etxtBonus = dialog.findViewById(R.id.etxtBonus);
        TextView etxtRef = dialog.findViewById(R.id.etxtRef);
        TextView etxtTBonus = dialog.findViewById(R.id.etxtTBonus);
        TextView amountLN = dialog.findViewById(R.id.amountLN);
        EditText etxtPinID = dialog.findViewById(R.id.etxtPinID);
        EditText etxtBVN = dialog.findViewById(R.id.etxtBVN);

        layText.setVisibility(View.GONE);
        userDetailsText.setVisibility(View.VISIBLE);
        txtCancel.setVisibility(View.GONE);
        userMessage.setVisibility(View.GONE);
        txtTitle.setText(getString(R.string.sendmoney_userAgent));
        userMessage.setText(getString(R.string.sendmoney_userAgent_message));
        txtTitle.setBackgroundResource(R.color.colorPrimary);
        txtCancel.setText(getString(R.string.btncancel));
        // Balance check and add-fund use the submit label on OK, which simply closes the dialog;
        // only the withdraw mode below makes OK open another screen.
        if (agentAction.contentEquals("checkbalance")) {
            txtOk.setText(getString(R.string.Agent_btnSubmit));
        } else if (agentAction.contentEquals("add_fund")) {
            layText.setVisibility(View.VISIBLE);
            txtMessage.setVisibility(View.VISIBLE);
            userDetailsText.setVisibility(View.GONE);
            try {
                // bankDetails must be a JSON object with bankName, accountname, accountnumber,
                // country and depositname. Bad JSON or a missing key is caught, and the bank rows
                // keep their layout defaults while the button text below is still set.
                JSONObject json1 = new JSONObject(bankDetails);
                String bankName = json1.getString("bankName");
                String accountname = json1.getString("accountname");
                String accountnumber = json1.getString("accountnumber");
                String country = json1.getString("country");
                String depositname = json1.getString("depositname");
                 bvnLN.setVisibility(View.VISIBLE);
                // The dialog's generic fields are reused: bank name in etxtFname, account name in
                // etxtAge, account number in etxtSex, country in etxtEmail and the deposit name in
                // the disabled etxtBVN.
                etxtFname.setText(bankName);
                etxtAge.setText(accountname);
                etxtSex.setText(accountnumber);
                etxtEmail.setText(country);
                etxtBVN.setText(depositname);
                etxtBVN.setEnabled(false);
            }catch (Exception e){
                e.printStackTrace();
            }
            txtOk.setText(getString(R.string.Agent_btnSubmit));
            txtMessage.setText(getString(R.string.addfund_Agent_bank_message));
        } else {
            // Withdraw mode reuses the pin field as the amount field, with a decimal number
            // keyboard; the OK label is set twice and the later "continue" text wins.
            pinLN.setVisibility(View.VISIBLE);
            userMessage.setVisibility(View.VISIBLE);
            txtCancel.setVisibility(View.VISIBLE);
            txtOk.setText(getString(R.string.option_sumbit));
            etxtPinID.setHint(getString(R.string.Agent_amount));
            amountLN.setText(getString(R.string.Agent_amount_note));
            txtOk.setText(getString(R.string.Agent_btnContinue));
            userMessage.setText(getString(R.string.withdraw_Agent_message));
            etxtPinID.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        Date D = new Date();
        String cTime = String.valueOf(D.getTime());

        try {
            Fname.setText(senderName);
            etxtPnum.setText(senderPhone);
            etxtCountry.setText(senderCountry);
            // Status "1" is shown green as verified, "3" pink as suspended, and any other value
            // pink as unverified.
            if (senderStatus.contentEquals("1")) {
                etxtVerified.setText(getString(R.string.verified));
                etxtVerified.setTextColor(Color.parseColor("#4CAF50")); // green
            } else if (senderStatus.contentEquals("3")) {
                etxtVerified.setText(getString(R.string.suspended));
                etxtVerified.setTextColor(Color.parseColor("#E91E63")); // pink
            } else {
                etxtVerified.setText(getString(R.string.unverified));
                etxtVerified.setTextColor(Color.parseColor("#E91E63")); // pink
            }

            // Balance check fills the rows as follows: minimum balance in From, available in
            // Trans, total in To, profit in Bonus, bonus in TBonus, and the referral count as
            // plain text.
            if (agentAction.contentEquals("checkbalance")) {
                transLN.setVisibility(View.VISIBLE);
                etxtFromAmt.setText(senderCurrency+" "+GlobalMethod.currencyFormat(minBalance));
                etxtTrans.setText(senderCurrency+" "+GlobalMethod.currencyFormat(agentAvailableBalance));
                etxtToAmt.setText(senderCurrency+" "+GlobalMethod.currencyFormat(totalamount));
                etxtBonus.setText(senderCurrency+" "+GlobalMethod.currencyFormat(ammountToFund));
                etxtTBonus.setText(senderCurrency+" "+GlobalMethod.currencyFormat(agentbonus));
                etxtRef.setText(totalreferral);
            } else {
                // Outside the balance check only the available balance stays visible, enlarged and
                // in dark blue; the other balance rows are hidden.
                transLN.setVisibility(View.VISIBLE);
                minBalLN.setVisibility(View.GONE);
                etxtTrans.setText(senderCurrency+" "+GlobalMethod.currencyFormat(agentAvailableBalance)); // current balance
                etxtTrans.setTextSize(19);
                etxtTrans.setTextColor(Color.parseColor("#000066"));
                totalBalLN.setVisibility(View.GONE);
                totProfitLN.setVisibility(View.GONE);
                bonusTLN.setVisibility(View.GONE);
                totalRefLN.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CodingMsg.l("userdetail exception: " + e.getMessage());
        }

        // Read while the dialog is being built, so this is the field's starting text; the withdraw
        // branch of OK reads the field again when tapped.
        amount = etxtPinID.getText().toString();
        CodingMsg.l("amount withdraw: " + amount);
        // Balance check and add-fund just clear the action and close. Withdraw forwards the typed
        // amount as entered, with the agent currency, to WithdrawActivity and then clears the
        // action.
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (agentAction.contentEquals("checkbalance")) {
                    agentAction = "";
                    dialog.dismiss();
                } else if (agentAction.contentEquals("add_fund")) {
                    agentAction = "";
                    dialog.dismiss();
                } else {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("amount", etxtPinID.getText().toString());
                    params.put("agentAction", "withdrawAgent");
                    params.put("currency", senderCurrency);
                    params.put("payment_method", "agent");
                    params.put("location", countrycode);
                    params.put("groupid","");
                    params.put("withdraloption", "sendmoney");
                    GlobalMethod.goToActivity(MyAgentsActivity.this, WithdrawActivity.class, params);
                    agentAction = "";
                    dialog.dismiss();
                }

            }

        });
        // Clears GlobalVariable.action and closes; agentAction keeps its value until the next card
        // tap sets it again.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.action = "";
                dialog.dismiss();
            }

        });

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Asks the server for the recipient toId, sending the agent id from txtBalance, the agent
     * currency and the amount. The guard sends the request unless the id is empty and
     * agentCurrency is null at the same time.
     */
    private void deductMoneyUser(String amount, String toId, String note) {
        GlobalMethod.showloader(MyAgentsActivity.this, "processing..", true);
        agentNumber = txtBalance.getText().toString();
        if ((agentNumber == null || agentNumber.contentEquals("")) && agentCurrency == null) {
            CodingMsg.t2(MyAgentsActivity.this, "you details is not complete, check your network connection.");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("fromid", txtBalance.getText().toString());
            params.put("currencyFrom", agentCurrency);
            params.put("amountfrom", amount);
            params.put("toid", toId);
            params.put("action","agentsend");
            params.put("spending", "agentsend");
            // The response's datauser carries the recipient's name, phone, country, currency,
            // received amount and fee, which feed the confirmation dialog.
            ApiClient.getApi(MyAgentsActivity.this).sendMoneyUserID(params).enqueue(new Callback<UserResponse>() {
                @Override
                public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                    GlobalMethod.stoploader(MyAgentsActivity.this);
                    int statusCode = response.code();
                    try {
                        UserResponse userResponse = response.body();
                        if (userResponse != null) {
                            // On success the received amount goes to SemiProfile, which shows the
                            // send form.
                            if (userResponse.getStatus().contentEquals("success")) {
                                Type type = new TypeToken<HashMap<String, String>>() {
                                }.getType();
                                HashMap<String, String> info = new Gson().fromJson(userResponse.getDatauser(), type);
                                String phone = info.get("toPhone").toString();
                                String currency = info.get("toCurrency").toString();
                                String verified = info.get("toVerified").toString();
                                String fname = info.get("toFname").toString();
                                String lname = info.get("toLname").toString();
                                String country = info.get("toCountry").toString();
                                String toAmount = info.get("toAmount").toString();
                                String transFee = info.get("fromtransfee").toString();
                                SemiProfile(amount, toAmount, fname, lname, phone, verified, country, currency, transFee);
                            } else {

                                // A failed status that still carries datauser shows the same
                                // dialog in error mode; without datauser, only the server message
                                // is shown.
                                if (userResponse.getDatauser()!= null && !userResponse.getDatauser().contentEquals("")) {
                                    Type type = new TypeToken<HashMap<String, String>>() {
                                    }.getType();
                                    HashMap<String, String> info = new Gson().fromJson(userResponse.getDatauser(), type);
                                    String phone = info.get("toPhone").toString();
                                    String currency = info.get("toCurrency").toString();
                                    String verified = info.get("toVerified").toString();
                                    String fname = info.get("toFname").toString();
                                    String lname = info.get("toLname").toString();
                                    String country = info.get("toCountry").toString();
                                    info.get("toAmount").toString();
                                    String transFee = info.get("fromtransfee").toString();
                                    // The text " Reason Error:" takes the place of the received
                                    // amount, and SemiProfile enters error mode when that argument
                                    // contains "Reason Error".
                                    String error = " Reason Error: "+userResponse.getMessage();
                                    SemiProfile(amount, error, fname, lname, phone, verified, country, currency, transFee);
                                }else {
                                    GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Error Alert", userResponse.getMessage());
                                }
                            }
                        }
                    } catch (Exception e) {
                        CodingMsg.l(" userdetails exception: " + e.getMessage());
                        GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Alert", "Unhandled request");
                    }
                }

                @Override
                public void onFailure(Call<UserResponse> call, Throwable t) {
                    GlobalMethod.stoploader(MyAgentsActivity.this);
                    if (t instanceof NoConnectivityException) {
                        CodingMsg.t2l(MyAgentsActivity.this, "Error: internet connection issue, kindly retry");
                        CodingMsg.l("exception error internet:  " + t.getMessage());
                    } else {
                        CodingMsg.t2l(MyAgentsActivity.this, "Error: System error, kindly retry or contact support");
                        CodingMsg.l("exception error throw:  " + t.getMessage());
                    }
                }
            });
        }

    }

    /**
     * Confirmation dialog for an agent send. The amount argument is either the received amount or
     * an error text; error text leaves only a retry button. OK posts the password and the transfer
     * to sendMoneyAgent and shows the server's reply.
     */
    private void SemiProfile(String fromAmount, String amount, String fname, String lname, String phone, String verified, String country, String currency, String transFee) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_semiprofile_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        EditText etxtFname = dialog.findViewById(R.id.etxtFname);
        EditText etxtLname = dialog.findViewById(R.id.etxtLname);
        EditText etxtSex = dialog.findViewById(R.id.etxtSex);
        EditText etxtAge = dialog.findViewById(R.id.etxtAge);
        EditText etxtEmail = dialog.findViewById(R.id.etxtEmail);
        LinearLayout layText = dialog.findViewById(R.id.layText);
        LinearLayout userDetailsText = dialog.findViewById(R.id.userDetailsText);
        LinearLayout bvnLN = dialog.findViewById(R.id.bvnLN);
        LinearLayout errorLN = dialog.findViewById(R.id.errorLN);
        LinearLayout transLN = dialog.findViewById(R.id.transLN);
        LinearLayout verifiedLN = dialog.findViewById(R.id.verifiedLN);
        TextView userMessage = dialog.findViewById(R.id.userMessage);
        TextView etxtError = dialog.findViewById(R.id.etxtError);
        TextView Fname = dialog.findViewById(R.id.Fname);
        TextView etxtToAmt = dialog.findViewById(R.id.etxtToAmt);
        TextView etxtPnum = dialog.findViewById(R.id.etxtPnum);
        TextView etxtCountry = dialog.findViewById(R.id.etxtCountry);
        TextView etxtVerified = dialog.findViewById(R.id.etxtVerified);
        TextView etxtFromAmt = dialog.findViewById(R.id.etxtFromAmt);
        TextView fullName = dialog.findViewById(R.id.fullName);
        TextView txtPhone = dialog.findViewById(R.id.txtPhone);
        TextView etxtTrans = dialog.findViewById(R.id.etxtTrans);
        TextView txtPinID = dialog.findViewById(R.id.txtPinID);
        EditText etxtPinID = dialog.findViewById(R.id.etxtPinID);

        layText.setVisibility(View.GONE);
        userDetailsText.setVisibility(View.VISIBLE);
        txtCancel.setVisibility(View.VISIBLE);
        userMessage.setVisibility(View.VISIBLE);
        txtTitle.setText(getString(R.string.sendmoney_userAgent));
        userMessage.setText(getString(R.string.sendmoney_userAgent_message));
        txtTitle.setBackgroundResource(R.color.colorPrimary);
        txtOk.setText(getString(R.string.option_sumbit));
        txtCancel.setText(getString(R.string.btncancel));
        etxtPinID.setHint("Enter your Agent password");
        txtPinID.setText("Enter password: ");
        etxtPinID.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Date D = new Date();
        String cTime = String.valueOf(D.getTime());
        // The reference is built once per dialog from a fixed prefix and the current time in
        // milliseconds, so repeated OK taps in the same dialog send the same reference.
        String reference = "Me4USM-"+cTime;

        try {
            txtPhone.setTextSize(17);
            txtPhone.setTextColor(Color.parseColor("#000066"));

            Fname.setText(fname);
            etxtPnum.setText(phone);
            // These setText calls replace the plain name and phone set just above, so the dialog
            // shows the full name and the phone with a leading "+".
            Fname.setText(fname + " " + lname);
            etxtPnum.setText("+" + phone);
            etxtCountry.setText(country);
            verifiedLN.setVisibility(View.GONE);
            if (verified.contentEquals("1")) {
                etxtVerified.setText(getString(R.string.verified));
                etxtVerified.setTextColor(Color.parseColor("#4CAF50")); // green
            } else if (verified.contentEquals("3")) {
                etxtVerified.setText(getString(R.string.suspended));
                etxtVerified.setTextColor(Color.parseColor("#E91E63")); // pink
            } else {
                etxtVerified.setText(getString(R.string.unverified));
                etxtVerified.setTextColor(Color.parseColor("#E91E63")); // pink
            }
            /***************Debit account & send**********************/
            etxtFromAmt.setText(agentCurrency+" "+fromAmount);
            transLN.setVisibility(View.VISIBLE);
            etxtTrans.setText(agentCurrency+" "+transFee);

            // Error mode hides OK and the password row and relabels Cancel as retry; the error
            // text itself is shown in etxtError.
            if (amount.contains("Reason Error")) {
                userMessage.setVisibility(View.GONE);
                errorLN.setVisibility(View.VISIBLE);
                bvnLN.setVisibility(View.GONE);
                txtOk.setVisibility(View.GONE);
                txtCancel.setText(getString(R.string.btnretry));
                etxtError.setText(amount);

            } else {
                userMessage.setVisibility(View.VISIBLE);
                errorLN.setVisibility(View.GONE);
                bvnLN.setVisibility(View.VISIBLE);
                txtOk.setVisibility(View.VISIBLE);
                txtCancel.setText(getString(R.string.btncancel));
                // When the currencies match, the received amount is shown as is, and amountTo is
                // the activity's amount field, last set from the typed amount. Otherwise the
                // amount is rounded to two decimals and stored in this.amount, so "1234.567" is
                // sent as "1234.57".
                if (currency.contentEquals(agentCurrency)) {
                    etxtToAmt.setText(currency + " " + GlobalMethod.currencyFormat(amount));
                } else {
                    this.amount = precision.format(Double.valueOf(amount));
                    etxtToAmt.setText(currency + " " + GlobalMethod.currencyFormat(this.amount));
                }
            }

        } catch (Exception e) {
            CodingMsg.l("userdetail exception: " + e.getMessage());
        }
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    // The password field must contain a non-blank value before anything is sent.
                    if (etxtPinID.getText().toString().trim().length() < 1 || etxtPinID.getText().toString().trim().isEmpty()) {
                        etxtPinID.setError("Enter PIN sent to you");
                        return;
                    }
                    // A send is refused when the recipient phone equals the stored agentID
                    // preference.
                    if(phone.equals(GlobalMethod.getPref("agentID"))){
                        CodingMsg.t2(MyAgentsActivity.this,"You can not send money to this user. Send to another user or use other withdraw options.");
                        return;
                    }
                    GlobalMethod.showloader(MyAgentsActivity.this, "sending money to the user..", true);
                    HashMap<String, String> params = new HashMap<>();
                    params.put("fromid",txtBalance.getText().toString());
                    params.put("currencyFrom", agentCurrency);
                    params.put("amountfrom", fromAmount);
                    params.put("toid", phone);
                    params.put("currencyTo", currency);
                    params.put("amountTo", MyAgentsActivity.this.amount);
                    params.put("reference", reference);
                    params.put("pin",etxtPinID.getText().toString());
                    params.put("action","agentsend");
                    params.put("spending", "agentsend");
                    // sendMoneyAgent carries both amounts, both currencies, the reference and the
                    // password; the server's reply decides whether the send succeeded.
                    ApiClient.getApi(MyAgentsActivity.this).sendMoneyAgent(params).enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                            GlobalMethod.stoploader(MyAgentsActivity.this);
                            try {
                                UserResponse userResponse = response.body();
                                if (userResponse != null) {
                                    // Success clears agentAction and closes the dialog; a failed
                                    // status leaves the dialog open so the password can be entered
                                    // again.
                                    if (userResponse.getStatus().contentEquals("success")) {
                                        agentAction = "";
                                        dialog.dismiss();
                                        GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Success", userResponse.getMessage());

                                    } else {
                                        GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Error Alert",userResponse.getMessage());
                                    }

                                }
                            } catch (Exception e) {
                                CodingMsg.t(MyAgentsActivity.this, "Network issue, check your internet");
                                CodingMsg.l("Alert" + e.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                            GlobalMethod.stoploader(MyAgentsActivity.this);
                            if (t instanceof NoConnectivityException) {
                                CodingMsg.t2l(MyAgentsActivity.this, "Error: internet connectiion issue, kindly retry");
                                CodingMsg.l("exception error internet:  " + t.getMessage());

                            } else {

                                CodingMsg.t2l(MyAgentsActivity.this, "Error: System error, kindly retry or contact support");
                                CodingMsg.l("exception error throw:  " + t.getMessage());
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalVariable.action = "";
                dialog.dismiss();
            }

        });

        dialog.setCancelable(false);
        dialog.show();
    }

  /**
   * Password prompt in front of every money action. showCancelBtn only sets whether back and
   * outside taps may close the dialog. When isPinSets is non-null and not "1" and the agent is
   * verified, the confirm field appears and Cancel and Forgot are hidden, so Continue sets a new
   * password.
   */
  private void showPinDialogue(boolean showCancelBtn) {
        final Dialog dialog = new Dialog(this);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialogue_pin_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtMessage = dialog.findViewById(R.id.txtMessage);
        EditText etxtPinCode = dialog.findViewById(R.id.etxtPinCode);
        EditText etxtConfirmPinCode = dialog.findViewById(R.id.etxtConfirmPinCode);
        EditText etxtOldPin = dialog.findViewById(R.id.etxtOldPin);
        TextView btnContinue = dialog.findViewById(R.id.btnContinue);
        TextView btnDisable = dialog.findViewById(R.id.btnDisable);
        TextView txtPinForgot = dialog.findViewById(R.id.txtPinForgot);
        TextView txtPinReset = dialog.findViewById(R.id.txtPinReset);
        LinearLayout pinRestForgot = dialog.findViewById(R.id.pinRestForgot);
        txtTitle.setVisibility(View.GONE);
        txtMessage.setVisibility(View.GONE);
        txtTitle.setText("Enter Password");
        txtMessage.setText(Html.fromHtml("<b>NB: </b>Disable,Reset and Continue action is dependant on the initial pin used to setup the pin functionality. Click Menu on Money Tab to Update your PIN."));
        etxtPinCode.setHint("Enter you Agent password");
        etxtConfirmPinCode.setHint("Enter you Agent password");
        etxtPinCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        etxtConfirmPinCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Both fields are capped at 15 characters, and Continue also requires at least 4.
        InputFilter[] pinLimit = new InputFilter[1];
        pinLimit[0] = new InputFilter.LengthFilter(15);
        etxtPinCode.setFilters(pinLimit);
        etxtConfirmPinCode.setFilters(pinLimit);
        // This replaces the message visibility and text set a few lines above, so the dialog opens
        // with the enter-password message.
        txtMessage.setVisibility(View.VISIBLE);
        txtMessage.setText(getString(R.string.enter_password_message));
        etxtConfirmPinCode.setVisibility(View.GONE);
        txtPinReset.setVisibility(View.GONE);
        txtPinForgot.setVisibility(View.VISIBLE);
        txtPinForgot.setText("Forgot Password");
        btnDisable.setText(getString(R.string.btncancel));
        CodingMsg.l("isPinSets on pindialogue: " + isPinSets);
        // a verified agent without a password yet has to set one
        if (isPinSets != null && !isPinSets.contentEquals("1")) {
            // Reached only for a non-null isPinSets other than "1"; a null isPinSets keeps the
            // plain login layout even for a verified agent.
            if (agentStatus != null && agentStatus.contentEquals("1")) {
                etxtConfirmPinCode.setVisibility(View.VISIBLE);
                txtPinReset.setVisibility(View.GONE);
                txtPinForgot.setVisibility(View.GONE);
                btnDisable.setVisibility(View.GONE);
                btnDisable.setText(getString(R.string.btncancel));
            }
        }

        // Continue with a matching non-empty confirm sets agentAction to "setpassword", replacing
        // any pending action; with an empty confirm it sends the password with the current
        // agentAction. Either way the dialog closes as soon as the request starts, and the result
        // is reported by checAgentbalance.
        btnContinue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (etxtPinCode.getText().toString().length() < 1) {
                         CodingMsg.t2(MyAgentsActivity.this, "Enter Agent Password");
                        return;
                    }
                    if (etxtPinCode.getText().toString().length() < 4) {
                        CodingMsg.t2(MyAgentsActivity.this, "Password can not be less than 4 number");
                        return;
                    }
                    if (etxtPinCode.getText().toString().isEmpty()) {
                        CodingMsg.t2(MyAgentsActivity.this, "Enter Agent Password");
                        return;
                    }

                    // With "1234" in both fields, 1234 is sent as the new password; with "1234"
                    // and "1235" the dialog stays open with an error on the confirm field.
                    if (etxtPinCode.getText().toString().length() > 0 && etxtConfirmPinCode.getText().toString().length() > 0)
                        if (etxtPinCode.getText().toString().contentEquals(etxtConfirmPinCode.getText().toString())) {
                            pins = etxtConfirmPinCode.getText().toString();
                            agentAction = "setpassword";
                            checAgentbalance(pins);
                            // The fields are cleared before the dialog closes, so a wrong password
                            // means starting again from a card tap or from the dialog that
                            // refreshingAgent opens.
                            etxtPinCode.getText().clear();
                            etxtConfirmPinCode.getText().clear();
                            dialog.dismiss();
                        } else {
                            etxtConfirmPinCode.setError("Pin don't match");
                        }
                    else {
                        pins = etxtPinCode.getText().toString();
                        checAgentbalance(pins);
                        etxtPinCode.getText().clear();
                        etxtConfirmPinCode.getText().clear();

                        dialog.dismiss();
                    }


                }
            });
            // Cancel closes the dialog and also finishes the whole activity.
            btnDisable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  dialog.dismiss();
                  finish();

                }
            });
            txtPinReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Forgot closes the dialog and shows a fixed alert text; no request is sent.
            txtPinForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Alert", getString(R.string.forgot_passwd_message_max));
                }
            });
            // With false, as refreshingAgent passes, the back key and outside taps cannot close
            // the dialog.
            dialog.setCancelable(showCancelBtn);
            dialog.show();
        }

    // Photo capture >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>

    private void takePhotoClick() {
        // Only the first document reaches this path from onClick, and it needs a front camera;
        // without one a toast is shown and the camera panel stays hidden.
        PackageManager packageManager = getPackageManager();
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            CodingMsg.t2(MyAgentsActivity.this, "Please use a front camera to verify");
            return;
        }
        // The camera panel replaces the form until a result or the close button swaps them back.
        cameraLay.setVisibility(View.VISIBLE);
        frameLay.setVisibility(View.GONE);
        initCamera();
    }

    private void onSelectImageClick() {
        // Starts the cropper's own image source picker with guidelines and multi-touch, requesting
        // a 500×500 result; the outcome returns to onActivityResult under
        // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        startActivityForResult(CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).setRequestedSize(500, 500).setMultiTouchEnabled(true)
                .getIntent(MyAgentsActivity.this), CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    /**
     * Sets up the in-app camera for one capture: close hides the panel, the shutter takes a JPEG
     * picture, and the picture is saved and handed to the cropper.
     */
    private void initCamera() {
        try {
            txtCamClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CodingMsg.l("camera button close: ");
                    cameraLay.setVisibility(View.GONE);
                    frameLay.setVisibility(View.VISIBLE);

                }
            });
            // Each call to initCamera replaces the camera's listener.
            camera.clearCameraListeners();
            camera.addCameraListener(new CameraListener() {
                @Override
                public void onCameraClosed() {
                    super.onCameraClosed();
                }

                @Override
                public void onCameraError(CameraException exception) {
                    super.onCameraError(exception);
                    CodingMsg.l("CameraException: " + exception.getMessage());

                }

                @Override
                public void onPictureTaken(PictureResult result) {
                    super.onPictureTaken(result);
                    try {
                        // The JPEG bytes go to a fixed file under app-private storage, overwriting
                        // the previous capture, and are then exposed through FileProvider so the
                        // cropper activity can read them.
                        byte[] fileBytes = result.getData();

                        File dir = new File(getFilesDir(), "Me4U/" + "Me4U Images");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        File f = new File(dir, "image.jpg");
                        FileOutputStream fileOutputStream = new FileOutputStream(f);
                        fileOutputStream.write(fileBytes);
                        fileOutputStream.close();


                        imageUri = FileProvider.getUriForFile(getApplicationContext(), CAPTURE_IMAGE_FILE_PROVIDER, f);

                        // The crop at 250×250 returns through onActivityResult with the cropper's
                        // request code, where checker routes it to the slot chosen in onClick.
                        cropCamera(imageUri);
                        CodingMsg.l("bitmap imageUri: " + imageUri);
                    } catch (Exception e) {

                        e.printStackTrace();
                        CodingMsg.l("onPictureTaken exception " + e);
                    }
                }
            });
            // Flash off, JPEG format, picture mode and device orientation are set on every call,
            // before the shutter listener is attached.
            camera.setFlash(Flash.OFF);
            camera.setPictureFormat(PictureFormat.JPEG);
            camera.setMode(Mode.PICTURE);
            camera.setUseDeviceOrientation(true);
            // Facing follows the slot: the first document uses the front camera and any other slot
            // the back camera.
            if (checker.contentEquals("verifyImg")) {
                camera.setFacing(Facing.FRONT);
            } else {
                camera.setFacing(Facing.BACK);
            }

            capturePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // takePicture returns at once; the picture arrives later in onPictureTaken of
                    // the listener registered above.
                    camera.takePicture();
                    CodingMsg.l("camera button capture: ");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("cameraview error: " + e);
        }
    }

    /**
     * A null URI is only logged, so no cropper is started and the camera panel stays visible.
     */
    private void cropCamera(Uri imageUri) {
        CodingMsg.l("crop imageUri: " + imageUri);
        if (imageUri != null) {
            CropImage.activity(imageUri).setGuidelines(CropImageView.Guidelines.ON).setRequestedSize(250, 250).start(this);
        } else {
            CodingMsg.l("imageUri is null: " + imageUri);
        }
    }


    /**
     * Compresses the bitmap to JPEG in memory, inserts it into the shared MediaStore images as
     * "Title" and parses the returned string as the URI.
     */
    public Uri getImageUri(Bitmap bitmp) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmp, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Handles two request codes. REQUEST_IMAGE_CAPTURE sends photoURI to the cropper at 700×500.
     * The cropper's code decodes the cropped file and routes it by checker to one of three slots,
     * setting the file, the image id and the preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            cameraLay.setVisibility(View.GONE);
            frameLay.setVisibility(View.VISIBLE);
            CropImage.activity(photoURI).setRequestedSize(700, 500).start(this);

        }

        // Any cropper result, including a cancel, hides the camera panel and shows the form again
        // before the result code is checked.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            cameraLay.setVisibility(View.GONE);
            frameLay.setVisibility(View.VISIBLE);
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    // The bitmap read through the content resolver is replaced below by a decode
                    // of the same file path.
                    bitmp = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUri());

                    // The first pass with inJustDecodeBounds reads only the dimensions; the second
                    // pass decodes the pixels at full size because inSampleSize is 1.
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    bmOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(result.getUri().getPath(), bmOptions);
                    bmOptions.inJustDecodeBounds = false;
                    bmOptions.inSampleSize = 1;
                    bmOptions.inPurgeable = true;
                    bitmp = BitmapFactory.decodeFile(result.getUri().getPath(), bmOptions);
                    // checker was set in onClick before the capture; an unknown value shows an
                    // error toast and stores nothing.
                    if (checker.equals("verifyImg")) {
                        fileVerifypath1 = new File(result.getUri().getPath());
                        // The id is the user id plus a slot suffix, so user id 42 gives "42_1.png"
                        // here and "42_2.png" in slot two; the same id names the uploaded file.
                        imageid1 = GlobalVariable.getCurrentUser().getUserId() + "_1.png";
                        verifyImg.setImageBitmap(bitmp);
                    } else if (checker.equals("verifyImg2")) {
                        fileVerifypath2 = new File(result.getUri().getPath());
                        imageid2 = GlobalVariable.getCurrentUser().getUserId() + "_2.png";
                        verifyImg2.setImageBitmap(bitmp);
                    } else if (checker.equals("verifyImg3")) {
                        fileVerifypath3 = new File(result.getUri().getPath());
                        imageid3 = GlobalVariable.getCurrentUser().getUserId() + "_3.png";
                        verifyImg3.setImageBitmap(bitmp);
                    } else {

                        Toast.makeText(this, "Error, Nothing Selected.", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(this, "Select profile image again " + result.getError(), Toast.LENGTH_LONG).show();
            }
        }


    }

    /**
     * Releases the CameraView, which init bound to this activity's lifecycle.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        camera.destroy();
    }
    // Create Me4UAgents >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    private boolean validate_info() {
        // Checks the fields in screen order and stops at the first failure, putting the error on
        // that field. Personal applicants also need a birth date and business ones the three
        // contact fields; with no type chosen neither group is checked. All three image ids must
        // be non-empty, whether captured or prefilled from the server, and only on success are the
        // values copied for updateUserInfo.
        if (etxtFname.getText().toString().isEmpty() || etxtFname.getText().toString().trim().length() < 1) {
            etxtFname.setError("Enter name");
            return false;
        }
        if (etxtPhone.getText().toString().isEmpty() || etxtPhone.getText().toString().trim().length() < 1) {
            etxtPhone.setError("Enter number");
            return false;
        }
        if (etxtEmail.getText().toString().isEmpty() || etxtEmail.getText().toString().trim().length() < 1) {
            etxtEmail.setError("Enter email");
            return false;
        }
        if (etxtID.getText().toString().isEmpty() || etxtID.getText().toString().trim().length() < 1) {
            etxtID.setError("Enter ID Number");

            return false;
        }
        if (etxtIDExp.getText().toString().isEmpty() || etxtIDExp.getText().toString().trim().length() < 1) {
            etxtIDExp.setError("Enter ID Expire Date");
            return false;
        }
        if (etxtAddress.getText().toString().isEmpty() || etxtAddress.getText().toString().trim().length() < 1) {
            etxtAddress.setError("Enter address");
            return false;
        }
        if (etxtCity.getText().toString().isEmpty() || etxtCity.getText().toString().trim().length() < 1) {
            etxtCity.setError("Enter city");
            return false;
        }
        if (etxtState.getText().toString().isEmpty() || etxtState.getText().toString().trim().length() < 1) {
            etxtState.setError("Enter state");
            return false;
        }
        if (etxtZipcode.getText().toString().isEmpty() || etxtZipcode.getText().toString().trim().length() < 1) {
            etxtZipcode.setError("Enter zipcode/postcode");
            return false;
        }
        if (etxtCountry.getText().toString().isEmpty() || etxtCountry.getText().toString().trim().length() < 1) {
            etxtCountry.setError("Enter Country");
            return false;
        }

        // Option "1" requires the birth date and option "2" the contact person, phone and email; a
        // null option skips both groups.
        if (selectedcheckOption != null && selectedcheckOption.contentEquals("1")) {
            if (etxtDOB.getText().toString().isEmpty() || etxtDOB.getText().toString().trim().length() < 1) {
                etxtDOB.setError("Enter date of birth");
                return false;
            }
            dob = etxtDOB.getText().toString();
        }
        if (selectedcheckOption != null && selectedcheckOption.contentEquals("2")) {
            if (etxtConactPs.getText().toString().isEmpty() || etxtConactPs.getText().toString().trim().length() < 1) {
                etxtConactPs.setError("Enter contact person");
                return false;
            }
            if (etxtConactPhon.getText().toString().isEmpty() || etxtConactPhon.getText().toString().trim().length() < 1) {
                etxtConactPhon.setError("Enter contact person phone");
                return false;
            }
            if (etxtConactEmal.getText().toString().isEmpty() || etxtConactEmal.getText().toString().trim().length() < 1) {
                etxtConactEmal.setError("Enter contact person email");
                return false;
            }
            contactperson = etxtConactPs.getText().toString();
            contactemail = etxtConactEmal.getText().toString();
            contactpone = etxtConactPhon.getText().toString();
        }
        // The image ids, not the files, are checked here, so server-prefilled documents pass even
        // though no file will be attached for them.
        if(imageid1 == null || imageid1.contentEquals("")){
            CodingMsg.t2(this,"take verification image of document one");
            return false;
        }
        if(imageid2 == null || imageid2.contentEquals("")){
            CodingMsg.t2(this,"take verification image of document two");
            return false;
        }
        if(imageid3 == null || imageid3.contentEquals("")){
            CodingMsg.t2(this,"take verification image of document three");
            return false;
        }
        // The field values are copied only after every check passed, so a failed validation leaves
        // the previous values in place.
        fname = etxtFname.getText().toString();
        lname = etxtLname.getText().toString();
        phone = etxtPhone.getText().toString();
        email = etxtEmail.getText().toString();
        address = etxtAddress.getText().toString();
        state = etxtState.getText().toString();
        city = etxtCity.getText().toString();
        country = etxtCountry.getText().toString();
        zipcode = etxtZipcode.getText().toString();
        IDdocument = etxtID.getText().toString();
        IDexpire = etxtIDExp.getText().toString();


        return true;
    }

    /**
     * Sends the form only when validate_info accepts it; on failure the error is already shown on
     * the field or in a toast.
     */
    private void updateInfo() {
        if (validate_info()) {
            updateUserInfo();
        }
    }

    /**
     * Builds a multipart form from the values validate_info copied, always with verified "0".
     * Option "1" sends the first and last names joined by a space plus dob; any other option,
     * including null, is sent as business with the contact fields. File and document parts are
     * added only for documents captured in this session.
     */
    public void updateUserInfo() {
        GlobalMethod.showloader(MyAgentsActivity.this,"Submitting details..",false);

        // nextInt(100001) gives 0 to 100000, so the random id lies between 1000000 and 1100000
        // inclusive; it is used as agentid only when no agent id is known yet.
        String randomId = String.valueOf(new Random().nextInt((1100000 - 1000000) + 1) + 1000000);

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("user_id", GlobalVariable.getCurrentUser().getUserId());
        builder.addFormDataPart("country_code", country);
        builder.addFormDataPart("currency", GlobalVariable.getCurrentUser().getCurrency());
        // A known agent id is sent again, so an existing agent's application carries the same id.
        if(this.agentNumber != null) {
            builder.addFormDataPart("agentid", this.agentNumber);
        }else {
            builder.addFormDataPart("agentid", randomId);
        }
        builder.addFormDataPart("verified", "0");
        builder.addFormDataPart("agentemail", email);
        builder.addFormDataPart("agentphone", phone);
        builder.addFormDataPart("agentaddress", address);
        builder.addFormDataPart("agentcity", city);
        builder.addFormDataPart("agentstate", state);
        builder.addFormDataPart("agentzip", zipcode);
        builder.addFormDataPart("iddocument", IDdocument);
        builder.addFormDataPart("idexpire", IDexpire);
        // "personal" is sent only for option "1"; every other case is sent as "business".
        if (selectedcheckOption != null && selectedcheckOption.contentEquals("1")) {
            builder.addFormDataPart("type", "personal");
            builder.addFormDataPart("agentname", fname +" "+ lname);
            builder.addFormDataPart("dob", dob);
        }else {
            builder.addFormDataPart("type", "business");
            builder.addFormDataPart("agentname", fname);
            builder.addFormDataPart("agentCPname", contactperson);
            builder.addFormDataPart("agentCEmail", contactemail);
            builder.addFormDataPart("agentCPhone", contactpone);
        }
        // Each document part is added only when its file exists, so a slot prefilled from the
        // server sends neither its name nor a file.
        if (fileVerifypath1 != null) {
            builder.addFormDataPart("document1", imageid1);
            // Each file goes as a form part named file1 to file3, with the image id as its file
            // name and the media type multipart/form-data; the matching document parts carry the
            // same id as text.
            RequestBody requestFile1 = RequestBody.create(MediaType.parse("multipart/form-data"), fileVerifypath1);
            builder.addFormDataPart("file1", imageid1, requestFile1);
        }
        if (fileVerifypath2 != null) {
            builder.addFormDataPart("document2", imageid2);
            RequestBody requestFile2 = RequestBody.create(MediaType.parse("multipart/form-data"), fileVerifypath2);
            builder.addFormDataPart("file2", imageid2, requestFile2);
        }
        if (fileVerifypath3 != null) {
            builder.addFormDataPart("document3", imageid3);
            RequestBody requestFile3 = RequestBody.create(MediaType.parse("multipart/form-data"), fileVerifypath3);
            builder.addFormDataPart("file3", imageid3, requestFile3);
        }


        MultipartBody requestBody = builder.build();
        // The server answers in the same shape as the agent fetch, with me4uAgent holding the
        // updated record.
        ApiClient.getApi(MyAgentsActivity.this).applyForAgent(requestBody).enqueue(new Callback<UserResponse>() {

            @Override
            public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                try {
                    UserResponse userResponse = response.body();
                    if (userResponse != null) {
                        if (userResponse.getStatus().contentEquals("success")) {
                            // A success response is parsed with the same rules as loadAgentData:
                            // element 0 of agentdata supplies the fields, and the status decides
                            // which preferences are saved or cleared.
                            JSONObject json = new JSONObject(userResponse.getMe4uAgent());
                            json.getString("note");
                            JSONArray agentList = json.getJSONArray("agentdata");
                            JSONObject agentObject = agentList.getJSONObject(0);

                             agentName = agentObject.getString("agentname");
                             userID = agentObject.getString("user_id");
                             agentCurrency = agentObject.getString("currency");
                             country = agentObject.getString("country_code");
                             agentStatus = agentObject.getString("verified");
                             isPinSets = agentObject.getString("isPinSets");
                             servermessage = agentObject.getString("servermessage");
                             agentTypeName = agentObject.getString("type");
                             agentNumber = agentObject.getString("agentid");
                             // Status handling matches loadAgentData: "1" saves the agent
                             // preferences, another non-empty value shows the server message and
                             // saves the status, and empty clears them all.
                             if (agentStatus!= null && !agentStatus.contentEquals("")) {
                                 if (agentStatus.contentEquals("1")) {
                                     agentNumber = agentObject.getString("agentid");
                                     GlobalMethod.savePref("agentName", agentName);
                                     GlobalMethod.savePref("agentStatus", agentStatus);
                                     GlobalMethod.savePref("agentCurrency", agentCurrency);
                                     GlobalMethod.savePref("agentTypeName", agentTypeName);
                                     GlobalMethod.savePref("isPinSets", isPinSets);
                                 } else {
                                     txtAgentMessage.setText(servermessage);
                                     GlobalMethod.savePref("agentStatus", agentStatus);
                                 }
                             } else {
                                 GlobalMethod.savePref("agentName", "");
                                 GlobalMethod.savePref("agentStatus", "");
                                 GlobalMethod.savePref("agentCurrency", "");
                                 GlobalMethod.savePref("agentTypeName", "");
                                 GlobalMethod.savePref("isPinSets", "");
                             }
                             initTextView();
                             // Each element replaces the global agent and the stored agentdata,
                             // leaving the last element in both, and refills the form fields.
                             for (int i = 0, size = agentList.length(); i < size; i++) {
                                 JSONObject agentObj = agentList.getJSONObject(i);
                                 Agent singleData = new Gson().fromJson(agentObj.toString(), Agent.class);
                                 GlobalVariable.setAgent(singleData);
                                 GlobalMethod.savePref("agentdata", new Gson().toJson(agentObj.toString()));
                                 initEditText();
                             }

                             refreshingAgent();

                             // After a successful application the form and content panels are
                             // hidden and the agent panel comes back with the server's message.
                             verifyLay.setVisibility(View.GONE);
                             contentRLT.setVisibility(View.GONE);
                             formRLT.setVisibility(View.GONE);
                             agentLN.setVisibility(View.VISIBLE);
                             GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Completed", userResponse.getMessage());

                        } else {
                            GlobalMethod.stoploader(MyAgentsActivity.this);

                            GlobalMethod.showCustomAlert(MyAgentsActivity.this, "Alert", userResponse.getMessage());
                        }
                        // initButton runs for any response with a body, so the buttons follow the
                        // new agentStatus.
                        initButton();
                    } else {
                        GlobalMethod.stoploader(MyAgentsActivity.this);
                    }
                } catch (Exception e) {
                    // On an exception the screen is rebuilt from the stored preferences; the
                    // loader is stopped by refreshingAgent.
                    refreshingAgent();
                    initButton();
                    CodingMsg.l("exception:  " + e.getMessage());
                    CodingMsg.t2l(MyAgentsActivity.this, "Agent registration failed: Unhandled Error, kindly retry or contact support");
                }
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                // A network or system failure stops the loader and keeps the form open with the
                // typed values.
                GlobalMethod.stoploader(MyAgentsActivity.this);
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t2l(MyAgentsActivity.this, "Agent registration failed: internet connectiion issue, kindly retry");
                    CodingMsg.l("exception error internet:  " + t.getMessage());

                } else {

                    CodingMsg.t2l(MyAgentsActivity.this, "Agent registration failed: System error, kindly retry or contact support");
                    CodingMsg.l("exception error throw:  " + t.getMessage());
                }
            }
        });

  }

    /*****************  Navigation Item selection    *****************/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in initToolbar, closes this screen; other items go to
        // the default handling.
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
