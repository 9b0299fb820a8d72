/*
 * Shows a list of markets, first from the local database and then refreshed from the server, with
 * a rotating advert pager above it. Two buttons open the add-item screen and the user's own
 * markets. onCreateView wires the views, starts the advert timer and attaches MarketsAdapter to
 * itemList. Each onResume reloads the cached rows through loadfromphone, which then calls
 * loadMarkets for the server copy. Both paths insert one advert row after the second market and
 * end in loadingComplete, which toggles the empty-state message; onDestroyView cancels the timer.
 */
package com.fenrilix.me4uchat.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DatabaseReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.MarketNewItemActivity;
import com.fenrilix.me4uchat.activity.MyMarketsActivity;
import com.fenrilix.me4uchat.adapters.MarketsAdapter;
import com.fenrilix.me4uchat.adapters.MarketsItemsAdapter;
import com.fenrilix.me4uchat.adapters.SlideImageAdapter;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.DatabaseHandler;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.helper.NoConnectivityException;
import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.MarketData;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.response.MarketsResponse;
import com.fenrilix.me4uchat.rest.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MarketFragment extends Fragment {
    static final int PICK_CONTACT = 1;
    public static final int RequestPermissionCode = 1;
    private static final String STATE_LIST = "State Adapter Data";
    private static final int NEW_LIST = 11, LIST_ITEMS = 20;
    private final int REQUEST_MULTIPLE_PERMISSIONS = 124;
    private final ArrayList<MarketItem> itemLists = new ArrayList<>();
    /**
     * Rows shown by the adapter; it stays the same list object for the fragment's life and is only
     * cleared and refilled, so the adapter built in initRV always sees the current data.
     */
    private final ArrayList<MarketData> itemList = new ArrayList<>();
    /**
     * Holds the rows read from the database before advert rows are mixed in.
     */
    private ArrayList<MarketData> itemListCopy = new ArrayList<>();
    private MarketsItemsAdapter MarketsItemsAdapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;
    /**
     * advertList feeds the slide pager; advertCopy holds the database result and replaces
     * advertList only when it is non-empty.
     */
    private ArrayList<Advert> advertList = new ArrayList<>(), advertCopy = new ArrayList<>();
    private RecyclerView recycler_view_fash;
    private LinearLayout emptyViewFash, form, form1, nestScroll, imcText, slideImagesAdvert, adLnRv;
    private TextView messageFash, adtitle, adMessage;
    private ImageView adImage;
    private CardView advCardview;
    private RelativeLayout main_layout;
    private FloatingActionButton fab, fab1;
    private Parcelable recyclerViewState;
    private final int itemId = 0, arrayLength = 0, searchId = 0;
    private final Boolean loadingMore = false, viewMore = loadingMore;
    /**
     * Starts false, because both constants above are false; loadingComplete sets it true, after
     * which init no longer shows the loading message.
     */
    private Boolean restore = viewMore;
    private final Boolean preload = true;
    private View rootView;
    private ViewPager viewPager;
    private TabLayout indicator;
    private final int pastVisiblesItems = 0, visibleItemCount = 0, totalItemCount = 0;
    public int itemCount;
    private DatabaseHandler dbHandler;
    private DatabaseReference mDatabase, mDatabase1;
    private String location, description, price, type, quantity, date, phone;
    public String queryText, oldQuery, currentQuery;
    private LinearLayoutManager mLayoutManager;
    /**
     * Timer driving the advert pager, kept so onDestroyView can cancel it.
     */
    private Timer autoUpdate;
    private Handler updateBarHandler;
    private AdView ad_view;

    public MarketFragment() {
        // Required empty public constructor
    }

    public static MarketFragment newInstance() {
        return new MarketFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_markets, container, false);
        // Created before init, since initAdvert reads cached adverts from it.
        dbHandler = new DatabaseHandler(getActivity());
        init();
        // initRV must run after init because it uses the recycler view found there; the data
        // itself loads later, in onResume.
        initRV();
        return rootView;
    }

    private void init() {
        nestScroll = rootView.findViewById(R.id.nestScroll);
        recycler_view_fash = rootView.findViewById(R.id.recycler_view_fash);
        emptyViewFash = rootView.findViewById(R.id.emptyViewFash);
        messageFash = rootView.findViewById(R.id.messageFash);
        form = rootView.findViewById(R.id.form);

        //Ads...
        slideImagesAdvert = rootView.findViewById(R.id.slideImagesAdvert);
        adImage = rootView.findViewById(R.id.adImage);
        adLnRv = rootView.findViewById(R.id.adLnRv);
        adtitle = rootView.findViewById(R.id.adtitle);
        adMessage = rootView.findViewById(R.id.adMessage);
        viewPager = rootView.findViewById(R.id.viewPager);
        fab = rootView.findViewById(R.id.fab);
        initAdvert();
        // Premium members get the advert slider hidden, though initAdvert has already started its
        // timer either way.
        if (GlobalVariable.getCurrentUser().getMembership().contentEquals("premium")) {
            slideImagesAdvert.setVisibility(View.GONE);
        } else {
            slideImagesAdvert.setVisibility(View.VISIBLE);
        }
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MarketNewItemActivity.class);
                startActivity(intent);
            }
        });

        fab1 = rootView.findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyMarketsActivity.class);
                startActivity(intent);
            }
        });

        //recycler view scroll
        recycler_view_fash.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down (positive dy) hides both buttons; an upward or zero change shows
                // them again.
                if (dy > 0) {
                    fab.hide();
                    fab1.hide();
                } else {


                    fab.show();
                    fab1.show();
                }
            }
        });


        // Shows the loading text only until the first load finishes; after that a recreated view
        // skips it.
        if (!restore) {
            messageFash.setVisibility(View.VISIBLE);
            emptyViewFash.setVisibility(View.VISIBLE);
            messageFash.setText(getString(R.string.msg_loading_2));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so coming back from the add-item or my-markets screens reloads the
        // cache and fetches from the server again.
        loadfromphone();
    }

    public void initRV() {
        // Bound to itemList itself, so later clear and add calls on that list appear after a
        // notify call.
        adapter = new MarketsAdapter(itemList, getActivity());

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycler_view_fash.setHasFixedSize(true);
        recycler_view_fash.setLayoutManager(layoutManager);
        recycler_view_fash.setAdapter(adapter);
        recyclerViewState = recycler_view_fash.getLayoutManager().onSaveInstanceState();
        recycler_view_fash.getLayoutManager().onRestoreInstanceState(recyclerViewState);
    }

    private void loadfromphone() {
        itemList.clear();
        // Rows saved under the display tag by the last successful server load.
        itemListCopy = dbHandler.getMarketList("display");


        // An advert row of its own goes after the second item type.
        for (MarketData item : itemListCopy) {
            // With cached rows A, B, C the list becomes A, B, advert, C; with two or fewer rows no
            // advert is added, since the size check runs before each add.
            if (itemList.size() == 2) {
                MarketData advert = new MarketData();
                advert.setAd(1);
                itemList.add(advert);
            }
            itemList.add(item);
        }
        // Clears the loading text as soon as the cache is shown, before the server answers.
        loadingComplete();
        adapter.notifyDataSetChanged();
        adapter.notifyItemInserted(itemList.size());
        // The server request always follows, even when the cache was non-empty.
        loadMarkets();
    }

    private void loadMarkets() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", "markets");

        // Runs asynchronously; the callbacks below touch views and lists, relying on Retrofit
        // delivering them on the main thread as it does on Android.
        Call<MarketsResponse> call = ApiClient.getApi(getActivity()).getMarketByCategory4();

        call.enqueue(new Callback<MarketsResponse>() {

            @Override
            public void onResponse(Call<MarketsResponse> call, Response<MarketsResponse> response) {
                try {
                    if (response.body() != null) {

                        if (response.body().getStatus().contentEquals("success")) {
                            // Only a success replaces the list; any other answer keeps the cached rows.
                            itemList.clear();
                            //delete first
                            dbHandler.emptyTableOrderItems("markets", "viewlist", "display");
                            //then save new data
                            for (MarketData item : response.body().getData()) {

                                // Same advert rule as loadfromphone: the advert row goes in just
                                // before the third market, so it sits at index 2.
                                if (itemList.size() == 2) {
                                    MarketData advert = new MarketData();
                                    advert.setAd(1);
                                    itemList.add(advert);
                                }
                                itemList.add(item);
                                adapter.notifyDataSetChanged();
                                adapter.notifyItemInserted(itemList.size());
                                // Only each market's sub-items are written to the database, each
                                // under the display tag that loadfromphone later reads.
                                for (MarketItem subitem : item.getItemList()) {
                                    dbHandler.AddMarket(subitem, "display");
                                }

                            }
                            loadingComplete();
                        } else {
                            // A non-success status shows the server's message in an alert.
                            GlobalMethod.showCustomAlert(getActivity(), "Alert", response.body().getMessage());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the body or saving rows is caught here, so
                    // control still reaches loadingComplete below.
                    CodingMsg.l("exception:  " + e.getMessage());
                }

                // Runs after every response, including a null body, an error status or a caught
                // exception, so the loading text is always cleared.
                loadingComplete();

            }


            @Override
            public void onFailure(Call<MarketsResponse> call, Throwable t) {
                // On a transport failure the cached rows stay on screen; a second message follows
                // when the failure is a NoConnectivityException.
                loadingComplete();
                CodingMsg.t(getActivity(), "Market Load Failed, Contact Support to assist you");
                if (t instanceof NoConnectivityException) {
                    CodingMsg.t(getActivity(), "Internet Issue, Check your Internet setting");
                }
            }
        });
    }

    private void loadingComplete() {

        // reset the restore flag
        restore = true;
        try {

            // Wrapped in try because a callback can arrive after the fragment has detached, when
            // getString throws; such errors are caught and not rethrown.
            adapter.notifyDataSetChanged();
            adapter.notifyItemInserted(itemList.size());
            // A zero count from the adapter switches the empty view to the no-markets text;
            // otherwise the empty view and message are hidden.
            if (adapter.getItemCount() == 0) {
                messageFash.setVisibility(View.VISIBLE);
                emptyViewFash.setVisibility(View.VISIBLE);
                messageFash.setText(getString(R.string.market_list));
            } else {
                emptyViewFash.setVisibility(View.GONE);
                messageFash.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            CodingMsg.l("adaptor error" + e.getMessage());
        }


    }

    private void initAdvert() {
        try {
            advertList.clear();
            advertCopy = dbHandler.getAllAdvert("market");
            // Keeps the cleared list when the database has no adverts, so the pager gets an empty
            // list rather than null.
            if (advertCopy != null && !(advertCopy.size() == 0)) advertList = advertCopy;
            viewPager.setAdapter(new SlideImageAdapter(getActivity(), advertList));
            // Created on the thread running onCreateView, the main thread, so Update moves the
            // pager there; the timer's own thread only posts to it.
            final Handler handler = new Handler();
            final Runnable Update = new Runnable() {
                public void run() {
                    // Advances one page and wraps to the first after the last: with three adverts
                    // the pages go 0, 1, 2, 0. With none, size minus one is -1, so it keeps
                    // setting page 0.
                    if (viewPager.getCurrentItem() < advertList.size() - 1) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    } else {
                        viewPager.setCurrentItem(0);
                    }
                }
            };

            Timer swipeTimer = new Timer();
            autoUpdate = swipeTimer;
            // First tick after 2000 ms, then every 4000 ms until cancelled.
            swipeTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(Update);
                }
            }, 2000, 4000);

        } catch (Exception e) {
            CodingMsg.l("advert error:  " + e.getMessage());
        }
    }


    @Override
    public void onDestroyView() {
        // Cancelling here stops further ticks for a pager whose view is being destroyed; the next
        // onCreateView starts a new timer through init.
        if (autoUpdate != null) {
            autoUpdate.cancel();
            autoUpdate = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
