// Part of the stand-in of the app's own backend: accounts (sign-in by phone and code, profile,
// settings, verification photos, BVN, profile pictures), the support inbox and the lists of users.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

final class Accounts {

    /** One account: the app's user fields (User's JSON names) plus what the server keeps to itself. */
    static final class Account extends Wallet.Purse {
        final JsonObject u = new JsonObject();
        double pending;
        boolean pinDisabled;
        String code = "";
        boolean bonusGiven;
        final Map<String, JsonArray> savedAccounts = new LinkedHashMap<>();

        String id() {
            return Http.str(u, "id");
        }

        @Override
        String owner() {
            return id();
        }

        @Override
        String kind() {
            return "users";
        }

        @Override
        String phone() {
            return Http.str(u, "phone");
        }

        @Override
        String currency() {
            return Http.str(u, "currency");
        }

        @Override
        String name() {
            String n = (Http.str(u, "fname") + " " + Http.str(u, "lname")).trim();
            return n.isEmpty() ? Http.str(u, "username") : n;
        }

        /** The user as the owner sees it (UserResponse.data). The PIN itself never leaves: "pin" only says that one is set. */
        JsonObject view() {
            JsonObject v = u.deepCopy();
            v.addProperty("balance", Http.money(balance));
            v.addProperty("pendingbalance", Http.money(pending));
            v.addProperty("pin", pin.isEmpty() ? "" : "1");
            return v;
        }

        /** The user as others see it (AllUsers' JSON names). */
        JsonObject publicView() {
            JsonObject v = new JsonObject();
            for (String k : new String[]{"id", "username", "phone", "location", "image_url", "verified", "fname", "lname",
                    "email", "ustatus", "sex", "age", "time_seen", "country_code", "country", "coverurl", "currency"}) {
                v.addProperty(k, Http.str(u, k));
            }
            v.addProperty("me4uwink", u.get("me4uwink").getAsInt());
            v.addProperty("me4uuser", u.get("me4uuser").getAsInt());
            return v;
        }
    }

    static final Map<String, Account> BY_ID = new LinkedHashMap<>();
    static final Map<String, Account> BY_PHONE = new LinkedHashMap<>();
    /** Support inbox rows (Transaction's JSON names); "id" is the owner's phone. */
    static final List<JsonObject> MESSAGES = new ArrayList<>();
    /** Pushes the app asked the server to deliver (notify); kept, not sent. */
    static final List<Map<String, String>> NOTIFICATIONS = new ArrayList<>();
    private static final Random RANDOM = new Random();
    private static int nextId = 1000;
    private static int nextMessage = 1;

    private Accounts() {
    }

    static void register(Map<String, Function<Http.Req, JsonObject>> routes) {
        routes.put("getVerifyType", Accounts::getVerifyType);
        routes.put("getStarted", Accounts::getStarted);
        routes.put("verifyCode", Accounts::verifyCode);
        routes.put("updateUserResume", Accounts::updateUserResume);
        routes.put("getUsers", Accounts::getUsers);
        routes.put("getAuser", Accounts::getAuser);
        routes.put("updateUser", Accounts::updateUser);
        routes.put("newupdateUser", Accounts::newupdateUser);
        routes.put("updateUserBVN", Accounts::updateUserBVN);
        routes.put("uploadImages", Accounts::uploadImages);
        routes.put("deleteAccount", Accounts::deleteAccount);
        routes.put("getLogout", r -> find(r, "id", "phone") == null ? noAccount() : Http.ok("Logged out"));
        routes.put("saveEmail", Accounts::saveEmail);
        routes.put("getMessages", Accounts::getMessages);
        routes.put("notify", Accounts::notifyUser);
        routes.put("getAllUsers", Accounts::getAllUsers);
        routes.put("getAllMe4UUsers", Accounts::getAllMe4UUsers);
        routes.put("getLeads", r -> Http.ok(String.valueOf(BY_ID.size())));
    }

    // ---------------------------------------------------------------- look-ups

    static Account byPhone(String phone) {
        return BY_PHONE.get(Http.digits(phone));
    }

