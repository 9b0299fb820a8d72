/*
 * Runs the wallet tab of the app: it shows the user's balance, refreshes the user from the server
 * on every resume, and turns taps on its cards into load, send, withdraw, history and market
 * flows. onCreateView reads saved prefs, restores the user if needed, finds the views and wires
 * the click handlers. onResume then calls updateUserResume, which saves the server's rates into
 * prefs, and runs the PIN prompt check. The money flows share the static string
 * GlobalVariable.action: onClick sets it, showMoneyDialog, deductMoneyUser and SemiProfile branch
 * on it, and a finished or cancelled transfer clears it. The pref amount1, saved by
 * updateUserResume, is the base from which showMoneyDialog works out its minimum and maximum
 * amounts.
 */
package com.fenrilix.me4uchat.Fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.BillPaymentActivity;
import com.fenrilix.me4uchat.activity.ContactusActivity;
import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.MarketNewItemActivity;
import com.fenrilix.me4uchat.activity.Me4uFragmentActivity;
import com.fenrilix.me4uchat.activity.MessageActivity;
import com.fenrilix.me4uchat.activity.MyAgentsActivity;
import com.fenrilix.me4uchat.activity.MyMarketsActivity;
import com.fenrilix.me4uchat.activity.PaymentOptionsActivity;
import com.fenrilix.me4uchat.activity.PrepaidCardHistoryActivity;
import com.fenrilix.me4uchat.activity.SettingsActivity;
import com.fenrilix.me4uchat.activity.TermsPolicyActivity;
import com.fenrilix.me4uchat.activity.TransactionHistoryActivity;
import com.fenrilix.me4uchat.activity.VerifiedActivity;
import com.fenrilix.me4uchat.adapters.SlideImageAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.RaveBills;
import com.fenrilix.me4uchat.model.User;
import com.fenrilix.me4uchat.response.UserResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick method serves the verify button and every card, because initButton and initCardview
 * register this fragment as their listener; the handler tells them apart by comparing the clicked
 * view by identity.
 */
public class MoneyFragment extends Fragment implements View.OnClickListener {

   private TextView txtBalance, txtFinance, txtPendBal;
   private View rootView;
   private DatabaseHandler dbHandler;
   /**
    * Created in initAdvert to move the advert slider, and cancelled in onDestroyView so its task
    * stops posting page changes to a ViewPager whose view is gone.
    */
   private Timer swipeTimer;
   private final String balance = "";
   /**
    * amount holds the amount typed in showMoneyDialog; SemiProfile overwrites it with the
    * formatted converted amount when the recipient uses another currency, and then sends it as
    * amountTo. amount2 is the typed amount passed through Double.parseDouble, so "5" becomes "5.0"
    * in the limit messages.
    */
   private String amount = "", amount1 = "", amount2 = "";
   private Dialog dialog;

   private EditText etxtAmount;
   /**
    * userId comes from prefs or, failing that, from the restored user; bonusBal is the converted
    * bonus that updateUserResume saved, and it is sent back to the server when the wallet balance
    * is zero.
    */
   private String userId = "", bonusBal = "";
   private Button btnVerifyWallet, btnSend;
   /**
    * dialcode is first read from the country picker's default and then follows each country
    * change; the Send Money to Wallet flow puts it in front of the phone number.
    */
   private String action = "", countrycode = "", dialcode = "";
   /**
    * The me4uchange menu item sets these two just before it calls updateUserInfo: checker selects
    * the switching branch, and checkOption ("1", "2" or empty) decides which tab flags are sent.
    */
   private String checker = "", checkOption;
   private LinearLayout verifyLn, balanceLay, pendBaLay, me4ucheckLN , form, form1,lnAdmob;
   private CardView cvLoadMoney, cvSendMoney, cvWithdrawMoney, cvTrxHistory, advCardviewMarket, advCardview, cvMarket, cvAddmarket,
           cvSupport, cvMessages, cvBillPayment, cvPCard, cvMrktHistory,cvFinance;
   private ViewPager viewPager;
   private AdView ad_view;
   private ImageView adImage;
   private LinearLayout adLnRv, emptyViewFash;
   private TextView adtitle, adMessage;
   private TabLayout indicator;
   /**
    * showMoneyDialog sets these limits as fixed multiples of the amount1 rate. value3 and value3a
    * hold the typed amount and value6 holds the wallet balance. They are boxed Floats, so a limit
    * left unset stays null.
    */
   private Float value1,value1a, value1b, value2,value1m, value2a, value3,value3a, value4,value4w, value5, value5w,value6,value6b, value1w;
   /**
    * isPins counts forgot-PIN requests and is kept in the pref "pins"; a successful creatPIN
    * resets that pref to "0". pinonserver is "1" when the refreshed user has a non-empty PIN and
    * "" otherwise.
    */
   private String isPins, pins, location, pinonserver = "";
   /**
    * Mirrors the pref isPinEnableds, where "1" means the PIN prompt is turned off: the disablePIN
    * response toggles between "1" and "0", and showPinPromptIfDue prompts only while the pref is
    * missing, empty or "0".
    */
   private String isPinSets;
   private FloatingActionButton fab;
   private MenuItem searchItem, action_create_pin, me4uchange;
   private MenuItem action_logout;
   private MenuItem addItem;
   /**
    * Both formats use English symbols, so the decimal separator is always '.' whatever the device
    * locale, and the result can be parsed again by Double and sent to the server.
    */
   private final DecimalFormat precision = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
   private final DecimalFormat precision3 = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
   /**
    * Labels for whichever choice dialog is open; each withdraw or send tap rebuilds the array, and
    * the index the user picks is matched against fixed positions in that array.
    */
   private CharSequence options[];

   /**
    * advertList starts empty and is replaced by the database list only when that list is
    * non-empty, so the slider adapter never gets null.
    */
   private ArrayList<Advert> advertList = new ArrayList<>();
   private ArrayList<Advert> advertCopy = new ArrayList<>();
   /**
    * Cached bill categories; onCreateView fills it from the local database and asks for a full
    * download only when the cache has nothing.
    */
   private List<RaveBills> raveBillCategory = new ArrayList<>();

    /**
     * Takes no arguments; the fragment reads everything it needs from prefs and GlobalVariable
     * when its view is created.
     */
    public static MoneyFragment newInstance() {
        MoneyFragment fragment = new MoneyFragment();
        return fragment;
    }

