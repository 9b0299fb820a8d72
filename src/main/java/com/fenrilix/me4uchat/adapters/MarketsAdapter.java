/*
 * Shows a vertical list in which each MarketData row is either a market section or an ad slot,
 * depending on whether getAd() is 0. getItemViewType, onCreateViewHolder, the ViewHolder
 * constructor and onBindViewHolder all branch on that same test, so each holder looks up only the
 * views of its own layout. A section row gets a fresh MarketsItemsAdapter in a horizontal nested
 * list, and all nested lists draw from one shared view pool. An ad row requests a banner and shows
 * its fallback form only if loading fails.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.MarketListActivity;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.model.MarketData;

import java.util.ArrayList;
import java.util.HashMap;

public class MarketsAdapter extends RecyclerView.Adapter<MarketsAdapter.ViewHolder> {
    private ArrayList<MarketData> itemList = new ArrayList<>();
    private final Context context;
    /**
     * Shared by every nested horizontal list, so item views scrolled out of one section can be
     * reused by another section instead of each list keeping its own cache.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;
    /**
     * Holds only the adapter made by the latest onBindItem call; each bind replaces it, so it does
     * not point at any given row's adapter.
     */
    private MarketsItemsAdapter horizontalAdapter;

    public MarketsAdapter(ArrayList<MarketData> itemList, Context context) {
        this.itemList = itemList;
        this.context = context;
        this.recycledViewPool = new RecyclerView.RecycledViewPool();
    }

    /**
     * Inner, not static, so its layout manager can use the adapter's context. Fields of the other
     * view type stay null, so binding code must touch only the fields matching the holder's type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView recycler_view_fash;
        private TextView fashTitle;
        private LinearLayout emptyViewFash;
        private Button fashMore;

        private LinearLayout section_container;
        private LinearLayout form1;
        private AdView ad_view;
        private CardView advCardview;


        /**
         * One manager per holder, because a LinearLayoutManager can be attached to only one
         * RecyclerView at a time.
         */
        private final LinearLayoutManager horizontalManager =
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);


        public ViewHolder(@NonNull View itemView, int  viewType) {
            super(itemView);
            if(viewType ==0) {
                recycler_view_fash = itemView.findViewById(R.id.recycler_view_fash);
                recycler_view_fash.setHasFixedSize(true);
                recycler_view_fash.setNestedScrollingEnabled(false);
                recycler_view_fash.setLayoutManager(horizontalManager);
                recycler_view_fash.setItemAnimator(new DefaultItemAnimator());
                fashTitle = itemView.findViewById(R.id.fashTitle);
                emptyViewFash = itemView.findViewById(R.id.emptyViewFash);
                fashMore = itemView.findViewById(R.id.fashMore);
            } else {
                section_container = itemView.findViewById(R.id.section_container);
                form1 = itemView.findViewById(R.id.form1);
                ad_view = itemView.findViewById(R.id.ad_view);
                advCardview = itemView.findViewById(R.id.adCardview);
            }
        }
    }


    @Override
    public int getItemViewType(int position) {
        // Any nonzero getAd value, for example 1 or 2, gives type 1; only 0 marks a market
        // section.
        return (itemList.get(position).getAd() == 0) ? 0 : 1;
    }

    @NonNull
    @Override
    public MarketsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,  int viewType) {

        if(viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.market_list_items, parent, false);
            return new MarketsAdapter.ViewHolder(view, viewType);
        } else if(viewType == 1) {
            View viewAd = LayoutInflater.from(context).inflate(R.layout.market_list_advert, parent, false);
            return new MarketsAdapter.ViewHolder(viewAd, viewType);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull MarketsAdapter.ViewHolder holder, int position) {
        if(itemList.get(position).getAd() == 0) {
            onBindItem(holder, position);
        } else {
            // A new ad request is issued on every bind of an ad row, including when a recycled
            // holder is rebound while scrolling.
            AdRequest adRequest = new AdRequest.Builder().build();
            holder.ad_view.loadAd(adRequest);
            // The card is shown and form1 is hidden before any result arrives. The listener below
            // is attached after loadAd and turns form1 back on only when loading fails, leaving
            // the card visible.
            holder.advCardview.setVisibility(View.VISIBLE);
            holder.form1.setVisibility(View.GONE);

            holder.ad_view.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    holder.form1.setVisibility(View.VISIBLE);
                }

            });
        }

        }


    /**
     * Needs a holder built for view type 0, since fashTitle and the nested list are null
     * otherwise. Builds a new MarketsItemsAdapter with an empty action on every bind, then gives
     * the nested list the shared pool.
     */
    public void onBindItem(final MarketsAdapter.ViewHolder holder, int position) {

        holder.fashTitle.setText(itemList.get(position).getItemType());
        horizontalAdapter = new MarketsItemsAdapter(context, itemList.get(position).getItemList(), "");
        holder.recycler_view_fash.setAdapter(horizontalAdapter);
        holder.recycler_view_fash.setRecycledViewPool(recycledViewPool);


        // Both branches set the visibility because a recycled holder keeps whatever a previous row
        // left; a section with zero items shows its empty view.
        if (horizontalAdapter.getItemCount() == 0) {
            holder.emptyViewFash.setVisibility(View.VISIBLE);
        } else {
            holder.emptyViewFash.setVisibility(View.GONE);

        }

        // Reads the row at the position captured when this holder was bound and sends only its
        // item type, under the key type, to MarketListActivity.
        holder.fashMore.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap < String, String > postData = new HashMap < > ();

                postData.put("type", itemList.get(position).getItemType());

                GlobalMethod.goToActivity(context, MarketListActivity.class, postData);
            }

        });

    }

    @Override
    public void onViewRecycled(@NonNull MarketsAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Ids equal the row index, so an id names a position, not a particular MarketData, and it
     * shifts when rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

}
