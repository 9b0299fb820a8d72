/*
 * Shows a list of other app users fetched from a REST endpoint and cached locally, in a
 * RecyclerView with a country picker and optional gender, online and picture filters. onCreateView
 * wires the views and listeners in init, fills the list from the local database in initRV, then
 * calls alluserApi. On success alluserApi saves the response as JSON through GlobalMethod and
 * calls initRV again, which rebuilds the adapter from dbHandler. The search button instead calls
 * loadMe4Uuser, which refills nearMeLists in place from the response and notifies the adapter that
 * initRV created. Filter choices live in the sex, timeseen, image and bankcountry fields, which
 * the checkbox and picker listeners write and the search button reads.
 */
package com.fenrilix.me4uchat.Fragment.subFragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.gson.Gson;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.All4ContactsActivity;
import com.fenrilix.me4uchat.adapters.PeopleNearbyAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GPS_Service;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.response.AllUsersResponse;
import com.fenrilix.me4uchat.rest.ApiClient;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment registers as a SwipeRefreshLayout listener, but its own onRefresh is empty; swipes
 * are handled by the anonymous listener set in init.
 */
public class PeopleNearbyFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private static final int LIST_ITEMS = 20;
    private static final int NEW_LIST = 11;
    private static final int PERMISSION_REQUEST_CODE = 12;
    public static final int RequestPermissionCode = 1;
    private static final String STATE_LIST = "State Adapter Data";
    private static final int TOTAL_ITEMS_TO_LOAD = 10;
    /**
     * Collections.reverseOrder() sorts these maps by descending key, so the largest key comes
     * first when iterating.
     */
    private final TreeMap<Long, AllUsers> mainChatHashMap = new TreeMap<>(Collections.reverseOrder());
    private final TreeMap<String, AllUsers> mainChatHashMap2 = new TreeMap<>(Collections.reverseOrder());
    /**
     * These maps are static, so every instance of the fragment shares them and they outlive any
     * single view.
     */
    public static HashMap<String, String> userHash = new HashMap<>();
    public static HashMap<String, String> contactHash = new HashMap<>();
    /**
     * Static, set in onCreateView from the current user's tab numbers as decimal strings, e.g. 3
     * becomes "3".
     */
    private static String me4utab = "";
    private static String winktab = "";
    private final String tim = "30";
    private final String searchOption = "";
    public String queryText;
    public String currentQuery;
    public String oldQuery;
    public int itemCount;
    private String currentUser;
    private DatabaseHandler dbHandler;
    private TextView txtMessage;
    private LinearLayout emptyView;
    private ImageView splash;
    private AllUsers allUsers;
    private Timer autoUpdatePN;
    private DatabaseReference mUsersDatabase;
    private DatabaseReference mDatabase1;
    private Query userQuery;
    private Query userQueryMain;
    private LinearLayout lnrAdvSearch, lnrAdvOption;
    private TextView advanceSearchs, advanceSearch;
    private CheckBox chbMale, chbFemale, chOnline, chbPics;
    /* list_item for original data */
    private ArrayList<AllUsers> nearMeLists = new ArrayList<>();
    /**
     * initRV assigns the database result here. When it is non-empty, nearMeLists is pointed at
     * this same list object, so both fields then refer to one list.
     */
    private ArrayList<AllUsers> nearMeListsCopy = new ArrayList<>();
    private PeopleNearbyAdapter PeopleNearbyAdapter;
    private TextView searchView;
    private TextView message;
    private CountryCodePicker ccp;
    private String bankcountry;
    private RecyclerView myNearRV;
    private View rootView;
    private FloatingActionButton fab;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Starts at 1 and is increased by the load button.
     */
    private int mCurrentPage = 1;
    private String mCurrentUserCity = "";
    private String sex = "";
    private String timeseen = "";
    private String image = "";
    private int itemPos;
    private String mLastKey = "";
    private String mPrevKey = "";
    private SwipeRefreshLayout swipeNearRv;
    private SwipeRefreshLayout swipeChatRv;
    private LinearLayout searchbox, buton;
    private LinearLayout form, form1;
    private LinearLayoutManager mLayoutManager;
    private final int itemId = 0;
    private final int arrayLength = 0;
    private final int searchId = 0;
    private final Boolean loadingMore = false;
    private final Boolean viewMore = loadingMore;
    private final int pastVisiblesItems = 0;
    private final int visibleItemCount = 0;
    private final int totalItemCount = 0;
    private String phones, username, result, location, online, imgurl;
    String commentText;
    private String userphone, winks, winkstatus;
    private double latitude, longitude;
    private AllUsers nearme;
    private String loadmoremessage;
    private ImageView search, search2;
    private AdView ad_view, ad_view1;
    private AdMobAdapter ad_views;
    private TextView loadButton;
    private GPS_Service gps;
    private Boolean preload = true;
    /**
     * Starts false because viewMore copies loadingMore. initRV sets it true, and setRetainInstance
     * keeps it true, so the loading message in init appears only on the fragment's first view.
     */
    private Boolean restore = viewMore;
    private Parcelable recyclerViewState;

    public PeopleNearbyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment object and all its fields across activity recreation such as
        // rotation, while onCreateView still runs again each time to build a new view.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_people_nearby, container, false);
        dbHandler = GlobalMethod.getInstance().getDBHandler();
        me4utab = Integer.toString(GlobalVariable.getCurrentUser().getMe4utab());
        winktab = Integer.toString(GlobalVariable.getCurrentUser().getWinktab());
        // Order matters. init finds the views that initRV and alluserApi use, and initRV creates
        // the adapter that loadMe4Uuser later notifies.
        init();
        initRV();
        alluserApi();
        return rootView;
    }

    private void init() {
        // The formatted phone is the child key under "users" that reaches this user's "winks"
        // node.
        currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();
        mUsersDatabase = GlobalVariable.firebaseDbRef.child("users");
        // keepSynced(true) makes Firebase keep its local copy of this location up to date even
        // when nothing is listening to it.
        mUsersDatabase.keepSynced(true);
        mDatabase1 = GlobalVariable.firebaseDbRef.child("users").child(currentUser).child("winks");
        mDatabase1.keepSynced(true);

        fab = rootView.findViewById(R.id.fab);
        txtMessage = rootView.findViewById(R.id.txtMessage);
        message = rootView.findViewById(R.id.message);
        splash = rootView.findViewById(R.id.splash);
        emptyView = rootView.findViewById(R.id.emptyView);
        searchbox = rootView.findViewById(R.id.searchbox);
        form = rootView.findViewById(R.id.form);
        form1 = rootView.findViewById(R.id.form1);
        searchbox.setVisibility(View.VISIBLE);
        myNearRV = rootView.findViewById(R.id.myNearRV);
        mRefreshLayout = rootView.findViewById(R.id.mRefreshLayout);
        searchView = rootView.findViewById(R.id.searchView);
        loadButton = rootView.findViewById(R.id.loadButton);
        search = rootView.findViewById(R.id.search);
        search2 = rootView.findViewById(R.id.search2);
        lnrAdvSearch = rootView.findViewById(R.id.lnrAdvSearch);
        lnrAdvOption = rootView.findViewById(R.id.lnrAdvOption);
        chbMale = rootView.findViewById(R.id.chbMale);
        chbFemale = rootView.findViewById(R.id.chbFemale);
        chOnline = rootView.findViewById(R.id.chOnline);
        chbPics = rootView.findViewById(R.id.chbPics);
        advanceSearch = rootView.findViewById(R.id.advanceSearch);
        advanceSearchs = rootView.findViewById(R.id.advanceSearchs);
        ad_view = rootView.findViewById(R.id.ad_view);
        ad_view1 = rootView.findViewById(R.id.ad_view1);

        // Membership is matched exactly with contentEquals, so only "gold" or "premium" hides form
        // and form1. A value such as "Gold" counts as a plain member.
        if (GlobalVariable.getCurrentUser().getMembership().contentEquals("gold") || GlobalVariable.getCurrentUser().getMembership().contentEquals("premium")) {
            form.setVisibility(View.GONE);
            form1.setVisibility(View.GONE);
        } else {
            form.setVisibility(View.VISIBLE);
            form1.setVisibility(View.VISIBLE);
        }
        advanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches open the advanced panel in the same way. Members other than gold
                // or premium also get an alert saying results will be filtered by country only.
                if (!GlobalVariable.getCurrentUser().getMembership().contentEquals("gold") && !GlobalVariable.getCurrentUser().getMembership().contentEquals("premium")) {
                    lnrAdvOption.setVisibility(View.VISIBLE);
                    advanceSearchs.setVisibility(View.VISIBLE);
                    advanceSearch.setVisibility(View.GONE);
                    GlobalMethod.showCustomAlert(getActivity(), "Alert", "Option available for Gold Member Only, if you are not Gold Member, Result will be display by Country Only. Upgrade Now to Gold Member and Remove Ad.");

                } else {
                    lnrAdvOption.setVisibility(View.VISIBLE);
                    advanceSearchs.setVisibility(View.VISIBLE);
                    advanceSearch.setVisibility(View.GONE);
                }
            }
        });
        // Reverses the advanced search toggle: it hides the panel and shows the open button again.
        advanceSearchs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lnrAdvOption.setVisibility(View.GONE);
                advanceSearch.setVisibility(View.VISIBLE);
                advanceSearchs.setVisibility(View.GONE);
            }
        });
        // An empty click listener still makes the panel clickable, so it takes taps instead of
        // letting them through to views behind it.
        lnrAdvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        // The male and female boxes exclude each other. Unchecking clears sex.
        chbMale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chbFemale.setChecked(false);
                }
                // When the box is unchecked, sex becomes "", so no gender is chosen.
                sex = isChecked ? "male" : "";
            }
        });
        chbFemale.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    chbMale.setChecked(false);
                }
                sex = isChecked ? "female" : "";
            }
        });
        chOnline.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Holds the literal "timeseen" or "". loadMe4Uuser sends it as the timeseen
                // parameter.
                timeseen = isChecked ? "timeseen" : "";
            }
        });
        chbPics.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Holds the literal "image" or "". loadMe4Uuser sends it as the image parameter.
                image = isChecked ? "image" : "";
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The global action must be "searchs" before the call so loadMe4Uuser sends the
                // filter map instead of the plain "users" id. The flag stays set after this call
                // returns.
                GlobalVariable.action = "searchs";
                // bankcountry holds either the picker's default country name or the last country
                // chosen.
                mCurrentUserCity = bankcountry;
                lnrAdvOption.setVisibility(View.GONE);
                advanceSearch.setVisibility(View.VISIBLE);
                advanceSearchs.setVisibility(View.GONE);
                // Sends the current filter fields. With no boxes checked, sex, timeseen and image
                // are all "".
                loadMe4Uuser(mCurrentUserCity, sex, timeseen, image);
            }
        });

        // This click listener is empty and separate from the checked-change listener above, which
        // still does the toggling.
        chbMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        ccp = rootView.findViewById(R.id.ccp);
        // Seeds the country with the picker's default so a search works before any country is
        // picked.
        bankcountry = ccp.getDefaultCountryName();

        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(final Country selectedCountry) {
                bankcountry = selectedCountry.getName();
                // Once a country is picked, searchView is hidden.
                searchView.setVisibility(View.GONE);
            }

        });
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only updates the page counters. It starts no request itself.
                mCurrentPage++;
                itemPos = 0;

            }
        });

        // A single AdRequest is built once and used to load both banners.
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        ad_view.loadAd(adRequest);
        ad_view1.loadAd(adRequest);

        // True only on the first view. A retained instance reaching here again has restore set
        // true by the earlier initRV.
        if (restore == false) {
            message.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.VISIBLE);
            message.setText(getString(R.string.msg_loading_2));
        }

        myNearRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Scrolling down (dy > 0) swaps form for form1 and hides the search box. Scrolling
                // up or a zero dy puts form and the search box back.
                if (dy > 0) {
                    form.setVisibility(View.GONE);
                    form1.setVisibility(View.VISIBLE);
                    searchbox.setVisibility(View.GONE);
                } else {
                    form1.setVisibility(View.GONE);
                    form.setVisibility(View.VISIBLE);
                    searchbox.setVisibility(View.VISIBLE);
                }
            }
        });

        try {
            // A swipe calls alluserApi, which shows the spinner and hides it again in both of its
            // callbacks.
            mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    alluserApi();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The floating button opens All4ContactsActivity on top of the current activity.
                Intent intent = new Intent(getActivity(), All4ContactsActivity.class);
                startActivity(intent);
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // autoUpdatePN is null unless refresh has run. In that case cancel throws
        // NullPointerException, which the catch only prints.
        try {
            autoUpdatePN.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call creates a new Timer and replaces the field, so onPause cancels only the latest
     * one.
     */
    public void refresh() {
        autoUpdatePN = new Timer();
        // The first run comes after 60000 ms and then every 6000 ms. TimerTask runs on a
        // background thread, so initRV is posted to the UI thread. The getActivity check skips the
        // UI work while the fragment is detached, but the log line still runs.
        autoUpdatePN.schedule(new TimerTask() {
            @Override
            public void run() {

                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            initRV();
                        }
                    });
                }
                CodingMsg.l("refreshData peoples near executed");
            }
        }, 60000, 6000);
    }


    /**
     * Each call builds a new adapter and layout manager over nearMeLists, so the list is redrawn
     * from the start rather than updated in place.
     */
    public void initRV() {
        try {
            // Clearing comes first. If the database returns null, an empty list or throws,
            // nearMeLists stays empty and the empty view is shown.
            nearMeLists.clear();
            nearMeListsCopy = dbHandler.getAllUsers();
            if (nearMeListsCopy != null && nearMeListsCopy.size() != 0) {
                nearMeLists = nearMeListsCopy;
                restore = true;
            }
        } catch (Exception e) {
            CodingMsg.l("nearMeLists error:  " + e.getMessage());
        }
        // Set true whether or not the database load worked.
        restore = true;


        // For example, with zero cached users the empty view shows the user_empty_list text
        // instead of the loading text.
        if (nearMeLists.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            message.setText(getString(R.string.user_empty_list));
        } else {
            emptyView.setVisibility(View.GONE);
        }

        myNearRV.setHasFixedSize(true);
        PeopleNearbyAdapter = new PeopleNearbyAdapter(getActivity(), nearMeLists);
        mLayoutManager = new LinearLayoutManager(getActivity());
        //for showing the last in the top
        mLayoutManager.setReverseLayout(true);
        // With reverse layout plus stack-from-end, index 0 sits at the bottom and the last index
        // at the top.
        mLayoutManager.setStackFromEnd(true);
        myNearRV.setLayoutManager(mLayoutManager);
        myNearRV.setAdapter(PeopleNearbyAdapter);

        // The state is saved from the new layout manager and at once restored into the same
        // manager.
        recyclerViewState = myNearRV.getLayoutManager().onSaveInstanceState();
        myNearRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    /**
     * In search mode the map carries id = the chosen country name plus the three filter values,
     * some of which may be "". Otherwise only id = "users" is sent. The call is async, and its
     * callbacks run later on Retrofit's callback executor.
     */
    public void loadMe4Uuser(String country, String gender, String status, String pix) {

        HashMap<String, String> map = new HashMap<>();
        if (GlobalVariable.action.equals("searchs")) {
            map.put("id", country);
            map.put("sex", gender);
            map.put("timeseen", status);
            map.put("image", pix);
        } else {
            map.put("id", "users");
        }
        ApiClient.
                getApi(getActivity()).
                getAllUsers(map).
                enqueue(new Callback<AllUsersResponse>() {
                    @Override
                    public void onResponse(final Call<AllUsersResponse> call, final Response<AllUsersResponse> response) {
                        try {
                            if (response.body() != null) {
                                // Only the exact status "success" fills the list. Any other status
                                // logs the server message and leaves the list unchanged.
                                if (response.body().getStatus().contentEquals("success")) {
                                    if (response.body().getDatas() != null) {
                                        // Clears the adapter's own backing list in place. It may
                                        // also be the same object as nearMeListsCopy, so the
                                        // adapter sees the new rows without being replaced.
                                        nearMeLists.clear();
                                        for (AllUsers allUser : response.body().getDatas()) {
                                            // Skips the current user, matched by formatted phone,
                                            // and any entry with me4uuser 0. For example, five
                                            // results with one self entry and one zero entry leave
                                            // three rows.
                                            if (allUser.getPhone().contentEquals(GlobalVariable.getCurrentUser().getFormatedPhone())) {
                                                continue;
                                            }
                                            if (allUser.getMe4uuser() == 0) {
                                                continue;
                                            }
                                            allUser.setId(allUser.getId());
                                            nearMeLists.add(allUser);
                                        }
                                        // Reversing here cancels out the reversed layout. For a
                                        // response [A, B, C] the list becomes [C, B, A], and A is
                                        // drawn at the top.
                                        Collections.reverse(nearMeLists);
                                        PeopleNearbyAdapter.notifyItemInserted(nearMeLists.size());
                                        PeopleNearbyAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    CodingMsg.l("all users failed error:  " + response.body().getMessage());
                                }
                            }
                        } catch (Exception e) {
                            CodingMsg.l("all users try exception:  " + e.getMessage());
                        }


                        // These calls are outside the try, so the adapter refreshes even after an
                        // exception. If parsing fails partway, the rows added so far are shown.
                        PeopleNearbyAdapter.notifyDataSetChanged();
                        PeopleNearbyAdapter.notifyItemInserted(nearMeLists.size());
                    }

                    @Override
                    public void onFailure(Call<AllUsersResponse> call, Throwable throwable) {

                        // Both branches log the same message, so a missing connection and any
                        // other failure are treated alike, and the list keeps its current rows.
                        if (throwable instanceof NoConnectivityException) {
                            CodingMsg.l("throwable all users exception1a:  " + throwable.getMessage());
                        } else {
                            CodingMsg.l("throwable all users exception1a:  " + throwable.getMessage());
                        }
                    }

                });

    }

    /**
     * Always asks for id "users" with no filters. The spinner is turned on here, and each callback
     * turns it off.
     */
    private void alluserApi() {
        mRefreshLayout.setRefreshing(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("id", "users");
        ApiClient.
                getApi(getActivity()).
                getAllUsers(map).
                enqueue(new Callback<AllUsersResponse>() {
                    @Override
                    public void onResponse(final Call<AllUsersResponse> call, final Response<AllUsersResponse> response) {
                        // The spinner is stopped before parsing, so it stops even if the body
                        // handling throws.
                        mRefreshLayout.setRefreshing(false);

                        try {
                            if (response.body() != null) {
                                if (response.body().getStatus().contentEquals("success")) {
                                    Gson gson = new Gson();
                                    // The whole response object, not just its user list, is turned
                                    // into JSON and saved.
                                    String jsonDataList = gson.toJson(response.body());
                                    GlobalMethod.saveAllUsers(getActivity(), jsonDataList);
                                    // The list is rebuilt from dbHandler.getAllUsers() rather than
                                    // from this response directly.
                                    initRV();
                                } else {
                                    CodingMsg.l("all users failed error:  " + response.body().getMessage());
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            CodingMsg.l("all users try exception:  " + e.getMessage());
                        }


                    }

                    @Override
                    public void onFailure(Call<AllUsersResponse> call, Throwable throwable) {
                        // On failure the spinner is cleared and the list keeps whatever it showed
                        // before.
                        mRefreshLayout.setRefreshing(false);
                        if (throwable instanceof NoConnectivityException) {
                            CodingMsg.l("throwable all users exception1a:  " + throwable.getMessage());
                        } else {
                            CodingMsg.l("throwable all users exception1a:  " + throwable.getMessage());
                        }
                    }
                });

    }


    /**
     * Left empty. The swipe gesture is served by the listener set on mRefreshLayout in init.
     */
    @Override
    public void onRefresh() {

    }
}
