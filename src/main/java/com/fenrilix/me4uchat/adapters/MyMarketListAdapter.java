/*
 * Fills a RecyclerView with MarketItem rows showing a title, a price, a remotely loaded image, a
 * relative posted time and a pair of action buttons. The button labels depend on the mode string
 * given to the constructor and, in the order modes, on each item's order status. The label written
 * onto a button during binding is the state its click listener reads back: the ViewHolder compares
 * the current button text to choose which activity to open. The label strings in onBindViewHolder
 * and in the listeners must therefore match exactly. On a click, the item at the holder's current
 * adapter position is copied into a String map and passed to GlobalMethod.goToActivity with the
 * target activity class.
 */
package com.fenrilix.me4uchat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.firebase.storage.StorageReference;
import com.fenrilix.me4uchat.R;
import com.fenrilix.me4uchat.activity.MarketBuyActivity;
import com.fenrilix.me4uchat.activity.MarketItemViewActivity;
import com.fenrilix.me4uchat.activity.MarketNewItemActivity;
import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GetTimeAgo;
import com.fenrilix.me4uchat.helper.GlobalMethod;
import com.fenrilix.me4uchat.model.MarketItem;

import java.util.ArrayList;
import java.util.HashMap;

public class MyMarketListAdapter extends RecyclerView.Adapter<MyMarketListAdapter.ViewHolder>{

    /**
     * This is the caller's own list, not a copy. Binding and both click listeners index into it by
     * position, so a change to it needs the matching notify call before the rows show it.
     */
    ArrayList<MarketItem> itemList;
    /**
     * Used for Glide loads, for GetTimeAgo formatting, and as the starting point for
     * GlobalMethod.goToActivity in the click listeners.
     */
    Context context;
    private GetTimeAgo getTimeAgo;
    private StorageReference mStorageRef;
    private StorageReference fileReference;
    /**
     * Row mode: "order", "listed" or "purchased" each select a button setup in onBindViewHolder.
     * The constructor always overwrites this default, so a null argument makes binding skip all
     * button setup. Any other string still gets the pink background on imgDonateGroup but no
     * labels.
     */
    private String action="";

    /**
     * Only stores the three arguments; all per-row work happens in onBindViewHolder.
     */
    public MyMarketListAdapter(Context context, ArrayList<MarketItem> itemList, String action) {
        this.itemList = itemList;
        this.context = context;
        this.action=action;
    }

