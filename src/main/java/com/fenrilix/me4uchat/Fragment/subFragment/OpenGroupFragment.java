/*
 * Lists open groups stored locally under "server" in a bottom-anchored RecyclerView, together with
 * a banner ad, a form hidden for gold and premium members, and a splash and message for the
 * loading and empty states. onCreateView binds the views and builds the adapter over nearMeLists;
 * it also hands LoadMarketList to GlobalMethod.openGroup as a callback. LoadMarketList refills
 * nearMeLists from the database, including on each resume, and toggles the splash. The instance is
 * retained across configuration changes, so the restore flag stops later views from showing the
 * loading message again.
 */
package com.fenrilix.me4uchat.Fragment.subFragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DatabaseReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.adapters.OpenGroupAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.OpenGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

public class OpenGroupFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private View rootView;
    private LinearLayout searchbox, form, buton;
    private LinearLayout form1;
    private RecyclerView myNearRV;
    private ImageView search, splash, search2;
    private TextView txtMessage, message;
    private String type, online, currentUser, phones, winkstatus, imgurl, username;
    private AdView ad_view, ad_view1;
    private Timer autoUpdate;
    private ArrayList<OpenGroup> nearMeLists = new ArrayList<>();
    private static final int LIST_ITEMS = 20;
    private final int itemId = 0, arrayLength = 0, searchId = 0;
    /**
     * restore becomes true after the first LoadMarketList and, because the instance is retained,
     * survives view recreation. loadingMore and viewMore gate the end-of-list check in the scroll
     * listener.
     */
    private Boolean loadingMore = false, viewMore = false, restore = false, preload = true;
    /**
     * Refreshed from the layout manager on each downward scroll.
     */
    private int pastVisiblesItems = 0, visibleItemCount = 0, totalItemCount = 0;
    private LinearLayoutManager mLayoutManager;
    private static final String STATE_LIST = "State Adapter Data";
    private Parcelable recyclerViewState;
    private OpenGroupAdapter OpenGroupAdapter;
    private DatabaseHandler dbHandler;
    private ArrayList<OpenGroup>  nearMeListscopy;

    public String currentQuery, queryText, oldQuery;
    public int itemCount;
    public static HashMap<String, String> userHash = new HashMap<>();

    private DatabaseReference mDatabase, mUsersDatabase, mDatabase1;

    private static final int NEW_LIST_GROUP = 11;
    private AdMobAdapter ad_views;

    public OpenGroupFragment() {
        // onCreateView replaces this handler with the shared one from GlobalMethod before the load
        // callback is registered.
        dbHandler = new DatabaseHandler(getActivity());
        nearMeListscopy = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance and its fields, including nearMeLists and restore, when the activity
        // is recreated; only the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_group_nearme, container, false);
        dbHandler = GlobalMethod.getInstance().getDBHandler();

        GlobalMethod.openGroup(this::LoadMarketList);

        init();
        initRV();

        return rootView;
    }

    private void init() {
        type = "compaigns";
        //initialize database
        mUsersDatabase = GlobalVariable.firebaseDbRef.child(type);
        // keepSynced(true) makes the Firebase client keep this node cached locally and up to date,
        // even without an active listener.
        mUsersDatabase.keepSynced(true);
        mDatabase = GlobalVariable.firebaseDbRef.child("users");
        currentUser = GlobalVariable.getCurrentUser().getFormatedPhone();


        //declaration
        txtMessage = rootView.findViewById(R.id.txtMessage);
        message = rootView.findViewById(R.id.message);
        splash = rootView.findViewById(R.id.splash);
        searchbox = rootView.findViewById(R.id.searchbox);
        form = rootView.findViewById(R.id.form);
        myNearRV = rootView.findViewById(R.id.myNearRV);
        search = rootView.findViewById(R.id.search);
        ad_view = rootView.findViewById(R.id.ad_view);

        myNearRV.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

                super.onScrolled(recyclerView, dx, dy);

                // Only a downward scroll (dy > 0) checks for the end of the list. For example, 5
                // visible rows starting at position 15 of 20 give 5 + 15 >= 20, which sets
                // loadingMore only when viewMore is already true.
                if (dy > 0) //check for scroll down
                {

                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();

                    if (!loadingMore) {
                        if ((visibleItemCount + pastVisiblesItems) >= totalItemCount && viewMore) {
                            loadingMore = true;
                            Log.e("...", "Last Item Wow !");
                        }
                    }
                }
            }
        });


        // Start loading the ad.
        AdRequest adRequest = new
                AdRequest.Builder().build();
        ad_view.loadAd(adRequest);

        // Gold and premium memberships hide the form; any other value, including an empty one,
        // shows it.
        if (GlobalVariable.getCurrentUser().getMembership().contentEquals("gold") ||
                GlobalVariable.getCurrentUser().getMembership().contentEquals("premium")) {
            form.setVisibility(View.GONE);
        } else {
            form.setVisibility(View.VISIBLE);
        }


        // show the loading message until the list is restored
        if (!restore) {
            splash.setVisibility(View.VISIBLE);
            message.setVisibility(View.VISIBLE);
            message.setText(getString(R.string.msg_loading_2));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ad_view != null) {
            ad_view.resume();
        }

        // Reloads from the database on every resume, after the ad has been resumed.
        LoadMarketList();
    }

    public void initRV() {
        myNearRV.setHasFixedSize(true);
        OpenGroupAdapter = new OpenGroupAdapter(getActivity(), nearMeLists);
        mLayoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end draws position 0 at the bottom and keeps the list
        // anchored to the bottom edge, so rows at higher positions appear above it.
        mLayoutManager.setReverseLayout(true);
        mLayoutManager.setStackFromEnd(true);
        myNearRV.setLayoutManager(mLayoutManager);
        myNearRV.setAdapter(OpenGroupAdapter);
        recyclerViewState = myNearRV.getLayoutManager().onSaveInstanceState();
        myNearRV.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    public void LoadMarketList() {
        // get all group from main database
        try {
            // Clearing before the read means that an exception or an empty result leaves the list
            // empty, which shows the empty message below.
            nearMeLists.clear();
            nearMeListscopy = dbHandler.getAllOpenGroup("server");
            if (nearMeListscopy != null && nearMeListscopy.size() > 0) {
                // refilled in place: the rows bound from it (and their image callbacks) read it
                nearMeLists.addAll(nearMeListscopy);
            }
        } catch (Exception e) {
            CodingMsg.l("openGroupList error:  " + e.getMessage());
        }


        // Set even when the read failed, so every later view skips the loading splash.
        restore = true;
        // Needs OpenGroupAdapter to exist already, so it relies on initRV having run. The full
        // refresh is followed by an insert notice at the end position.
        OpenGroupAdapter.notifyDataSetChanged();
        OpenGroupAdapter.notifyItemInserted(nearMeLists.size());
        try {
            if (nearMeLists.size() > 0) {
                splash.setVisibility(View.GONE);
                message.setVisibility(View.GONE);
            } else {
                splash.setVisibility(View.VISIBLE);
                message.setVisibility(View.VISIBLE);
                message.setText(getString(R.string.group_empty_list));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPause() {
        // Pauses the ad before super.onPause, mirroring onResume, which resumes it after super.
        if (ad_view != null) {
            ad_view.pause();
        }
        super.onPause();
    }

    @Override
    public void onRefresh() {

    }
}