    /** The account named by "id" (user id), else by "phone". */
    static Account find(Http.Req r, String idKey, String phoneKey) {
        Account a = idKey == null ? null : BY_ID.get(r.s(idKey));
        if (a == null && phoneKey != null) {
            a = byPhone(r.s(phoneKey));
        }
        return a;
    }

    static JsonObject userReply(String message, Account a) {
        JsonObject o = Http.ok(message);
        o.add("data", Http.array(a.view()));
        return o;
    }

    static JsonObject noAccount() {
        return Http.error("Account not found, please login again.");
    }

    // ---------------------------------------------------------------- sign in

    private static JsonObject getVerifyType(Http.Req r) {
        return Http.ok(Data.setting("verifyType"));
    }

    private static JsonObject getStarted(Http.Req r) {
        String phone = Http.digits(r.s("phone"));
        if (phone.length() < 8 || phone.length() > 15) {
            return Http.error("Enter a valid phone number.");
        }
        Account a = BY_PHONE.get(phone);
        if (a == null) {
            a = create(r, phone);
        }
        JsonObject u = a.u;
        u.addProperty("imei", r.s("imei"));
        u.addProperty("ipaddress", r.s("ipaddress"));
        u.addProperty("useragent", r.s("useragent"));
        if (r.has("location")) {
            u.addProperty("location", r.s("location"));
        }
        if (!"firebase".equals(r.s("verifyType"))) {
            a.code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
            Backend.sendCode(phone, a.code);
        }
        JsonObject o = userReply("Verification code sent to +" + phone, a);
        o.addProperty("messageAfrica", Http.text("checkOptionCountry", Data.setting("checkOptionCountry")));
        return o;
    }

    private static Account create(Http.Req r, String phone) {
        Account a = new Account();
        String country = r.has("country_code") ? r.s("country_code") : r.s("countryABcode");
        JsonObject c = Data.country(r.has("countryABcode") ? r.s("countryABcode") : r.s("dial_code"));
        if (c != null) {
            country = Http.str(c, "name");
        }
        JsonObject u = a.u;
        u.addProperty("id", String.valueOf(nextId++));
        u.addProperty("phone", phone);
        u.addProperty("username", "");
        u.addProperty("country_code", country);
        u.addProperty("country", country);
        u.addProperty("dial_code", r.s("dial_code"));
        u.addProperty("status", "active");
        u.addProperty("password", "");
        u.addProperty("image_url", "");
        u.addProperty("coverurl", "");
        u.addProperty("currency", c == null ? "USD" : Http.str(c, "currency"));
        u.addProperty("verify_code", "");
        u.addProperty("verified", "0");
        for (String k : new String[]{"fname", "lname", "email", "address", "ustatus", "sex", "age", "location", "city",
                "state", "zipcode", "verify_image_url", "verify_image_url2", "verify_image_url3", "token", "advert",
                "membership", "imei", "ipaddress", "useragent", "bvn"}) {
            u.addProperty(k, "");
        }
        u.addProperty("marketslot", Data.setting("newUserMarketSlots"));
        u.addProperty("time_seen", Http.nowSeconds());
        u.addProperty("me4uuser", 1);
        u.addProperty("me4utab", 1);
        u.addProperty("me4uwink", 1);
        u.addProperty("winktab", 1);
        BY_ID.put(a.id(), a);
        BY_PHONE.put(phone, a);
        return a;
    }

