/*
 * Keeps the app's local SQLite copy of users, contacts, conversations, chat messages, adverts,
 * groups, market items, orders, bill catalogues, saved accounts, agents, supports and
 * transactions, and maps rows to and from the model classes. SQLiteOpenHelper calls onCreate to
 * build every table and onUpgrade to drop and rebuild them all when the stored schema version is
 * lower. Writers either insert blindly and return the new row id, or first run an exists query on
 * a natural key and then update or insert, which gives callers an upsert. Readers build models by
 * fixed cursor position, so the column order in each CREATE TABLE statement is a contract with
 * those readers. Clearing helpers wipe a whole table, all rows of a table, or rows matching one or
 * two columns.
 */
package com.fenrilix.me4uchat.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.fenrilix.me4uchat.model.Advert;
import com.fenrilix.me4uchat.model.Agent;
import com.fenrilix.me4uchat.model.AllUsers;
import com.fenrilix.me4uchat.model.ChatMessage;
import com.fenrilix.me4uchat.model.Contribution;
import com.fenrilix.me4uchat.model.Conv;
import com.fenrilix.me4uchat.model.ElectBill;
import com.fenrilix.me4uchat.model.MainChat;
import com.fenrilix.me4uchat.model.MarketData;
import com.fenrilix.me4uchat.model.MarketItem;
import com.fenrilix.me4uchat.model.MyContacts;
import com.fenrilix.me4uchat.model.OpenGroup;
import com.fenrilix.me4uchat.model.RaveBills;
import com.fenrilix.me4uchat.model.SaveAcct;
import com.fenrilix.me4uchat.model.Transaction;
import com.fenrilix.me4uchat.model.User;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One helper for the whole database; every method gets its connection from the helper itself, so
 * an instance holds no state of its own and several instances all work on the same database file.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DBVersion = 31;

    // Database Name
    private static final String DBName = "Me4U";


    /**
     * Passes version 31 to the helper. When an installed database carries a lower version the
     * framework calls onUpgrade on first open, which wipes every table. Because onCreate only uses
     * CREATE TABLE IF NOT EXISTS, a changed column list reaches existing installs only after this
     * version is raised.
     */
    public DatabaseHandler(Context context) {
        super(context, DBName, null, DBVersion);
    }

    /**
     * Runs when the database file is first created, and again from onUpgrade and emptyTable. Every
     * statement uses IF NOT EXISTS, so a rerun builds only the tables that are missing and leaves
     * existing tables with their old columns. SQLite reads the VARCHAR lengths as type hints only
     * and stores longer values in full.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // users, created next, has positions 0 id, 1 user_id, 2 username, 3 phone, 4 location, 5
        // imageUrl, 6 verified, 7 fname, 8 lname, 9 email, 10 ustatus, 11 sex, 12 age, 13
        // timeseen, 14 countrycode, 15 coverUrl, 16 me4uwink, 17 me4uuser, 18 creation;
        // getAllUsers and GetUserInfo read by these indices, so new columns belong at the end.
        Log.d("SQLite", "Creating tables ...");

        // create SQlite table
        db.execSQL("CREATE TABLE IF NOT EXISTS users (id INTEGER PRIMARY KEY, user_id VARCHAR(100), username VARCHAR(255), phone VARCHAR(50), location VARCHAR(255), imageUrl VARCHAR(255), verified VARCHAR(50)," +
                "fname VARCHAR(55), lname VARCHAR(55), email VARCHAR(250), ustatus VARCHAR(130), sex VARCHAR(55), age VARCHAR(20), timeseen VARCHAR(130), countrycode VARCHAR(130), coverUrl VARCHAR(130)," +
                " me4uwink INTEGER(10), me4uuser INTEGER(10), creation DATETIME);");

        // adverts positions: 0 id, 1 advert_id, 2 title, 3 message, 4 color, 5 adLogo, 6 adImage,
        // 7 adImage1, 8 adUrl, 9 type. getAllAdvert reads by index and filters on type, and
        // AddAdvert keys its upsert on advert_id.
        db.execSQL("CREATE TABLE IF NOT EXISTS adverts (id INTEGER PRIMARY KEY, advert_id VARCHAR(25), title VARCHAR(100), message VARCHAR(2550), color VARCHAR(50), adLogo VARCHAR(100), adImage VARCHAR(100), adImage1 VARCHAR(50), adUrl VARCHAR(50) , type VARCHAR(50) );");

        // mainchat positions: 1 message_id, 2 name, 3 sender, 4 message, 5 time, 6 imgurl, 7
        // statusMsg, 8 connectstatus, 9 currency, 10 serverTime. getAllMainChat parses the text at
        // position 10 as a long, so every row needs a numeric serverTime.
        db.execSQL("CREATE TABLE IF NOT EXISTS mainchat (id INTEGER PRIMARY KEY, message_id VARCHAR(25), name VARCHAR(25), sender VARCHAR(100), message VARCHAR(4550), time VARCHAR(50), imgurl VARCHAR(100), statusMsg VARCHAR(100), connectstatus VARCHAR(50), currency VARCHAR(50), serverTime VARCHAR(50) );");

        // AddWink inserts into winks without a duplicate check, and the only key is the automatic
        // id, so a repeated wink_id gives a further row.
        db.execSQL("CREATE TABLE IF NOT EXISTS winks (id INTEGER PRIMARY KEY, wink_id VARCHAR(25), username VARCHAR(25), winkstatus VARCHAR(100), message VARCHAR(2550), online VARCHAR(50), imgurl VARCHAR(100), location VARCHAR(100), onlinestatus VARCHAR(50), wink VARCHAR(50));");

        // opengroup is shared by AddAllGroup and AddOpenGroup; positions 1 opengroup_id, 2 title,
        // 3 option, 4 description, 5 imgurl, 6 message, 7 serverTime, 8 type, 9 users, 10
        // location, 11 amount, 12 currency, 13 choice, 14 imageURL. AddAllGroup never writes
        // choice, and getAllOpenGroup filters on it with "=", which never matches NULL, so rows
        // from AddAllGroup stay out of that list.
        db.execSQL("CREATE TABLE IF NOT EXISTS opengroup (id INTEGER PRIMARY KEY, opengroup_id VARCHAR(25), title VARCHAR(25), option VARCHAR(100), description VARCHAR(2550), imgurl VARCHAR(50), message VARCHAR(4225), serverTime VARCHAR(25), type VARCHAR(100), users VARCHAR(100), location VARCHAR(100), amount VARCHAR(100), currency VARCHAR(100), choice VARCHAR(100), imageURL VARCHAR(100));");

        // markelist gets one row per AddMarketList call, holding a category name in itemType and
        // the text form of its item list in itemList.
        db.execSQL("CREATE TABLE IF NOT EXISTS markelist (id INTEGER PRIMARY KEY, markelist_id VARCHAR(25), itemType VARCHAR(250), itemList VARCHAR(10000), description VARCHAR(2550), imgurl VARCHAR(50), message VARCHAR(4225), serverTime VARCHAR(25), type VARCHAR(100), users VARCHAR(100));");

        // messages positions: 1 message_id, 2 chatmessage, 3 messagefrom, 4 messageto, 5
        // serverTime, 6 attachurl, 7 sender, 8 imgurl, 9 uploadStatus, 10 connectHash, 11
        // requestHash, 12 statusMsg, 13 connectstatus, the order getAllChatMessage reads them in.
        db.execSQL("CREATE TABLE IF NOT EXISTS messages (id INTEGER PRIMARY KEY, message_id VARCHAR(25), chatmessage VARCHAR(4225), messagefrom VARCHAR(50), messageto VARCHAR(50), serverTime VARCHAR(50), attachurl VARCHAR(100), sender VARCHAR(100), imgurl VARCHAR(100),uploadStatus VARCHAR(50), connectHash VARCHAR(255), requestHash VARCHAR(255), statusMsg VARCHAR(100), connectstatus VARCHAR(100));");

        // groups has the same first nine columns as adverts, without type; it and groupMembers are
        // emptied by resetDatabase and dropped by onUpgrade along with the rest.
        db.execSQL("CREATE TABLE IF NOT EXISTS groups (id INTEGER PRIMARY KEY, advert_id VARCHAR(25), title VARCHAR(100), message VARCHAR(2550), color VARCHAR(50), adLogo VARCHAR(100), adImage VARCHAR(100), adImage1 VARCHAR(50), adUrl VARCHAR(50));");

        db.execSQL("CREATE TABLE IF NOT EXISTS groupMembers (group_id INTEGER, username VARCHAR(255));");

        // markets positions run 1 market_id, 2 category, 3 colour, 4 courierUse, 5 deliveryMethod,
        // 6 fromUserEmail, 7 fromUserID, 8 fromUserPhotoUrl, 9 fromUserUsername, 10 itemCity, 11
        // itemCountry, 12 itemDescription, 13 itemLocation, 14 itemPrice, up through 35 marketUrl,
        // then 36 viewlist, 37 creation, 38 itemImage3, 39 itemImage4, 40 ref_id.
        // getAllMarketItems relies on creation sitting between viewlist and itemImage3.
        db.execSQL("CREATE TABLE IF NOT EXISTS markets (id INTEGER PRIMARY KEY, market_id VARCHAR(100), category VARCHAR(255), colour VARCHAR(50), courierUse VARCHAR(255), deliveryMethod VARCHAR(255), fromUserEmail VARCHAR(50), fromUserID VARCHAR(55), fromUserPhotoUrl VARCHAR(55), fromUserUsername VARCHAR(250), itemCity VARCHAR(130), itemCountry VARCHAR(55), itemDescription TEXT, itemLocation VARCHAR(130), itemPrice VARCHAR(130), itemQuantity VARCHAR(130), itemSKU VARCHAR(130), itemSize VARCHAR(55), itemState VARCHAR(20), itemTitle TEXT, itemType VARCHAR(130), itemWeight VARCHAR(130), maker VARCHAR(130), model VARCHAR(55), postedDate VARCHAR(20), saleBDate VARCHAR(130), saleEDate VARCHAR(130), salePrice VARCHAR(130), shippingRate VARCHAR(55), taxRate VARCHAR(20), status VARCHAR(130), itemCurrency VARCHAR(130), itemImage VARCHAR(130), itemImage1 VARCHAR(130), itemImage2 VARCHAR(55), marketUrl VARCHAR(105), viewlist VARCHAR(105), creation DATETIME, itemImage3 VARCHAR(55), itemImage4 VARCHAR(55), ref_id VARCHAR(15));");

        // orders shares positions 1 to 35 with markets, with order_id in place of market_id, then
        // has 36 itemID, 37 shipMethod, 38 shipCost, 39 courier, 40 trackingNo, 41 orderStatus, 42
        // totalCost, 43 shipAddress, 44 buyerID, 45 buyerUsername, 46 buyerEmail, 47
        // totalBuyerPaid, 48 type, 49 creation, 50 orderID, 51 buyerCurrency. It has no viewlist
        // or extra image columns, so indices past 35 differ from markets.
        db.execSQL("CREATE TABLE IF NOT EXISTS orders (id INTEGER PRIMARY KEY, order_id VARCHAR(100), category VARCHAR(255), colour VARCHAR(50), courierUse VARCHAR(255), deliveryMethod VARCHAR(255), fromUserEmail VARCHAR(50), fromUserID VARCHAR(55), fromUserPhotoUrl VARCHAR(55), fromUserUsername VARCHAR(250), itemCity VARCHAR(130), itemCountry VARCHAR(55), itemDescription TEXT, itemLocation VARCHAR(130), itemPrice VARCHAR(130), itemQuantity VARCHAR(130), itemSKU VARCHAR(130), itemSize VARCHAR(55), itemState VARCHAR(20), itemTitle TEXT, itemType VARCHAR(130), itemWeight VARCHAR(130), maker VARCHAR(130), model VARCHAR(55), postedDate VARCHAR(20), saleBDate VARCHAR(130), saleEDate VARCHAR(130), salePrice VARCHAR(130), shippingRate VARCHAR(55), taxRate VARCHAR(20), status VARCHAR(130), itemCurrency VARCHAR(130), itemImage VARCHAR(130), itemImage1 VARCHAR(130), itemImage2 VARCHAR(55), marketUrl VARCHAR(105),"+
                "itemID VARCHAR(130), shipMethod VARCHAR(55), shipCost VARCHAR(20), courier VARCHAR(130), trackingNo VARCHAR(130), orderStatus VARCHAR(130),"+
                "totalCost VARCHAR(130), shipAddress TEXT, buyerID VARCHAR(20), buyerUsername VARCHAR(130), buyerEmail VARCHAR(130), totalBuyerPaid VARCHAR(130), type VARCHAR(130), creation DATETIME, orderID VARCHAR(20), buyerCurrency VARCHAR(20));");

        // supports positions: 1 support_id, 2 content, 3 paymentstatus, 4 createdTime, 5 name, 6
        // email, 7 message, 8 phone1, 9 owner_id. transactions below uses the same order with
        // transaction_id at position 1 and adds type at position 10.
        db.execSQL("CREATE TABLE IF NOT EXISTS supports (id INTEGER PRIMARY KEY, support_id VARCHAR(100), content VARCHAR(1550), paymentstatus VARCHAR(130), createdTime VARCHAR(55), name VARCHAR(20), email VARCHAR(130), message VARCHAR(4550), phone1 VARCHAR(130) , owner_id VARCHAR(255));");

        // type is the only column transactions has beyond the supports layout, and
        // getAllTransaction filters on it.
        db.execSQL("CREATE TABLE IF NOT EXISTS transactions (id INTEGER PRIMARY KEY, transaction_id VARCHAR(100), content VARCHAR(1550), paymentstatus VARCHAR(130), createdTime VARCHAR(55), name VARCHAR(20), email VARCHAR(130), message VARCHAR(4550), phone1 VARCHAR(130) , owner_id VARCHAR(255), type VARCHAR(255));");

        // me4ucontact positions: 1 phone, 2 name, 3 imgurl, 4 connect, 5 currency, 6 mainchat.
        // Both contact writers store phone digits-only and use it as the match key for their
        // updates.
        db.execSQL("CREATE TABLE IF NOT EXISTS me4ucontact (id INTEGER PRIMARY KEY, phone VARCHAR(130), name VARCHAR(255), imgurl VARCHAR(255), connect VARCHAR(55), currency VARCHAR(55), mainchat VARCHAR(55));");
        // ravebills positions: 1 bill_id, 2 BillerCode, 3 Name, 4 Country, 5 IsAirtime, 6
        // BillerName, 7 ItemCode, 8 Fee, 9 CommissionOnFee, 10 LabelName, 11 Amount, 12 GroupName,
        // 13 CategoryName, 14 ShortName. These column names are what callers pass as insert1 to
        // insert3 in the getRaveBills overloads.
        db.execSQL("CREATE TABLE IF NOT EXISTS ravebills (id INTEGER PRIMARY KEY, bill_id VARCHAR(100), BillerCode VARCHAR(150), Name VARCHAR(1130), Country VARCHAR(55), IsAirtime VARCHAR(20), BillerName VARCHAR(130), ItemCode VARCHAR(50), Fee VARCHAR(130) , CommissionOnFee VARCHAR(55), LabelName VARCHAR(255), Amount VARCHAR(30), GroupName VARCHAR(50), CategoryName VARCHAR(130) , ShortName VARCHAR(55));");

        // saveAccount positions: 1 bankID, 2 bankName, 3 destbankcode, 4 selectedCountry, 5
        // accountName, 6 accountNumber, 7 message, 8 addedBy, 9 acctType, 10 choosenCurrency, 11
        // createdTime, 12 saveType. AddSaveAcct treats accountNumber with acctType as the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS saveAccount (id INTEGER PRIMARY KEY, bankID VARCHAR(100), bankName VARCHAR(1550), destbankcode VARCHAR(130), selectedCountry VARCHAR(55), accountName VARCHAR(20), accountNumber VARCHAR(130), message VARCHAR(550), addedBy VARCHAR(130) , acctType VARCHAR(255), choosenCurrency VARCHAR(255), createdTime VARCHAR(255), saveType VARCHAR(50));");
        // electBill positions: 1 bill_id, 2 Product_id, 3 Name, 4 Price, 5 Max, 6 Min, 7 Max_deno,
        // 8 Min_deno, 9 Rate, 10 Step, 11 Topup_amount, 12 Topup_currency, 13 CategoryName; each
        // Max column precedes its Min column, and getElectBills follows that order.
        db.execSQL("CREATE TABLE IF NOT EXISTS electBill (id INTEGER PRIMARY KEY, bill_id VARCHAR(100), Product_id VARCHAR(150), Name VARCHAR(130), Price VARCHAR(55), Max VARCHAR(20), Min VARCHAR(130), Max_deno VARCHAR(50), Min_deno VARCHAR(130) , Rate VARCHAR(55), Step VARCHAR(55), Topup_amount VARCHAR(30), Topup_currency VARCHAR(50), CategoryName VARCHAR(130));");

        // agents positions: 1 type, 2 agentid, 3 agentname, 4 countryCode, 5 currency, 6 verified,
        // 7 agentemail, 8 agentphone, 9 agentaddress, 10 agentcity, 11 agentstate, 12 agentzip, 13
        // agentCPname, 14 agentCEmail, 15 agentCPhone, 16 userId, 17 created_time, 18 savetype, 19
        // agentimage. getAgentByCountry reads only position 4.
        db.execSQL("CREATE TABLE IF NOT EXISTS agents (id INTEGER PRIMARY KEY, type VARCHAR(100), agentid VARCHAR(100), agentname VARCHAR(250), countryCode VARCHAR(100), currency VARCHAR(10), verified VARCHAR(20), agentemail VARCHAR(130), agentphone VARCHAR(50), agentaddress VARCHAR(255) , agentcity VARCHAR(255), agentstate VARCHAR(255) , agentzip VARCHAR(255) , agentCPname VARCHAR(255), agentCEmail VARCHAR(255), agentCPhone VARCHAR(50), userId VARCHAR(50), created_time VARCHAR(50), savetype VARCHAR(50), agentimage VARCHAR(250));");

        Log.d("SQLite", "Query executed.");
    }


    /**
     * Empties every table but keeps the schema, whereas onUpgrade drops them. The list has to name
     * exactly the tables onCreate builds: DELETE FROM a table that does not exist makes execSQL
     * throw SQLException, which stops the remaining deletes. Each DELETE runs as its own
     * statement, so rows already cleared stay cleared if a later one fails.
     */
    public void resetDatabase() {
        SQLiteDatabase db = this.getWritableDatabase();

        // delete SQLite table
        db.execSQL("DELETE FROM users");
        db.execSQL("DELETE FROM adverts");
        db.execSQL("DELETE FROM mainchat");
        db.execSQL("DELETE FROM winks");
        db.execSQL("DELETE FROM opengroup");
        db.execSQL("DELETE FROM markelist");
        db.execSQL("DELETE FROM messages");
        db.execSQL("DELETE FROM groups");
        db.execSQL("DELETE FROM groupMembers");
        db.execSQL("DELETE FROM markets");
        db.execSQL("DELETE FROM orders");
        db.execSQL("DELETE FROM supports");
        db.execSQL("DELETE FROM transactions");

        db.execSQL("DELETE FROM me4ucontact");
        db.execSQL("DELETE FROM ravebills");
        db.execSQL("DELETE FROM saveAccount");
        db.execSQL("DELETE FROM electBill");
        db.execSQL("DELETE FROM agents");

        CodingMsg.l("Reset SQLite Tables ");

        // Closing the helper's connection is harmless for later calls, since the next
        // getWritableDatabase or getReadableDatabase opens a new one.
        db.close(); // Closing database connection
    }


    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if exist

        db.execSQL("DROP TABLE IF EXISTS users");
        // onUpgrade ignores oldVersion and newVersion: every upgrade drops all tables listed here,
        // so every locally stored row is lost and returns only through the app's writers. IF
        // EXISTS lets the drops succeed even when an older schema lacked a table.
        db.execSQL("DROP TABLE IF EXISTS adverts");
        db.execSQL("DROP TABLE IF EXISTS mainchat");
        db.execSQL("DROP TABLE IF EXISTS winks");
        db.execSQL("DROP TABLE IF EXISTS opengroup");
        db.execSQL("DROP TABLE IF EXISTS markelist");
        db.execSQL("DROP TABLE IF EXISTS messages");
        db.execSQL("DROP TABLE IF EXISTS groups");
        db.execSQL("DROP TABLE IF EXISTS groupMembers");
        db.execSQL("DROP TABLE IF EXISTS markets");
        db.execSQL("DROP TABLE IF EXISTS orders");
        db.execSQL("DROP TABLE IF EXISTS supports");
        db.execSQL("DROP TABLE IF EXISTS transactions");

        db.execSQL("DROP TABLE IF EXISTS me4ucontact");
        db.execSQL("DROP TABLE IF EXISTS ravebills");
        db.execSQL("DROP TABLE IF EXISTS saveAccount");
        db.execSQL("DROP TABLE IF EXISTS electBill");
        db.execSQL("DROP TABLE IF EXISTS agents");

        // Rebuilding through onCreate after all drops gives each table its current definition,
        // which a plain onCreate call on an existing file would not do.
        CodingMsg.l("Re-creating SQLite ");

        // Create tables again
        onCreate(db);
    }



    /**
     * Returns true only when exactly one saveAccount row has this account number and account type;
     * zero matches, or two or more, give false. Both values are bound as arguments, and
     * String.valueOf turns a null into the text "null", which then matches only a stored "null".
     * Only the cursor is closed, because the connection belongs to the helper and the calling
     * writer still uses it.
     */
    public boolean isAcctSavedExists(String chatId, String type) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM saveAccount WHERE accountNumber = ? AND acctType = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId), String.valueOf(type)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }

    /**
     * Upserts a saved account keyed by account number and account type: when exactly one row
     * matches, its twelve data columns are overwritten, otherwise a new row is inserted with the
     * same twelve columns. The method returns true in either branch, whatever update or insert
     * returned.
     */
    public boolean AddSaveAcct(SaveAcct chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // Because the check needs exactly one match, an account already stored twice falls to the
        // insert branch and gains a third row.
        if (isAcctSavedExists(chat.getAccountNumber(), chat.getAcctType())) {
            values.put("accountName", chat.getAccountName());
            values.put("accountNumber", chat.getAccountNumber());
            values.put("acctType", chat.getAcctType());
            values.put("addedBy", chat.getAddedBy());
            values.put("bankID", chat.getBankID());
            values.put("bankName", chat.getBankName());
            values.put("destbankcode", chat.getDestbankcode());
            values.put("selectedCountry", chat.getSelectedCountry());
            values.put("createdTime", chat.getCreatedTime());
            values.put("message", chat.getMessage());
            values.put("choosenCurrency", chat.getChoosenCurrency());
            values.put("saveType", chat.getSaveType());

            // The update matches on accountNumber and acctType, the same pair the check above
            // uses, so rows of other account types are left alone.
            db.update("saveAccount", values, "accountNumber = ? AND acctType = ?", new String[]{String.valueOf(chat.getAccountNumber()), String.valueOf(chat.getAcctType())});
        } else {
            values.put("accountName", chat.getAccountName());
            values.put("accountNumber", chat.getAccountNumber());
            values.put("acctType", chat.getAcctType());
            values.put("addedBy", chat.getAddedBy());
            values.put("bankID", chat.getBankID());
            values.put("bankName", chat.getBankName());
            values.put("destbankcode", chat.getDestbankcode());
            values.put("selectedCountry", chat.getSelectedCountry());
            values.put("createdTime", chat.getCreatedTime());
            values.put("message", chat.getMessage());
            values.put("choosenCurrency", chat.getChoosenCurrency());
            values.put("saveType", chat.getSaveType());
            // Inserting Row
            db.insert("saveAccount", null, values);
        }
        // The close comes after both branches, so the exists check and the write share one open
        // connection.
        db.close(); // Closing database connection
        return true;
    }

    /**
     * Lists saved accounts of one acctType and saveType, ordered by createdTime as text. choice
     * decides what option is compared with: "billtype" matches it against accountName, any other
     * value against selectedCountry. Example: type "A", option "B", choice "country" runs the
     * selectedCountry query with A, B and saveTYPE bound. A null choice throws
     * NullPointerException from contentEquals.
     */
    public ArrayList<SaveAcct> getSaveAccount(String type, String option, String choice, String saveTYPE) {
        ArrayList<SaveAcct> adlist = new ArrayList<SaveAcct>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor;
        String query ="";
        if (choice.contentEquals("billtype")){
            query = "SELECT * FROM saveAccount WHERE acctType = ? AND accountName = ? AND saveType = ? ORDER BY createdTime";
            cursor = db.rawQuery(query, new String[]{String.valueOf(type), String.valueOf(option), String.valueOf(saveTYPE)});
        }else{
            query = "SELECT * FROM saveAccount WHERE acctType = ? AND selectedCountry = ? AND saveType = ? ORDER BY createdTime";
            cursor = db.rawQuery(query, new String[]{String.valueOf(type), String.valueOf(option), String.valueOf(saveTYPE)});
        }
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes position 0 (the row id), 6 accountNumber, 5 accountName
                // and 9 acctType; the setters fill the other columns, so each index must follow
                // the saveAccount layout in onCreate.
                SaveAcct cont = new SaveAcct(cursor.getString(0), cursor.getString(6), cursor.getString(5), cursor.getString(9));
                cont.setBankID(cursor.getString(1));
                cont.setBankName(cursor.getString(2));
                cont.setDestbankcode(cursor.getString(3));
                cont.setSelectedCountry(cursor.getString(4));
                cont.setCreatedTime(cursor.getString(11));
                cont.setMessage(cursor.getString(7));
                cont.setAddedBy(cursor.getString(8));
                cont.setChoosenCurrency(cursor.getString(10));
                cont.setSaveType(cursor.getString(12));

                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return account list
        return adlist;
    }

    /**
     * Uses the same row mapping as getSaveAccount but filters only on saveType and has no ORDER
     * BY, so the row order is whatever SQLite returns.
     */
    public ArrayList<SaveAcct> getAllSaveAccount(String type) {
        ArrayList<SaveAcct> adlist = new ArrayList<SaveAcct>();

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM saveAccount WHERE saveType = ?";

        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(type)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {

                SaveAcct cont = new SaveAcct(cursor.getString(0), cursor.getString(6), cursor.getString(5), cursor.getString(9));
                cont.setBankID(cursor.getString(1));
                cont.setBankName(cursor.getString(2));
                cont.setDestbankcode(cursor.getString(3));
                cont.setSelectedCountry(cursor.getString(4));
                cont.setCreatedTime(cursor.getString(11));
                cont.setMessage(cursor.getString(7));
                cont.setAddedBy(cursor.getString(8));
                cont.setChoosenCurrency(cursor.getString(10));
                cont.setSaveType(cursor.getString(12));


                adlist.add(cont);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return account list
        return adlist;
    }


    /**
     * Returns true only when exactly one contact has this phone and this connect value. The phone
     * is compared as given, while both contact writers store digits only, so callers must pass the
     * digits-only form to get a match.
     */
    public boolean isMe4Uconnect(String phone, String type) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM me4ucontact WHERE phone = ? AND connect = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(phone), String.valueOf(type)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }
    /**
     * Returns true only when exactly one me4ucontact row has this phone; AddMe4Ucontact and
     * AddMe4UChatContact pass it the digits-only form they store.
     */
    public boolean isMe4UcontactExists(String chatId) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM me4ucontact WHERE phone = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }

    /**
     * Upserts a contact keyed by its digits-only phone. name and imgurl are written every time, a
     * null imgurl included, while currency is written only when non-null, so an update keeps a
     * stored currency. connect and mainchat are not written, so a contact first saved by
     * AddMe4UChatContact keeps them. A null phone throws NullPointerException from replaceAll.
     * Always returns true.
     */
    public boolean AddMe4Ucontact(MyContacts chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The pattern [\D] matches any non-digit, so "+1 (555) 010-2030" becomes "15550102030" and
        // both spellings land on the same row.
        if (isMe4UcontactExists(chat.getPhone().replaceAll("[\\D]", ""))) {
            values.put("name", chat.getName());
            values.put("phone", chat.getPhone().replaceAll("[\\D]", ""));
            values.put("imgurl", chat.getImgurl());
            if (chat.getCurrency() != null) {
                values.put("currency", chat.getCurrency());
            }

            // The update matches on phone alone, so every row stored with these digits is
            // rewritten.
            db.update("me4ucontact", values, "phone = ?", new String[]{chat.getPhone().replaceAll("[\\D]", "")});
        } else {
            values.put("name", chat.getName());
            values.put("phone", chat.getPhone().replaceAll("[\\D]", ""));
            values.put("imgurl", chat.getImgurl());
            if (chat.getCurrency() != null) {
                values.put("currency", chat.getCurrency());
            }
            db.insert("me4ucontact", null, values);
        }
        db.close(); // Closing database connection
        return true;
    }
    /**
     * Same digits-only upsert as AddMe4Ucontact, but also writes connect and sets mainchat to
     * "yes" in both branches. Here imgurl is skipped when null, so an update keeps a stored
     * picture instead of clearing it; connect is written even when null. Always returns true.
     */
    public boolean AddMe4UChatContact(MyContacts chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (isMe4UcontactExists(chat.getPhone().replaceAll("[\\D]", ""))) {
            values.put("name", chat.getName());
            values.put("phone", chat.getPhone().replaceAll("[\\D]", ""));
            if (chat.getImgurl() != null) {
                values.put("imgurl", chat.getImgurl());
            }
            if (chat.getCurrency() != null) {
                values.put("currency", chat.getCurrency());
            }
            values.put("connect", chat.getConnect());
            values.put("mainchat", "yes");

            db.update("me4ucontact", values, "phone = ?", new String[]{chat.getPhone().replaceAll("[\\D]", "")});
        } else {
            values.put("name", chat.getName());
            values.put("phone", chat.getPhone().replaceAll("[\\D]", ""));
            if (chat.getImgurl() != null) {
                values.put("imgurl", chat.getImgurl());
            }
            if (chat.getCurrency() != null) {
                values.put("currency", chat.getCurrency());
            }
            values.put("connect", chat.getConnect());
            values.put("mainchat", "yes");
            db.insert("me4ucontact", null, values);
        }
        db.close(); // Closing database connection
        return true;
    }
    /**
     * Returns every contact ordered by name as text. The MyContacts constructor takes name at
     * position 2 and phone at position 1; the row id at position 0 becomes the contact id, and the
     * mainchat column at position 6 is not read.
     */
    public ArrayList<MyContacts> getAllMe4UContact() {
        ArrayList<MyContacts> adlist = new ArrayList<MyContacts>();

        // Select All Query
        final String selectQuery = "SELECT * FROM me4ucontact ORDER BY name ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Positions 3, 4 and 5 are imgurl, connect and currency in the me4ucontact layout.
                MyContacts cont = new MyContacts(cursor.getString(2), cursor.getString(1));
                cont.setImgurl(cursor.getString(3));
                cont.setConnect(cursor.getString(4));
                cont.setCurrency(cursor.getString(5));
                cont.setId(cursor.getString(0));
                // Adding contact to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return contact list
        return adlist;
    }



    /**
     * Inserts a user without an existence check and returns the new row id, or -1 when the insert
     * fails, for example when a row with the same id already exists, since the id is written into
     * the primary key.
     */
    public long AddAllUsers(AllUsers chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // The user id goes into both the primary key and user_id.
        values.put("id", chat.getId());
        values.put("user_id", chat.getId());
        values.put("username", chat.getUsername());
        values.put("phone", chat.getPhone());
        values.put("location", chat.getLocation());
        values.put("imageUrl", chat.getImageUrl());
        values.put("verified", chat.getVerified());
        values.put("fname", chat.getFname());
        values.put("lname", chat.getLname());
        values.put("email", chat.getEmail());
        values.put("ustatus", chat.getUstatus());
        values.put("sex", chat.getSex());
        values.put("age", chat.getAge());
        values.put("timeseen", chat.getTimeseen());
        values.put("countrycode", chat.getCountryCode());
        values.put("coverUrl", chat.getCoverurl());
        values.put("me4uwink", chat.getMe4uwink());
        values.put("me4uuser", chat.getMe4uuser());

        // Inserting Row
        long anonimous = db.insert("users", null, values);
        db.close(); // Closing database connection
        return anonimous;
    }
    /**
     * Upserts a user keyed by phone: when exactly one row has this phone, all seventeen user
     * columns, id included, are overwritten; otherwise a new row is inserted with the given id as
     * its primary key. Always returns true, whatever update or insert returned.
     */
    public boolean AddUser(AllUsers chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // The phone is matched exactly as given, with no digit filtering, unlike the contact
        // writers.
        if (isUserExists(chat.getPhone())) {

            values.put("id", chat.getId());
            values.put("user_id", chat.getId());
            values.put("username", chat.getUsername());
            values.put("phone", chat.getPhone());
            values.put("location", chat.getLocation());
            values.put("imageUrl", chat.getImageUrl());
            values.put("verified", chat.getVerified());
            values.put("fname", chat.getFname());
            values.put("lname", chat.getLname());
            values.put("email", chat.getEmail());
            values.put("ustatus", chat.getUstatus());
            values.put("sex", chat.getSex());
            values.put("age", chat.getAge());
            values.put("timeseen", chat.getTimeseen());
            values.put("countrycode", chat.getCountryCode());
            values.put("coverUrl", chat.getCoverurl());
            values.put("me4uwink", chat.getMe4uwink());
            values.put("me4uuser", chat.getMe4uuser());

            db.update("users", values, "phone = ?", new String[]{chat.getPhone()});
        } else {

            values.put("id", chat.getId());
            values.put("user_id", chat.getId());
            values.put("username", chat.getUsername());
            values.put("phone", chat.getPhone());
            values.put("location", chat.getLocation());
            values.put("imageUrl", chat.getImageUrl());
            values.put("verified", chat.getVerified());
            values.put("fname", chat.getFname());
            values.put("lname", chat.getLname());
            values.put("email", chat.getEmail());
            values.put("ustatus", chat.getUstatus());
            values.put("sex", chat.getSex());
            values.put("age", chat.getAge());
            values.put("timeseen", chat.getTimeseen());
            values.put("countrycode", chat.getCountryCode());
            values.put("coverUrl", chat.getCoverurl());
            values.put("me4uwink", chat.getMe4uwink());
            values.put("me4uuser", chat.getMe4uuser());

            // Inserting Row
            db.insert("users", null, values);
        }
        db.close(); // Closing database connection
        return true;
    }
    /**
     * Returns every user ordered by timeseen as text, mapped by the users layout. The AllUsers
     * constructor receives timeseen (13), username (2), location (4) and imageUrl (5); the two
     * flag columns at 16 and 17 are read with getInt.
     */
    public ArrayList<AllUsers> getAllUsers() {
        ArrayList<AllUsers> adlist = new ArrayList<AllUsers>();

        // Select All Query
        final String selectQuery = "SELECT * FROM users ORDER BY timeseen ";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // imageUrl is passed only through the constructor here; GetUserInfo sets it
                // through a setter instead.
                AllUsers cont = new AllUsers(cursor.getString(13), cursor.getString(2), cursor.getString(4), cursor.getString(5));
                cont.setFname(cursor.getString(7));
                cont.setLname(cursor.getString(8));
                cont.setEmail(cursor.getString(9));
                cont.setVerified(cursor.getString(6));
                // Position 1 is user_id, written by AddUser and AddAllUsers.
                cont.setId(cursor.getString(1));
                cont.setSex(cursor.getString(11));
                cont.setUstatus(cursor.getString(10));
                cont.setAge(cursor.getString(12));
                cont.setPhone(cursor.getString(3));
                cont.setCountryCode(cursor.getString(14));
                cont.setCoverurl(cursor.getString(15));
                cont.setMe4uwink(cursor.getInt(16));
                cont.setMe4uuser(cursor.getInt(17));
                // Adding user to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return user list
        return adlist;
    }
    /**
     * Returns true only when exactly one user row has this phone; AddUser relies on it to pick
     * update or insert.
     */
    public boolean isUserExists(String chatId) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM users WHERE phone = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }
    /**
     * Returns the first user whose phone matches or, when none does, a User built from the given
     * phone and three empty strings, so callers never get null.
     */
    public User GetUserInfo(String user){
        SQLiteDatabase db = this.getReadableDatabase();
        String query = "SELECT * FROM users WHERE phone = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(user)});
        // The fallback puts the given phone first, matching the real-row constructor below, which
        // receives phone (3), username (2), location (4) and verified (6) in that order.
        User user1 = new User(user , "","","");
        // only the first matching row is used
        if (cursor.moveToFirst()) {
            // Any further matching rows are ignored; user_id at position 1 goes to setUserId and
            // timeseen at position 13 to setTimeseen.
            user1 = new User(cursor.getString(3) , cursor.getString(2),cursor.getString(4),cursor.getString(6));
            user1.setFname(cursor.getString(7));
            user1.setLname(cursor.getString(8));
            user1.setEmail(cursor.getString(9));
            user1.setImageUrl(cursor.getString(5));
            user1.setUserId(cursor.getString(1));
            user1.setSex(cursor.getString(11));
            user1.setUstatus(cursor.getString(10));
            user1.setAge(cursor.getString(12));
            user1.setTimeseen(cursor.getString(13));
            user1.setCountryCode(cursor.getString(14));
            user1.setCoverUrl(cursor.getString(15));
            user1.setMe4uwink(cursor.getInt(16));
            user1.setMe4uuser(cursor.getInt(17));
        }

        cursor.close();
        return user1;
    }


    // Getting adverts of a type
    public ArrayList<Advert> getAllAdvert(String state) {
        // Returns at most six adverts whose type equals state. There is no ORDER BY, so when more
        // than six match, which six come back is up to SQLite.
        ArrayList<Advert> adlist = new ArrayList<Advert>();

        String LOOP_CHECK = "SELECT * FROM adverts " +
                "WHERE type = ? LIMIT 6";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(state)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor gets positions 1 to 6 and position 8 (advert_id, title, message,
                // color, adLogo, adImage, adUrl), and type comes from position 9.
                Advert cont = new Advert(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6), cursor.getString(8));
                cont.setType(cursor.getString(9));
                // Adding advert to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return advert list
        return adlist;
    }


    /**
     * Upserts an advert keyed by advert_id, writing the same nine columns in both branches, so an
     * update replaces every field including type. Always returns true.
     */
    public boolean AddAdvert(Advert chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (isAdvertExists(chat.getId())) {
            values.put("advert_id", chat.getId());
            values.put("title", chat.getTitle());
            values.put("message", chat.getMessage());
            values.put("color", chat.getColor());
            values.put("adLogo", chat.getAdLogo());
            values.put("adImage", chat.getAdImage());
            values.put("adImage1", chat.getAdImage1());
            values.put("adUrl", chat.getAdUrl());
            values.put("type", chat.getType());

            db.update("adverts", values, "advert_id = ?", new String[]{chat.getId()});
        } else {
            values.put("advert_id", chat.getId());
            values.put("title", chat.getTitle());
            values.put("message", chat.getMessage());
            values.put("color", chat.getColor());
            values.put("adLogo", chat.getAdLogo());
            values.put("adImage", chat.getAdImage());
            values.put("adImage1", chat.getAdImage1());
            values.put("adUrl", chat.getAdUrl());
            values.put("type", chat.getType());
            // Inserting Row
            db.insert("adverts", null, values);
        }
        db.close(); // Closing database connection
        return true;
    }

    /**
     * Returns true only when exactly one adverts row has this advert_id.
     */
    public boolean isAdvertExists(String chatId) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM adverts WHERE advert_id = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }


    /**
     * Appends a chat message without a duplicate check and returns its row id, or -1 when the
     * insert fails; storing the same message_id twice gives two rows, and getAllChatMessage
     * returns both.
     */
    public long AddChatMessage(ChatMessage chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // message_id comes from getChatid, and serverTime below from getServerTime1.
        values.put("message_id", chat.getChatid());
        values.put("chatmessage", chat.getChatmessage());
        values.put("messagefrom", chat.getMessagefrom());
        values.put("messageto", chat.getMessageto());
        values.put("serverTime", chat.getServerTime1());
        values.put("attachurl", chat.getAttachurl());
        values.put("sender", chat.getSender());
        values.put("imgurl", chat.getImgurl());
        values.put("uploadStatus", chat.getUploadStatus());
        // The two hash columns take the string forms of the message's hashes; getAllChatMessage
        // hands them back through the matching string setters.
        values.put("connectHash", chat.getStringConnectHash());
        values.put("requestHash", chat.getStringRequestHash());
        values.put("statusMsg", chat.getStatusMsg());
        values.put("connectstatus", chat.getConnectstatus());

        // Inserting Row
        long advID = db.insert("messages", null, values);

        db.close(); // Closing database connection
        return advID;
    }

    /**
     * Returns every stored message with no filter and no ORDER BY, so the order is whatever SQLite
     * returns.
     */
    public ArrayList<ChatMessage> getAllChatMessage() {
        ArrayList<ChatMessage> adlist = new ArrayList<ChatMessage>();

        String LOOP_CHECK = "SELECT * FROM messages";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes chatmessage, messagefrom, messageto and serverTime
                // (positions 2 to 5); message_id at position 1 goes to setChatid.
                ChatMessage cont = new ChatMessage(cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
                cont.setChatid(cursor.getString(1));
                cont.setAttachurl(cursor.getString(6));
                cont.setSender(cursor.getString(7));
                cont.setImgurl(cursor.getString(8));
                cont.setUploadStatus(cursor.getString(9));
                cont.setStringConnectHash(cursor.getString(10));
                cont.setStringRequestHash(cursor.getString(11));
                cont.setStatusMsg(cursor.getString(12));
                cont.setConnectstatus(cursor.getString(13));
                // Adding message to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return message list
        return adlist;
    }
    /**
     * Returns true only when exactly one mainchat row has this message_id.
     */
    public boolean isMainchatExists(String chatId) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM mainchat WHERE message_id = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }

    /**
     * Upserts a conversation entry keyed by message_id; both branches write the same ten columns,
     * so an update replaces every field, a null currency or image included. Always returns true.
     */
    public boolean AddChat(MainChat chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (isMainchatExists(chat.getId())) {
            values.put("message_id", chat.getId());
            values.put("name", chat.getName());
            values.put("sender", chat.getSender());
            values.put("message", chat.getMessage());
            values.put("time", chat.getTime());
            values.put("imgurl", chat.getImgurl());
            values.put("statusMsg", chat.getStatusMsg());
            values.put("connectstatus", chat.getConnectstatus());
            values.put("currency", chat.getCurrency());
            values.put("serverTime", chat.getServerTime());

            db.update("mainchat", values, "message_id = ?", new String[]{chat.getId()});
        } else {
            values.put("message_id", chat.getId());
            values.put("name", chat.getName());
            values.put("sender", chat.getSender());
            values.put("message", chat.getMessage());
            values.put("time", chat.getTime());
            values.put("imgurl", chat.getImgurl());
            values.put("statusMsg", chat.getStatusMsg());
            values.put("connectstatus", chat.getConnectstatus());
            values.put("currency", chat.getCurrency());
            values.put("serverTime", chat.getServerTime());

            db.insert("mainchat", null, values);
        }
        db.close(); // Closing database connection
        return true;
    }


    /**
     * Returns every mainchat row ordered by serverTime. The column has text affinity, so numbers
     * stored there are compared as strings: "999" sorts after "1000", while values of equal digit
     * count sort in numeric order.
     */
    public ArrayList<MainChat> getAllMainChat() {
        ArrayList<MainChat> adlist = new ArrayList<MainChat>();

        String LOOP_CHECK = "SELECT * FROM mainchat " + " ORDER BY serverTime";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // MainChat is built from message_id (1), name (2), time (5) and message (4), in
                // that order.
                MainChat cont = new MainChat(cursor.getString(1), cursor.getString(2), cursor.getString(5), cursor.getString(4));
                cont.setSender(cursor.getString(3));
                cont.setImgurl(cursor.getString(6));
                cont.setStatusMsg(cursor.getString(7));
                cont.setConnectstatus(cursor.getString(8));
                cont.setCurrency(cursor.getString(9));
                // Long.parseLong throws NumberFormatException for a NULL or non-numeric
                // serverTime; nothing here catches it, so one such row ends the whole read.
                // AddChat stores getServerTime, which must therefore yield digits only.
                cont.setServerTime(Long.parseLong(cursor.getString(10)));
                // Adding chat to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return chat list
        return adlist;
    }

    /**
     * Appends a wink and returns its row id, or -1 when the insert fails.
     */
    public long AddWink(Conv chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("wink_id", chat.getId());
        values.put("username", chat.getUsername());
        values.put("winkstatus", chat.getWinkstatus());
        values.put("message", chat.getMessage());
        values.put("online", chat.getOnline());
        values.put("imgurl", chat.getImgurl());
        values.put("location", chat.getLocation());
        values.put("onlinestatus", chat.getOnlinestatus());
        values.put("wink", chat.getWink());

        // Inserting Row
        long advInfoID = db.insert("winks", null, values);

        db.close(); // Closing database connection
        return advInfoID;
    }

    /**
     * Upserts a contribution or campaign group in opengroup keyed by opengroup_id. Both branches
     * write the same thirteen columns, with getTime going into serverTime, but never choice, so an
     * update keeps whatever choice the row already had and a new row keeps NULL. Always returns
     * true.
     */
    public boolean AddAllGroup(Contribution chat, String type) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (isGroupExists(chat.getId())) {
            values.put("opengroup_id", chat.getId());
            values.put("title", chat.getTitle());
            values.put("option", chat.getOption());
            values.put("description", chat.getDescription());
            values.put("imgurl", chat.getImgurl());
            values.put("message", chat.getMessage());
            values.put("serverTime", chat.getTime());
            values.put("type", chat.getType());
            values.put("users", chat.getUsers());
            values.put("location", chat.getLocation());
            values.put("amount", chat.getAmount());
            values.put("currency", chat.getCurrency());
            values.put("imageURL", chat.getImageURL());

            db.update("opengroup", values, "opengroup_id = ?", new String[]{chat.getId()});
        } else {
            values.put("opengroup_id", chat.getId());
            values.put("title", chat.getTitle());
            values.put("option", chat.getOption());
            values.put("description", chat.getDescription());
            values.put("imgurl", chat.getImgurl());
            values.put("message", chat.getMessage());
            values.put("serverTime", chat.getTime());
            values.put("type", chat.getType());
            values.put("users", chat.getUsers());
            values.put("location", chat.getLocation());
            values.put("amount", chat.getAmount());
            values.put("currency", chat.getCurrency());
            values.put("imageURL", chat.getImageURL());

            db.insert("opengroup", null, values);
        }
        db.close(); // Closing database connection
        return true;
    }
    /**
     * Returns true only when exactly one opengroup row has this opengroup_id; rows added by
     * AddOpenGroup count too, since both writers share the table.
     */
    public boolean isGroupExists(String chatId) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM opengroup WHERE opengroup_id = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }
    /**
     * Returns opengroup rows where two columns equal two values. insert1 and insert2 are pasted
     * into the SQL as column names and must name opengroup columns, while check1 and check2 are
     * bound. Example: ("type", "x", "location", "y") runs SELECT * FROM opengroup WHERE (type=?
     * AND location=?) with x and y bound.
     */
    public ArrayList<Contribution> getAllContributionGroup(String insert1, String check1, String insert2, String check2) {
        ArrayList<Contribution> adlist = new ArrayList<Contribution>();

        String LOOP_CHECK = "SELECT * FROM opengroup WHERE (" + insert1 + "=? AND " + insert2 + "=?)";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(check1), String.valueOf(check2)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes opengroup_id (1), title (2), message (6) and serverTime
                // (7); choice at 13 is not read, and imageURL comes from 14.
                Contribution cont = new Contribution(cursor.getString(1), cursor.getString(2), cursor.getString(6), cursor.getString(7));
                cont.setOptions(cursor.getString(3));
                cont.setDescription(cursor.getString(4));
                cont.setImgurl(cursor.getString(5));
                cont.setType(cursor.getString(8));
                cont.setUsers(cursor.getString(9));
                cont.setLocation(cursor.getString(10));
                cont.setAmount(cursor.getString(11));
                cont.setCurrency(cursor.getString(12));
                cont.setImageURL(cursor.getString(14));
                // Adding group to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return group list
        return adlist;
    }
    /**
     * Runs the same query and row mapping as getAllContributionGroup, except that imageURL is not
     * copied into the result.
     */
    public ArrayList<Contribution> getAllCampaignGroup(String insert1, String check1, String insert2, String check2) {
        ArrayList<Contribution> adlist = new ArrayList<Contribution>();

        String LOOP_CHECK = "SELECT * FROM opengroup WHERE (" + insert1 + "=? AND " + insert2 + "=?)";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(check1), String.valueOf(check2)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Contribution cont = new Contribution(cursor.getString(1), cursor.getString(2), cursor.getString(6), cursor.getString(7));
                cont.setOptions(cursor.getString(3));
                cont.setDescription(cursor.getString(4));
                cont.setImgurl(cursor.getString(5));
                cont.setType(cursor.getString(8));
                cont.setUsers(cursor.getString(9));
                cont.setLocation(cursor.getString(10));
                cont.setAmount(cursor.getString(11));
                cont.setCurrency(cursor.getString(12));
                // Adding group to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return group list
        return adlist;
    }



    /**
     * Appends an open group without a duplicate check and returns its row id, or -1 when the
     * insert fails. Only eight columns are filled, so message, type, users, location and the money
     * columns stay NULL.
     */
    public long AddOpenGroup(OpenGroup chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("opengroup_id", chat.getId());
        values.put("title", chat.getTitle());
        values.put("option", chat.getOptions());
        values.put("description", chat.getDescription());
        values.put("imgurl", chat.getImgurl());
        values.put("serverTime", chat.getCreatedTime());
        // choice takes getLoadchoice, the value getAllOpenGroup filters on; without it the row
        // would never be listed.
        values.put("choice", chat.getLoadchoice());
        values.put("imageURL", chat.getImageURL());

        // Inserting Row
        long advID = db.insert("opengroup", null, values);

        db.close(); // Closing database connection
        return advID;
    }




    // Getting open groups of a choice
    public ArrayList<OpenGroup> getAllOpenGroup(String mode) {
        // Returns open groups whose choice equals mode, ordered by serverTime as text; rows whose
        // choice is NULL never match.
        ArrayList<OpenGroup> adlist = new ArrayList<OpenGroup>();

        String LOOP_CHECK = "SELECT * FROM opengroup " +
                "WHERE choice  = ? ORDER BY serverTime";


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(mode)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes opengroup_id and title; the created time comes back from
                // position 7, the serverTime column AddOpenGroup filled from getCreatedTime.
                OpenGroup cont = new OpenGroup(cursor.getString(1), cursor.getString(2));
                cont.setOption(cursor.getString(3));
                cont.setDescription(cursor.getString(4));
                cont.setImgurl(cursor.getString(5));
                cont.setImageURL(cursor.getString(14));
                cont.setCreatedTime(cursor.getString(7));

                // Adding group to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return group list
        return adlist;
    }


    /**
     * Appends a support message without a duplicate check and returns its row id, or -1 when the
     * insert fails.
     */
    public long AddMessasge(Transaction chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        // getContent_id goes into support_id, and below the Transaction's own id goes into
        // owner_id; getAllSupports reverses both.
        values.put("support_id", chat.getContent_id());
        values.put("content", chat.getContent());
        values.put("paymentstatus", chat.getPaymentstatus());
        values.put("createdTime", chat.getCreatedTime());
        values.put("name", chat.getName());
        values.put("email", chat.getEmail());
        values.put("message", chat.getMessage());
        values.put("phone1", chat.getPhone1());
        values.put("owner_id", chat.getId());

        // Inserting Row
        long anonimous = db.insert("supports", null, values);
        db.close(); // Closing database connection
        return anonimous;
    }

    /**
     * Returns every support row with no filter and no ORDER BY.
     */
    public ArrayList<Transaction> getAllSupports() {
        ArrayList<Transaction> adlist = new ArrayList<Transaction>();

        // Select All Query
        final String selectQuery = "SELECT * FROM supports";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Transaction is built from content (2), createdTime (4) and paymentstatus (3), in
                // that order.
                Transaction cnt = new
                        Transaction(cursor.getString(2), cursor.getString(4), cursor.getString(3));
                // owner_id at position 9 restores the id AddMessasge stored there.
                cnt.setId(cursor.getString(9));
                cnt.setName(cursor.getString(5));
                cnt.setEmail(cursor.getString(6));
                cnt.setMessage(cursor.getString(7));
                cnt.setPhone1(cursor.getString(8));
                cnt.setContent_id(cursor.getString(1));
                adlist.add(cnt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return adlist;
    }


    /**
     * Appends a transaction without a duplicate check and returns its row id, or -1; the type
     * column is filled from chat.getType(), the value getAllTransaction filters on.
     */
    public long AddTransact(Transaction chat, String type) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("transaction_id", chat.getContent_id());
        values.put("content", chat.getContent());
        values.put("paymentstatus", chat.getPaymentstatus());
        values.put("createdTime", chat.getCreatedTime());
        values.put("name", chat.getName());
        values.put("email", chat.getEmail());
        values.put("message", chat.getMessage());
        values.put("phone1", chat.getPhone1());
        values.put("owner_id", chat.getId());
        values.put("type", chat.getType());

        // Inserting Row
        long anonimous = db.insert("transactions", null, values);
        db.close(); // Closing database connection
        return anonimous;
    }
    /**
     * Returns transactions whose type column equals type, using the getAllSupports mapping plus
     * type.
     */
    public ArrayList<Transaction> getAllTransaction(String type) {
        ArrayList<Transaction> adlist = new ArrayList<Transaction>();

        final String selectQuery = "SELECT * FROM transactions " +
                "WHERE type = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Transaction cnt = new Transaction(cursor.getString(2), cursor.getString(4), cursor.getString(3));
                cnt.setId(cursor.getString(9));
                cnt.setName(cursor.getString(5));
                cnt.setEmail(cursor.getString(6));
                cnt.setMessage(cursor.getString(7));
                cnt.setPhone1(cursor.getString(8));
                cnt.setContent_id(cursor.getString(1));
                // type sits at position 10, the one column transactions has after owner_id.
                cnt.setType(cursor.getString(10));
                adlist.add(cnt);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return adlist;
    }

    /**
     * Appends an agent with all nineteen data columns and returns its row id, or -1; there is no
     * duplicate check on agentid, and the type column is filled from chat.getType().
     */
    public long AddMe4Uagents(Agent chat, String type) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("type", chat.getType());
        values.put("agentid", chat.getAgentid());
        values.put("agentname", chat.getAgentname());
        values.put("countryCode", chat.getCountryCode());
        values.put("currency", chat.getCurrency());
        values.put("verified", chat.getVerified());
        values.put("agentemail", chat.getAgentemail());
        values.put("agentphone", chat.getAgentphone());
        values.put("agentaddress", chat.getAgentaddress());
        values.put("agentcity", chat.getAgentcity());
        values.put("agentstate", chat.getAgentstate());
        values.put("agentzip", chat.getAgentzip());
        values.put("agentCPname", chat.getAgentCPname());
        values.put("agentCEmail", chat.getAgentCEmail());
        values.put("agentCPhone", chat.getAgentCPhone());
        values.put("userId", chat.getUserId());
        values.put("created_time", chat.getCreated_time());
        values.put("savetype", chat.getSavetype());
        values.put("agentimage", chat.getAgentimage());

        // Inserting Row
        long anonimous = db.insert("agents", null, values);
        db.close(); // Closing database connection
        return anonimous;
    }

    /**
     * Returns agents ordered by created_time as text. An empty sender or the literal "Select"
     * lists every agent; any other value is matched against countryCode. A null sender throws
     * NullPointerException from contentEquals.
     */
    public ArrayList<Agent> getAllMe4Uagents(String type, String sender) {
        ArrayList<Agent> adlist = new ArrayList<Agent>();

        String selectQuery = "";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        // Example: sender "Select" fails this test and takes the unfiltered query below.
        if (!sender.contentEquals("") && !sender.contentEquals("Select")) {
           selectQuery = "SELECT * FROM agents " +
                   "WHERE countryCode = ? ORDER BY created_time";

            cursor = db.rawQuery(selectQuery, new String[]{sender});
        } else {

            selectQuery = "SELECT * FROM agents ORDER BY created_time";
            cursor = db.rawQuery(selectQuery, null);
        }


        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Agent is constructed from type (1), agentid (2) and agentname (3); positions 4
                // to 19 follow through setters in table order.
                Agent cont = new Agent(cursor.getString(1), cursor.getString(2), cursor.getString(3));
                cont.setCountryCode(cursor.getString(4));
                cont.setCurrency(cursor.getString(5));
                cont.setVerified(cursor.getString(6));
                cont.setAgentemail(cursor.getString(7));
                cont.setAgentphone(cursor.getString(8));
                cont.setAgentaddress(cursor.getString(9));
                cont.setAgentcity(cursor.getString(10));
                cont.setAgentstate(cursor.getString(11));
                cont.setAgentzip(cursor.getString(12));
                cont.setAgentCPname(cursor.getString(13));
                cont.setAgentCEmail(cursor.getString(14));
                cont.setAgentCPhone(cursor.getString(15));
                cont.setUserId(cursor.getString(16));
                cont.setCreated_time(cursor.getString(17));
                cont.setSavetype(cursor.getString(18));
                cont.setAgentimage(cursor.getString(19));
                // Adding agent to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return agent list
        return adlist;
    }

    /**
     * Returns one Agent per distinct countryCode, each holding only the country code. GROUP BY
     * without an aggregate lets SQLite pick any row from each group, which is harmless here
     * because only the grouped column is read.
     */
    public ArrayList<Agent> getAgentByCountry(String column1, String check1) {
        ArrayList<Agent> adlist = new ArrayList<Agent>();

        // one row per country code
        String selectQuery = "SELECT * FROM agents GROUP BY countryCode";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                Agent cont = new Agent();
                cont.setCountryCode(cursor.getString(4));

                // Adding agent to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return agent list
        return adlist;
    }


    /**
     * Appends a market item without a duplicate check and returns its row id, or -1 when the
     * insert fails. viewlist comes from the argument rather than the item, and getAllMarketItems
     * and getProfilesCount filter on it.
     */
    public long AddMarket(MarketItem chat,String viewlist) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("market_id", chat.getId());
        values.put("category", chat.getCategory());
        values.put("colour", chat.getColour());
        values.put("courierUse", chat.getCourierUse());
        values.put("deliveryMethod", chat.getDeliveryMethod());
        values.put("fromUserEmail", chat.getFromUserEmail());
        values.put("fromUserID", chat.getFromUserID());
        values.put("fromUserPhotoUrl", chat.getFromUserPhotoUrl());
        values.put("fromUserUsername", chat.getFromUserUsername());
        values.put("itemCity",chat.getItemCity());
        values.put("itemCountry",chat.getItemCountry());
        values.put("itemDescription",chat.getItemDescription());
        values.put("itemLocation", chat.getItemLocation());
        values.put("itemPrice", chat.getItemPrice());
        values.put("itemQuantity", chat.getItemQuantity());
        values.put("itemSKU", chat.getItemSKU());
        values.put("itemSize", chat.getItemSize());
        values.put("itemState", chat.getItemState());
        values.put("itemTitle", chat.getItemTitle());
        values.put("itemType", chat.getItemType());
        values.put("itemWeight", chat.getItemWeight());
        values.put("maker", chat.getMaker());
        values.put("model", chat.getModel());
        values.put("postedDate", chat.getPostedDate());
        values.put("saleBDate", chat.getSaleBDate());
        values.put("saleEDate", chat.getSaleEDate());
        values.put("salePrice", chat.getSalePrice());
        values.put("shippingRate", chat.getShippingRate());
        values.put("taxRate", chat.getTaxRate());
        values.put("status", chat.getStatus());
        values.put("itemCurrency", chat.getItemCurrency());
        values.put("itemImage", chat.getItemImage());
        values.put("itemImage1", chat.getItemImage1());
        values.put("itemImage2", chat.getItemImage2());
        values.put("itemImage3", chat.getItemImage3());
        values.put("itemImage4", chat.getItemImage4());
        values.put("ref_id", chat.getRef_id());
        values.put("marketUrl", chat.getMarketUrl());
        // The creation column is not set by this writer.
        values.put("viewlist", viewlist);

        // Inserting Row
        long advID = db.insert("markets", null, values);

        db.close(); // Closing database connection
        return advID;
    }
    /**
     * Returns true only when exactly one markets row has this market_id.
     */
    public boolean ismarkettExists(String chatId) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM markets WHERE market_id = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }


    // Getting market items by item type and view list
    public ArrayList<MarketItem> getAllMarketItems(String state,String postType) {
        // Returns market items picked by two strings, in one of four query shapes chosen below;
        // every branch reads rows with the same markets mapping. A null state or postType throws
        // NullPointerException from contentEquals.
        ArrayList<MarketItem> adlist = new ArrayList<MarketItem>();

        String LOOP_CHECK = "";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor;
        // "listed" wins over everything: state is ignored and every item with viewlist "listed"
        // comes back, ordered by postedDate as text.
        if (postType.contentEquals("listed")){
             LOOP_CHECK = "SELECT * FROM markets " +
             "WHERE viewlist  = ? ORDER BY postedDate";

            cursor = db.rawQuery(LOOP_CHECK, new String[]{postType});
        }else if (!state.contentEquals("") && !postType.contentEquals("") && postType.contentEquals("display")) {
            LOOP_CHECK = "SELECT * FROM markets " +
                    "WHERE itemType  = ? AND viewlist  = ?";

            cursor = db.rawQuery(LOOP_CHECK, new String[]{state, postType});
        }else if (!state.contentEquals("") && !postType.contentEquals("")) {
             LOOP_CHECK = "SELECT * FROM markets " +
             "WHERE itemType  = ? AND viewlist  = ? ORDER BY postedDate";

            cursor = db.rawQuery(LOOP_CHECK, new String[]{state, postType});
        } else {
            // Reached when state or postType is empty: only itemType is matched. Example: state ""
            // with postType "display" fails both earlier tests and asks for itemType = "".
            LOOP_CHECK = "SELECT * FROM markets " +
                    "WHERE itemType  = ? ORDER BY postedDate";

            cursor = db.rawQuery(LOOP_CHECK, new String[]{state});
        }

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // The constructor takes itemTitle (19), itemPrice (14) and itemImage (32).
                MarketItem cont = new MarketItem(cursor.getString(19), cursor.getString(14), cursor.getString(32));
                cont.setId(cursor.getString(1));
                cont.setCategory(cursor.getString(2));
                cont.setColour(cursor.getString(3));
                cont.setCourierUse(cursor.getString(4));
                cont.setDeliveryMethod(cursor.getString(5));
                cont.setFromUserEmail(cursor.getString(6));
                cont.setFromUserID(cursor.getString(7));
                cont.setFromUserPhotoUrl(cursor.getString(8));
                cont.setFromUserUsername(cursor.getString(9));
                cont.setItemCity(cursor.getString(10));
                cont.setItemCountry(cursor.getString(11));
                cont.setItemDescription(cursor.getString(12));
                cont.setItemLocation(cursor.getString(13));
                cont.setItemQuantity(cursor.getString(15));
                cont.setItemSKU(cursor.getString(16));
                cont.setItemSize(cursor.getString(17));
                cont.setItemState(cursor.getString(18));
                cont.setItemType(cursor.getString(20));
                cont.setItemWeight(cursor.getString(21));
                cont.setMaker(cursor.getString(22));
                cont.setModel(cursor.getString(23));
                cont.setPostedDate(cursor.getString(24));
                cont.setSaleBDate(cursor.getString(25));
                cont.setSaleEDate(cursor.getString(26));
                cont.setSalePrice(cursor.getString(27));
                cont.setShippingRate(cursor.getString(28));
                cont.setTaxRate(cursor.getString(29));
                cont.setStatus(cursor.getString(30));
                cont.setItemCurrency(cursor.getString(31));
                cont.setItemImage1(cursor.getString(33));
                cont.setItemImage2(cursor.getString(34));
                cont.setMarketUrl(cursor.getString(35));
                // type is taken from the state argument, not from a column; markets has no type
                // column.
                cont.setType(state);
                // Positions 38 to 40 come after creation (37) and viewlist (36), neither of which
                // is read back.
                cont.setItemImage3(cursor.getString(38));
                cont.setItemImage4(cursor.getString(39));
                cont.setRef_id(cursor.getString(40));
                // Adding item to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return item list
        return adlist;
    }

    /**
     * Counts markets rows of one itemType and one viewlist by running the full query and reading
     * the cursor's row count; the ORDER BY does not change the count.
     */
    public int getProfilesCount(String state,String choice) {
        ArrayList<MarketItem> adlist = new ArrayList<MarketItem>();

        String LOOP_CHECK = "SELECT * FROM markets " +
                "WHERE itemType  = ? AND viewlist  = ? ORDER BY postedDate";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(state), String.valueOf(choice)});

        int cnt = cursor.getCount();

        cursor.close();
        // return row count
        return cnt;
    }
    /**
     * Builds seven MarketData groups in a fixed order: Fashion, Electronics, Automobile, Real
     * Estate/Property, Farm, Hospitality/Travel and Others, each filled by getAllMarketItems with
     * that category and viewlist. The category strings must equal the stored itemType exactly.
     * When viewlist is "listed", getAllMarketItems ignores the category, so all seven groups hold
     * the same full listed set.
     */
    public ArrayList<MarketData> getMarketList(String viewlist) {
        ArrayList<MarketData> marketitems = new ArrayList<>();
        // All seven queries run before any group is added, so an exception in any of them is
        // logged and an empty list is returned.
        try {
            MarketData marketData = new MarketData();
            marketData.setItemType("Fashion");
            marketData.setItemList(getAllMarketItems("Fashion",viewlist));
            MarketData marketData1 = new MarketData();
            marketData1.setItemType("Electronics");
            marketData1.setItemList(getAllMarketItems("Electronics",viewlist));
            MarketData marketData2 = new MarketData();
            marketData2.setItemType("Automobile");
            marketData2.setItemList(getAllMarketItems("Automobile",viewlist));
            MarketData marketData3 = new MarketData();
            marketData3.setItemType("Real Estate/Property");
            marketData3.setItemList(getAllMarketItems("Real Estate/Property",viewlist));
            MarketData marketData11 = new MarketData();
            marketData11.setItemType("Farm");
            marketData11.setItemList(getAllMarketItems("Farm",viewlist));
            MarketData marketData5 = new MarketData();
            marketData5.setItemType("Hospitality/Travel");
            marketData5.setItemList(getAllMarketItems("Hospitality/Travel",viewlist));
            MarketData marketData6 = new MarketData();
            marketData6.setItemType("Others");
            marketData6.setItemList(getAllMarketItems("Others",viewlist));

            marketitems.add(marketData);
            marketitems.add(marketData1);
            marketitems.add(marketData2);
            marketitems.add(marketData3);
            marketitems.add(marketData11);
            marketitems.add(marketData5);
            marketitems.add(marketData6);
        } catch (Exception e) {
            CodingMsg.l("json: " + e.getMessage());
        }
        return marketitems;
    }
    /**
     * Stores one category row in markelist with only itemType and the toString of the item list,
     * returning the row id or -1. A JSONException from the try block is logged and the insert
     * still runs.
     */
    public long AddMarketList(MarketData chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        try {
            JSONObject jsonObject = new JSONObject(chat.toString());
            MarketItem marketItem = new MarketItem();
            ArrayList<MarketItem> marketItems = new ArrayList<>();
            JSONObject listObjects = jsonObject.getJSONObject("data");

            JSONObject obj11 = listObjects.getJSONObject("itemType");
            JSONObject obj2 = listObjects.getJSONObject("itemList");
            ArrayList<MarketItem> items = new ArrayList<>();

            JSONArray jsonArray = obj2.getJSONArray("itemList");
            if (jsonArray != null) {
                for (int k = 0; k < jsonArray.length(); k++) {
                    JSONObject object = (JSONObject) jsonArray.get(k);
                }
            }
            listObjects.getJSONArray("itemList");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject recObj = (JSONObject) jsonArray.get(i);
                    MarketItem item = new MarketItem(recObj);
                    marketItems.add(item);
                }

            }
        } catch (JSONException e) {
            CodingMsg.l("json error" + e.getMessage());
        }
        // These two columns are the only ones written; the rest of the markelist row stays NULL.
        values.put("itemType", chat.getItemType());
        values.put("itemList", chat.getItemList().toString());

        // Inserting Row
        long advInfoID = db.insert("markelist", null, values);

        db.close(); // Closing database connection
        return advInfoID;
    }
    /**
     * Upserts an order keyed by order_id, writing the same fifty columns in both branches. The
     * type argument fills the type column that getAllOrderItems filters on; because the key is
     * order_id alone, saving the same order under another type rewrites the existing row rather
     * than adding one. Always returns true.
     */
    public boolean AddOrder(MarketItem chat,String type) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        if (isorderExists(chat.getId())) {
            values.put("order_id", chat.getId());
            values.put("category", chat.getCategory());
            values.put("colour", chat.getColour());
            values.put("courierUse", chat.getCourierUse());
            values.put("deliveryMethod", chat.getDeliveryMethod());
            values.put("fromUserEmail", chat.getFromUserEmail());
            values.put("fromUserID", chat.getFromUserID());
            values.put("fromUserPhotoUrl", chat.getFromUserPhotoUrl());
            values.put("fromUserUsername", chat.getFromUserUsername());
            values.put("itemCity",chat.getItemCity());
            values.put("itemCountry",chat.getItemCountry());
            values.put("itemDescription",chat.getItemDescription());
            values.put("itemLocation", chat.getItemLocation());
            values.put("itemPrice", chat.getItemPrice());
            values.put("itemQuantity", chat.getItemQuantity());
            values.put("itemSKU", chat.getItemSKU());
            values.put("itemSize", chat.getItemSize());
            values.put("itemState", chat.getItemState());
            values.put("itemTitle", chat.getItemTitle());
            values.put("itemType", chat.getItemType());
            values.put("itemWeight", chat.getItemWeight());
            values.put("maker", chat.getMaker());
            values.put("model", chat.getModel());
            values.put("postedDate", chat.getPostedDate());
            values.put("saleBDate", chat.getSaleBDate());
            values.put("saleEDate", chat.getSaleEDate());
            values.put("salePrice", chat.getSalePrice());
            values.put("shippingRate", chat.getShippingRate());
            values.put("taxRate", chat.getTaxRate());
            values.put("status", chat.getStatus());
            values.put("itemCurrency", chat.getItemCurrency());
            values.put("itemImage", chat.getItemImage());
            values.put("itemImage1", chat.getItemImage1());
            values.put("itemImage2", chat.getItemImage2());
            values.put("marketUrl", chat.getMarketUrl());
            // From here the getters and columns differ in name: getShippingMethod fills
            // shipMethod, getShippingCost shipCost, getTotalPrice totalCost, and the getFromBuyer
            // getters fill the buyer columns.
            values.put("itemID", chat.getItemID());
            values.put("shipMethod", chat.getShippingMethod());
            values.put("shipCost", chat.getShippingCost());
            values.put("courier", chat.getCourier());
            values.put("trackingNo", chat.getTrackingNo());
            values.put("orderStatus", chat.getOrderStatus());
            values.put("totalCost", chat.getTotalPrice());
            values.put("shipAddress", chat.getShippingAddress());
            values.put("buyerID", chat.getFromBuyerID());
            values.put("buyerUsername", chat.getFromBuyerUsername());
            values.put("buyerEmail", chat.getFromBuyerEmail());
            values.put("totalBuyerPaid", chat.getTotalBuyerPaid());
            values.put("type", type);
            values.put("orderID", chat.getOrderID());
            values.put("buyerCurrency", chat.getBuyerCurrency());

            // The update matches on order_id only, so every row with this order_id is rewritten.
            db.update("orders", values, "order_id = ?", new String[]{chat.getId()});
        } else {
            values.put("order_id", chat.getId());
            values.put("category", chat.getCategory());
            values.put("colour", chat.getColour());
            values.put("courierUse", chat.getCourierUse());
            values.put("deliveryMethod", chat.getDeliveryMethod());
            values.put("fromUserEmail", chat.getFromUserEmail());
            values.put("fromUserID", chat.getFromUserID());
            values.put("fromUserPhotoUrl", chat.getFromUserPhotoUrl());
            values.put("fromUserUsername", chat.getFromUserUsername());
            values.put("itemCity",chat.getItemCity());
            values.put("itemCountry",chat.getItemCountry());
            values.put("itemDescription",chat.getItemDescription());
            values.put("itemLocation", chat.getItemLocation());
            values.put("itemPrice", chat.getItemPrice());
            values.put("itemQuantity", chat.getItemQuantity());
            values.put("itemSKU", chat.getItemSKU());
            values.put("itemSize", chat.getItemSize());
            values.put("itemState", chat.getItemState());
            values.put("itemTitle", chat.getItemTitle());
            values.put("itemType", chat.getItemType());
            values.put("itemWeight", chat.getItemWeight());
            values.put("maker", chat.getMaker());
            values.put("model", chat.getModel());
            values.put("postedDate", chat.getPostedDate());
            values.put("saleBDate", chat.getSaleBDate());
            values.put("saleEDate", chat.getSaleEDate());
            values.put("salePrice", chat.getSalePrice());
            values.put("shippingRate", chat.getShippingRate());
            values.put("taxRate", chat.getTaxRate());
            values.put("status", chat.getStatus());
            values.put("itemCurrency", chat.getItemCurrency());
            values.put("itemImage", chat.getItemImage());
            values.put("itemImage1", chat.getItemImage1());
            values.put("itemImage2", chat.getItemImage2());
            values.put("marketUrl", chat.getMarketUrl());
            values.put("itemID", chat.getItemID());
            values.put("shipMethod", chat.getShippingMethod());
            values.put("shipCost", chat.getShippingCost());
            values.put("courier", chat.getCourier());
            values.put("trackingNo", chat.getTrackingNo());
            values.put("orderStatus", chat.getOrderStatus());
            values.put("totalCost", chat.getTotalPrice());
            values.put("shipAddress", chat.getShippingAddress());
            values.put("buyerID", chat.getFromBuyerID());
            values.put("buyerUsername", chat.getFromBuyerUsername());
            values.put("buyerEmail", chat.getFromBuyerEmail());
            values.put("totalBuyerPaid", chat.getTotalBuyerPaid());
            values.put("type", type);
            values.put("orderID", chat.getOrderID());
            values.put("buyerCurrency", chat.getBuyerCurrency());

            // Inserting Row
            db.insert("orders", null, values);
        }
        db.close(); // Closing database connection
        return true;
    }
    /**
     * Returns true only when exactly one orders row has this order_id.
     */
    public boolean isorderExists(String chatId) {
        SQLiteDatabase db = this.getReadableDatabase();

        boolean ret = false;
        String query = "SELECT * FROM orders WHERE order_id = ?";
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(chatId)});

        if (cursor.getCount() == 1) {
            ret = true;
        }

        // closing connection
        cursor.close();
        return ret;

    }
    // Getting orders of a type
    public ArrayList<MarketItem> getAllOrderItems(String postType) {
        // Returns orders whose type equals postType, ordered by postedDate as text.
        ArrayList<MarketItem> adlist = new ArrayList<MarketItem>();

        String LOOP_CHECK = "SELECT * FROM orders " +
                "WHERE type  = ? ORDER BY postedDate";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(postType)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Positions 1 to 35 map exactly as in getAllMarketItems, because orders and
                // markets share that prefix.
                MarketItem cont = new MarketItem(cursor.getString(19), cursor.getString(14), cursor.getString(32));
                cont.setId(cursor.getString(1));
                cont.setCategory(cursor.getString(2));
                cont.setColour(cursor.getString(3));
                cont.setCourierUse(cursor.getString(4));
                cont.setDeliveryMethod(cursor.getString(5));
                cont.setFromUserEmail(cursor.getString(6));
                cont.setFromUserID(cursor.getString(7));
                cont.setFromUserPhotoUrl(cursor.getString(8));
                cont.setFromUserUsername(cursor.getString(9));
                cont.setItemCity(cursor.getString(10));
                cont.setItemCountry(cursor.getString(11));
                cont.setItemDescription(cursor.getString(12));
                cont.setItemLocation(cursor.getString(13));
                cont.setItemQuantity(cursor.getString(15));
                cont.setItemSKU(cursor.getString(16));
                cont.setItemSize(cursor.getString(17));
                cont.setItemState(cursor.getString(18));
                cont.setItemType(cursor.getString(20));
                cont.setItemWeight(cursor.getString(21));
                cont.setMaker(cursor.getString(22));
                cont.setModel(cursor.getString(23));
                cont.setPostedDate(cursor.getString(24));
                cont.setSaleBDate(cursor.getString(25));
                cont.setSaleEDate(cursor.getString(26));
                cont.setSalePrice(cursor.getString(27));
                cont.setShippingRate(cursor.getString(28));
                cont.setTaxRate(cursor.getString(29));
                cont.setStatus(cursor.getString(30));
                cont.setItemCurrency(cursor.getString(31));
                cont.setItemImage1(cursor.getString(33));
                cont.setItemImage2(cursor.getString(34));
                cont.setMarketUrl(cursor.getString(35));
                // Past 35 the orders layout applies, so shipCost is read from 38 where markets
                // keeps itemImage3.
                cont.setItemID(cursor.getString(36));
                cont.setShippingMethod(cursor.getString(37));
                cont.setShippingCost(cursor.getString(38));
                cont.setCourier(cursor.getString(39));
                cont.setTrackingNo(cursor.getString(40));
                cont.setOrderStatus(cursor.getString(41));
                cont.setTotalPrice(cursor.getString(42));
                cont.setShippingAddress(cursor.getString(43));
                cont.setFromBuyerID(cursor.getString(44));
                cont.setFromBuyerUsername(cursor.getString(45));
                cont.setFromBuyerEmail(cursor.getString(46));
                cont.setTotalBuyerPaid(cursor.getString(47));
                // type comes from the argument; positions 48 type and 49 creation are skipped, and
                // orderID and buyerCurrency follow at 50 and 51.
                cont.setType(postType);
                cont.setOrderID(cursor.getString(50));
                cont.setBuyerCurrency(cursor.getString(51));
                // Adding order to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return order list
        return adlist;
    }



    /**
     * Appends a biller row without a duplicate check and returns its row id, or -1 when the insert
     * fails; reloading the same catalogue without clearing the table doubles every biller.
     */
    public long AddRaveBills(RaveBills chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("bill_id", chat.getId());
        values.put("BillerCode", chat.getBillerCode());
        values.put("Name", chat.getName());
        values.put("Country", chat.getCountry());
        values.put("IsAirtime", chat.getIsAirtime());
        values.put("BillerName", chat.getBillerName());
        values.put("ItemCode", chat.getItemCode());
        values.put("Fee", chat.getFee());
        values.put("CommissionOnFee", chat.getCommissionOnFee());
        values.put("LabelName", chat.getLabelName());
        values.put("Amount", chat.getAmount());
        values.put("GroupName", chat.getGroupName());
        values.put("CategoryName", chat.getCategoryName());
        values.put("ShortName", chat.getShortName());

        // Inserting Row
        long advID = db.insert("ravebills", null, values);

        db.close(); // Closing database connection
        return advID;
    }
    /**
     * Returns ravebills rows where two named columns equal two values. The column names are pasted
     * into the SQL and must be ravebills columns; only check1 and check2 are bound. Example:
     * ("Country", "X", "IsAirtime", "Y") runs WHERE (Country=? AND IsAirtime=?).
     */
    public ArrayList<RaveBills> getRaveBills(String insert1, String check1, String insert2, String check2) {
        ArrayList<RaveBills> adlist = new ArrayList<RaveBills>();

        String LOOP_CHECK = "SELECT * FROM ravebills WHERE (" + insert1 + "=? AND " + insert2 + "=?)";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(check1), String.valueOf(check2)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // Every overload builds RaveBills from bill_id (1), BillerCode (2), Name (3) and
                // ItemCode (7), then sets Country through ShortName from positions 4 to 6 and 8 to
                // 14.
                RaveBills cont = new RaveBills(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(7));
                cont.setCountry(cursor.getString(4));
                cont.setIsAirtime(cursor.getString(5));
                cont.setBillerName(cursor.getString(6));
                cont.setFee(cursor.getString(8));
                cont.setCommissionOnFee(cursor.getString(9));
                cont.setLabelName(cursor.getString(10));
                cont.setAmount(cursor.getString(11));
                cont.setGroupName(cursor.getString(12));
                cont.setCategoryName(cursor.getString(13));
                cont.setShortName(cursor.getString(14));
                // Adding bill to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return bill list
        return adlist;
    }
    /**
     * Single-column form: insert1 is pasted in as a column name and check1 is bound.
     */
    public ArrayList<RaveBills> getRaveBills(String insert1, String check1) {
        ArrayList<RaveBills> adlist = new ArrayList<RaveBills>();

        String LOOP_CHECK = "SELECT * FROM ravebills WHERE " + insert1 + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(check1)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RaveBills cont = new RaveBills(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(7));
                cont.setCountry(cursor.getString(4));
                cont.setIsAirtime(cursor.getString(5));
                cont.setBillerName(cursor.getString(6));
                cont.setFee(cursor.getString(8));
                cont.setCommissionOnFee(cursor.getString(9));
                cont.setLabelName(cursor.getString(10));
                cont.setAmount(cursor.getString(11));
                cont.setGroupName(cursor.getString(12));
                cont.setCategoryName(cursor.getString(13));
                cont.setShortName(cursor.getString(14));
                // Adding bill to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return bill list
        return adlist;
    }
    /**
     * Three-column form: all three names are pasted into one AND condition and the three values
     * are bound in the same order.
     */
    public ArrayList<RaveBills> getRaveBills(String insert1, String check1,String insert2, String check2, String insert3, String check3) {
        ArrayList<RaveBills> adlist = new ArrayList<RaveBills>();

        String LOOP_CHECK = "SELECT * FROM ravebills WHERE (" + insert1+ "=? AND " + insert2 + "=? AND " + insert3 + "=?)";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(check1), String.valueOf(check2), String.valueOf(check3)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                RaveBills cont = new RaveBills(cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(7));
                cont.setCountry(cursor.getString(4));
                cont.setIsAirtime(cursor.getString(5));
                cont.setBillerName(cursor.getString(6));
                cont.setFee(cursor.getString(8));
                cont.setCommissionOnFee(cursor.getString(9));
                cont.setLabelName(cursor.getString(10));
                cont.setAmount(cursor.getString(11));
                cont.setGroupName(cursor.getString(12));
                cont.setCategoryName(cursor.getString(13));
                cont.setShortName(cursor.getString(14));
                // Adding bill to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return bill list
        return adlist;
    }
    /**
     * Appends a product row to electBill and returns its row id, or -1; getMax_denomination and
     * getMin_denomination fill the shorter Max_deno and Min_deno columns.
     */
    public long AddMobilengBills(ElectBill chat) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("bill_id", chat.getId());
        values.put("Product_id", chat.getProduct_id());
        values.put("Name", chat.getName());
        values.put("Price", chat.getPrice());
        values.put("Max", chat.getMax());
        values.put("Min", chat.getMin());
        values.put("Max_deno", chat.getMax_denomination());
        values.put("Min_deno", chat.getMin_denomination());
        values.put("Rate", chat.getRate());
        values.put("Step", chat.getStep());
        values.put("Topup_amount", chat.getTopup_amount());
        values.put("Topup_currency", chat.getTopup_currency());
        values.put("CategoryName", chat.getCategoryName());

        // Inserting Row
        long advID = db.insert("electBill", null, values);

        db.close(); // Closing database connection
        return advID;
    }
    /**
     * Returns electBill rows where one column, named by insert1 and pasted into the SQL, equals
     * the bound check1.
     */
    public ArrayList<ElectBill> getElectBills(String insert1, String check1) {
        ArrayList<ElectBill> adlist = new ArrayList<ElectBill>();

        String LOOP_CHECK = "SELECT * FROM electBill WHERE " + insert1 + "=?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(LOOP_CHECK, new String[]{String.valueOf(check1)});

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                // ElectBill is constructed from Product_id (2) and Name (3), and bill_id at
                // position 1 becomes its id.
                ElectBill cont = new ElectBill(cursor.getString(2), cursor.getString(3));
                cont.setCategoryName(cursor.getString(13));
                cont.setId(cursor.getString(1));
                cont.setMax(cursor.getString(5));
                cont.setMin(cursor.getString(6));
                cont.setMin_denomination(cursor.getString(8));
                cont.setMax_denomination(cursor.getString(7));
                cont.setPrice(cursor.getString(4));
                cont.setTopup_amount(cursor.getString(11));
                cont.setTopup_currency(cursor.getString(12));
                cont.setRate(cursor.getString(9));
                cont.setStep(cursor.getString(10));
                cont.setCategoryName(cursor.getString(13));

                // Adding bill to list
                adlist.add(cont);
            } while (cursor.moveToNext());
        }

        cursor.close();
        // return bill list
        return adlist;
    }

    /**
     * Drops one table and calls onCreate, which rebuilds it empty; the other tables already exist,
     * so IF NOT EXISTS leaves them and their rows alone. thisTable is pasted unquoted into the SQL
     * and must be a table onCreate creates, or it is dropped and not rebuilt. Unlike the other
     * clearing helpers, this one leaves the connection open.
     */
    public void emptyTable(String thisTable) {
        SQLiteDatabase db = this.getWritableDatabase();

        // drop the table and create all missing tables again
        db.execSQL("DROP TABLE IF EXISTS " + thisTable);
        onCreate(db);
        CodingMsg.l("creating SQLite " + thisTable);
    }
    /**
     * Deletes every row of one table but keeps its existing columns, unlike emptyTable, which
     * rebuilds the table from onCreate. The table name is pasted into the SQL.
     */
    public void emptyTableItems(String thisTable) {
        SQLiteDatabase db = this.getWritableDatabase();

        // delete all rows of the table
        db.execSQL("DELETE FROM " + thisTable);
        CodingMsg.l("deletin SQLite table " + thisTable);
        // The connection is closed before returning; the next call on the helper reopens it.
        db.close(); // Closing database connection
    }
    /**
     * Deletes rows of thisTable where column equals column1. The table and column names are pasted
     * into the SQL and only the value is bound. Example: ("orders", "type", "x") runs DELETE FROM
     * orders WHERE type=? with x bound.
     */
    public void emptyTableOrderItems(String thisTable,String column,String column1) {

        SQLiteDatabase db = this.getWritableDatabase();
        // delete matching rows of the table
        db.execSQL("DELETE FROM " + thisTable +" WHERE "+column+"=?", new Object[]{String.valueOf(column1)});
        db.close(); // Closing database connection
        CodingMsg.l("deletin SQLite table: " + thisTable+" column is: "+column+" type is: "+column1);
    }
    /**
     * Deletes rows of thisTable where two named columns equal two values; both names are pasted
     * into the SQL and both values are bound, so ("opengroup", "type", "a", "location", "b")
     * removes only rows matching both.
     */
    public void emptyAllOtherGroups(String thisTable, String column1, String check1, String column2, String check2) {
        SQLiteDatabase db = this.getWritableDatabase();

        // delete matching rows of the table
        db.execSQL("DELETE FROM " + thisTable + " WHERE (" + column1 + "=? AND " + column2 + "=?)", new Object[]{String.valueOf(check1), String.valueOf(check2)});
        CodingMsg.l("deletin SQLite table: " + thisTable + " column is: " + column1 + " type is: " + check1 + " and column is: " + column2 + " type is: " + check2);
        // The close follows the log call here, while emptyTableOrderItems closes first; both leave
        // the helper ready to reopen on its next call.
        db.close(); // Closing database connection
    }
}
