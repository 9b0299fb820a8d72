/*
 * Robolectric tests that drive the market screens end to end. A seller signs in, funds a wallet,
 * buys listing slots and lists items; a buyer then finds, contacts, buys and follows orders
 * through the dashboard. After each step the tests ask the server through ApiClient what it holds.
 * Helpers never assume an answer has arrived. They poll with AppTestSupport.waitFor, step from
 * screen to screen by taking the next started intent and building that activity with next, and
 * find dialogs by a view they hold and the activity that owns them. Users are switched by logging
 * out from the Money tab, so each test uses its own phone numbers and voucher codes.
 */
package com.fenrilix.me4uchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.fenrilix.me4uchat.activity.MainActivity;
import com.fenrilix.me4uchat.activity.MarketNewItemActivity;
import com.fenrilix.me4uchat.helper.GlobalVariable;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.rest.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Some state lives outside each test: the signed-in user in GlobalVariable, preferences read
 * through GlobalMethod, and Robolectric's lists of shown dialogs and started intents. Helpers
 * therefore pick the newest matching dialog and take started intents one at a time, in order.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketJobsTest {

    /** The buyer finds the item by type, asks the seller of an item sold by contact, buys two of three. */
    @Test
    public void buyAnItemFromTheMarket() throws Exception {
        // The last two arguments are the voucher serial and code, which fund hands on to
        // MoneyJobsTest.claim; every test uses numbers of its own.
        Activity seller = seller("2015550310", "sellb", "VSN3001", "3007-7701");
        // Each listing gets three gallery images and the shipping rate of 5 that fillItem writes;
        // the quantity argument is the stock that later purchases are checked against.
        listItem(seller, "Electronics", "Mobile Phones", "Nokia buy", "12.50", "3", "Local Only", 3);
        listItem(seller, "Fashion", "Men Shoes", "Loafers buy", "30", "1", "Local Only", 3);
        listItem(seller, "Others", "Other Category", "Table buy", "40", "1", "Contact Seller", 3);
        // The buyer is signed in as a US user, so the history ids below are the dial code 1
        // followed by the number.
        Activity buyer = fund(switchUser(seller, "2015550311", "buyb"), "VSN3002", "3014-7702");

        // every item type the market holds is a row of its items; the advert is a row of its own
        buyer.findViewById(R.id.navigation_contacts).performClick();
        AppTestSupport.waitFor(() -> buyer.findViewById(R.id.recycler_view_fash) != null);
        androidx.recyclerview.widget.RecyclerView rows = buyer.findViewById(R.id.recycler_view_fash);
        // Waiting on one type's row first lets the loop check all three rows without polling.
        AppTestSupport.waitFor(() -> rowOf(rows, "Others") != null);
        for (String t : new String[]{"Electronics", "Fashion", "Others"}) {
            assertNotNull(t, rowOf(rows, t));
        }
        AppTestSupport.waitFor(() -> hasText(rowOf(rows, "Fashion"), "Loafers buy"));
        // The check is by position only: the third adapter entry must report view type 1.
        assertEquals(1, rows.getAdapter().getItemViewType(2));

        // the category's list, an item sold by contact, a message to the seller
        Activity view = openItem(openCategory(buyer, "Others"), "Table buy");
        // On another user's Contact Seller item this profile view reaches the seller; the OK of
        // the confirmation, found by its Cancel, sends the message.
        View contact = view.findViewById(R.id.itemViewAuthorProfile);
        assertTrue(contact.isShown());
        contact.performClick();
        dialogWith(view, R.id.txtCancel).findViewById(R.id.txtOk).performClick();
        assertEquals("Message send successfully, Seller will contact you soon.", answer(view));

        // two of three at a decimal price, in the buyer's currency, the order kept and the stock lowered
        view = openItem(openCategory(buyer, "Electronics"), "Nokia buy");
        // A visitor sees Buy Now on this button, while the owner sees Edit on the same button in
        // the listing test.
        assertEquals("Buy Now", ((TextView) view.findViewById(R.id.btnBuyNow)).getText().toString());
        Activity buy = openBuy(view);
        type(buy, R.id.itemQuantity, "2");
        // Worked total: 2 x 12.50 is 25.00, plus the shipping rate of 5 set by fillItem, gives
        // 30.00; taxRate is 0.
        assertEquals("30.00", ((TextView) buy.findViewById(R.id.totalBuyCost)).getText().toString());
        buy.findViewById(R.id.btnContinue).performClick();
        Dialog confirm = dialogWith(buy, R.id.txtCancel);
        assertEquals("Do you want to buy this item for USD 30.00?, you will pay USD 30.00",
                ((TextView) confirm.findViewById(R.id.txtMessage)).getText().toString());
        confirm.findViewById(R.id.txtOk).performClick();
        // answer is given the confirmation so that it waits for a newer message dialog instead of
        // returning the confirmation's own text.
        assertTrue(answer(buy, confirm).matches("Your Order ORD\\d+ with the amount total USD 30.00 submitted successfully"));
        // Index 0 is taken as this purchase because this buyer has made no other.
        MarketItem order = history("12015550311", "purchased").get(0);
        assertEquals("30.00", order.getTotalBuyerPaid());
        assertEquals("submitted", order.getOrderStatus());
        assertEquals("2", order.getItemQuantity());
        // The stock listed as 3 drops by the 2 bought, leaving 1; the seller's history of type
        // order now holds one entry.
        assertEquals("1", stockOf("Electronics", "Nokia buy"));
        assertEquals(1, history("12015550310", "order").size());
    }

    /** The purchase's rules: the stock the screen shows, the wallet the server holds, a sold-out item. */
    @Test
    public void buyingIsRefusedBeyondStockOrWallet() throws Exception {
        Activity seller = seller("2015550312", "sellc", "VSN3003", "3021-7703");
        listItem(seller, "Electronics", "Tablets", "Tablet rule", "30", "2", "Local Only", 3);
        Activity buyer = fund(switchUser(seller, "2015550313", "buyc"), "VSN3004", "3028-7704");
        Activity buy = openBuy(openItem(openCategory(buyer, "Electronics"), "Tablet rule"));
        // Three is above the listed stock of 2, so the screen refuses before any confirmation:
        // there is a toast and no Cancel dialog.
        type(buy, R.id.itemQuantity, "3");
        buy.findViewById(R.id.btnContinue).performClick();
        assertEquals("Reduce the quantity to continue.", ShadowToast.getTextOfLatestToast());
        assertNull(dialogWith(buy, R.id.txtCancel));

        type(buy, R.id.itemQuantity, "2");
        buy.findViewById(R.id.btnContinue).performClick();
        Dialog confirm = dialogWith(buy, R.id.txtCancel);
        confirm.findViewById(R.id.txtOk).performClick();
        // Worked total: 2 x 30 plus shipping 5 is 65.00, above the 50.50 the wallet holds after
        // funding, so the server refuses and neither stock nor history changes.
        assertEquals("Insufficient balance: you need USD 65.00 and have USD 50.50.", answer(buy, confirm));
        assertEquals("2", stockOf("Electronics", "Tablet rule"));
        assertTrue(history("12015550313", "purchased").isEmpty());
    }

    /** The seller accepts and ships, the buyer confirms delivery and cancels another order; the dashboard counts. */
    @Test
    public void ordersMoveOnAndTheDashboardCounts() throws Exception {
        Activity seller = seller("2015550320", "selld", "VSN3005", "3035-7705");
        listItem(seller, "Electronics", "Audio System", "Radio order", "10", "3", "Local Only", 3);
        Activity buyer = fund(switchUser(seller, "2015550321", "buyd"), "VSN3006", "3042-7706");
        // Two separate one-unit orders, each 10 plus shipping 5, so 15.00 each; their ids are read
        // from the success message.
        String first = order(buyer, "Radio order");
        String second = order(buyer, "Radio order");

        seller = switchUser(buyer, "2015550320", "selld");
        // The seller's dashboard counts both incoming orders and one listing, because the form in
        // buySlots stopped at the slot question and listed nothing.
        Activity dash = dashboard(seller);
        shows(dash, R.id.txtOrder, "2");
        shows(dash, R.id.txtListed, "1");
        assertTrue(hasText(dash.findViewById(R.id.viewPager), "Track your orders"));
        // The order passes Accept, then Ship. Ship needs a courier and a tracking number, so the
        // first press with both empty opens no confirmation.
        Activity edit = openOrder(dash, R.id.cvOrderList, first);
        assertEquals("Accept Order", ((TextView) edit.findViewById(R.id.btnContinue)).getText().toString());
        submitOrder(edit, R.id.btnContinue);
        edit = openOrder(dash, R.id.cvOrderList, first);
        assertEquals("Ship Order", ((TextView) edit.findViewById(R.id.btnContinue)).getText().toString());
        edit.findViewById(R.id.btnContinue).performClick();
        assertNull(dialogWith(edit, R.id.txtCancel));
        type(edit, R.id.shippingCourier, "DHL");
        type(edit, R.id.shippingTracking, "TRK123");
        submitOrder(edit, R.id.btnContinue);

        // Back as the buyer, the purchases card lists the shipped order, now offering Confirm
        // Delivery, and the second order, which btnCancel cancels.
        buyer = switchUser(seller, "2015550321", "buyd");
        dash = dashboard(buyer);
        edit = openOrder(dash, R.id.cvLoadMarket, first);
        assertEquals("Confirm Delivery", ((TextView) edit.findViewById(R.id.btnContinue)).getText().toString());
        submitOrder(edit, R.id.btnContinue);
        edit = openOrder(dash, R.id.cvLoadMarket, second);
        submitOrder(edit, R.id.btnCancel);

        // Keying by id keeps the checks independent of the order in which the history is returned.
        HashMap<String, MarketItem> orders = new HashMap<>();
        for (MarketItem o : history("12015550321", "purchased")) {
            orders.put(o.getOrderID(), o);
        }
        assertEquals("delivered", orders.get(first).getOrderStatus());
        assertEquals("TRK123", orders.get(first).getTrackingNo());
        assertEquals("cancelled", orders.get(second).getOrderStatus());
        // Stock trace: 3 listed, two orders take it to 1, and the cancelled order gives back a
        // unit, so 2.
        assertEquals("2", stockOf("Electronics", "Radio order"));
        dash = dashboard(buyer);
        shows(dash, R.id.txtPurchase, "2");
        shows(dash, R.id.txtReturn, "1");
        // the delivered order's money reached the seller; the cancelled one went back to the buyer
        enterPin(buyer, false);
        // Balance trace: 50.50 less two orders of 15.00 is 20.50, and the refund of the cancelled
        // order brings it to 35.50; entering the PIN makes MainActivity read the user again.
        AppTestSupport.waitFor(() -> "35.50".equals(GlobalVariable.getCurrentUser().getBalance()));
    }
    /** The purchase's local-only rule: a Nigerian buyer is refused a US seller's local-only item, by the screen and by the server. */
    @Test
    public void localOnlyItemIsRefusedToABuyerAbroad() throws Exception {
        Activity seller = seller("2015550700", "sellng", "VSN8001", "8001-6600");
        listItem(seller, "Electronics", "Mobile Phones", "Phone local", "25", "2", "Local Only", 3);
        // This buyer is picked as NG with dial code 234 and is never funded; the screen refuses
        // before any payment step.
        Activity buyer = switchUser(seller, "NG", "234", "8030000300", "buyng");
        Activity buy = openBuy(openItem(openCategory(buyer, "Electronics"), "Phone local"));
        type(buy, R.id.itemQuantity, "1");
        buy.findViewById(R.id.btnContinue).performClick();
        assertEquals("Seller only deliver item locally. Seller country isUnited States", answer(buy));
        // the server refuses it too, in the form the app reads
        HashMap<String, String> m = new HashMap<>();
        // The order request is built by hand, bypassing the screen's own check, so the server's
        // rule is tested on its own.
        m.put("itemID", itemOf("Electronics", "Phone local").getId());
        m.put("fromBuyerID", "2348030000300");
        m.put("itemQuantity", "1");
        m.put("shippingMethod", "Local Only");
        com.fenrilix.me4uchat.response.UserResponse r = ApiClient.getApi(RuntimeEnvironment.getApplication()).orderItem(m).execute().body();
        assertEquals("error", r.getStatus());
        assertEquals("The seller delivers this item only in United States.", r.getMessage());
        assertEquals("2", stockOf("Electronics", "Phone local"));
        assertTrue(history("2348030000300", "purchased").isEmpty());
    }

    /** Buys one of the item from the Market tab; returns the order id the screen shows. */
    static String order(Activity buyer, String title) throws Exception {
        // Every order this helper places is in the Electronics type, with quantity 1 and the
        // address that openBuy fills in.
        Activity buy = openBuy(openItem(openCategory(buyer, "Electronics"), title));
        type(buy, R.id.itemQuantity, "1");
        buy.findViewById(R.id.btnContinue).performClick();
        Dialog confirm = dialogWith(buy, R.id.txtCancel);
        confirm.findViewById(R.id.txtOk).performClick();
        String done = answer(buy, confirm);
        // The id is the third word: "Your Order ORD12 with ..." splits so that index 2 is ORD12.
        return done.split(" ")[2];
    }

    /** The Market tab's dashboard button, with the counts loaded. */
    static Activity dashboard(Activity main) {
        main.findViewById(R.id.navigation_contacts).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.fab1) != null);
        main.findViewById(R.id.fab1).performClick();
        Activity dash = next(main);
        // The dashboard is returned only once txtOrder holds digits, so callers never compare
        // against a blank count.
        AppTestSupport.waitFor(() -> ((TextView) dash.findViewById(R.id.txtOrder)).getText().toString().matches("\\d+"));
        return dash;
    }

    /** Waits for the screen's count (first the kept one, then the server's). */
    static void shows(Activity a, int id, String text) {
        AppTestSupport.waitFor(() -> text.equals(((TextView) a.findViewById(id)).getText().toString()));
    }

    /** A history list of the dashboard, then the order's row button that opens it. */
    static Activity openOrder(Activity dash, int card, String orderId) throws Exception {
        dash.findViewById(card).performClick();
        Activity hist = next(dash);
        androidx.recyclerview.widget.RecyclerView rows = hist.findViewById(R.id.transactionRV);
        // The row is found by its position in the server's history, so the screen must list orders
        // in that same order; for a repeated id, the last match wins.
        List<MarketItem> mine = history(GlobalVariable.getCurrentUser().getFormatedPhone(), card == R.id.cvOrderList ? "order" : "purchased");
        int at = -1;
        for (int i = 0; i < mine.size(); i++) {
            at = orderId.equals(mine.get(i).getOrderID()) ? i : at;
        }
        int row = at;
        // the kept list shows first; the server's answer redraws it
        AppTestSupport.waitFor(() -> !loading(hist));
        // settle lets the server's answer redraw the list after the progress dialog closes, so the
        // row that is tapped belongs to the final list.
        settle();
        AppTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > row);
        // Called only for its measure and layout, so that the row at that position has a view for
        // findViewByPosition.
        rowOf(rows, "");
        View r = rows.getLayoutManager().findViewByPosition(row);
        r.findViewById(R.id.imgConnectGroup).performClick();
        return next(hist);
    }

    /** A button of the order screen, its confirmation, and the answer's OK. */
    static void submitOrder(Activity edit, int buttonId) {
        // The confirmation's OK sends the action. The answer must then start with the order text,
        // the confirmation must be closed, and the answer's own OK must finish the order screen.
        edit.findViewById(buttonId).performClick();
        Dialog confirm = dialogWith(edit, R.id.txtCancel);
        confirm.findViewById(R.id.txtOk).performClick();
        assertTrue(answer(edit, confirm).startsWith("Your Order ORD"));
        assertTrue(!confirm.isShowing());
        dialogWith(edit, R.id.txtOk).findViewById(R.id.txtOk).performClick();
        assertTrue(edit.isFinishing());
    }

    /** The owner's listing: three to five images, the owner's edit with a picture replaced, then the delete. */
    @Test
    public void anItemNeedsThreeToFiveImagesAndItsOwnerEditsAndDeletesIt() throws Exception {
        Activity seller = seller("2015550330", "selle", "VSN3007", "3049-7707");
        seller.findViewById(R.id.navigation_contacts).performClick();
        AppTestSupport.waitFor(() -> seller.findViewById(R.id.fab) != null);
        seller.findViewById(R.id.fab).performClick();
        // The form opens straight away here, without buySlots' slot prompt, because seller has
        // already bought slots.
        MarketNewItemActivity form = (MarketNewItemActivity) next(seller);
        fillItem(form, "Electronics", "Laptops", "Laptop edit", "299.50", "2", "Local Only", 2);
        form.findViewById(R.id.btnContinue).performClick();
        // Two images are below the minimum of three, so Continue only shows a toast.
        assertEquals("add atleast three (3) images", ShadowToast.getTextOfLatestToast());
        // Four more make six, one above the limit of five, so the form answers with a dialog;
        // after its OK the listing goes through and the server reports five image names.
        addImages(form, "more", 4);
        assertEquals("You can not upload more than 5 items, delete some of the image to continue.", answer(form));
        dialogWith(form, R.id.txtOk).findViewById(R.id.txtOk).performClick();
        form.findViewById(R.id.btnContinue).performClick();
        answer(form);
        MarketItem listed = itemOf("Electronics", "Laptop edit");
        String[] before = {listed.getItemImage(), listed.getItemImage1(), listed.getItemImage2(), listed.getItemImage3(), listed.getItemImage4()};
        for (String image : before) {
            // Each of the five image fields must be a stored name: MU, a digit, then anything
            // ending in .jpg.
            assertTrue(image, image.matches("MU\\d.+\\.jpg"));
        }

        // the listing history shows it with its Edit and Delete
        Activity dash = dashboard(seller);
        shows(dash, R.id.txtListed, "1");
        dash.findViewById(R.id.cvListedItem).performClick();
        androidx.recyclerview.widget.RecyclerView rows = next(dash).findViewById(R.id.transactionRV);
        AppTestSupport.waitFor(() -> rowOf(rows, "Laptop edit") != null);
        assertTrue(hasText(rowOf(rows, "Laptop edit"), "Edit") && hasText(rowOf(rows, "Laptop edit"), "Delete"));

        // Opened by its owner, the item shows Edit on the Buy Now button, which opens the new-item
        // form filled with the listing.
        Activity view = openItem(openCategory(seller, "Electronics"), "Laptop edit");
        assertEquals("Edit", ((TextView) view.findViewById(R.id.btnBuyNow)).getText().toString());
        view.findViewById(R.id.btnBuyNow).performClick();
        MarketNewItemActivity edit = (MarketNewItemActivity) next(view);
        assertEquals("299.50", ((TextView) edit.findViewById(R.id.itemPrice)).getText().toString());
        // The price is typed over the shown 299.50; the server must then report exactly 280.
        type(edit, R.id.itemPrice, "280");
        androidx.recyclerview.widget.RecyclerView strip = edit.findViewById(R.id.selected_recycler_image);
        // The image strip is laid out first so that position 0 has a view whose delete button can
        // be tapped.
        rowOf(strip, "");
        strip.getLayoutManager().findViewByPosition(0).findViewById(R.id.deleteImg).performClick();
        AppTestSupport.waitFor(() -> true);
        // One new image replaces the deleted one, keeping five. The loop below expects slot i to
        // be named MU followed by i+1, and exactly one of the five to differ from before.
        addImages(edit, "new", 1);
        edit.findViewById(R.id.btnContinue).performClick();
        answer(edit);
        MarketItem edited = itemOf("Electronics", "Laptop edit");
        assertEquals("280", edited.getItemPrice());
        String[] now = {edited.getItemImage(), edited.getItemImage1(), edited.getItemImage2(), edited.getItemImage3(), edited.getItemImage4()};
        int changed = 0;
        for (int i = 0; i < 5; i++) {
            assertTrue(now[i], now[i].matches("MU" + (i + 1) + ".+\\.jpg"));
            changed += now[i].equals(before[i]) ? 0 : 1;
        }
        assertEquals(1, changed);

        Activity owner = openItem(openCategory(seller, "Electronics"), "Laptop edit");
        // For the owner this profile view deletes the listing after confirmation; the item screen
        // finishes and the server no longer lists the title.
        owner.findViewById(R.id.itemViewAuthorProfile).performClick();
        dialogWith(owner, R.id.txtCancel).findViewById(R.id.txtOk).performClick();
        AppTestSupport.waitFor(owner::isFinishing);
        assertNull(itemOf("Electronics", "Laptop edit"));
    }

    /**
     * Taps the add button, then answers the picker it started with one ClipData holding every
     * image Uri. The first Uri creates the clip and later ones are appended to it.
     */
    static void addImages(Activity form, String name, int images) throws Exception {
        form.findViewById(R.id.imageAdd).performClick();
        Intent picked = new Intent();
        android.content.ClipData clip = null;
        for (int i = 0; i < images; i++) {
            Uri uri = galleryImage(name + i);
            if (clip == null) {
                clip = android.content.ClipData.newRawUri("image", uri);
            } else {
                clip.addItem(new android.content.ClipData.Item(uri));
            }
        }
        picked.setClipData(clip);
        // getNextStartedActivity takes the picker intent that the click started, so this must come
        // after the click.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, picked);
        AppTestSupport.waitFor(() -> true);
    }

    /** What the server holds: a listed item on sale, or null. */
    static MarketItem itemOf(String itemType, String title) throws Exception {
        HashMap<String, String> m = new HashMap<>();
        m.put("id", itemType);
        // Asks for every item of the type, with the id key set to the type name, and returns the
        // first item whose title matches exactly.
        for (MarketItem i : ApiClient.getApi(RuntimeEnvironment.getApplication()).getMarkets(m).execute().body().getData()) {
            if (title.equals(i.getItemTitle())) {
                return i;
            }
        }
        return null;
    }

    /**
     * Signs in a US user, funds the wallet with the voucher, then buys market slots; returns the
     * MainActivity then on top.
     */
    static Activity seller(String number, String name, String sn, String code) throws Exception {
        Activity main = AppTestSupport.signIn(number, name);
        main = fund(main, sn, code);
        return buySlots(main);
    }

    /** The item's Buy Now, once the price is converted to the buyer's currency. */
    static Activity openBuy(Activity view) {
        view.findViewById(R.id.btnBuyNow).performClick();
        Activity buy = next(view);
        // The wait covers the progress dialog; the address fields are filled only after it closes.
        AppTestSupport.waitFor(() -> !loading(buy));
        type(buy, R.id.etxtFname, "Bo");
        type(buy, R.id.etxtLname, "Buyer");
        type(buy, R.id.etxtAddress, "2 Elm St");
        type(buy, R.id.etxtCity, "Newark");
        type(buy, R.id.etxtState, "NJ");
        type(buy, R.id.etxtZipcode, "07102");
        return buy;
    }

    /** The message of the next dialog the activity shows (other than the one given). */
    static String answer(Activity a, Dialog... not) {
        // Only the first excluded dialog counts; with none given, any shown message dialog of the
        // activity is returned, even one already on screen.
        Dialog before = not.length > 0 ? not[0] : null;
        AppTestSupport.waitFor(() -> dialogWith(a, R.id.txtMessage) != null && dialogWith(a, R.id.txtMessage) != before);
        return ((TextView) dialogWith(a, R.id.txtMessage).findViewById(R.id.txtMessage)).getText().toString();
    }

    /** What the server holds: the user's market history of that type. */
    static List<MarketItem> history(String phone, String type) throws Exception {
        HashMap<String, String> m = new HashMap<>();
        m.put("id", phone);
        m.put("type", type);
        return ApiClient.getApi(RuntimeEnvironment.getApplication()).getMarketHistory(m).execute().body().getData();
    }

    /** What the server holds: the stock of a listed item, or null when it is not on sale. */
    static String stockOf(String itemType, String title) throws Exception {
        // When the item exists the server is asked twice, once for the null check and once for the
        // quantity.
        return itemOf(itemType, title) == null ? null : itemOf(itemType, title).getItemQuantity();
    }

    /** Logs out from the Money tab's menu and signs the other user in. */
    static Activity switchUser(Activity main, String number, String name) throws Exception {
        return switchUser(main, "US", "1", number, name);
    }

    /** The same, for a user of the country (name code and dial code) chosen in the picker. */
    static Activity switchUser(Activity main, String nameCode, String dialCode, String number, String name) throws Exception {
        // Entering the PIN first ensures MainActivity has loaded the user and the Money tab is
        // open before its menu is used.
        enterPin(main, false);
        // answers still on their way would write the user back after the logout
        settle();
        shadowOf(main).clickMenuItem(R.id.action_logout);
        AppTestSupport.waitFor(main::isFinishing);
        settle();
        Activity next = AppTestSupport.signIn(nameCode, dialCode, number, name);
        settle();
        // A login whose screen is still open is returned as it is.
        if (!next.isFinishing()) {
            return next;
        }
        // seen here: the first MainActivity after this login can close at once; the user opens
        // the app again and the saved login takes them to MainActivity
        Activity again = AppTestSupport.launch();
        // The relaunch lands either on MainActivity itself or on a screen whose next started
        // activity is taken instead.
        return again instanceof MainActivity ? again : next(again);
    }

    /** The Market tab's row of the item type, then its "more" button. */
    static Activity openCategory(Activity main, String itemType) {
        main.findViewById(R.id.navigation_contacts).performClick();
        AppTestSupport.waitFor(() -> main.findViewById(R.id.recycler_view_fash) != null);
        androidx.recyclerview.widget.RecyclerView rows = main.findViewById(R.id.recycler_view_fash);
        // rowOf lays the list out on every poll, so a type's row is found as soon as the adapter
        // holds it.
        AppTestSupport.waitFor(() -> rowOf(rows, itemType) != null);
        rowOf(rows, itemType).findViewById(R.id.fashMore).performClick();
        Activity list = next(main);
        androidx.recyclerview.widget.RecyclerView items = list.findViewById(R.id.transactionRV);
        AppTestSupport.waitFor(() -> items.getAdapter() != null && items.getAdapter().getItemCount() > 0);
        return list;
    }

    /**
     * Lays the list out in a fixed 1080 by 20000 pixel box, so rows below the visible area also
     * get views. Returns the first child holding a TextView with exactly that text, or null.
     */
    static View rowOf(androidx.recyclerview.widget.RecyclerView rv, String text) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (hasText(rv.getChildAt(i), text)) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given text;
     * partial matches do not count.
     */
    static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (hasText(((android.view.ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the item's picture in the category list and opens the item's screen. */
    static Activity openItem(Activity list, String title) {
        androidx.recyclerview.widget.RecyclerView items = list.findViewById(R.id.transactionRV);
        AppTestSupport.waitFor(() -> rowOf(items, title) != null);
        rowOf(items, title).findViewById(R.id.itemImg).performClick();
        return next(list);
    }

    // ---------------------------------------------------------------- the ways through the app

    /** The latest shown dialog that holds the view, or null. */
    /** The latest shown dialog of the activity (any, when null) that holds the view, or null. */
    static Dialog dialogWith(Activity of, int id) {
        // Robolectric keeps every dialog once shown, dismissed ones included, so isShowing filters
        // them out and the scan runs newest first.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null
                    && (of == null || ownerOf(shown.get(i)) == of)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * A dialog's context may be a wrapper; unwrapping stops at the first Activity or at a context
     * that is not a ContextWrapper.
     */
    static android.content.Context ownerOf(Dialog d) {
        android.content.Context c = d.getContext();
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return c;
    }

    /**
     * Polls until the activity has started another one, then builds the named class with
     * Robolectric's setup to give a resumed screen; a class that cannot be loaded fails the test.
     */
    static Activity next(Activity from) {
        Intent[] next = new Intent[1];
        // The one-element array carries the intent out of the lambda, which cannot assign a local
        // variable.
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName()), next[0]).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the Money tab's PIN dialog and enters 1234; when create is true the confirmation field
     * is filled too, as a wallet's first PIN needs.
     */
    static void enterPin(Activity main, boolean create) {
        // the PIN prompt waits for the user's details that MainActivity reads from the server
        AppTestSupport.waitFor(() -> com.fenrilix.me4uchat.helper.GlobalMethod.getPref("pinonserver") != null);
        // the tab may already be on Money from the last user's session: open it afresh
        main.findViewById(R.id.navigation_chats).performClick();
        AppTestSupport.waitFor(() -> true);
        main.findViewById(R.id.navigation_money).performClick();
        AppTestSupport.waitFor(() -> dialogWith(main, R.id.etxtPinCode) != null);
        Dialog pin = dialogWith(main, R.id.etxtPinCode);
        ((EditText) pin.findViewById(R.id.etxtPinCode)).setText("1234");
        if (create) {
            ((EditText) pin.findViewById(R.id.etxtConfirmPinCode)).setText("1234");
        }
        pin.findViewById(R.id.btnContinue).performClick();
        // the tab is left only once the server has answered
        AppTestSupport.waitFor(() -> dialogWith(main, R.id.etxtPinCode) == null && !loading(main));
    }

    /**
     * Holds the test for 1500 ms of wall time while waitFor keeps polling, for work whose end
     * cannot be observed directly.
     */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        AppTestSupport.waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * True while a ProgressDialog owned by this activity is on screen.
     */
    static boolean loading(Activity a) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof android.app.ProgressDialog && d.isShowing() && ownerOf(d) == a) {
                return true;
            }
        }
        return false;
    }

    /** Sets the wallet PIN on the Money tab and claims a voucher from its menu; returns the MainActivity then on top. */
    static Activity fund(Activity main, String sn, String code) {
        // The first PIN is created on the given screen, which then starts another MainActivity;
        // the PIN is entered again there before the voucher is claimed.
        enterPin(main, true);
        Activity again = next(main);
        enterPin(again, false);
        AppTestSupport.waitFor(() -> dialogWith(again, R.id.etxtPinCode) == null);
        return MoneyJobsTest.claim(again, sn, code);
    }

    /**
     * Selects the entry whose String.valueOf equals the text; a missing entry fails the test and
     * names the text.
     */
    static void pick(Spinner s, String text) {
        SpinnerAdapter a = s.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (text.equals(String.valueOf(a.getItem(i)))) {
                s.setSelection(i);
                AppTestSupport.waitFor(() -> true);
                return;
            }
        }
        throw new AssertionError(text + " is not offered");
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Fills the new-item form as a seller does, with the given number of images from the gallery. */
    static void fillItem(MarketNewItemActivity form, String itemType, String category, String title, String price, String qty, String method, int images) throws Exception {
        pick(form.findViewById(R.id.spinnerOption), itemType);
        pick(form.findViewById(R.id.spinnerCategory), category);
        pick(form.findViewById(R.id.spinnerMethod), method);
        // Contact Seller items get no courier; Local Only gets Local Service, and any other method
        // gets DHL.
        if (!"Contact Seller".equals(method)) {
            pick(form.findViewById(R.id.spinnerCourier), "Local Only".equals(method) ? "Local Service" : "DHL");
        }
        type(form, R.id.itemTitle, title);
        type(form, R.id.itemPrice, price);
        type(form, R.id.itemQuantity, qty);
        type(form, R.id.itemDescription, "A phone in good condition, with charger.");
        type(form, R.id.itemWeight, "1");
        type(form, R.id.shippingRate, "5");
        type(form, R.id.taxRate, "0");
        type(form, R.id.maker, "Nokia");
        type(form, R.id.model, "3310");
        type(form, R.id.itemSize, "0");
        // A location the form already filled in is kept; an empty one is set to Newark.
        if (((TextView) form.findViewById(R.id.itemlocation)).getText().length() == 0) {
            type(form, R.id.itemlocation, "Newark");
        }
        // Image names are the title with non-word characters removed, so Laptop edit gives
        // Laptopedit0, Laptopedit1 and so on.
        addImages(form, title.replaceAll("\\W", ""), images);
    }

    /** A small JPEG in the app's cache, as the gallery's media provider lists it. */
    static Uri galleryImage(String name) throws Exception {
        // Registers Gallery under the media authority, so the content Uris built below resolve to
        // it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name.replaceAll("\\W", "") + ".jpg");
        // An 8 by 8 bitmap is written to the cache file as a JPEG at quality 80.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        // The encoded absolute path becomes the Uri's last path segment, which Gallery gives back
        // decoded in the DATA column.
        return Uri.parse("content://media/external/images/media/" + Uri.encode(f.getAbsolutePath()));
    }

    /** The gallery's media provider: each image Uri names its file, given back in the DATA column. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Projection, selection and sort are ignored: every query yields one row holding the
            // file path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes are not supported: nothing is stored, and no Uri or row count is returned.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Buys market slots through the bill screen. A first listing attempt is refused for lack of a
     * slot, the bill is refused until the wallet is verified, and then it is paid; the refused
     * form's item is never listed.
     */
    static Activity buySlots(Activity main) throws Exception {
        main.findViewById(R.id.navigation_contacts).performClick();
        AppTestSupport.waitFor(() -> true);
        main.findViewById(R.id.fab).performClick();
        MarketNewItemActivity form = (MarketNewItemActivity) next(main);
        fillItem(form, "Electronics", "Mobile Phones", "Nokia phone", "100", "3", "Local Only", 3);
        form.findViewById(R.id.btnContinue).performClick();
        // no slot yet: the form offers to buy some, a bill paid from the wallet
        Dialog ask = dialogWith(form, R.id.txtCancel);
        assertEquals("You have no market slot left. Do you want to buy one now?", ((TextView) ask.findViewById(R.id.txtMessage)).getText().toString());
        ask.findViewById(R.id.txtOk).performClick();
        Activity bills = next(form);
        bills.findViewById(R.id.cvMe4UMarketSlot).performClick();
        Activity pay = next(bills);
        AppTestSupport.waitFor(() -> true);
        pick(pay.findViewById(R.id.spinnerOption), "Me4U MarketSlot 7");
        // a US wallet pays bills once it is verified
        assertEquals("Your wallet is not verified yet. Do you want to verify it now?", payBill(pay));
        // The OK of the not-verified answer opens the verification screen, which next picks up.
        dialogWith(pay, R.id.txtOk).findViewById(R.id.txtOk).performClick();
        verifyWallet(next(pay));
        // The second attempt charges USD 1.00 from the funded wallet.
        assertTrue(payBill(pay).startsWith("Payment of USD 1.00 for Me4U MarketSlot 7 completed."));
        dialogWith(pay, R.id.txtOk).findViewById(R.id.txtOk).performClick();
        // back on the Money tab, the wallet and slots are read again
        enterPin(main, false);
        // Done once the reloaded user reports a slot count other than 0.
        AppTestSupport.waitFor(() -> !"0".equals(GlobalVariable.getCurrentUser().getMarketslot()));
        return main;
    }

    /** Opens the new-item form from the Market tab, fills it and sends it; returns the message shown. */
    static String listItem(Activity main, String itemType, String category, String title, String price, String qty, String method, int images) throws Exception {
        main.findViewById(R.id.navigation_contacts).performClick();
        AppTestSupport.waitFor(() -> true);
        main.findViewById(R.id.fab).performClick();
        MarketNewItemActivity form = (MarketNewItemActivity) next(main);
        fillItem(form, itemType, category, title, price, qty, method, images);
        form.findViewById(R.id.btnContinue).performClick();
        // Waits for any dialog with an OK, whether success or failure; the callers here ignore the
        // returned text.
        AppTestSupport.waitFor(() -> dialogWith(form, R.id.txtOk) != null);
        return ((TextView) dialogWith(form, R.id.txtOk).findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Pay Bill, then Pay Now in the confirmation; returns the message of the answer. */
    static String payBill(Activity pay) {
        // btnAddFunds is this screen's Pay Bill button and txtRequestCode its confirmation's Pay
        // Now; the answer is the next OK dialog other than that confirmation.
        pay.findViewById(R.id.btnAddFunds).performClick();
        Dialog confirm = dialogWith(pay, R.id.txtRequestCode);
        confirm.findViewById(R.id.txtRequestCode).performClick();
        AppTestSupport.waitFor(() -> dialogWith(pay, R.id.txtOk) != null && dialogWith(pay, R.id.txtOk) != confirm);
        return ((TextView) dialogWith(pay, R.id.txtOk).findViewById(R.id.txtMessage)).getText().toString();
    }

    /** Fills the wallet verification form and takes its three pictures with the in-app camera. */
    static void verifyWallet(Activity v) throws Exception {
        // FileProvider keeps the folders of an earlier test's app
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // Clearing the static cache makes FileProvider read its paths again for the current test's
        // application.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        type(v, R.id.etxtFname, "Sam");
        type(v, R.id.etxtLname, "Seller");
        type(v, R.id.etxtAddress, "1 Market St");
        type(v, R.id.etxtCity, "Newark");
        type(v, R.id.etxtState, "NJ");
        type(v, R.id.etxtZipcode, "07102");
        type(v, R.id.etxtSex, "M");
        // A front camera is declared on the shadow package manager before the photo views are
        // tapped.
        shadowOf(v.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA_FRONT, true);
        // Each of the three image views opens the in-app camera; takePicture answers it and runs
        // the cropper.
        for (int id : new int[]{R.id.verifyImg, R.id.verifyImg2, R.id.verifyImg3}) {
            v.findViewById(id).performClick();
            takePicture(v);
        }
        v.findViewById(R.id.txtSubmit).performClick();
        assertEquals("Your documents are received and your account is verified.", answer(v));
    }

    /**
     * Depth-first search returning the first view, the root included, that is an instance of the
     * class, or null.
     */
    static <T extends View> T viewOf(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = viewOf(g.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The in-app camera delivers a JPEG to the screen's last listener; the picture then goes through the cropper. */
    @SuppressWarnings("unchecked")
    static void takePicture(Activity a) throws Exception {
        com.otaliastudios.cameraview.CameraView cam = viewOf(a.getWindow().getDecorView(), com.otaliastudios.cameraview.CameraView.class);
        java.lang.reflect.Field f = com.otaliastudios.cameraview.CameraView.class.getDeclaredField("mListeners");
        f.setAccessible(true);
        // The camera's private listener list is read by reflection, and its last listener is taken
        // as the one the screen registered.
        List<com.otaliastudios.cameraview.CameraListener> listeners = (List<com.otaliastudios.cameraview.CameraListener>) f.get(cam);
        java.lang.reflect.Constructor<com.otaliastudios.cameraview.PictureResult.Stub> sc =
                com.otaliastudios.cameraview.PictureResult.Stub.class.getDeclaredConstructor();
        sc.setAccessible(true);
        // PictureResult and its Stub have non-public constructors, so both are created by
        // reflection; the stub carries a 40 by 30 JPEG.
        com.otaliastudios.cameraview.PictureResult.Stub stub = sc.newInstance();
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        stub.data = jpeg.toByteArray();
        stub.format = com.otaliastudios.cameraview.controls.PictureFormat.JPEG;
        java.lang.reflect.Constructor<com.otaliastudios.cameraview.PictureResult> rc =
                com.otaliastudios.cameraview.PictureResult.class.getDeclaredConstructor(com.otaliastudios.cameraview.PictureResult.Stub.class);
        rc.setAccessible(true);
        listeners.get(listeners.size() - 1).onPictureTaken(rc.newInstance(stub));
        // The same bytes go to crop, which serves them as the file the screen wrote.
        crop(a, stub.data);
    }

    /** Runs the cropper the screen started and hands its result back to the screen. */
    static void crop(Activity a, byte[] written) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Other activities started for a result are skipped until the cropper's intent comes up.
        while (started.intent.getComponent() == null || !started.intent.getComponent().getClassName().endsWith("CropImageActivity")) {
            started = shadowOf(a).getNextStartedActivityForResult();
        }
        // the screen's FileProvider serves the picture it wrote
        Uri source = started.intent.getParcelableExtra("CROP_IMAGE_EXTRA_SOURCE");
        shadowOf(a.getContentResolver()).registerInputStreamSupplier(source, () -> new java.io.ByteArrayInputStream(written));
        Intent crop = started.intent;
        // The cropper runs on the screen's own intent, and its result code and data are handed
        // back through receiveResult as if the screen had received them.
        Activity cropper = Robolectric.buildActivity(com.theartofdev.edmodo.cropper.CropImageActivity.class, crop).setup().get();
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        AppTestSupport.waitFor(() -> true);
    }
}