    private static JsonObject verifyCode(Http.Req r) {
        Account a = byPhone(r.s("phone"));
        if (a == null) {
            return Http.error("This phone number has no pending verification, request a new code.");
        }
        // With verifyType "firebase" the code was sent and checked by Firebase phone sign-in on the
        // device; the app calls verifyCode only after that sign-in succeeded.
        if (!"firebase".equals(r.s("verifyType"))) {
            if (a.code.isEmpty() || !a.code.equals(r.s("verifycode"))) {
                return Http.error("Invalid verification code, check the code sent to +" + a.phone());
            }
        }
        if (Http.str(a.u, "username").isEmpty()) {
            String username = r.s("username");
            String email = r.s("email");
            if (username.isEmpty() || username.length() > 10) {
                return Http.error("Username must have 1 to 10 characters.");
            }
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                return Http.error("Enter a valid email address.");
            }
            for (Account other : BY_ID.values()) {
                if (other != a && Http.str(other.u, "username").equalsIgnoreCase(username)) {
                    return Http.error("Username " + username + " is taken, choose another one.");
                }
            }
            a.u.addProperty("username", username);
            a.u.addProperty("email", email);
            // The referral code the app shows is "MUA" + the inviter's id; the app sends its digits.
            Account referrer = BY_ID.get(r.s("referalcode"));
            double bonusUsd = Data.dbl("referbonus");
            if (referrer != null && referrer != a && bonusUsd > 0) {
                double amount = Http.round2(Data.convert(bonusUsd, "USD", referrer.currency()));
                Wallet.credit(referrer, amount, "Referral bonus for inviting " + username, a.phone(), "REF");
            }
        }
        a.code = "";
        return userReply("Phone number verified.", a);
    }

    // ---------------------------------------------------------------- profile

    private static JsonObject updateUserResume(Http.Req r) {
        Account a = find(r, "id", "phone");
        if (a == null) {
            return noAccount();
        }
        if (r.has("token")) {
            a.u.addProperty("token", r.s("token"));
        }
        a.u.addProperty("time_seen", Http.nowSeconds());
        // The app asks for the welcome bonus by sending "balance" while its wallet shows 0; the
        // amount is the catalogue's (USD, converted), once per account.
        double bonusUsd = Data.dbl("bonus");
        if (r.has("balance") && !a.bonusGiven && bonusUsd > 0) {
            a.bonusGiven = true;
            Wallet.credit(a, Http.round2(Data.convert(bonusUsd, "USD", a.currency())), "Welcome bonus", "", "BNS");
        }
        JsonObject o = userReply("User details loaded.", a);
        o.addProperty("moneydatas", moneydatas(a));
        if (Data.notifications.size() > 0) {
            o.add("adminnotification", Data.notifications.deepCopy());
        }
        return o;
    }

    private static String moneydatas(Account a) {
        return Http.text(
                "toAmount", String.valueOf(Data.rate(a.currency())),
                "bonus", Data.setting("bonus"),
                "referbonus", Data.setting("referbonus"),
                "bankDepositCountry", Data.setting("bankDepositCountry"),
                "bankDetails", Http.GSON.toJson(Data.settings.get("bankDetails")),
                "checkOptionCountry", Data.setting("checkOptionCountry"),
                "transferCountryMobileMoney", Data.setting("transferCountryMobileMoney"),
                "withdrawAPI", Data.setting("withdrawAPI"),
                "billRates", Http.GSON.toJson(Data.settings.get("billRates")),
                "billAPIoption", Data.setting("billAPIoption"));
    }

    private static JsonObject getUsers(Http.Req r) {
        Account a = byPhone(r.s("phone"));
        if (a == null) {
            return Http.error("No Me4U user with this number.");
        }
        JsonObject o = Http.ok("User found.");
        JsonObject v = a.view();
        // Another user's money and secrets stay on the server.
        for (String k : new String[]{"balance", "pendingbalance", "pin", "imei", "token", "bvn", "ipaddress", "useragent", "password"}) {
            v.addProperty(k, "");
        }
        o.add("data", Http.array(v));
        return o;
    }

    private static JsonObject getAuser(Http.Req r) {
        Account a = BY_ID.get(r.s("id"));
        if (a == null || !a.phone().equals(Http.digits(r.s("phone")))) {
            return noAccount();
        }
        return userReply("User details loaded.", a);
    }

    private static final String[] EDITABLE = {"email", "fname", "lname", "sex", "age", "address", "city", "state",
            "zipcode", "ustatus", "country_code"};
    private static final String[] FLAGS = {"me4uuser", "me4utab", "me4uwink", "winktab"};

    private static String applyProfile(Account a, Http.Req r) {
        if (r.has("email") && !r.s("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Enter a valid email address.";
        }
        if (r.has("username")) {
            String username = r.s("username");
            if (username.length() > 10) {
                return "Username must have 1 to 10 characters.";
            }
            for (Account other : BY_ID.values()) {
                if (other != a && Http.str(other.u, "username").equalsIgnoreCase(username)) {
                    return "Username " + username + " is taken, choose another one.";
                }
            }
            a.u.addProperty("username", username);
        }
        for (String k : EDITABLE) {
            if (r.has(k)) {
                a.u.addProperty(k, r.s(k));
            }
        }
        for (String k : FLAGS) {
            if (r.has(k)) {
                a.u.addProperty(k, "0".equals(r.s(k)) ? 0 : 1);
            }
        }
        return null;
    }

    private static JsonObject updateUser(Http.Req r) {
        Account a = BY_ID.get(r.s("id"));
        if (a == null) {
            return noAccount();
        }
        String problem = applyProfile(a, r);
        return problem != null ? Http.error(problem) : userReply("Your details are saved.", a);
    }

    private static JsonObject newupdateUser(Http.Req r) {
        Account a = BY_ID.get(r.s("id"));
        if (a == null) {
            return noAccount();
        }
        String problem = applyProfile(a, r);
        if (problem != null) {
            return Http.error(problem);
        }
        String[][] photos = {{"verify_image_url", "file1"}, {"verify_image_url2", "file2"}, {"verify_image_url3", "file3"}};
        int received = 0;
        for (String[] ph : photos) {
            Http.Upload f = r.files.get(ph[1]);
            if (f != null && f.bytes.length > 0) {
                a.u.addProperty(ph[0], Backend.saveUpload("verify", r.has(ph[0]) ? r.s(ph[0]) : f.filename, f.bytes));
                received++;
            }
        }
        String message = "Your details are saved.";
        boolean allPhotos = !Http.str(a.u, "verify_image_url").isEmpty() && !Http.str(a.u, "verify_image_url2").isEmpty()
                && !Http.str(a.u, "verify_image_url3").isEmpty();
        if (received > 0 && allPhotos && "0".equals(Http.str(a.u, "verified"))) {
            if (Data.flag("autoVerifyAccounts")) {
                a.u.addProperty("verified", "1");
                message = "Your documents are received and your account is verified.";
            } else {
                message = "Your documents are received, you will be notified when your account is verified.";
            }
        }
        return userReply(message, a);
    }

    private static JsonObject updateUserBVN(Http.Req r) {
        Account a = find(r, "id", "phone");
        if (a == null) {
            return noAccount();
        }
        String bvn = Http.digits(r.s("bvn"));
        // the bank record of this BVN (data/bvns.json) must carry the first and last name given
        JsonObject record = null;
        for (JsonElement e : Data.bvns) {
            if (Http.str(e.getAsJsonObject(), "bvn").equals(bvn)) {
                record = e.getAsJsonObject();
            }
        }
        if (record == null || !Http.str(record, "first_name").equalsIgnoreCase(r.s("fname").trim())
                || !Http.str(record, "last_name").equalsIgnoreCase(r.s("lname").trim())) {
            return Http.status("incorrect", "The BVN details are incorrect: no bank record of this BVN with your first and last name.");
        }
        String problem = applyProfile(a, r);
        if (problem != null) {
            return Http.error(problem);
        }
        a.u.addProperty("bvn", "*******" + bvn.substring(7));
        return userReply("Your BVN details are saved.", a);
    }

    private static JsonObject uploadImages(Http.Req r) {
        Account a = find(r, "id", "phone");
        if (a == null) {
            return noAccount();
        }
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(r.s("image"));
        } catch (IllegalArgumentException e) {
            return Http.error("The image could not be read, try again.");
        }
        if (bytes.length == 0) {
            return Http.error("No image received.");
        }
        String type = r.s("type");
        if ("coverCamImg".equals(type)) {
            a.u.addProperty("coverurl", Backend.saveUpload("cover", r.s("name"), bytes));
        } else {
            a.u.addProperty("image_url", Backend.saveUpload("", r.s("name"), bytes));
        }
        return userReply("Image uploaded.", a);
    }

    private static JsonObject deleteAccount(Http.Req r) {
        Account a = byPhone(r.s("phone"));
        if (a == null) {
            return noAccount();
        }
        BY_ID.remove(a.id());
        BY_PHONE.remove(a.phone());
        return Http.ok("Your account is deleted.");
    }

    // ---------------------------------------------------------------- support inbox and pushes

    private static JsonObject saveEmail(Http.Req r) {
        if (r.s("message").isEmpty()) {
            return Http.error("Please enter your message.");
        }
        if (r.s("subject").isEmpty()) {
            return Http.error("Please enter the subject.");
        }
        JsonObject original = null;
        if (r.has("messageid")) {
            for (JsonObject m : MESSAGES) {
                if (Http.str(m, "content_id").equals(r.s("messageid"))) {
                    original = m;
                }
            }
            if (original == null) {
                return Http.error("The message you reply to is not found.");
            }
        }
        String to = Http.digits(r.s("phone"));
        String from = Http.digits(r.s("phone1"));
        if (original != null) {
            String owner = Http.str(original, "id");
            if (to.isEmpty() || to.equals(owner)) {
                // a follow-up on one's own support message
                original.addProperty("paymentstatus", "3");
                original.addProperty("message", r.s("message"));
                return Http.ok("Message sent.");
            }
            original.addProperty("paymentstatus", "1");
            from = owner;
        }
        if ("market".equals(r.s("type")) && byPhone(to) == null) {
            return Http.error("The seller is not found.");
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", to);
        m.addProperty("content_id", String.valueOf(nextMessage++));
        m.addProperty("content", r.s("subject"));
        m.addProperty("paymentstatus", "0");
        m.addProperty("createdTime", Http.nowSeconds());
        m.addProperty("name", r.s("name"));
        m.addProperty("email", r.s("email"));
        m.addProperty("message", r.s("message"));
        m.addProperty("phone1", from);
        m.addProperty("type", r.has("type") ? r.s("type") : "support");
        MESSAGES.add(m);
        return Http.ok("Message sent.");
    }

    private static JsonObject getMessages(Http.Req r) {
        String owner = Http.digits(r.s("id"));
        JsonArray list = new JsonArray();
        for (JsonObject m : MESSAGES) {
            if (Http.str(m, "id").equals(owner)) {
                list.add(m.deepCopy());
            }
        }
        JsonObject o = Http.ok(list.size() + " messages");
        o.add("data", list);
        return o;
    }

    private static JsonObject notifyUser(Http.Req r) {
        NOTIFICATIONS.add(new LinkedHashMap<>(r.p));
        System.out.println("backend stub: push to " + r.s("messageTo") + r.s("token") + ": " + r.s("title") + " - " + r.s("message"));
        return Http.ok("Notification sent.");
    }

    // ---------------------------------------------------------------- user lists

    private static JsonObject usersReply(List<Account> list) {
        JsonArray datas = new JsonArray();
        for (Account a : list) {
            if (!Http.str(a.u, "username").isEmpty()) {
                datas.add(a.publicView());
            }
        }
        JsonObject o = Http.ok(datas.size() + " users");
        o.add("datas", datas);
        return o;
    }

    private static JsonObject getAllUsers(Http.Req r) {
        List<Account> list = new ArrayList<>();
        long now = System.currentTimeMillis() / 1000;
        String country = r.s("id");
        for (Account a : BY_ID.values()) {
            if (!country.isEmpty() && !"users".equals(country) && !country.equalsIgnoreCase(Http.str(a.u, "country_code"))) {
                continue;
            }
            if (r.has("sex") && !r.s("sex").equalsIgnoreCase(Http.str(a.u, "sex"))) {
                continue;
            }
            if (r.has("timeseen") && now - (long) Http.dbl(a.u, "time_seen") > 600) {
                continue;
            }
            if (r.has("image") && Http.str(a.u, "image_url").isEmpty()) {
                continue;
            }
            list.add(a);
        }
        return usersReply(list);
    }

    private static JsonObject getAllMe4UUsers(Http.Req r) {
        if (!r.p.containsKey("contacts")) {
            return usersReply(new ArrayList<>(BY_ID.values()));
        }
        List<Account> list = new ArrayList<>();
        for (String n : r.s("contacts").split(",")) {
            String d = Http.digits(n);
            for (Account a : BY_ID.values()) {
                // a phone-book number may lack the country code or carry a leading 0
                String local = d.startsWith("0") ? d.substring(1) : d;
                if (!d.isEmpty() && !list.contains(a) && (a.phone().equals(d) || (local.length() >= 7 && a.phone().endsWith(local)))) {
                    list.add(a);
                }
            }
        }
        return usersReply(list);
    }

    static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
