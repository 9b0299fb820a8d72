/*
 * Fills one card per MarketItem with title, formatted price, location and picture, and opens
 * MarketItemViewActivity when the picture is tapped. The picture URL joins a fixed host prefix,
 * the item's market URL and its image name. Glide loads it at full size and first shows a 50 by 50
 * thumbnail request of the same URL; both requests fall back to the cart_1 drawable. The tap
 * handler copies thirty-six item fields into a string map that GlobalMethod.goToActivity passes
 * on.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.MarketItemViewActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.model.MarketItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MarketsItemsAdapter extends RecyclerView.Adapter<MarketsItemsAdapter.ViewHolder> {
    private ArrayList<MarketItem> itemList = new ArrayList<>();
    Context context;
    List<MarketItem> reverseList;
    private String action = "";


    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list are what
     * getItemCount and binding read.
     */
    public MarketsItemsAdapter(Context context, ArrayList<MarketItem> itemList, String action) {
        this.itemList = itemList;
        this.context = context;
        this.action = action;
    }

    @NonNull
    @Override
    public MarketsItemsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context; the stored context is used for Glide and for
        // starting the activity.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.market_items, parent, false);
        return new MarketsItemsAdapter.ViewHolder(view);
    }



    /**
     * Static, so it holds no reference to the adapter; it caches the card's views, which are
     * looked up once per inflated card.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView itemTitle, itemPrice,  itemLocate, itemQty;
        ImageView itemImg;

        CardView parent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemTitle = itemView.findViewById(R.id.itemTitle);
            itemPrice = itemView.findViewById(R.id.itemPrice);
            parent = itemView.findViewById(R.id.parent);
            itemLocate = itemView.findViewById(R.id.itemLocate);
            itemImg = itemView.findViewById(R.id.itemImg);
        }
    }

    /**
     * Rebinds the title, price, location, picture and click listener from the item at position, so
     * a recycled card takes these from its new item.
     */
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Built even when no image is named. The parts are joined with no separator: a market URL
        // of shopA/ and an image p1.jpg give the prefix followed by shopA/p1.jpg, so any slash
        // between them must come from the market URL.
        String imgFull =  "https://market.example/" + itemList.get(position).getMarketUrl() + itemList.get(position).getItemImage();

        holder.itemTitle.setText(itemList.get(position).getItemTitle());
        // The price must be non-null here. When it is empty, the price view is cleared.
        if (!itemList.get(position).getItemPrice().isEmpty()
                && !itemList.get(position).getItemPrice().contentEquals("")) {
            // The currency code comes first, then a space, then the amount as
            // GlobalMethod.currencyFormat renders it, for example USD followed by a space and the
            // formatted price.
            String priceFormat = itemList.get(position).getItemCurrency() + " " + GlobalMethod.currencyFormat(itemList.get(position).getItemPrice());
            holder.itemPrice.setText(priceFormat);
        } else {
            holder.itemPrice.setText("");
        }

        holder.itemLocate.setText(itemList.get(position).getItemLocation());

        // With no image name, no load is started and the ImageView shows the placeholder.
        if(itemList.get(position).getItemImage() != null ) {

            // Load the image with a small thumbnail first
            Glide.with(context).load(imgFull)
                    .thumbnail(
                            Glide.with(context)
                                    .load(imgFull)
                                    .apply(new RequestOptions()
                                            .override(50, 50)
                                            .placeholder(R.drawable.cart_1)
                                            .error(R.drawable.cart_1)
                                    )

                    )
                    .apply(
                            new RequestOptions()
                                    .placeholder(R.drawable.cart_1)
                                    .error(R.drawable.cart_1)
                    )
                    .into(holder.itemImg);

        } else {
            // Clearing cancels any Glide load still pending from the item this recycled card
            // showed before, so a late image cannot land on this item; the drawable is then set
            // directly.
            Glide.with(context).clear(holder.itemImg);
            holder.itemImg.setImageResource(R.drawable.cart_1);
        }

        // Only the picture is clickable here; the listener reads the item at the position captured
        // when the card was bound.
        holder.itemImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are copied as returned, so a getter that gives null puts a null value
                // under its key, which HashMap accepts.
                HashMap < String, String > postData = new HashMap < > ();
                postData.put("itemID", itemList.get(position).getRef_id());
                postData.put("itemTitle", itemList.get(position).getItemTitle());
                postData.put("itemPrice", itemList.get(position).getItemPrice());
                postData.put("itemQuant", itemList.get(position).getItemQuantity());
                postData.put("itemLocation", itemList.get(position).getItemLocation());
                postData.put("itemDec", itemList.get(position).getItemDescription());
                postData.put("itemType", itemList.get(position).getItemType());

                CodingMsg.l("type1: " +  itemList.get(position).getItemType());

                // The key numbers run one ahead of the getter names: itemImage1 takes
                // getItemImage, itemImage2 takes getItemImage1, and so on up to itemImage5, which
                // takes getItemImage4.
                postData.put("itemImage1", itemList.get(position).getItemImage());
                postData.put("itemImage2", itemList.get(position).getItemImage1());
                postData.put("itemImage3", itemList.get(position).getItemImage2());
                postData.put("itemImage4", itemList.get(position).getItemImage3());
                postData.put("itemImage5", itemList.get(position).getItemImage4());
                postData.put("itemSellerID", itemList.get(position).getFromUserID());
                postData.put("itemSellerUserNM", itemList.get(position).getFromUserUsername());
                postData.put("itemSellerImg", itemList.get(position).getFromUserPhotoUrl());


                postData.put("category", itemList.get(position).getCategory());

                postData.put("deliveryMethod", itemList.get(position).getDeliveryMethod());

                postData.put("courierUse", itemList.get(position).getCourierUse());
                postData.put("maker", itemList.get(position).getMaker());
                postData.put("model", itemList.get(position).getModel());
                postData.put("itemSKU", itemList.get(position).getItemSKU());
                postData.put("itemWeight", itemList.get(position).getItemWeight());
                postData.put("salePrice", itemList.get(position).getSalePrice());
                postData.put("taxRate", itemList.get(position).getTaxRate());
                postData.put("saleBDate", itemList.get(position).getSaleBDate());
                postData.put("saleEDate", itemList.get(position).getSaleEDate());
                postData.put("shippingRate", itemList.get(position).getShippingRate());
                // This key starts with a capital letter, unlike the others, so any reader of the
                // map must use exactly this spelling.
                postData.put("Colour", itemList.get(position).getColour());
                postData.put("itemSize", itemList.get(position).getItemSize());
                postData.put("itemCurrency", itemList.get(position).getItemCurrency());

                postData.put("itemCountry", itemList.get(position).getItemCountry());
                postData.put("itemState", itemList.get(position).getItemState());
                postData.put("itemCity", itemList.get(position).getItemCity());
                postData.put("fromUserEmail", itemList.get(position).getFromUserEmail());
                postData.put("marketUrl", itemList.get(position).getMarketUrl());
                postData.put("status", itemList.get(position).getStatus());

                CodingMsg.l("view item refID: " +  itemList.get(position).getRef_id() + " title: " +  itemList.get(position).getItemTitle());


                // The whole map goes to GlobalMethod.goToActivity together with the
                // MarketItemViewActivity class; the MarketItem object itself is not passed.
                GlobalMethod.goToActivity(context, MarketItemViewActivity.class, postData);

            }
        });

    }

    @Override
    public void onViewRecycled(@NonNull MarketsItemsAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