    @NonNull
    @Override
    public MyMarketListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.user_nearme_wink_layout, parent, false);
        MyMarketListAdapter.ViewHolder viewHolder = new MyMarketListAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyMarketListAdapter.ViewHolder holder, int position) {

        holder.itemTitle.setText(itemList.get(position).getItemTitle());
        // Price text is written only when getType() is non-null; otherwise itemPrice is left as it
        // was.
        if(itemList.get(position).getType()!=null){
            try {

                // Type "listed" runs the price through GlobalMethod.currencyFormat, and any other
                // type shows the raw string. Both put one space after the currency, so currency
                // "USD" with a raw price "25" gives "USD 25".
                if(itemList.get(position).getType().contentEquals("listed")) {
                    holder.itemPrice.setText(itemList.get(position).getItemCurrency()+" "+ GlobalMethod.currencyFormat(itemList.get(position).getItemPrice()));
                }
                else
                {
                    holder.itemPrice.setText(itemList.get(position).getItemCurrency()+" "+itemList.get(position).getItemPrice());
                }
            }catch (NumberFormatException e){
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        // The URL is built before the null check and is used only when getItemImage() is non-null.
        // It is the fixed base followed directly by getMarketUrl() and getItemImage(), with no
        // separator added here.
        String uName = "https://market-images.example/"+itemList.get(position).getMarketUrl()+itemList.get(position).getItemImage();

        if(itemList.get(position).getItemImage()!=null) {
            // The thumbnail request loads the same URL scaled to 50x50 so a small version can
            // appear first. Both requests show cart_1 while loading and on error.
            Glide.with(context)
                    .load(uName)
                    .thumbnail(
                            Glide.with(context).load(uName).apply(new RequestOptions().override(50, 50).placeholder(R.drawable.cart_1).error(R.drawable.cart_1)))
                    .placeholder(R.drawable.cart_1)
                    .error(R.drawable.cart_1)
                    .into(holder.itemImg);
        } else {
            // Clearing cancels any Glide load still aimed at this reused ImageView, so an earlier
            // row's image cannot land after the placeholder is set.
            Glide.with(context).clear(holder.itemImg);
            holder.itemImg.setImageResource(R.drawable.cart_1);
        }

        holder.txtTime.setVisibility(View.VISIBLE);
        getTimeAgo = new GetTimeAgo();
        // Long.valueOf converts the posted date before GetTimeAgo.getTimeAgo formats it with
        // context. This call is outside any try block, so an exception here propagates out of
        // onBindViewHolder.
        String lastTime = GetTimeAgo.getTimeAgo(Long.valueOf(itemList.get(position).getPostedDate()),context);
        holder.txtTime.setText(lastTime);

        // A null mode skips all button setup below.
        if(action != null){

            // Set for every non-null mode before branching; per status, only imgConnectGroup's
            // background changes below.
            holder.imgDonateGroup.setBackgroundResource(R.drawable.rounded_btn_pink);
            // In order mode the buttons start hidden and each status check below can reveal them.
            // The checks are separate ifs, but exact string matching lets at most one fire. A
            // status outside these four, such as "cancelled", leaves the row without buttons.
            if(action.contentEquals("order")){
                try {
                    holder.lnButton.setVisibility(View.GONE);

                    // getOrderStatus() returning null throws here. The catch below logs it, and
                    // the buttons for that row stay hidden.
                    if(itemList.get(position).getOrderStatus().contentEquals("submitted")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        // None of the order-mode labels is "Edit", so a connect click on any of
                        // these rows goes to the else branch and opens MarketBuyActivity.
                        holder.imgConnectGroup.setText("Pending");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_yellow);
                    }
                    if(itemList.get(position).getOrderStatus().contentEquals("processed")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("Processed");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_lavent);
                    }
                    if(itemList.get(position).getOrderStatus().contentEquals("shipped")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        // From "shipped" onward imgDonateGroup is hidden, so its "Cancel" label
                        // cannot be clicked and only imgConnectGroup stays usable.
                        holder.imgDonateGroup.setVisibility(View.GONE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("Shippied");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_blue);

                    }if(itemList.get(position).getOrderStatus().contentEquals("delivered")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.GONE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("Delivered");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_green);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    CodingMsg.l("orderstatus error: " + e.getMessage());
                }


            }else if(action.contentEquals("listed")){

                // Listed mode shows both buttons on every row, whatever the order status. "Delete"
                // routes the donate click to MarketItemViewActivity, and "Edit" routes the connect
                // click to MarketNewItemActivity.
                holder.lnButton.setVisibility(View.VISIBLE);
                holder.imgDonateGroup.setVisibility(View.VISIBLE);
                holder.imgConnectGroup.setVisibility(View.VISIBLE);
                holder.imgConnectGroup.setText("Edit");
                holder.imgDonateGroup.setText("Delete");

            }else if(action.contentEquals("purchased")){

                // Unlike the order branch, this one never hides lnButton first, so a status
                // outside the five below keeps whatever visibility the reused row had. Trace: with
                // status "shipped", only a blue "Track" button shows. Its click takes the
                // non-"Edit" path and opens MarketBuyActivity with orderStatus "shipped".
                try {

                    if(itemList.get(position).getOrderStatus().contentEquals("submitted")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("Check");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_yellow);
                    }
                    if(itemList.get(position).getOrderStatus().contentEquals("processed")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("Track");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_lavent);
                    }
                    if(itemList.get(position).getOrderStatus().contentEquals("shipped")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.GONE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("Track");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_blue);
                    }if(itemList.get(position).getOrderStatus().contentEquals("delivered")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.GONE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("View");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_green);
                    }
                    // "cancelled" is handled only in purchased mode, where it shows a "View"
                    // button on a pink background.
                    if(itemList.get(position).getOrderStatus().contentEquals("cancelled")){
                        holder.lnButton.setVisibility(View.VISIBLE);
                        holder.imgDonateGroup.setVisibility(View.GONE);
                        holder.imgConnectGroup.setVisibility(View.VISIBLE);
                        holder.imgConnectGroup.setText("View");
                        holder.imgDonateGroup.setText("Cancel");
                        holder.imgConnectGroup.setBackgroundResource(R.drawable.rounded_btn_pink);
                    }
                }catch (Exception e){
                    // Only the message is logged, with no stack trace. A null status throws at the
                    // first check, leaving the buttons as they were before this branch.
                    CodingMsg.l("purchased error: " +e.getMessage());
                }

            }
        }
    }

    @Override
    public void onViewRecycled(@NonNull MyMarketListAdapter.ViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public int getItemCount() {
        // Counts the shared list directly, so the count changes as soon as the caller edits that
        // list.
        return itemList.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * An inner, non-static class, so its listeners can read itemList and context from the
     * enclosing adapter. Views are looked up once per holder, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView itemTitle, itemPrice, txtTime, txtComment, itemLocate, itemQty;
        ImageView profileOnlineIcon;
        ImageView itemImg, imgComment, imgConnect, imgWinks;
        LinearLayout lnImgcomment, lnNearme, contentLay, lnButton;
        Button imgConnectGroup, imgDonateGroup;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            itemTitle = itemView.findViewById(R.id.txtName);
            txtTime = itemView.findViewById(R.id.txtTime);
            // itemPrice is the view with id txtLocation, and the adapter writes the price there.
            itemPrice = itemView.findViewById(R.id.txtLocation);
            txtComment = itemView.findViewById(R.id.txtComment);
            imgConnect = itemView.findViewById(R.id.imgConnect);
            imgComment = itemView.findViewById(R.id.imgComment);
            imgWinks = itemView.findViewById(R.id.imgWinks);
            lnImgcomment = itemView.findViewById(R.id.lnImgcomment);
            lnNearme = itemView.findViewById(R.id.lnNearme);
            lnButton = itemView.findViewById(R.id.lnButton);
            imgConnectGroup = itemView.findViewById(R.id.imgConnectGroup);
            imgDonateGroup = itemView.findViewById(R.id.imgDonateGroup);
            itemImg = itemView.findViewById(R.id.imgProfile);
            contentLay = itemView.findViewById(R.id.contentLay);
            profileOnlineIcon = itemView.findViewById(R.id.profileOnlineIcon);


            // These three icons are hidden once, when the holder is created. onBindViewHolder
            // never shows them, so they stay hidden on reuse.
            imgWinks.setVisibility(View.GONE);
            imgComment.setVisibility(View.GONE);
            imgConnect.setVisibility(View.GONE);

            // Listeners are attached once per holder and look up the item when clicked, so they
            // always act on whichever item the holder is bound to at that moment.
            imgDonateGroup.setOnClickListener(view -> {

                int position = getAdapterPosition();
                // NO_POSITION is -1, returned when the holder no longer maps to an adapter item.
                // Using it as an index into itemList would throw.
                if (position == RecyclerView.NO_POSITION) return;
                HashMap<String, String> map = new HashMap<>();

                // Both listeners copy these same 35 entries. The image keys are offset by one, so
                // getItemImage() goes under "itemImage1" and getItemImage4() under "itemImage5".
                map.put("itemTitle", itemList.get(position).getItemTitle());
                map.put("itemPrice", itemList.get(position).getItemPrice());
                map.put("itemQuant", itemList.get(position).getItemQuantity());
                map.put("itemLocation", itemList.get(position).getItemLocation());
                map.put("itemDec", itemList.get(position).getItemDescription());
                map.put("itemType", itemList.get(position).getItemType());
                map.put("itemImage1", itemList.get(position).getItemImage());
                map.put("itemImage2", itemList.get(position).getItemImage1());
                map.put("itemImage3", itemList.get(position).getItemImage2());
                map.put("itemImage4", itemList.get(position).getItemImage3());
                map.put("itemImage5", itemList.get(position).getItemImage4());
                map.put("itemSellerID", itemList.get(position).getFromUserID());
                map.put("itemSellerUserNM", itemList.get(position).getFromUserUsername());
                map.put("itemSellerImg", itemList.get(position).getFromUserPhotoUrl());
                map.put("category", itemList.get(position).getCategory());
                map.put("deliveryMethod", itemList.get(position).getDeliveryMethod());
                map.put("courierUse", itemList.get(position).getCourierUse());
                map.put("maker", itemList.get(position).getMaker());
                map.put("model", itemList.get(position).getModel());
                map.put("itemSKU", itemList.get(position).getItemSKU());
                map.put("itemWeight", itemList.get(position).getItemWeight());
                map.put("salePrice", itemList.get(position).getSalePrice());
                map.put("taxRate", itemList.get(position).getTaxRate());
                map.put("saleBDate", itemList.get(position).getSaleBDate());
                map.put("saleEDate", itemList.get(position).getSaleEDate());
                map.put("shippingRate", itemList.get(position).getShippingRate());
                map.put("Colour", itemList.get(position).getColour());
                map.put("itemSize", itemList.get(position).getItemSize());
                map.put("itemCurrency", itemList.get(position).getItemCurrency());
                map.put("itemCountry", itemList.get(position).getItemCountry());
                map.put("itemState", itemList.get(position).getItemState());
                map.put("itemCity", itemList.get(position).getItemCity());
                map.put("fromUserEmail", itemList.get(position).getFromUserEmail());
                map.put("status", itemList.get(position).getStatus());
                map.put("marketUrl", itemList.get(position).getMarketUrl());

                // Dispatch depends on the label set in onBindViewHolder. "Delete" appears only in
                // listed mode, and "Cancel" only in the order and purchased modes. Any other text
                // makes the click do nothing.
                if(imgDonateGroup.getText().toString().contentEquals("Delete")){

                    // getRef_id() is sent as "itemID" only for listed items; order clicks send
                    // getOrderID() as "orderID" instead.
                    map.put("itemID", itemList.get(position).getRef_id());
                    GlobalMethod.goToActivity(context, MarketItemViewActivity.class, map);

                }else if(imgDonateGroup.getText().toString().contentEquals("Cancel")){
                    // Order clicks add the order, shipping and buyer fields, plus "action" set to
                    // "edit", on top of the shared item entries.
                    map.put("action","edit");
                    map.put("orderID",itemList.get(position).getOrderID());
                    map.put("shipMethod",itemList.get(position).getShippingMethod());
                    map.put("shipCost",itemList.get(position).getShippingCost());
                    map.put("courier",itemList.get(position).getCourier());
                    map.put("trackingNo",itemList.get(position).getTrackingNo());
                    map.put("orderStatus",itemList.get(position).getOrderStatus());
                    map.put("totalCost",itemList.get(position).getTotalPrice());
                    map.put("shipAddress",itemList.get(position).getShippingAddress());
                    map.put("buyerID",itemList.get(position).getFromBuyerID());
                    map.put("buyerUsername",itemList.get(position).getFromBuyerUsername());
                    map.put("totalBuyerPaid",itemList.get(position).getTotalBuyerPaid());
                    map.put("buyerEmail",itemList.get(position).getFromBuyerEmail());

                    GlobalMethod.goToActivity(context, MarketBuyActivity.class, map);
                }
            });

            imgConnectGroup.setOnClickListener(view -> {
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                HashMap<String, String> map = new HashMap<>();

                map.put("itemTitle", itemList.get(position).getItemTitle());
                map.put("itemPrice", itemList.get(position).getItemPrice());
                map.put("itemQuant", itemList.get(position).getItemQuantity());
                map.put("itemLocation", itemList.get(position).getItemLocation());
                map.put("itemDec", itemList.get(position).getItemDescription());
                map.put("itemType", itemList.get(position).getItemType());
                map.put("itemImage1", itemList.get(position).getItemImage());
                map.put("itemImage2", itemList.get(position).getItemImage1());
                map.put("itemImage3", itemList.get(position).getItemImage2());
                map.put("itemImage4", itemList.get(position).getItemImage3());
                map.put("itemImage5", itemList.get(position).getItemImage4());
                map.put("itemSellerID", itemList.get(position).getFromUserID());
                map.put("itemSellerUserNM", itemList.get(position).getFromUserUsername());
                map.put("itemSellerImg", itemList.get(position).getFromUserPhotoUrl());
                map.put("category", itemList.get(position).getCategory());
                map.put("deliveryMethod", itemList.get(position).getDeliveryMethod());
                map.put("courierUse", itemList.get(position).getCourierUse());
                map.put("maker", itemList.get(position).getMaker());
                map.put("model", itemList.get(position).getModel());
                map.put("itemSKU", itemList.get(position).getItemSKU());
                map.put("itemWeight", itemList.get(position).getItemWeight());
                map.put("salePrice", itemList.get(position).getSalePrice());
                map.put("taxRate", itemList.get(position).getTaxRate());
                map.put("saleBDate", itemList.get(position).getSaleBDate());
                map.put("saleEDate", itemList.get(position).getSaleEDate());
                map.put("shippingRate", itemList.get(position).getShippingRate());
                map.put("Colour", itemList.get(position).getColour());
                map.put("itemSize", itemList.get(position).getItemSize());
                map.put("itemCurrency", itemList.get(position).getItemCurrency());
                map.put("itemCountry", itemList.get(position).getItemCountry());
                map.put("itemState", itemList.get(position).getItemState());
                map.put("itemCity", itemList.get(position).getItemCity());
                map.put("fromUserEmail", itemList.get(position).getFromUserEmail());
                map.put("status", itemList.get(position).getStatus());
                map.put("marketUrl", itemList.get(position).getMarketUrl());

                // Only the exact label "Edit", which only listed mode sets, opens the item editor.
                // Every order-mode label, such as "Pending", "Track" or "View", falls to the else
                // branch.
                if(imgConnectGroup.getText().toString().contentEquals("Edit")){

                    map.put("action","edit");
                    map.put("itemID", itemList.get(position).getRef_id());
                    // The item type is sent twice: under "itemType" above and under "type" here.
                    map.put("type", itemList.get(position).getItemType());
                    GlobalMethod.goToActivity(context, MarketNewItemActivity.class, map);
                }else{
                    // This builds the same payload as the donate button's "Cancel" path, so both
                    // buttons on an order row open MarketBuyActivity with identical data.
                    map.put("action","edit");
                    map.put("orderID",itemList.get(position).getOrderID());
                    map.put("shipMethod",itemList.get(position).getShippingMethod());
                    map.put("shipCost",itemList.get(position).getShippingCost());
                    map.put("courier",itemList.get(position).getCourier());
                    map.put("trackingNo",itemList.get(position).getTrackingNo());
                    map.put("orderStatus",itemList.get(position).getOrderStatus());
                    map.put("totalCost",itemList.get(position).getTotalPrice());
                    map.put("shipAddress",itemList.get(position).getShippingAddress());
                    map.put("buyerID",itemList.get(position).getFromBuyerID());
                    map.put("buyerUsername",itemList.get(position).getFromBuyerUsername());
                    map.put("totalBuyerPaid",itemList.get(position).getTotalBuyerPaid());
                    map.put("buyerEmail",itemList.get(position).getFromBuyerEmail());
                    GlobalMethod.goToActivity(context, MarketBuyActivity.class, map);
                }
            });

        }
    }


}