    public MoneyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Inflate the layout for this fragment
      rootView = inflater.inflate(R.layout.fragment_money, container, false);
      // A new database helper is made each time the view is built; both the bill cache check below
      // and initAdvert use it.
      dbHandler = new DatabaseHandler(getActivity());
      // Without this call the host would not call onCreateOptionsMenu and onOptionsItemSelected
      // for this fragment, and the PIN, switch, reward and settings menu would not appear.
      setHasOptionsMenu(true);
      userId = GlobalMethod.getPref("userId");
      // With no saved id, the user is restored into GlobalVariable first and its id is then saved,
      // so later calls to GlobalMethod.getPref("userId") find it; this assumes restoreUser leaves
      // a current user set.
      if (userId == null || userId.contentEquals("")) {
         GlobalMethod.restoreUser(getActivity());
         GlobalMethod.savePref("userId", GlobalVariable.getCurrentUser().getUserId());
         userId = GlobalVariable.getCurrentUser().getUserId();
      }
      // Each pref is copied only when it is non-empty. An unset "pins" leaves isPins null, which
      // the forgot-PIN handler counts as zero.
      if (GlobalMethod.getPref("pins") != null && !GlobalMethod.getPref("pins").contentEquals("")) {
         isPins = GlobalMethod.getPref("pins");
      }
      if (GlobalMethod.getPref("pinonserver") != null && !GlobalMethod.getPref("pinonserver").contentEquals("")) {
         pinonserver = GlobalMethod.getPref("pinonserver");
      }
      if (GlobalMethod.getPref("bonusBal") != null && !GlobalMethod.getPref("bonusBal").contentEquals("")) {
         bonusBal = GlobalMethod.getPref("bonusBal");
      }
      // countrycode is later searched for, as a substring, inside the checkOptionCountry pref;
      // this decides the finance label, the withdraw options, the finance screen and whether the
      // switch menu item is visible.
      countrycode = GlobalMethod.getPref("countrycode");
      try {
         // The lookup is limited to country "NG" and group "cable". When it returns nothing, all
         // bills are downloaded. Any exception is logged, so the tab still builds when the cache
         // cannot be read.
         raveBillCategory = dbHandler.getRaveBills("Country", "NG", "GroupName", "cable");
         if(raveBillCategory.size() > 0){
            CodingMsg.l("bills_categories on file: "+raveBillCategory.size());
         }else {
            GlobalMethod.getAllRavebills();
         }
      } catch (Exception e) {
         e.printStackTrace();
         CodingMsg.l("reload list"+e.getMessage());
      }
      // Order matters: init finds every view, and the card, text and button setup that follows
      // uses those references; initAdvert also needs viewPager and dbHandler.
      init();
      initCardview();
      initTextview();
      initButton();
      initAdvert();
    return rootView;
    }

    private void init(){
        txtBalance = rootView.findViewById(R.id.txtBalance);
        verifyLn = rootView.findViewById(R.id.verifyLn);
        balanceLay = rootView.findViewById(R.id.balanceLay);
       txtPendBal = rootView.findViewById(R.id.txtPendBal);
       pendBaLay = rootView.findViewById(R.id.pendBaLay);
       btnVerifyWallet = rootView.findViewById(R.id.btnVerifyWallet);
       cvLoadMoney = rootView.findViewById(R.id.cvLoadMoney);
       cvSendMoney = rootView.findViewById(R.id.cvSendMoney);
       cvWithdrawMoney = rootView.findViewById(R.id.cvWithdrawMoney);
       cvTrxHistory = rootView.findViewById(R.id.cvTrxHistory);
       cvBillPayment = rootView.findViewById(R.id.cvBillPayment);
       cvFinance = rootView.findViewById(R.id.cvFinance);
       txtFinance = rootView.findViewById(R.id.txtFinance);
       cvPCard = rootView.findViewById(R.id.cvPCard);
       cvMessages = rootView.findViewById(R.id.cvMessages);
       cvSupport = rootView.findViewById(R.id.cvSupport);
       cvAddmarket = rootView.findViewById(R.id.cvAddmarket);
       cvMrktHistory = rootView.findViewById(R.id.cvMrktHistory);
       cvMarket = rootView.findViewById(R.id.cvMarket);
       me4ucheckLN = rootView.findViewById(R.id.me4ucheckLN);
       lnAdmob = rootView.findViewById(R.id.lnAdmob);
       advCardviewMarket = rootView.findViewById(R.id.advCardviewMarket);
       form = rootView.findViewById(R.id.form);
       form1 = rootView.findViewById(R.id.form1);
       advCardview = rootView.findViewById(R.id.advCardview);
       adImage = rootView.findViewById(R.id.adImage);
       adLnRv = rootView.findViewById(R.id.adLnRv);
       adtitle = rootView.findViewById(R.id.adtitle);
       adMessage = rootView.findViewById(R.id.adMessage);
       viewPager = rootView.findViewById(R.id.viewPager);
       // The check row is always shown. The verify row and the banner container are then shown or
       // hidden from the current user's verified and membership values.
       me4ucheckLN.setVisibility(View.VISIBLE);
       ad_view = rootView.findViewById(R.id.ad_view);
          // Verified "1" or "3" hides the verify row here, but initTextview runs right after
          // onCreateView calls init and applies its own rule, and that rule decides what the user
          // sees.
          if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1") || GlobalVariable.getCurrentUser().getVerified().contentEquals("3")) {
             verifyLn.setVisibility(View.GONE);
          } else {
             verifyLn.setVisibility(View.VISIBLE);
          }
          // Gold and premium members get no banner container; every other membership value shows
          // it.
          if(GlobalVariable.getCurrentUser().getMembership().contentEquals("gold") || GlobalVariable.getCurrentUser().getMembership().contentEquals("premium")){
             lnAdmob.setVisibility(View.GONE);
          }else {
             lnAdmob.setVisibility(View.VISIBLE);
          }

          // The label is set only when the pref has a value. Because the match is contains(), a
          // pref of "NG,GH" matches a countrycode of "GH"; with no pref the layout's default text
          // stays.
          if (GlobalMethod.getPref("checkOptionCountry") != null && !GlobalMethod.getPref("checkOptionCountry").contentEquals("")) {
          if (GlobalMethod.getPref("checkOptionCountry").contains(countrycode)) {
             txtFinance.setText(getString(R.string.finance_agent));
          } else {
             txtFinance.setText(getString(R.string.group_help));
          }
       }

       // The banner loads as soon as the view is built. form1 stays hidden unless the load fails,
       // in which case onAdFailedToLoad shows it in the banner's place.
       AdRequest adRequest = new AdRequest.Builder().build();
       ad_view.loadAd(adRequest);
       advCardview.setVisibility(View.VISIBLE);
       form1.setVisibility(View.GONE);
       ad_view.setAdListener(new AdListener() {
          @Override
          public void onAdClosed() {
             super.onAdClosed();
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
             super.onAdFailedToLoad(loadAdError);
             form1.setVisibility(View.VISIBLE);
          }
       });
    }

   @Override
   public void onResume() {
      super.onResume();
      // Every return to the tab refreshes the user and rates from the server. The request is
      // asynchronous, so showPinPromptIfDue below reads the prefs saved by the previous refresh,
      // not this one.
      updateUserResume();

      // The banner is paused and resumed with the fragment and destroyed in onDestroy, as the ads
      // SDK expects; the null checks cover lifecycle calls that come before init has found the
      // view.
      if (ad_view != null) {
         ad_view.resume();
      }

      showPinPromptIfDue();
   }

   /** Shows the PIN prompt when it is due, by the rule told in onResume. */
   private void showPinPromptIfDue() {
      // Prompts when isPinEnableds is missing, empty or "0" and the pinonserver pref has ever been
      // written; a pinonserver of "" still passes. A missing or empty flag is normalised to "0"
      // first, and the dialog is shown as not cancelable.
      if ((GlobalMethod.getPref("isPinEnableds") == null || GlobalMethod.getPref("isPinEnableds").contentEquals("") ||
              GlobalMethod.getPref("isPinEnableds").contentEquals("0")) && GlobalMethod.getPref("pinonserver") != null) {
         GlobalMethod.savePref("isPinEnableds", "0");
         showPinDialogue(false);
      }
   }

   @Override
   public void onDestroyView() {
      // The TimerTask posts Runnables that call viewPager, so the timer must stop together with
      // the view; setting the field to null stops a second cancel on the next destroy.
      if (swipeTimer != null) {
         swipeTimer.cancel();
         swipeTimer = null;
      }
      super.onDestroyView();
   }

   @Override
   public void onPause() {
      super.onPause();
      if (ad_view != null) {
         ad_view.pause();
      }
   }

   @Override
   public void onDestroy() {
      if (ad_view != null) {
         ad_view.destroy();
      }
      super.onDestroy();
   }

   private void updateUserResume() {
   // The blocking loader appears only while the pinonserver pref has never been written, which is
   // before the first successful refresh; later resumes refresh quietly, and both callbacks stop
   // the loader under the same test.
   if (GlobalMethod.getPref("pinonserver") == null) {
      GlobalMethod.showloader(getActivity(), "loading details, please wait..", false);
   }
   HashMap<String, String> params = new HashMap<>();
   params.put("id", userId);
   params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
   params.put("version", "1.2.7");
   // A zero balance, as "0" or "0.00", makes the request carry bonusBal as "balance" unless
   // bonusBal is exactly "0". An empty bonusBal is still sent, since only "0" is left out.
   if (GlobalVariable.getCurrentUser().getBalance().contentEquals("0") || GlobalVariable.getCurrentUser().getBalance().contentEquals("0.00")) {
      if (bonusBal != null && !bonusBal.contentEquals("0")) {
         params.put("balance", bonusBal);
      }
   }

   // Retrofit runs these callbacks on the main thread, so they can update views and show dialogs
   // directly.
   ApiClient.getApi(getActivity()).updateUserResume(params).enqueue(new Callback<UserResponse>() {
      @Override
      public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
         try {
            UserResponse mSearchResult = response.body();
            if (mSearchResult != null) {
               if (mSearchResult.getStatus().contentEquals("success")) {
                  // The first user in the data list becomes the current user. Its JSON, token and
                  // balance are then written to prefs so that a restart or restoreUser sees the
                  // refreshed values.
                  User user = mSearchResult.getData().get(0);
                  GlobalVariable.setCurrentUser(user);
                  Gson googleJson = new Gson();
                  String jsonObjUsers = googleJson.toJson(GlobalVariable.getCurrentUser());
                  GlobalMethod.savePref("user", jsonObjUsers);
                  GlobalMethod.savePref("usertoken", GlobalVariable.getCurrentUser().getToken());
                  GlobalMethod.savePref("walletbalance", GlobalVariable.getCurrentUser().getBalance());
                  // pinonserver is derived from whether the server copy of the user holds a PIN;
                  // the PIN dialog later uses it to choose between entering an existing PIN and
                  // creating a new one.
                  if (!GlobalVariable.getCurrentUser().getPin().contentEquals("")) {
                     pinonserver = "1";
                     GlobalMethod.savePref("pinonserver", "1");
                  } else {
                     pinonserver = "";
                     GlobalMethod.savePref("pinonserver", "");
                  }
                  // bvnVerification is always rewritten, either to the server's value or to "".
                  // The verify button reads it to decide whether Nigerian users must first choose
                  // a BVN option.
                  if(!GlobalVariable.getCurrentUser().getBvnVerified().contentEquals("")){
                     GlobalMethod.savePref("bvnVerification", GlobalVariable.getCurrentUser().getBvnVerified());
                  }else {
                     GlobalMethod.savePref("bvnVerification", "");
                  }

                  // moneydatas is a JSON object of string values. Each get(...).toString() below
                  // throws when its key is absent; the outer catch then logs the error and skips
                  // the remaining refresh steps, including stopping the loader.
                  if(mSearchResult.getMoneydatas() != null){
                     // parse the money rates sent with the user
                     Type type = new TypeToken<HashMap<String, String>>() {

                     }.getType();
                     HashMap<String, String> mDataRates = new Gson().fromJson(mSearchResult.getMoneydatas(), type);
                     String toAmountString = mDataRates.get("toAmount").toString();
                     String rateUsd = mDataRates.get("bonus").toString();
                     String referbonusRate = mDataRates.get("referbonus").toString();
                     String bankDepositCountry = mDataRates.get("bankDepositCountry").toString();
                     String bankDetails = mDataRates.get("bankDetails").toString();
                     String checkOptionCountry = mDataRates.get("checkOptionCountry").toString();
                     String transferCountryMobileMoney = mDataRates.get("transferCountryMobileMoney").toString();
                     String withdrawAPI = mDataRates.get("withdrawAPI").toString();
                     String billRates = mDataRates.get("billRates").toString();
                     String billAPIoption = mDataRates.get("billAPIoption").toString();
                     GlobalMethod.savePref("billRates", billRates);
                     GlobalMethod.savePref("billAPIoption", billAPIoption);

                     GlobalMethod.savePref("bonus", rateUsd);
                     GlobalMethod.savePref("referbonus", referbonusRate);
                     GlobalMethod.savePref("transferCountryMobileMoney", transferCountryMobileMoney);
                     GlobalMethod.savePref("bankDepositCountry", bankDepositCountry);
                     GlobalMethod.savePref("bankDetails", bankDetails);
                     GlobalMethod.savePref("checkOptionCountry", checkOptionCountry);
                     GlobalMethod.savePref("withdrawAPI", withdrawAPI);
                     //conv rate to 3dp
                     try {
                        DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                        toAmountString = df.format(Double.parseDouble(toAmountString));
                        String toAmountCoverted = String.valueOf(Double.parseDouble(toAmountString) * Double.parseDouble(rateUsd));
                        toAmountCoverted = df.format(Double.parseDouble(toAmountCoverted));
                        CodingMsg.l("bonusBal: "+toAmountCoverted);

                        GlobalMethod.savePref("convertUSD", "");
                        GlobalMethod.savePref("amount1", toAmountString);
                        GlobalMethod.savePref("bonusBal", toAmountCoverted);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }
                  // The balance is redrawn at once for a successful refresh. The later call after
                  // the status branches redraws it again on every parsed response, including error
                  // statuses, from whatever user is current.
                  initTextview();
                  GlobalMethod.stoploader(getActivity());
               } else if (mSearchResult.getStatus().contentEquals("error")) {
                  // An "error" status shows the server's message in an alert; any other status is
                  // only logged, so the user sees nothing.
                  GlobalMethod.showCustomAlert(getActivity(), "Alert Message", mSearchResult.getMessage());
               } else {
                  CodingMsg.l("updateuser moneyfrag mess error: " + mSearchResult.getMessage());
               }
            }
            if (GlobalMethod.getPref("pinonserver") == null) {
               GlobalMethod.stoploader(getActivity());
            }
            initTextview();
         } catch (Exception e) {
            CodingMsg.l("update user moneyfrag: " + e.getMessage());
         }
      }

      @Override
      public void onFailure(Call<UserResponse> call, Throwable t) {
         if (GlobalMethod.getPref("pinonserver") == null) {
            GlobalMethod.stoploader(getActivity());
         }

         // Only a NoConnectivityException, raised by the app's own client, reaches the user as a
         // toast; any other failure is logged and the old balance stays on screen.
         if (t instanceof NoConnectivityException) {
            CodingMsg.t(getActivity(), "Network issue, Check your internet");

         } else {
            CodingMsg.l("MoneyTab: " + t.getMessage());
         }
      }
   });
}

   private void updateUserInfo() {
   HashMap<String, String> params = new HashMap<>();
   params.put("id", GlobalVariable.getCurrentUser().getUserId());
   params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
   params.put("version", "1.2.7");
   // The tab flags are added only for the me4uCheck switch. A checkOption of "1" or "2" sends
   // zeros for me4utab, winktab and me4uuser, and any other value sends ones; me4uwink is passed
   // through unchanged either way.
   if (checker.contentEquals("me4uCheck")) {
      if (checkOption.contentEquals("1") || checkOption.contentEquals("2")) {
         params.put("me4utab", "0");
         params.put("winktab", "0");
         params.put("me4uwink", String.valueOf(GlobalVariable.getCurrentUser().getMe4uwink()));
         params.put("me4uuser", "0");
      }else {
         params.put("me4utab", "1");
         params.put("winktab", "1");
         params.put("me4uuser", "1");
         params.put("me4uwink", String.valueOf(GlobalVariable.getCurrentUser().getMe4uwink()));
      }
   }

   ApiClient.getApi(getActivity()).updateUser(params).enqueue(new Callback<UserResponse>() {
      @Override
      public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
         try {
            UserResponse mSearchResult = response.body();
            if (mSearchResult != null) {
               if (mSearchResult.getStatus().contentEquals("success")) {
                  User user = mSearchResult.getData().get(0);
                  GlobalVariable.setCurrentUser(user);
                  Gson googleJson = new Gson();
                  String jsonObjUsers = googleJson.toJson(GlobalVariable.getCurrentUser());
                  GlobalMethod.savePref("user", jsonObjUsers);
                  // After a successful switch the chosen checkOption is saved and the app is
                  // restarted. This fragment reads that pref when it builds its menu, its send
                  // options and its PIN dialog, so the restart makes the new mode take effect
                  // everywhere.
                  if (checker.contentEquals("me4uCheck")) {
                     GlobalMethod.savePref("checkOption", checkOption);
                     Toast toast = Toast.makeText(getActivity(), "Setting Save Successfully, Please restart Me4U to apply the change.", Toast.LENGTH_SHORT);
                     toast.setGravity(Gravity.CENTER, 0, 0);
                     toast.show();
                     GlobalMethod.forceRunApp(getActivity());
                  }
                 initTextview();
               } else if (mSearchResult.getStatus().contentEquals("update")) {
                  GlobalMethod.showCustomAlert(getActivity(), "Alert Message", mSearchResult.getMessage());
               } else if (mSearchResult.getStatus().contentEquals("error")) {
                  GlobalMethod.showCustomAlert(getActivity(), "Alert Message", mSearchResult.getMessage());
               } else {
                  CodingMsg.l("updateuser moneyfrag error: " + mSearchResult.getMessage());
               }
            }
         } catch (Exception e) {
            CodingMsg.l("Alert" + e.getMessage());
         }
      }

      @Override
      public void onFailure(Call<UserResponse> call, Throwable t) {
         CodingMsg.l("Network issue, check your internet" + t.getMessage());
         if (t instanceof NoConnectivityException) {
            CodingMsg.t(getActivity(), "Network issue, check your internet");
         }
      }
   });
}

   private void initButton(){
       btnVerifyWallet.setOnClickListener(this);
   }

   private void initTextview(){
      // Unlike init, this rule treats only "1" as verified, so a suspended ("3") user sees the
      // verify row once the text is refreshed.
      if (GlobalVariable.getCurrentUser().getVerified().contentEquals("1")) {
         verifyLn.setVisibility(View.GONE);
      } else {
         verifyLn.setVisibility(View.VISIBLE);
      }

      // Both amounts are shown with the upper-cased currency code; if a field is null or cannot be
      // formatted, the error is logged and the old text stays.
      try {
         txtBalance.setText(GlobalVariable.getCurrentUser().getCurrency().toUpperCase() + " " + GlobalMethod.currencyFormat(GlobalVariable.getCurrentUser().getBalance()));
         txtPendBal.setText(GlobalVariable.getCurrentUser().getCurrency().toUpperCase() + " " + GlobalMethod.currencyFormat(GlobalVariable.getCurrentUser().getPendingbalance()));
      } catch (Exception e) {
         CodingMsg.l("Balance error: " + e.getMessage());
      }
   }

   /**
    * Every card listed here sends its taps to onClick; a card not registered here would do nothing
    * when tapped.
    */
   private void initCardview(){
       cvFinance.setOnClickListener(this);
       cvLoadMoney.setOnClickListener(this);
       cvSendMoney.setOnClickListener(this);
       cvWithdrawMoney.setOnClickListener(this);
       cvTrxHistory.setOnClickListener(this);
       cvBillPayment.setOnClickListener(this);
       cvSendMoney.setOnClickListener(this);
       cvPCard.setOnClickListener(this);
       cvMessages.setOnClickListener(this);
       cvSupport.setOnClickListener(this);
       cvMarket.setOnClickListener(this);
       cvMrktHistory.setOnClickListener(this);
       cvAddmarket.setOnClickListener(this);
   }

   /**
    * Reuses the semi-profile layout with only its BVN section shown, and fills in details already
    * held for the current user, so the user types only what is missing, usually the BVN.
    */
   private void BVNoptions() {
   Dialog dialog = new Dialog(getActivity());
   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   dialog.setContentView(R.layout.dialogue_semiprofile_layout);
   if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
   }
   TextView txtTitle = dialog.findViewById(R.id.txtTitle);
   TextView txtMessage = dialog.findViewById(R.id.txtMessage);
   TextView txtOk = dialog.findViewById(R.id.txtOk);
   TextView txtCancel = dialog.findViewById(R.id.txtCancel);
   LinearLayout bvnLN = dialog.findViewById(R.id.bvnLN);
   LinearLayout bvnAddressLN = dialog.findViewById(R.id.bvnAddressLN);

   EditText etxtFname = dialog.findViewById(R.id.etxtFname);
   EditText etxtLname = dialog.findViewById(R.id.etxtLname);
   EditText etxtSex = dialog.findViewById(R.id.etxtSex);
   EditText etxtAge = dialog.findViewById(R.id.etxtAge);
   EditText etxtEmail = dialog.findViewById(R.id.etxtEmail);
   EditText etxtBVN = dialog.findViewById(R.id.etxtBVN);

   txtTitle.setText(getString(R.string.bvn_verify_title));
   txtMessage.setText(getString(R.string.bvn_verify_message));
   txtMessage.setVisibility(View.VISIBLE);
   bvnAddressLN.setVisibility(View.GONE);
   bvnLN.setVisibility(View.VISIBLE);
   txtCancel.setVisibility(View.VISIBLE);

   //get user
   if (GlobalVariable.getCurrentUser().getUsername() != null
           && !GlobalVariable.getCurrentUser().getUsername().contentEquals("")) {
      etxtEmail.setText(GlobalVariable.getCurrentUser().getEmail());
   }
   if (GlobalVariable.getCurrentUser().getFname() != null
           && !GlobalVariable.getCurrentUser().getFname().contentEquals("")) {
      etxtFname.setText(GlobalVariable.getCurrentUser().getFname());
   }
   if (GlobalVariable.getCurrentUser().getLname() != null
           && !GlobalVariable.getCurrentUser().getLname().contentEquals("")) {
      etxtLname.setText(GlobalVariable.getCurrentUser().getLname());
   }
   if (!GlobalVariable.getCurrentUser().getSex().contentEquals("")) {
      etxtSex.setText(GlobalVariable.getCurrentUser().getSex());
   }
   if (!GlobalVariable.getCurrentUser().getAddress().contentEquals("")) {
      etxtAge.setText(GlobalVariable.getCurrentUser().getAge());
   }

   txtOk.setText(getString(R.string.option_sumbit));
   txtCancel.setText(getString(R.string.btncancel));

   txtOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         try {
            // The fields are checked in a fixed order: first name, last name, sex, age, email,
            // BVN. The first blank one, after trimming, gets an error and nothing is sent, so only
            // one error shows at a time.
            if (etxtFname.getText().toString().trim().length() < 1 || etxtFname.getText().toString().trim().isEmpty()) {
               etxtFname.setError("Enter first name");
            } else if (etxtLname.getText().toString().trim().length() < 1 || etxtLname.getText().toString().trim().isEmpty()) {
               etxtLname.setError("Enter enter last name");
            } else if (etxtSex.getText().toString().trim().length() < 1 || etxtSex.getText().toString().trim().isEmpty()) {
               etxtSex.setError("enter sex (Male/Female)");
            } else if (etxtAge.getText().toString().trim().length() < 1 || etxtAge.getText().toString().trim().isEmpty()) {
               etxtAge.setError("Enter your Age");
            } else if (etxtEmail.getText().toString().trim().length() < 1 || etxtEmail.getText().toString().trim().isEmpty()) {
               etxtEmail.setError("Enter your email address");
            } else if (etxtBVN.getText().toString().trim().length() < 1 || etxtBVN.getText().toString().trim().isEmpty()) {
               etxtBVN.setError("Enter your correct BVN");
            } else {
               // The loader is not cancelable, which stops a second submit while the request is
               // running; each response path below stops it again.
               GlobalMethod.showloader(getActivity(), "verifiying details..", false);

               HashMap<String, String> params = new HashMap<>();
               params.put("id", GlobalVariable.getCurrentUser().getUserId());
               params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
               params.put("email", etxtEmail.getText().toString());
               params.put("age", etxtAge.getText().toString());
               params.put("fname", etxtFname.getText().toString());
               params.put("lname", etxtLname.getText().toString());
               params.put("sex", etxtSex.getText().toString());
               params.put("bvn", etxtBVN.getText().toString());

               ApiClient.getApi(getActivity()).updateUserBVN(params).enqueue(new Callback<UserResponse>() {
                  @Override
                  public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                     try {
                        UserResponse mSearchResult = response.body();
                        if (mSearchResult != null) {
                           // Only a successful submit updates the saved user and bvnVerification
                           // and closes the form; an "incorrect" or other status leaves the form
                           // open so the user can correct the details and resubmit.
                           if (mSearchResult.getStatus().contentEquals("success")) {
                              User user = mSearchResult.getData().get(0);
                              GlobalVariable.setCurrentUser(user);
                              Gson googleJson = new Gson();
                              String jsonObjUsers = googleJson.toJson(GlobalVariable.getCurrentUser());
                              GlobalMethod.savePref("user", jsonObjUsers);
                              if(!GlobalVariable.getCurrentUser().getBvnVerified().contentEquals("")){
                                 GlobalMethod.savePref("bvnVerification", GlobalVariable.getCurrentUser().getBvnVerified());
                              }else {
                                 GlobalMethod.savePref("bvnVerification", "");
                              }

                              initButton();
                              initTextview();
                              dialog.dismiss();
                              CodingMsg.t(getActivity(), mSearchResult.getMessage());
                           } else if (mSearchResult.getStatus().contentEquals("incorrect")) {
                              GlobalMethod.showCustomAlert(getActivity(), "Incorrect Details", mSearchResult.getMessage());
                           }else {
                              GlobalMethod.showCustomAlert(getActivity(), "Alert Message", mSearchResult.getMessage());
                           }
                           // The loader is stopped in every path, whether the body is present,
                           // missing or fails to parse, so a bad response does not leave the
                           // screen blocked.
                           GlobalMethod.stoploader(getActivity());
                        } else {
                           GlobalMethod.stoploader(getActivity());
                        }
                     } catch (Exception e) {
                        CodingMsg.l("Alert: " + e.getMessage());
                        GlobalMethod.stoploader(getActivity());
                     }
                  }

                  @Override
                  public void onFailure(Call<UserResponse> call, Throwable t) {
                     GlobalMethod.stoploader(getActivity());
                     CodingMsg.t2(getActivity(), "System error, contact support to assist you.");
                     if (t instanceof NoConnectivityException) {
                        CodingMsg.t(getActivity(), "Network issue, check your internet");
                        CodingMsg.l("Network issue, check your internet" + t.getMessage());

                     }
                  }
               });
            }
         } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("BVN Exception: " + e.getMessage());
         }
      }
   });
   txtCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         dialog.dismiss();
      }
   });
   // The form can be closed only by its cancel text or by a successful submit; tapping outside it
   // does nothing.
   dialog.setCancelable(false);
   dialog.show();

}

   @Override
    public void onClick(View v) {
       // The checks below are separate ifs, not else-ifs, and the isOnline branch runs on every
       // tap, so while offline a tap on any card, even one unrelated to money, also shows the
       // connection toast.
       if(v == btnVerifyWallet){
          try {
             // The button acts only while its text contains "verify", ignoring case; with any
             // other text the tap is ignored.
             if (btnVerifyWallet.getText().toString().toLowerCase().contains("verify")) {
                if (GlobalMethod.getPref("checkOptionCountry") != null && !GlobalMethod.getPref("checkOptionCountry").contentEquals("")) {
                   // A user from Nigeria with no BVN result must first choose between BVN entry
                   // and full verification; everyone else goes straight to VerifiedActivity with
                   // the check marker. Without the checkOptionCountry pref, the username is sent
                   // in its place.
                   if (GlobalVariable.getCurrentUser().getCountryCode().contentEquals("Nigeria") && (GlobalMethod.getPref("bvnVerification") == null || GlobalMethod.getPref("bvnVerification").contentEquals(""))) {
                      showOptions();
                   }else {
                      HashMap<String, String> params = new HashMap<>();
                      params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                      params.put("id", GlobalVariable.getCurrentUser().getUserId());
                      params.put("me4uCheck", "checkOptionMeTab");
                      GlobalMethod.goToActivity(getActivity(), VerifiedActivity.class, params);
                   }
                } else {
                   HashMap<String, String> params = new HashMap<>();
                   params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                   params.put("id", GlobalVariable.getCurrentUser().getUserId());
                   params.put("username", GlobalVariable.getCurrentUser().getUsername());
                   GlobalMethod.goToActivity(getActivity(), VerifiedActivity.class, params);
                }
             }
          }catch (IllegalStateException e){
             e.printStackTrace();
          }
       }

       // Loading money sits before the connectivity check, so its amount dialog opens even while
       // offline.
       if(v == cvLoadMoney){
          GlobalVariable.action = "Load Money";
          showMoneyDialog();
       }

       if (isOnline(getActivity())) {
          if (v == cvWithdrawMoney) {
             // When the user's country is in the pref list, withdrawing offers three choices;
             // otherwise the payment options screen opens directly with withdraloption "non" and
             // an empty amount.
             if (GlobalMethod.getPref("checkOptionCountry") != null && !GlobalMethod.getPref("checkOptionCountry").contentEquals("")
                     && GlobalMethod.getPref("checkOptionCountry").contains(countrycode)){
                options = new CharSequence[] {getString(R.string.me4u_agent),
                        getString(R.string.withdraw_bankmobile),
                        getString(R.string.withdraw_other)};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.builder_option));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                      // the user clicked on options[which]
                      if (which == 0) {
                         GlobalVariable.action = "Withdraw Money Agent";
                         showMoneyDialog();
                      }
                      if (which == 1) {
                         HashMap<String, String> params = new HashMap<>();
                         params.put("action", "withdraw");
                         params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                         params.put("withdraloption", "sendmoney");
                         params.put("agentAction", "sendmoneyother");
                         GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                      }
                      if (which == 2) {
                         HashMap<String, String> params = new HashMap<>();
                         params.put("amount", "");
                         params.put("action", "withdraw");
                         params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                         params.put("withdraloption", "other");
                         params.put("agentAction", "sendmoney");
                         GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                         GlobalVariable.action = "";
                      }
                   }
                });
                builder.show();

             } else {
                HashMap<String, String> params = new HashMap<>();
                params.put("amount", "");
                params.put("action", "withdraw");
                params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                params.put("withdraloption", "non");
                params.put("agentAction", "sendmoney");
                GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                GlobalVariable.action = "";
             }
          }

          if (v == cvSendMoney) {
             // With a checkOption set there are two choices and index 1 is international. Without
             // one, a middle "send_money" choice is added, so international moves to index 2; the
             // index tests in each listener follow its own array.
             if (GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals("")) {
                options = new CharSequence[]{getString(R.string.sendmoney_mycountry),
                        getString(R.string.sendmoney_inter)};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.builder_option));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                      // the user clicked on options[which]
                      if (which == 0) {
                         GlobalVariable.action = "Send Money to Wallet";
                         showMoneyDialog();
                      }
                      if (which == 1) {
                         GlobalVariable.action = "Send Money International";
                         HashMap<String, String> params = new HashMap<>();
                         params.put("action", "withdraw");
                         params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                         params.put("withdraloption", "sendmoney");
                         params.put("agentAction", "sendmoneyUser");
                         GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                      }

                   }
                });
                builder.show();

             } else {
                options = new CharSequence[]{getString(R.string.sendmoney_mycountry),
                        getString(R.string.sendmoney_other),
                        getString(R.string.sendmoney_inter)};

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.builder_option));
                builder.setItems(options, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                      // the user clicked on options[which]
                      if (which == 0) {
                         GlobalVariable.action = "Send Money to Wallet";
                         showMoneyDialog();
                      }
                      if (which == 1) {
                         // The "send_money" action goes through the amount dialog, where it only
                         // checks the balance and moves the bottom navigation to chats, leaving
                         // the action set.
                         GlobalVariable.action = "send_money";
                         showMoneyDialog();
                      }
                      if (which == 2) {
                         HashMap<String, String> params = new HashMap<>();
                         params.put("action", "withdraw");
                         params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                         params.put("withdraloption", "sendmoney");
                         params.put("agentAction", "sendmoneyUser");
                         GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                      }

                   }
                });
                builder.show();
             }
          }
       } else {
          Toast toast = Toast.makeText(getActivity(), "Please check your internet connection.", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
       }

       if(v == cvBillPayment){
          GlobalMethod.goToActivity(getActivity(), BillPaymentActivity.class);
       }

       // Tapping the prepaid card sets the action to "prepaid" but only shows a toast; nothing
       // else opens.
       if (v == cvPCard) {
          GlobalVariable.action = "prepaid";
          Toast toast = Toast.makeText(getActivity(), "Coming Soon.", Toast.LENGTH_SHORT);
          toast.setGravity(Gravity.CENTER, 0, 0);
          toast.show();
       }

       if(v == cvTrxHistory){
          HashMap<String, String> params = new HashMap<>();
          params.put("id", GlobalVariable.getCurrentUser().getUserId());
          params.put("type", "users");
          GlobalMethod.goToActivity(getActivity(), TransactionHistoryActivity.class, params);
       }

       // The phone number, not the user id, is passed under "id" to the messages screen; the
       // market card below does the same.
       if(v == cvMessages){
             HashMap<String, String> params = new HashMap<>();
             params.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
             GlobalMethod.goToActivity(getActivity(), MessageActivity.class, params);
       }

       if(v == cvSupport){
          GlobalMethod.goToActivity(getActivity(), ContactusActivity.class);
       }

       if(v == cvMarket){
          HashMap<String, String> params = new HashMap<>();
          params.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
          params.put("type", "market");
          params.put("title", "Market Place");
          GlobalMethod.goToActivity(getActivity(), Me4uFragmentActivity.class, params);
       }

       if(v == cvMrktHistory){
          GlobalMethod.goToActivity(getActivity(), MyMarketsActivity.class);
       }

       if(v == cvAddmarket){
          GlobalMethod.goToActivity(getActivity(), MarketNewItemActivity.class);
       }

       // The finance screen type follows the same country test as the label in init, so the card
       // opens the agent account screen exactly when it is labelled as the agent option.
       if(v == cvFinance){
          HashMap<String, String> params = new HashMap<>();
          params.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
          if (GlobalMethod.getPref("checkOptionCountry") != null && !GlobalMethod.getPref("checkOptionCountry").contentEquals("")
                  && GlobalMethod.getPref("checkOptionCountry").contains(countrycode)){
             params.put("type", "MyAgentAccount");
             params.put("title", "My Agent Account");
          } else {
             params.put("type", "Me4UAgents");
             params.put("title", "Me4u Agent List");
          }
          GlobalMethod.goToActivity(getActivity(), MyAgentsActivity.class, params);
       }
    }

    private boolean isOnline(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network counts as online while it is still connecting; no active network at
        // all, as in airplane mode, returns false.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

   private void showMoneyDialog() {

      // A suspended account, verified "3", gets only a message and no dialog, for every action
      // that reaches this method.
      if (GlobalVariable.getCurrentUser().getVerified().contentEquals("3")) {
         CodingMsg.tl(getActivity(), "Your account has been suspended");
      } else {
         Dialog dialog = new Dialog(getActivity());
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialogue_request_money2);
         if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         }
         TextView txtTitles = dialog.findViewById(R.id.txtTitle);
         TextView txtMessages = dialog.findViewById(R.id.txtMessage);
         // etxtAmount and btnSend are fragment fields, so each new dialog replaces the references
         // held from the previous one.
         etxtAmount = dialog.findViewById(R.id.etxtAmount);
         TextInputLayout phoneTil = dialog.findViewById(R.id.phoneTil);
         TextInputEditText phoneNoTv = dialog.findViewById(R.id.phoneNoTv);
         TextInputEditText edtPhoneNumber = dialog.findViewById(R.id.edtPhoneNumber);
         LinearLayout ccpLay2 = dialog.findViewById(R.id.ccpLay2);
         CountryCodePicker ccp2 = dialog.findViewById(R.id.ccp2);
         // The default dial code is read before any listener is set, so Send Money to Wallet has a
         // dial code even if the user never opens the picker.
         dialcode = ccp2.getDefaultCountryCode();

         ccp2.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
               dialcode = ccp2.getSelectedCountryCode();
            }
         });

         btnSend = dialog.findViewById(R.id.btnSend);
         Button btnOk = dialog.findViewById(R.id.btnOk);
         Button btnOk2 = dialog.findViewById(R.id.btnOk2);
         txtTitles.setText("Confirm Transaction");
         txtMessages.setVisibility(View.VISIBLE);
         txtTitles.setVisibility(View.GONE);
         etxtAmount.setHint(GlobalVariable.getCurrentUser().getCurrency().toUpperCase() + " 0.00");
         etxtAmount.setFocusable(true);
         etxtAmount.setFocusableInTouchMode(true);
         String myCurrecny = GlobalVariable.getCurrentUser().getCurrency();
         // amount1 comes from the rate saved by updateUserResume. If it is missing or not a
         // number, the catch leaves the limits as they were; if they were never set, the
         // comparisons further down unbox null and their own catch blocks log the error.
         amount1 = GlobalMethod.getPref("amount1");

         try {
            // Each limit is a fixed multiple of the rate, passed through Double and back to Float.
            // With amount1 "2.000": value4 = 0.6 and value2 = 3000 for loading, value1 = 4 and
            // value2a = 5000, value1w = 2.8, value4w = 1, and value5w = 10000.
            value1a = Float.parseFloat(String.valueOf(Double.parseDouble("0.40") * Double.parseDouble(amount1)));
            value1 = Float.parseFloat(String.valueOf(Double.parseDouble("2.00") * Double.parseDouble(amount1)));
            value2 = Float.valueOf(String.valueOf(Double.parseDouble("1500.00") * Double.parseDouble(amount1)));
            value2a = Float.valueOf(String.valueOf(Double.parseDouble("2500.00") * Double.parseDouble(amount1)));
            value4 = Float.valueOf(String.valueOf(Double.parseDouble("0.30") * Double.parseDouble(amount1)));
            value5 = Float.valueOf(String.valueOf(Double.parseDouble("14.00") * Double.parseDouble(amount1)));
            value4w = Float.valueOf(String.valueOf(Double.parseDouble("0.50") * Double.parseDouble(amount1)));
            value5w = Float.valueOf(String.valueOf(Double.parseDouble("5000.00") * Double.parseDouble(amount1)));
            value1w = Float.valueOf(String.valueOf(Double.parseDouble("1.40") * Double.parseDouble(amount1)));
            value1m = Float.valueOf(String.valueOf(Double.parseDouble("30.00") * Double.parseDouble(amount1)));
            // value6 is the current wallet balance; the send branches use it as an upper bound, so
            // a user cannot send more than they hold.
            value6 = Float.valueOf(String.valueOf(Double.valueOf(GlobalVariable.getCurrentUser().getBalance())));
         } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
         }

         // The action chooses the button label, the message and which phone fields show. The click
         // handler below picks its branch by whether the button text contains Send, Load or
         // Withdraw, so these label strings decide which branch runs.
         if (GlobalVariable.action.equals("Load Money")) {
            btnSend.setText(getString(R.string.load_money));
            txtMessages.setText(getString(R.string.loadmoney_message));
            phoneTil.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.GONE);
         }

         if (GlobalVariable.action.equals("send_money")) {
            btnSend.setText(getString(R.string.sends_money));
            txtMessages.setText(getString(R.string.sendmoney_message));
            phoneTil.setVisibility(View.GONE);
            ccpLay2.setVisibility(View.GONE);
         }

         if (GlobalVariable.action.equals("Send Money to Wallet")) {
            btnSend.setText(getString(R.string.sends_money));
            txtMessages.setText(getString(R.string.sendmoney_message));
            edtPhoneNumber.setHint(getString(R.string.sendmoney_phone));
            ccpLay2.setVisibility(View.VISIBLE);
         }

         if (GlobalVariable.action.equals("Send Money International")) {
            btnSend.setText(getString(R.string.sends_money));
            txtMessages.setText(getString(R.string.sendmoney_message));
         }

         if (GlobalVariable.action.equals("Withdraw Money")) {
            btnSend.setText(getString(R.string.withdraw_money));
            txtMessages.setText(getString(R.string.withdrawmoney_message));
         }

         // An agent withdrawal hides the country picker and asks for the agent number in phoneTil
         // instead of a dial code and phone.
         if (GlobalVariable.action.equals("Withdraw Money Agent")) {
            btnSend.setText(getString(R.string.withdraw_money));
            txtMessages.setText(getString(R.string.withdrawmoney_message));
            ccpLay2.setVisibility(View.GONE);
            phoneTil.setVisibility(View.VISIBLE);
            phoneTil.setHint(getString(R.string.withdrawAgent_number));
            phoneNoTv.setHint(getString(R.string.withdrawAgent_number));
         }

         btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


               try {

                  // Empty input and the exact text "0" each set an error and return before the
                  // dialog closes, so the user can fix the amount; "0.0" passes these checks and
                  // is then held to the range limits.
                  if (etxtAmount.getText().toString().trim().length() < 1) {
                     etxtAmount.setError("Enter amount");
                     return;
                  } else if (etxtAmount.getText().toString().equals("0")) {
                     etxtAmount.setError("Enter amount greater than 0");
                     return;
                  } else if (etxtAmount.getText().toString().trim().length() == 0) {
                     etxtAmount.setError("enter amount");
                     return;
                  } else {

                     // The trimmed amount is also stored in GlobalVariable.amount for other
                     // screens; a value that is not a number throws here and reaches the outer
                     // catch, after which the dialog is still dismissed.
                     amount = etxtAmount.getText().toString().trim();
                     GlobalVariable.amount = amount;
                     amount2 = String.valueOf(Double.parseDouble(amount));
                     value3 = Float.valueOf(amount2);
                     String amount3 = String.valueOf(Double.parseDouble(amount));
                     value3a = Float.valueOf(amount3);

                     if (btnSend.getText().toString().contains("Send")) {
                        if (GlobalVariable.action.equals("send_money")) {
                           try {
                              // Float.compare is below zero when the balance is less than the
                              // amount; for example, a balance of 50 and an amount of 60 shows the
                              // limit toast and keeps the dialog open.
                              if (Float.compare(value6, value3a) < 0) {
                                 CodingMsg.l(value6 + " < " + value3a);
                                 CodingMsg.t2(getActivity(), "Amount must less than " + amount + " or equal to " + value6);
                                 return;
                              } else {
                                 try {
                                    GlobalVariable.action = "send_money";
                                    MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_chats);
                                 }catch (IllegalStateException e){
                                    e.printStackTrace();
                                 }
                              }
                           } catch (Exception e) {
                              e.printStackTrace();
                           }

                        } else if (GlobalVariable.action.equals("Send Money to Wallet")) {
                           // A null or empty dial code, or a blank phone number, sets an error and
                           // returns, so the dialog stays open for correction.
                           try {
                              if (dialcode == null){
                                 edtPhoneNumber.setError("select dial code (+234----)");
                                 return;
                              } else if (dialcode.contentEquals("")) {
                                 edtPhoneNumber.setError("select dial code (+234----)");
                                 return;
                              } else if (edtPhoneNumber.getText().toString().trim().length() < 1) {
                                 edtPhoneNumber.setError("Enter Phone Number");
                                 return;
                              } else if (edtPhoneNumber.getText().toString().isEmpty()) {
                                 edtPhoneNumber.setError("Enter Phone Number");
                                 return;
                              } else {
                                 String mPhone = "";
                                 // For the four listed dial codes a leading 0 is removed from the
                                 // typed number; the block after it applies the same removal for
                                 // every dial code, and its result is the one that is used.
                                 if (dialcode.contentEquals("+254") || dialcode.contentEquals("+234") || dialcode.contentEquals("+233") || dialcode.contentEquals("+1")) {
                                    if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                                       mPhone = edtPhoneNumber.getText().toString().substring(1);
                                    } else {
                                       mPhone = edtPhoneNumber.getText().toString();
                                    }
                                 }

                                 if (edtPhoneNumber.getText().toString().substring(0, 1).contentEquals("0")) {
                                    mPhone = edtPhoneNumber.getText().toString().substring(1);
                                 } else {
                                    mPhone = edtPhoneNumber.getText().toString();
                                 }

                                 // Once the balance covers the amount, the number becomes dial
                                 // code plus number without its leading 0, and deductMoneyUser
                                 // asks the server to look up that recipient before anything is
                                 // sent.
                                 if (Float.compare(value6, value3a) < 0) {
                                    CodingMsg.l(value6 + " < " + value3a);
                                    CodingMsg.t2(getActivity(), "Amount must less than " + amount + " or equal to " + value6);
                                    return;
                                 } else {
                                    GlobalVariable.action = "Send Money to Wallet";
                                    mPhone = dialcode + mPhone;
                                    deductMoneyUser(amount, mPhone, "");
                                 }
                              }
                           } catch (Exception e) {
                              e.printStackTrace();
                           }
                        }
                     }
                  }

                  // A load must lie within [value4, value2], both ends inclusive. With amount1
                  // "2.000", 0.5 is turned down, 3500 is turned down, and 100 opens payment
                  // options with action "addfund".
                  if (btnSend.getText().toString().contains("Load")) {
                     try {
                        if (Float.compare(value3, value4) < 0) {
                           CodingMsg.l(value4 + " < " + value3);
                           CodingMsg.t2(getActivity(), "Amount must greater than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value4);
                           return;
                        } else if (Float.compare(value2, value3) < 0) {
                           CodingMsg.l(value2 + " < " + value3);
                           CodingMsg.t2(getActivity(), "Amount must less than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value2);
                           return;
                        } else {
                           HashMap<String, String> params = new HashMap<>();
                           params.put("amount", amount);
                           params.put("action", "addfund");
                           params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                           params.put("withdraloption", "non");
                           params.put("agentAction", "sendmoney");
                           GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                           GlobalVariable.action = "";
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                        CodingMsg.l("button send exception: " + e.getMessage());
                     }
                  }

                  if (btnSend.getText().toString().contains("Withdraw")) {
                     // The "Withdraw Money" branch uses the range [value1w, value5w] with
                     // withdraloption "other" when the country is in the pref list, and [value1,
                     // value2a] with "non" otherwise; both open payment options and clear the
                     // action.
                     if (GlobalVariable.action.equals("Withdraw Money")) {
                        try {
                           if (GlobalMethod.getPref("checkOptionCountry") != null && !GlobalMethod.getPref("checkOptionCountry").contentEquals("")
                                   && GlobalMethod.getPref("checkOptionCountry").contains(countrycode)){
                              if (Float.compare(value3, value1w) < 0) {
                                 CodingMsg.l(value1w + " < " + value3);
                                 CodingMsg.t2(getActivity(), "Amount must greater than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value1w);
                                 return;
                              } else if (Float.compare(value5w, value3) < 0) {
                                 CodingMsg.l(value5w + " < " + value3);
                                 CodingMsg.t2(getActivity(), "Amount must less than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value5w);
                                 return;
                              } else {
                                 HashMap<String, String> params = new HashMap<>();
                                 params.put("amount", amount);
                                 params.put("action", "withdraw");
                                 params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                                 params.put("withdraloption", "other");
                                 params.put("agentAction", "sendmoney");
                                 GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                                 GlobalVariable.action = "";
                              }
                           } else {
                              if (Float.compare(value3, value1) < 0) {
                                 CodingMsg.l(value1 + " < " + value3);
                                 CodingMsg.t2(getActivity(), "Amount must greater than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value1);
                                 return;
                              } else if (Float.compare(value2a, value3) < 0) {
                                 CodingMsg.l(value2a + " < " + value3);
                                 CodingMsg.t2(getActivity(), "Amount must less than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value2a);
                                 return;
                              } else {
                                 HashMap<String, String> params = new HashMap<>();
                                 params.put("amount", amount);
                                 params.put("action", "withdraw");
                                 params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
                                 params.put("withdraloption", "non");
                                 params.put("agentAction", "sendmoney");
                                 GlobalMethod.goToActivity(getActivity(), PaymentOptionsActivity.class, params);
                                 GlobalVariable.action = "";
                              }
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     } else {
                        try {
                           // For an agent withdrawal the agent number must be non-blank and not
                           // just "0", and the amount must lie in [value4w, value5w]; after that
                           // deductMoneyUser gets the number as its third argument, so the lookup
                           // uses it as the recipient.
                           if (phoneNoTv.getText().toString().trim().length() < 1) {
                              phoneNoTv.setError("Enter Complete Number");
                              return;
                           } else if (phoneNoTv.getText().toString().equals("0")) {
                              phoneNoTv.setError("Enter Complete Number");
                              return;
                           } else if (phoneNoTv.getText().toString().trim().isEmpty()) {
                              phoneNoTv.setError("Enter phone Number or Agent Number");
                              return;
                           } else {
                              if (Float.compare(value3, value4w) < 0) {
                                 CodingMsg.l(value4w + " < " + value3);
                                 CodingMsg.t2(getActivity(), "Amount must greater than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value4w);
                                 return;
                              } else if (Float.compare(value5w, value3) < 0) {
                                 CodingMsg.l(value5w + " < " + value3);
                                 CodingMsg.t2(getActivity(), "Amount must less than " + myCurrecny + " " + amount2 + " or equal to " + myCurrecny + " " + value5w);
                                 return;
                              } else {
                                 GlobalVariable.action = "Withdraw Money Agent";
                                 String mPhone = phoneNoTv.getText().toString();
                                 deductMoneyUser(amount, "", mPhone);
                              }
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                        }
                     }
                  }

               } catch (NumberFormatException e) {
                  e.printStackTrace();
                  CodingMsg.l("button send exception: " + e.getMessage());
               }
               // This runs after every path that did not return early, including a caught parse
               // failure, so a valid submission always closes the amount dialog.
               dialog.dismiss();

            }
         });

         // btnOk2 only closes the dialog; the dialog is not cancelable, so this and btnSend are
         // the ways out of it.
         btnOk2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               dialog.dismiss();
            }
         });
         dialog.setCancelable(false);
         dialog.show();
      }
   }

   /**
    * First step of a wallet transfer: the server looks up the recipient and quotes the converted
    * amount and fee, but no PIN is sent yet. SemiProfile shows the quote, and its submit sends the
    * actual transfer.
    */
   private void deductMoneyUser(String amount, String tophone, String me4uphone) {
   GlobalMethod.showloader(getActivity(), "processing..", true);
   HashMap<String, String> params = new HashMap<>();
   params.put("fromid", GlobalVariable.getCurrentUser().getFormatedPhone());
   params.put("currencyFrom", GlobalVariable.getCurrentUser().getCurrency());
   params.put("amountfrom", amount);

   // The recipient id comes from me4uphone for an agent withdrawal and from tophone otherwise;
   // each caller fills only the argument its flow uses.
   if (GlobalVariable.action.contentEquals("Withdraw Money Agent")) {
      params.put("toid", me4uphone);
      params.put("action", "withdrawmoney");
      params.put("spending", "WithdrawAgent");
   } else {
      params.put("toid", tophone);
      params.put("action", "sendmoney");
      params.put("spending", "SendMoneyOther");
   }

   ApiClient.getApi(getActivity()).sendMoneyUserID(params).enqueue(new Callback<UserResponse>() {
      @Override
      public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
         GlobalMethod.stoploader(getActivity());
         try {
            UserResponse mSearchResult = response.body();
            if (mSearchResult != null) {
               // On success the recipient details come from datauser, a JSON object of strings,
               // and toAmount is passed in SemiProfile's rate slot; a missing key throws and is
               // only logged.
               if (mSearchResult.getStatus().contentEquals("success")) {
                  Type type = new TypeToken<HashMap<String, String>>() {
                  }.getType();
                  HashMap<String, String> mData = new Gson().fromJson(mSearchResult.getDatauser(), type);
                  String toPhone = mData.get("toPhone").toString();
                  String toCurrency = mData.get("toCurrency").toString();
                  String toVerified = mData.get("toVerified").toString();
                  String toFname = mData.get("toFname").toString();
                  String toLname = mData.get("toLname").toString();
                  String toCountry = mData.get("toCountry").toString();
                  String toAmount = mData.get("toAmount").toString();
                  String fromtransfee = mData.get("fromtransfee").toString();
                  SemiProfile(amount, toAmount, toFname, toLname, toPhone, toVerified, toCountry, toCurrency, fromtransfee);
               } else if (mSearchResult.getDatauser() != null && !mSearchResult.getDatauser().contentEquals("")) {
                  Type type = new TypeToken<HashMap<String, String>>() {
                  }.getType();
                  HashMap<String, String> mData = new Gson().fromJson(mSearchResult.getDatauser(), type);
                  String toPhone = mData.get("toPhone").toString();
                  String toCurrency = mData.get("toCurrency").toString();
                  String toVerified = mData.get("toVerified").toString();
                  String toFname = mData.get("toFname").toString();
                  String toLname = mData.get("toLname").toString();
                  String toCountry = mData.get("toCountry").toString();
                  String toAmount = mData.get("toAmount").toString();
                  String fromtransfee = mData.get("fromtransfee").toString();
                  String version = mSearchResult.getMessage();
                  version = " Reason Error: "+ version;

                  SemiProfile(amount, version, toFname, toLname, toPhone, toVerified, toCountry, toCurrency, fromtransfee);
               } else {
                  // With no recipient data, the server message is shown in an alert and no
                  // confirmation dialog opens.
                  GlobalMethod.showCustomAlert(getActivity(), "Error Alert", mSearchResult.getMessage());
               }
            }
         } catch (Exception e) {
            CodingMsg.l(" userdetails exception: " + e.getMessage());
         }
      }

      @Override
      public void onFailure(Call<UserResponse> call, Throwable t) {
         GlobalMethod.stoploader(getActivity());
         CodingMsg.l(" userdetails throwable: " + t.getMessage());
         // The generic error toast always shows; a connectivity failure shows a second toast as
         // well.
         CodingMsg.t2(getActivity(), "System error, contact support to assist you.");
         if (t instanceof NoConnectivityException) {

            CodingMsg.t2(getActivity(), "internet connection error, kindly check your internet");
            CodingMsg.l("userdetails network error throwable: " + t.getMessage());
         }
      }
   });
}

   /**
    * rate holds either the recipient's converted amount or an error text starting with " Reason
    * Error: ". fromAmount is the amount typed, in the sender's currency, and currency is the
    * recipient's.
    */
   private void SemiProfile(String fromAmount, String rate, String firstname, String lastname, String phone, String verified,
                            String country, String currency, String transfee) {
   Dialog dialog = new Dialog(getActivity());
   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   dialog.setContentView(R.layout.dialogue_semiprofile_layout);
   if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
   }
   TextView txtTitle = dialog.findViewById(R.id.txtTitle);
   TextView txtOk = dialog.findViewById(R.id.txtOk);
   TextView txtCancel = dialog.findViewById(R.id.txtCancel);
   LinearLayout layText = dialog.findViewById(R.id.layText);
   LinearLayout userDetailsText = dialog.findViewById(R.id.userDetailsText);
   LinearLayout bvnLN = dialog.findViewById(R.id.bvnLN);
   LinearLayout errorLN = dialog.findViewById(R.id.errorLN);
   LinearLayout transLN = dialog.findViewById(R.id.transLN);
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
   // The transfer reference is made once, from a fixed prefix and the current time in
   // milliseconds, so every submit tapped in this dialog sends the same reference.
   String paystackReference = "Me4USM-" + (new Date().getTime());
   try {
      // For an agent withdrawal the dialog shows agent labels and the fee in the sender's
      // currency; for a user transfer it shows the full name, prefixes the phone with "+", and
      // hides the fee row.
      if (GlobalVariable.action.contentEquals("Withdraw Money Agent")) {
         fullName.setText("Agent Name: ");
         txtPhone.setText("Agent Number: ");
         txtPhone.setTextSize(17);
         txtPhone.setTextColor(Color.parseColor("#000066"));
         Fname.setText(firstname);
         etxtPnum.setText(phone);

         //show fee text
         transLN.setVisibility(View.VISIBLE);
         String fee = GlobalVariable.getCurrentUser().getCurrency() + " " + transfee;
         etxtTrans.setText(fee);
      } else {
         fullName.setText("FullName: ");
         txtPhone.setText("Phone No: ");
         Fname.setText(firstname + " " + lastname);
         etxtPnum.setText("+" + phone);

         //hide feetext
         transLN.setVisibility(View.GONE);
      }

      etxtCountry.setText(country);
      // "1" is shown as verified, "3" as suspended, and any other value as unverified, each with
      // its own text colour.
      if (verified.contentEquals("1")) {
         etxtVerified.setText(getString(R.string.verified));
         etxtVerified.setTextColor(Color.parseColor("#4CAF50"));

      } else if (verified.contentEquals("3")) {
         etxtVerified.setText(getString(R.string.suspended));
         etxtVerified.setTextColor(Color.parseColor("#E91E63"));
      } else {
         etxtVerified.setText(getString(R.string.unverified));
         etxtVerified.setTextColor(Color.parseColor("#E91E63"));
      }

      String currencys = GlobalVariable.getCurrentUser().getCurrency() + " " + fromAmount;
      etxtFromAmt.setText(currencys);

      // In error mode the submit button and PIN section are hidden, and the cancel button,
      // relabelled retry, only clears the action and closes the dialog.
      if (rate.contains("Reason Error")) {
         userMessage.setVisibility(View.GONE);
         errorLN.setVisibility(View.VISIBLE);
         bvnLN.setVisibility(View.GONE);
         txtOk.setVisibility(View.GONE);
         txtCancel.setText(getString(R.string.btnretry));
         etxtError.setText(rate);

      } else {

         userMessage.setVisibility(View.VISIBLE);
         errorLN.setVisibility(View.GONE);
         bvnLN.setVisibility(View.VISIBLE);
         txtOk.setVisibility(View.VISIBLE);
         txtCancel.setText(getString(R.string.btncancel));

         // In the same currency the quoted value is shown unchanged and amount keeps the typed
         // amount. In another currency it is shown to two decimals and stored in amount, for
         // example rate "12.3456" gives "12.35", which then goes out as amountTo.
         if (currency.contentEquals(GlobalVariable.getCurrentUser().getCurrency())) {
            String currency2 = currency + " " + rate;
            etxtToAmt.setText(currency2);
         } else {
            amount = precision.format(Double.valueOf(rate));
            String currency3 = currency + " " + amount;
            etxtToAmt.setText(currency3);
         }
      }
   } catch (Exception e) {
      CodingMsg.l("userdetail exception: "+e.getMessage());
   }

   txtOk.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

         try {
            // A blank PIN only sets an error; the dialog stays open and nothing is sent.
            if (etxtPinID.getText().toString().trim().length() < 1 || etxtPinID.getText().toString().trim().isEmpty()) {
               etxtPinID.setError("Enter your PIN");
            } else {

               if (GlobalVariable.action.contentEquals("Withdraw Money Agent")) {
                  // An agent withdrawal is refused when the agent number equals the user's own
                  // saved agentID pref; a user transfer is refused further down when the recipient
                  // equals the sender's phone.
                  if ((phone).equals(GlobalMethod.getPref("agentID"))) {
                     CodingMsg.t2(getActivity(), "You can not send money to this user, use other withdraw options.");
                  } else {
                     GlobalMethod.showloader(getActivity(), "sending money to the user..", true);
                     HashMap<String, String> params = new HashMap<>();
                     params.put("fromid", GlobalVariable.getCurrentUser().getFormatedPhone());
                     params.put("currencyFrom", GlobalVariable.getCurrentUser().getCurrency());
                     params.put("amountfrom", fromAmount);
                     params.put("toid", phone);
                     params.put("currencyTo", currency);
                     params.put("amountTo", amount);
                     params.put("reference", paystackReference);
                     params.put("pin", etxtPinID.getText().toString());

                     // The server action and spending label come from GlobalVariable.action, as
                     // they did in deductMoneyUser, so the lookup and the transfer name the same
                     // operation.
                     if (GlobalVariable.action.contentEquals("Withdraw Money Agent")) {
                        params.put("action", "withdrawmoney");
                        params.put("spending", "WithdrawAgent");
                     } else {
                        params.put("action", "sendmoney");
                        params.put("spending", "SendMoneyOther");
                     }

                     ApiClient.getApi(getActivity()).sendMoneyAgent(params).enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                           GlobalMethod.stoploader(getActivity());
                           try {
                              UserResponse mSearchResult = response.body();
                              if (mSearchResult != null) {
                                 // Only success updates the saved user, clears the action, redraws
                                 // the balance and closes the dialog; any other status leaves the
                                 // dialog open with the same reference for another try.
                                 if (mSearchResult.getStatus().contentEquals("success")) {
                                    User user = mSearchResult.getData().get(0);
                                    GlobalVariable.setCurrentUser(user);
                                    Gson googleJson = new Gson();
                                    String jsonObjUsers = googleJson.toJson(GlobalVariable.getCurrentUser());
                                    GlobalMethod.savePref("user", jsonObjUsers);
                                    GlobalVariable.action = "";
                                    initTextview();
                                    dialog.dismiss();

                                    GlobalMethod.showCustomAlert(getActivity(), "Success", mSearchResult.getMessage());

                                 } else {
                                    GlobalMethod.showCustomAlert(getActivity(), "Error Alert", mSearchResult.getMessage());
                                 }
                              }
                           } catch (Exception e) {
                              // A response that cannot be read is reported to the user as a
                              // network issue and logged.
                              CodingMsg.t(getActivity(), "Network issue, check your internet");
                              CodingMsg.l("Alert" + e.getMessage());
                           }
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                           GlobalMethod.stoploader(getActivity());
                           CodingMsg.t(getActivity(), "System error, contact support to assist you.");
                           CodingMsg.l("Network issue " + t.getMessage());
                           if (t instanceof NoConnectivityException) {
                              CodingMsg.t(getActivity(), "Network issue, check your internet");
                              CodingMsg.l("Network issue, check your internet" + t.getMessage());
                           }
                        }
                     });
                  }
               } else {
                  if ((phone).contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                     CodingMsg.t2(getActivity(), "You can not send money to this user. use other withdraw options.");
                  } else {

                     // User transfers build the same parameters as agent withdrawals; only the
                     // self-transfer check before this differs.
                     GlobalMethod.showloader(getActivity(), "sending money to the user..", true);
                     HashMap<String, String> params = new HashMap<>();
                     params.put("fromid", GlobalVariable.getCurrentUser().getFormatedPhone());
                     params.put("currencyFrom", GlobalVariable.getCurrentUser().getCurrency());
                     params.put("amountfrom", fromAmount);
                     params.put("toid", phone);
                     params.put("currencyTo", currency);
                     params.put("amountTo", amount);
                     params.put("reference", paystackReference);
                     params.put("pin", etxtPinID.getText().toString());

                     if (GlobalVariable.action.contentEquals("Withdraw Money Agent")) {
                        params.put("action", "withdrawmoney");
                        params.put("spending", "WithdrawAgent");
                     } else {
                        params.put("action", "sendmoney");
                        params.put("spending", "SendMoneyOther");
                     }

                     ApiClient.getApi(getActivity()).sendMoneyAgent(params).enqueue(new Callback<UserResponse>() {
                        @Override
                        public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                           GlobalMethod.stoploader(getActivity());
                           try {
                              UserResponse mSearchResult = response.body();
                              if (mSearchResult != null) {
                                 if (mSearchResult.getStatus().contentEquals("success")) {
                                    User user = mSearchResult.getData().get(0);
                                    GlobalVariable.setCurrentUser(user);
                                    Gson googleJson = new Gson();
                                    String jsonObjUsers = googleJson.toJson(GlobalVariable.getCurrentUser());
                                    GlobalMethod.savePref("user", jsonObjUsers);
                                    GlobalVariable.action = "";
                                    initTextview();
                                    dialog.dismiss();

                                    GlobalMethod.showCustomAlert(getActivity(), "Success", mSearchResult.getMessage());

                                 } else {
                                    GlobalMethod.showCustomAlert(getActivity(), "Error Alert", mSearchResult.getMessage());
                                 }
                              }
                           } catch (Exception e) {
                              CodingMsg.t(getActivity(), "Network issue, check your internet");
                              CodingMsg.l("Alert" + e.getMessage());
                           }
                        }

                        @Override
                        public void onFailure(Call<UserResponse> call, Throwable t) {
                           GlobalMethod.stoploader(getActivity());
                           CodingMsg.t(getActivity(), "System error, contact support to assist you.");
                           CodingMsg.l("Network issue " + t.getMessage());
                           if (t instanceof NoConnectivityException) {
                              CodingMsg.t(getActivity(), "Network issue, check your internet");
                              CodingMsg.l("Network issue, check your internet" + t.getMessage());
                           }
                        }
                     });
                  }
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   });

   // Cancelling clears the shared action, so a later dialog does not inherit this flow's branch.
   txtCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         GlobalVariable.action = "";
         dialog.dismiss();
      }
   });
   dialog.setCancelable(false);
   dialog.show();
}

   /**
    * Single server call for every PIN action: creatPIN, resetPIN, checkPIN, disablePIN or
    * forgotPIN. oldpin is added whenever it is non-null, and each caller here passes a string,
    * empty for all but reset, so the key is always sent.
    */
   private void initPin(String pin, String oldpin, String action) {
   GlobalMethod.showloader(getActivity(), "processing details..", true);
   HashMap<String, String> params = new HashMap<>();
   params.put("id", GlobalVariable.getCurrentUser().getUserId());
   params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
   if (oldpin != null) {
      params.put("oldpin", oldpin);
   }
   params.put("pin", pin);
   params.put("action", action);

   ApiClient.getApi(getActivity()).getPin(params).enqueue(new Callback<UserResponse>() {
      @Override
      public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
         GlobalMethod.stoploader(getActivity());
         UserResponse mSearchResult = response.body();
         // the tab may have been left before the answer came
         if (mSearchResult != null && getActivity() != null) {
            try {
               if (mSearchResult.getStatus().contentEquals("success")) {
                  // Creating a PIN resets the forgot counter pref to "0", marks pinonserver as
                  // "1", and restarts the app so every screen sees the new PIN state.
                  if (action.contentEquals("creatPIN")) {
                     GlobalMethod.savePref("pins", "0");
                     GlobalMethod.savePref("pinonserver", "1");
                     CodingMsg.t2(getActivity(), getString(R.string.pin_set_message));
                     GlobalMethod.forceRunApp(getActivity());

                  } else if (action.contentEquals("resetPIN")) {
                     CodingMsg.t2(getActivity(), getString(R.string.pin_reset_message));
                  } else if (action.contentEquals("checkPIN")) {
                     CodingMsg.l("Setpin: "+ getString(R.string.pin_confirm_message));
                  } else if (action.contentEquals("disablePIN")) {
                     // disablePIN toggles the prompt flag: a saved "1" becomes "0" and any other
                     // value becomes "1", each with its own message. A missing pref throws here,
                     // and the catch below runs the prompt check again.
                     if (isPinSets != null && GlobalMethod.getPref("isPinEnableds").contentEquals("1")) {
                        GlobalMethod.savePref("isPinEnableds", "0");
                        isPinSets = "0";
                        CodingMsg.t2(getActivity(), getString(R.string.pin_enable_message));
                     } else {
                        GlobalMethod.savePref("isPinEnableds", "1");
                        isPinSets = "1";
                        CodingMsg.t2(getActivity(), getString(R.string.pin_disable_message));
                     }
                  }
               } else {
                  // On a rejected PIN, an unreadable response or a failure, the due check runs
                  // again, so the prompt comes back while the prefs still call for it.
                  showPinPromptIfDue();
                  GlobalMethod.showCustomAlert(getActivity(), "Alert Message", mSearchResult.getMessage());
               }
            } catch (Exception e) {
               e.printStackTrace();
               CodingMsg.l("pin error: " + e.getMessage());
               showPinPromptIfDue();
            }
         } else if (getActivity() != null) {
            showPinPromptIfDue();
         }

      }

      @Override
      public void onFailure(Call<UserResponse> call, Throwable t) {
         GlobalMethod.stoploader(getActivity());
         if (getActivity() == null) {
            return;
         }
         showPinPromptIfDue();

         if (t instanceof NoConnectivityException) {
            CodingMsg.t2(getActivity(), "PIn Set Error, Try Again: " + t.getMessage());
         } else {
            CodingMsg.l("pin error: " + t.getMessage());
         }
      }
   });
}

   /**
    * One dialog, three modes: from the menu with action "updatePIN" it manages an existing PIN; as
    * a prompt it asks for the existing PIN when pinonserver is set, or creates a new one with a
    * confirm box when it is not. cancel sets whether tapping outside closes it.
    */
   private void showPinDialogue(boolean cancel) {
   Dialog dialog = new Dialog(getActivity());
   dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
   dialog.setContentView(R.layout.dialogue_pin_layout);
   if (dialog.getWindow() != null) {
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
   }
   TextView txtTitle = dialog.findViewById(R.id.txtTitle);
   ImageView btnCancel = dialog.findViewById(R.id.btnCancel);
   TextView txtMessage = dialog.findViewById(R.id.txtMessage);
   EditText etxtPinCode = dialog.findViewById(R.id.etxtPinCode);
   EditText etxtConfirmPinCode = dialog.findViewById(R.id.etxtConfirmPinCode);
   EditText etxtOldPin = dialog.findViewById(R.id.etxtOldPin);
   TextView btnContinue = dialog.findViewById(R.id.btnContinue);
   TextView btnDisable = dialog.findViewById(R.id.btnDisable);
   TextView forgotPIn = dialog.findViewById(R.id.txtPinForgot);
   TextView txtPinReset = dialog.findViewById(R.id.txtPinReset);
   LinearLayout pinRestForgot = dialog.findViewById(R.id.pinRestForgot);

   // With a checkOption set the close icon is hidden, so the prompt can only be left through its
   // buttons.
   if(GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals("")){
      btnCancel.setVisibility(View.GONE);
   }else {
      btnCancel.setVisibility(View.VISIBLE);
   }
   txtTitle.setVisibility(View.GONE);
   txtMessage.setVisibility(View.GONE);
   txtTitle.setText("Enter Pin");
   txtMessage.setText(Html.fromHtml("<b>NB: </b>Disable, Reset and Continue action is dependant on the initial pin used to setup the pin functionality. Click Menu on Money Tab to Update your PIN."));

   if (GlobalMethod.getPref("isPinEnableds") != null) {
      isPinSets = GlobalMethod.getPref("isPinEnableds");
   }

   if (GlobalVariable.action.contentEquals("updatePIN")) {
      txtMessage.setVisibility(View.VISIBLE);
      txtMessage.setText(getString(R.string.enter_pin_message));
      etxtConfirmPinCode.setVisibility(View.GONE);
      btnContinue.setVisibility(View.VISIBLE);
      pinRestForgot.setVisibility(View.VISIBLE);
      // A flag of "1" means the prompt is off, so the toggle button offers to enable it; any other
      // value offers to disable it.
      if (isPinSets != null && !isPinSets.contentEquals("") && isPinSets.contentEquals("1")) {
         btnDisable.setText(getString(R.string.enable_pin));
         btnDisable.setBackgroundResource(R.drawable.rounded_btn_blue);
         btnDisable.setPadding(10, 10, 10, 10);
      } else {
         btnDisable.setText(getString(R.string.disable_pin));
      }

   } else {
      etxtConfirmPinCode.setVisibility(View.GONE);
      txtPinReset.setVisibility(View.GONE);
      if (GlobalMethod.getPref("pinonserver") != null) {
         pinonserver = GlobalMethod.getPref("pinonserver");
      }
      // A non-empty pinonserver means a PIN exists: the dialog asks for it, and shows the forgot
      // link and toggle only once a prompt flag has been saved.
      if (pinonserver != null && !pinonserver.contentEquals("")) {

         txtMessage.setVisibility(View.VISIBLE);
         txtMessage.setText(getString(R.string.enter_pin_message));

         isPinSets = GlobalMethod.getPref("isPinEnableds");
         if (isPinSets != null && !isPinSets.contentEquals("")) {
            forgotPIn.setVisibility(View.VISIBLE);
            if (isPinSets != null && isPinSets.contentEquals("1")) {
               btnDisable.setText(getString(R.string.enable_pin));
               btnDisable.setBackgroundResource(R.drawable.rounded_btn_blue);
               btnDisable.setPadding(10, 10, 10, 10);
            } else {
               btnDisable.setText(getString(R.string.disable_pin));
            }
         }
      } else {
         // With no PIN on the server the dialog switches to create mode: it shows the confirm box,
         // hides reset and forgot, and hides the toggle button.
         txtMessage.setVisibility(View.VISIBLE);
         txtMessage.setText(getString(R.string.new_pin_note));
         pinRestForgot.setVisibility(View.GONE);
         btnContinue.setBackgroundResource(R.drawable.rounded_btn_blue);
         btnDisable.setPadding(10, 10, 10, 10);
         etxtPinCode.setHint(getString(R.string.enter_new_pin));
         etxtConfirmPinCode.setVisibility(View.VISIBLE);
         etxtConfirmPinCode.setHint(getString(R.string.enter_pin_confirm));
         btnDisable.setVisibility(View.GONE);
      }
   }

   btnContinue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // A PIN must have at least four characters. The reset branch is chosen when the button
         // text exactly equals "Reset PIN", the label the reset and forgot handlers set through
         // btnresetpin.
         if (etxtPinCode.getText().toString().length() < 1) {
            CodingMsg.t2(getActivity(), "Enter your pin");
         } else if (etxtPinCode.getText().toString().length() < 4) {
            CodingMsg.t2(getActivity(), "PIN can not be less than 4 number");
         } else if (btnContinue.getText().toString().contentEquals("Reset PIN")) {
            if (etxtPinCode.getText().toString().contentEquals(etxtConfirmPinCode.getText().toString())) {
               pins = etxtPinCode.getText().toString();
               String oldpin = etxtOldPin.getText().toString();
               initPin(pins, oldpin, "resetPIN");
               etxtPinCode.getText().clear();
               etxtConfirmPinCode.getText().clear();
               GlobalVariable.action = "";
               dialog.dismiss();
            } else {
               etxtConfirmPinCode.setError("Pin don't match");
            }
         } else {
            // Create runs only when both boxes are filled and match; a mismatch returns with an
            // error. In enter mode the confirm box is hidden and empty, so this is skipped and the
            // check below sends checkPIN.
            if (etxtPinCode.getText().toString().length() > 0 && etxtConfirmPinCode.getText().toString().length() > 0) {
               if (etxtPinCode.getText().toString().contentEquals(etxtConfirmPinCode.getText().toString())) {
                  pins = etxtConfirmPinCode.getText().toString();
                  initPin(pins, "", "creatPIN");
                  etxtPinCode.getText().clear();
                  etxtConfirmPinCode.getText().clear();
                  GlobalVariable.action = "";
                  dialog.dismiss();
               } else {
                  etxtConfirmPinCode.setError("Pin don't match");
                  return;
               }
            }

            // After a create, the boxes were just cleared, so this finds them empty and sends no
            // checkPIN; for example, entering "1234" in enter mode sends checkPIN with "1234" and
            // closes the dialog.
            if(!etxtPinCode.getText().toString().contentEquals("")){
               pins = etxtPinCode.getText().toString();
               initPin(pins,"", "checkPIN");
               etxtPinCode.getText().clear();
               etxtConfirmPinCode.getText().clear();
               GlobalVariable.action = "";
               dialog.dismiss();
            } else {
               etxtPinCode.setError("Invalid pin");
            }
         }
      }
   });

   btnDisable.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // In cancel mode, when the prompt is not turned off and fewer than three forgot requests
         // have been made, the flag is reset to "0" and the prompt reopens, so cancelling does not
         // skip the PIN; from three requests on it moves to the chats tab instead.
         if (btnDisable.getText().toString().equalsIgnoreCase("Cancel")) {
            try {
               etxtPinCode.getText().clear();
               etxtConfirmPinCode.getText().clear();
               etxtOldPin.getText().clear();
               GlobalVariable.action = "";
               dialog.dismiss();

               //check if pin is enabled and cancel
               if (isPinSets != null && !isPinSets.contentEquals("") && isPinSets.contentEquals("1")) {
                  CodingMsg.l("PIN Disabled: " + isPinSets);
               } else {
                  //force check pins
                  if (isPins != null && Integer.parseInt(isPins) >= 3) {

                     try {
                        MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_chats);
                     }catch (IllegalStateException e){
                        e.printStackTrace();
                     }
                  } else {
                     GlobalMethod.savePref("isPinEnableds", "0");
                     showPinDialogue(false);
                  }
               }
            } catch (IllegalStateException e){
               e.printStackTrace();
            }
         } else if (etxtPinCode.getText().toString().length() < 1) {
            CodingMsg.t2(getActivity(), "Enter your pin");
         } else if (etxtPinCode.getText().toString().isEmpty()) {
            CodingMsg.t2(getActivity(), "Enter your pin");
         } else if (etxtPinCode.getText().toString().length() < 4) {
            CodingMsg.t2(getActivity(), "PIN can not be less than 4 number");
         } else {
            pins = etxtPinCode.getText().toString();
            initPin(pins, "", "disablePIN");
            etxtPinCode.getText().clear();
            etxtConfirmPinCode.getText().clear();
            GlobalVariable.action = "";
            dialog.dismiss();
         }
      }
   });

   // Reset shows the old-PIN and confirm boxes and turns the toggle into a cancel button, which
   // switches btnDisable's handler into its cancel branch.
   txtPinReset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         txtMessage.setText(getString(R.string.new_pin_note));
         etxtOldPin.setVisibility(View.VISIBLE);
         etxtConfirmPinCode.setVisibility(View.VISIBLE);
         etxtPinCode.setHint(getString(R.string.enter_new_pin));
         etxtConfirmPinCode.setHint(getString(R.string.enter_pin_confirm));
         etxtOldPin.setHint(getString(R.string.old_pin_message));
         pinRestForgot.setVisibility(View.GONE);
         btnDisable.setText(getString(R.string.btncancel));
         btnContinue.setText(getString(R.string.btnresetpin));
         btnDisable.setBackgroundResource(R.drawable.rounded_btn_pink);
         btnDisable.setPadding(10, 10, 10, 10);

      }
   });

   forgotPIn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         try {
            String verification = GlobalMethod.getPref("phoneverified");
            // With a phoneverified pref set, forgot only shows an alert. Otherwise each request
            // increments the counter: null becomes "1" and "2" becomes "3", and a tap once it is 3
            // shows the limit alert instead of sending.
            if (verification != null && !verification.equals("")) {
               GlobalMethod.showCustomAlert(getActivity(), "Alert", getString(R.string.forgot_pin_message));
            }else {
               if (isPins != null && Integer.parseInt(isPins) >= 3) {
                  GlobalMethod.showCustomAlert(getActivity(), "Alert", getString(R.string.forgot_pin_message_max));
                  btnDisable.setText(getString(R.string.btncancel));
                  if (isPinSets != null && !isPinSets.contentEquals("") && isPinSets.contentEquals("1")) {
                     btnDisable.setBackgroundResource(R.drawable.rounded_btn_pink);
                     btnDisable.setPadding(10, 10, 10, 10);
                  }
                  txtPinReset.setVisibility(View.GONE);
                  forgotPIn.setText("Resend PIN");
                  pinRestForgot.setVisibility(View.VISIBLE);

               } else {

                  // A new PIN from GlobalMethod.rand() is sent with forgotPIN, and the dialog
                  // moves to reset mode, with the old-PIN box hinted for the PIN that was issued.
                  String newPin = String.valueOf(GlobalMethod.rand());
                  isPins = String.valueOf((isPins == null ? 0 : Integer.parseInt(isPins))+1);
                  GlobalMethod.savePref("pins", isPins);

                  initPin(newPin,"", "forgotPIN");
                  // ask the user to enter the new pin
                  txtMessage.setText(getString(R.string.new_pin_note));
                  etxtOldPin.setVisibility(View.VISIBLE);
                  etxtConfirmPinCode.setVisibility(View.VISIBLE);
                  etxtPinCode.setHint(getString(R.string.enter_new_pin));
                  etxtConfirmPinCode.setHint(getString(R.string.enter_pin_confirm));
                  etxtOldPin.setHint(getString(R.string.forgot_new_pin));
                  btnContinue.setText(getString(R.string.btnresetpin));

                  // While the counter is at most three, forgot is relabelled as resend and the
                  // toggle becomes a cancel button, so the user can leave reset mode.
                  if (isPins != null && Integer.parseInt(isPins) <= 3) {
                     txtPinReset.setVisibility(View.GONE);
                     forgotPIn.setText("Resend PIN");
                     pinRestForgot.setVisibility(View.VISIBLE);
                     if (isPinSets != null && !isPinSets.contentEquals("") && isPinSets.contentEquals("1")) {
                        btnDisable.setBackgroundResource(R.drawable.rounded_btn_pink);
                        btnDisable.setPadding(10, 10, 10, 10);
                     }

                     btnDisable.setText(getString(R.string.btncancel));
                  }
               }
            }

         } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("forgot error: " + e.getMessage());
         }
      }
   });


   btnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         try {
            dialog.dismiss();
            // In update mode closing just clears the action; as a prompt, closing moves the bottom
            // navigation to chats, so the money tab is not left open without a PIN.
            if (GlobalVariable.action.contentEquals("updatePIN")){
               GlobalVariable.action = "";
            }else {
               MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_chats);
            }
         }catch (IllegalStateException e){
            e.printStackTrace();
         }
      }
   });

   // onResume and the menu both pass false, so the dialog is not cancelable and the user must use
   // its buttons or close icon.
   dialog.setCancelable(cancel);
   dialog.show();
}

   private void initAdvert() {
   try {
      // Only adverts stored under "money" are shown; an empty or null result keeps the empty list,
      // and any database error is logged without failing the view.
      advertCopy = dbHandler.getAllAdvert("money");
      if (advertCopy != null && advertCopy.size() != 0) {
         advertList = advertCopy;
      }

      SlideImageAdapter adapter20 = new SlideImageAdapter(getActivity(), advertList);
      viewPager.setAdapter(adapter20);
      final Handler handler = new Handler();
      // The Runnable moves one page forward and wraps to 0 after the last page; with an empty
      // list, size minus one is -1, so it always selects 0.
      final Runnable Update = new Runnable() {
         public void run() {
            if (viewPager.getCurrentItem() < advertList.size() - 1) {
               viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            } else {
               viewPager.setCurrentItem(0);
            }
         }
      };

      swipeTimer = new Timer();
      // The Timer thread cannot touch views, so it posts to a Handler bound to the main looper;
      // the first page change comes after 2000 ms, then one every 4000 ms.
      swipeTimer.schedule(new TimerTask() {
         @Override
         public void run() {
            handler.post(Update);

         }
      }, 2000, 4000);
   } catch (Exception e) {
      CodingMsg.l("advertCopy error: " + e.getMessage());
   }
}

   /**
    * Offers BVN entry, which opens the BVN form, or full verification in VerifiedActivity with the
    * check marker; it is cancelable, so tapping outside closes it.
    */
   public void showOptions(){
      Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialogue_creategroup_layout);
      if (dialog.getWindow() != null) {
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      TextView txtTitle = dialog.findViewById(R.id.txtTitle);
      TextView txtMessage = dialog.findViewById(R.id.txtMessage);
      TextView txtExit = dialog.findViewById(R.id.txtExit);
      TextView txtCancel = dialog.findViewById(R.id.txtCancel);
      txtCancel.setVisibility(View.VISIBLE);

      txtTitle.setText(getString(R.string.bvnOption_title));
      txtMessage.setText(getString(R.string.bvnOption_message));
      txtExit.setText(getString(R.string.bvnOption_message_2));

      txtMessage.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
            BVNoptions();
         }
      });

      txtExit.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            HashMap<String, String> params = new HashMap<>();
            params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
            params.put("id", GlobalVariable.getCurrentUser().getUserId());
            params.put("me4uCheck", "checkOptionMeTab");
            GlobalMethod.goToActivity(getActivity(), VerifiedActivity.class, params);
            dialog.dismiss();
         }
      });

      txtCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });

      dialog.setCancelable(true);
      dialog.show();
   }

   private void claimReward() {
      Dialog dialog1 = new Dialog(getActivity());
      dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog1.setContentView(R.layout.reward_layout);
      if (dialog1.getWindow() != null) {
         dialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      TextView txtTitle = dialog1.findViewById(R.id.txtTitle);
      TextView txtTerms = dialog1.findViewById(R.id.txtTerms);
      EditText txtVoucherSN = dialog1.findViewById(R.id.txtVoucherSN);
      EditText txtVoucher = dialog1.findViewById(R.id.txtVoucher);
      EditText txtPassword = dialog1.findViewById(R.id.txtPassword);
      TextView txtOk = dialog1.findViewById(R.id.txtOk);
      TextView txtCancel = dialog1.findViewById(R.id.txtCancel);
      txtCancel.setVisibility(View.VISIBLE);
      txtTitle.setText("Claim Reward");

      txtOk.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Serial, code and PIN are checked in that order, trimmed, and each missing one sets
            // an error and returns, so the dialog stays open; the loader is not cancelable during
            // the request.
            if (txtVoucherSN.getText().toString().trim().isEmpty()) {
               txtVoucherSN.setError("Voucher Number cannot be empty.");
            } else {
               String voucherSN = txtVoucherSN.getText().toString().trim();
               if (txtVoucher.getText().toString().trim().isEmpty()) {
                  txtVoucher.setError("Voucher Code cannot be empty.");
                  return;
               }
               String voucherCode = txtVoucher.getText().toString().trim();
               if (txtPassword.getText().toString().trim().isEmpty()) {
                  txtPassword.setError("enter your PIN.");
                  return;
               }
               String password = txtPassword.getText().toString().trim();
               GlobalMethod.showloader(getActivity(), "validating the details...", false);

               HashMap<String, String> params = new HashMap<>();
               params.put("userid", GlobalVariable.getCurrentUser().getUserId());
               params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
               params.put("currency", GlobalVariable.getCurrentUser().getCurrency());
               params.put("voucher", voucherCode);
               params.put("voucherSN", voucherSN);
               params.put("pin", password);

               ApiClient.getApi(getActivity()).claimReward(params).enqueue(new Callback<UserResponse>() {
                  @Override
                  public void onResponse(Call<UserResponse> call, Response<UserResponse> response) {
                     GlobalMethod.stoploader(getActivity());
                     UserResponse mSearchResult = response.body();
                     if (mSearchResult != null) {
                        try {
                           // Success closes the claim dialog and shows a confirmation; an error
                           // shows the message but leaves the claim dialog open, so the user can
                           // retry.
                           if (mSearchResult.getStatus().contentEquals("success")) {
                              dialog1.dismiss();
                              Confirmation("Reward/Bonus Confirmation", mSearchResult.getMessage());
                           } else {
                              Confirmation("Reward/Bonus Error Alert", mSearchResult.getMessage());
                           }
                        } catch (Exception e) {
                           e.printStackTrace();
                           CodingMsg.l("bonus referral except: " + e);
                        }
                     }

                  }

                  @Override
                  public void onFailure(Call<UserResponse> call, Throwable t) {
                     GlobalMethod.stoploader(getActivity());
                     CodingMsg.l("response error refferal " + t.getMessage());
                     CodingMsg.t(getActivity(), "System Error, contact support");
                     if (t instanceof NoConnectivityException) {
                        CodingMsg.t(getActivity(), "internet network failed, check your internet connection");
                     }
                  }
               });
            }
         }
      });

      txtCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog1.dismiss();
         }
      });

      dialog1.setCancelable(false);
      dialog1.show();
   }

   /**
    * Shows a title and message with a single Continue button; the No button is hidden, and the
    * dialog can only be closed with Continue.
    */
   public void Confirmation(String title, String message) {
      Dialog dialog = new Dialog(getActivity());
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialogue_layout);
      if (dialog.getWindow() != null) {
         dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      }
      TextView txtTitle = dialog.findViewById(R.id.txtTitle);
      TextView txtMessage = dialog.findViewById(R.id.txtMessage);
      TextView txtOk = dialog.findViewById(R.id.txtOk);
      TextView txtCancel = dialog.findViewById(R.id.txtCancel);

      txtTitle.setText(title);
      txtMessage.setText(message);
      txtOk.setText("Continue");
      txtCancel.setText("No");
      txtCancel.setVisibility(View.GONE);

      txtOk.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });

      txtCancel.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            dialog.dismiss();
         }
      });
      dialog.setCancelable(false);
      dialog.show();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      inflater.inflate(R.menu.menu_main2, menu);
      super.onCreateOptionsMenu(menu, inflater);
      action_create_pin = menu.findItem(R.id.action_create_pin);
      action_logout = menu.findItem(R.id.action_logout);
      me4uchange = menu.findItem(R.id.me4uchange);

      // Create PIN is always visible, while logout shows only when a checkOption is set.
      if (GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals("")) {
         action_create_pin.setVisible(true);
         action_logout.setVisible(true);
      } else {
         action_create_pin.setVisible(true);
         action_logout.setVisible(false);
      }

      // The switch item is shown only when the user's country is in the pref list; both title
      // branches set the same text.
      if (GlobalMethod.getPref("checkOptionCountry") != null && !GlobalMethod.getPref("checkOptionCountry").contentEquals("")) {
         if (GlobalMethod.getPref("checkOptionCountry").contains(countrycode)){
            me4uchange.setVisible(true);
            if (GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals("")) {
               me4uchange.setTitle("Change to Me4U-Chat");
            } else {
               me4uchange.setTitle("Change to Me4U-Chat");
            }
         } else {
            me4uchange.setVisible(false);
            me4uchange.setTitle("Change to Me4U-Wallet");
         }
      }
   }

   /**
    * Shows an HTML-formatted message; its OK closes the alert and moves the bottom navigation to
    * chats, and any failure while building the dialog is only logged.
    */
   public void showCustomAlert(String title, String message) {
      try {
         Dialog dialog = new Dialog(getActivity());
         dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         dialog.setContentView(R.layout.dialogue_layout);
         if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         }
         TextView txtTitle = dialog.findViewById(R.id.txtTitle);
         TextView txtMessage = dialog.findViewById(R.id.txtMessage);
         TextView txtOk = dialog.findViewById(R.id.txtOk);

         txtTitle.setText(title);
         txtMessage.setText(Html.fromHtml(message));

         txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               try {
                  dialog.dismiss();
                  MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_chats);
               }catch (IllegalStateException e){
                  e.printStackTrace();
               }
            }
         });

         dialog.setCancelable(false);
         dialog.show();
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int i = item.getItemId();
      switch (item.getItemId()) {

         // The Up button finishes the host activity rather than popping this fragment.
         case android.R.id.home:
            getActivity().finish();
            return true;

         case R.id.action_create_pin:
            // Setting both the shared action and the field to "updatePIN" makes showPinDialogue
            // open in manage mode instead of as a prompt.
            GlobalVariable.action = "updatePIN";
            action = "updatePIN";
            showPinDialogue(false);
            return true;

         case R.id.action_logout:
            GlobalMethod.logOut(getActivity());
            return true;

         case R.id.action_user_profile:
            try{
               if (GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals("")) {
                  HashMap<String, String> params = new HashMap<>();
                  params.put("phone", GlobalVariable.getCurrentUser().getFormatedPhone());
                  params.put("id", GlobalVariable.getCurrentUser().getUserId());
                  params.put("me4uCheck", "checkOption");
                  GlobalMethod.goToActivity(getActivity(), VerifiedActivity.class, params);
               } else {
                  MainActivity.bottomNavigationView.setSelectedItemId(R.id.navigation_me);
               }
            }catch (IllegalStateException e){
               e.printStackTrace();
            }

             return true;

          case R.id.me4uchange:
             try {
                // The switch flips the mode: with a checkOption set it sends "" (ones in
                // updateUserInfo), and without one it sends "1" (zeros); a successful response
                // saves the new value and restarts the app.
                if (GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals("")) {
                   checker = "me4uCheck";
                   checkOption = "";
                   updateUserInfo();
                } else {
                   checker = "me4uCheck";
                   checkOption = "1";
                   updateUserInfo();
                }
             }catch (IllegalStateException e){
                e.printStackTrace();
             }
            return true;

          case R.id.me4ureward:
             claimReward();
             return true;

           case R.id.settings:
              try{
                 // With a checkOption set, profile opens VerifiedActivity and settings passes the
                 // check marker; without one, profile moves the bottom navigation to the me tab
                 // instead.
                 if (GlobalMethod.getPref("checkOption") != null && !GlobalMethod.getPref("checkOption").contentEquals("")) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("id", GlobalVariable.getCurrentUser().getFormatedPhone());
                    params.put("me4uCheck", "checkOption");
                    GlobalMethod.goToActivity(getActivity(), SettingsActivity.class, params);
                 } else {
                    GlobalMethod.goToActivity(getActivity(), SettingsActivity.class);
                 }
              }catch (IllegalStateException e){
                 e.printStackTrace();
              }
             return true;

             case R.id.terms:
                GlobalMethod.goToActivity(getActivity(), TermsPolicyActivity.class);
                return true;

           case R.id.virtualcard:
              HashMap<String, String> params = new HashMap<>();
              params.put("type", "prepaidCard");
              params.put("amount", amount);
              params.put("payment_method", "prepaidcard");
              // The virtual card item sets the action to "prepaid" and opens the prepaid card
              // history screen.
              GlobalVariable.action = "prepaid";
              GlobalMethod.goToActivity(getActivity(), PrepaidCardHistoryActivity.class);
              return true;

            
            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

}
