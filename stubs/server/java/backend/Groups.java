// Part of the stand-in of the app's own backend: campaign and contribution groups and their funds
// (donations in, payouts approved by the admins), money paid on a chat request, group pictures
// and chat attachments.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Groups {

    /** A group and its funds. */
    static final class Group extends Wallet.Purse {
        final JsonObject g = new JsonObject();
        List<String> users;
        List<String> admins;

        @Override
        String owner() {
            return Http.str(g, "id");
        }

        @Override
        String kind() {
            return "group";
        }

        @Override
        String currency() {
            return Http.str(g, "currency");
        }

        @Override
        String name() {
            return Http.str(g, "title");
        }

        @Override
        String phone() {
            return owner();
        }
    }

    static final Map<String, Group> GROUPS = new LinkedHashMap<>();
    /** Chat requests (chat ids) already paid. */
    private static final Set<String> PAID = new HashSet<>();

    private Groups() {
    }

    static void register(Map<String, Function<Http.Req, JsonObject>> routes) {
        routes.put("saveGroup", Groups::saveGroup);
        routes.put("saveGroupImg", r -> upload(r, "groups", "Group image saved."));
        routes.put("saveAttachmentFile", r -> upload(r, "attachments", "File sent."));
        routes.put("getOpenGroups", Groups::getOpenGroups);
        routes.put("sendGroupMoney", Groups::sendGroupMoney);
        routes.put("deductGroupMoney", Groups::deductGroupMoney);
        routes.put("deductMoney", Groups::deductMoney);
    }

    private static JsonObject upload(Http.Req r, String folder, String message) {
        Http.Upload f = r.files.get("image");
        if (f == null || f.bytes.length == 0) {
            return Http.error("No file received.");
        }
        Backend.saveUpload(folder, f.filename, f.bytes);
        return Http.ok(message);
    }

    private static List<String> phones(String csv) {
        List<String> list = new java.util.ArrayList<>();
        for (String s : Arrays.asList(csv.split(","))) {
            if (!Http.digits(s).isEmpty()) {
                list.add(Http.digits(s));
            }
        }
        return list;
    }

    private static JsonObject saveGroup(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "id", "phone");
        if (a == null) {
            return Accounts.noAccount();
        }
        if (r.s("groupid").isEmpty() || r.s("title").isEmpty()) {
            return Http.error("Enter the group title.");
        }
        Group g = GROUPS.get(r.s("groupid"));
        if (g == null) {
            g = new Group();
            g.g.addProperty("id", r.s("groupid"));
            g.g.addProperty("createdTime", Http.nowSeconds());
            g.g.addProperty("creator", a.phone());
            g.g.addProperty("currency", a.currency());
            GROUPS.put(r.s("groupid"), g);
        } else if (!g.admins.contains(a.phone())) {
            return Http.error("Only a group admin can change the group.");
        }
        for (String k : new String[]{"title", "description", "amount", "option", "imgurl", "type", "grouptype"}) {
            if (r.p.containsKey(k)) {
                g.g.addProperty(k, r.s(k));
            }
        }
        g.users = phones(r.s("users"));
        if (!g.users.contains(a.phone())) {
            g.users.add(0, a.phone());
        }
        g.admins = phones(r.s("admins"));
        if (!g.admins.contains(Http.str(g.g, "creator"))) {
            g.admins.add(0, Http.str(g.g, "creator"));
        }
        return Http.ok("Group " + g.name() + " saved.");
    }

    private static JsonObject getOpenGroups(Http.Req r) {
        JsonArray list = new JsonArray();
        for (Group g : GROUPS.values()) {
            if ("Open".equalsIgnoreCase(Http.str(g.g, "option"))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", g.owner());
                o.addProperty("title", g.name());
                o.addProperty("option", Http.str(g.g, "option"));
                o.addProperty("description", Http.str(g.g, "description"));
                o.addProperty("imgurl", Http.str(g.g, "imgurl"));
                o.addProperty("imageURL", Http.str(g.g, "imgurl"));
                o.addProperty("createdTime", Http.str(g.g, "createdTime"));
                o.addProperty("loadchoice", "server");
                list.add(o);
            }
        }
        JsonObject o = Http.ok(list.size() + " open groups");
        o.add("opengroups", list);
        return o;
    }

    private static JsonObject sendGroupMoney(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "id", "fromid");
        if (a == null) {
            return Accounts.noAccount();
        }
        Group g = GROUPS.get(r.s("groupid"));
        if (g == null) {
            return Http.error("This group is not found.");
        }
        if (!"Open".equalsIgnoreCase(Http.str(g.g, "option")) && !g.users.contains(a.phone())) {
            return Http.error("Only members can contribute to this group.");
        }
        double amount = Http.round2(r.num("amount"));
        if (amount <= 0) {
            return Http.error("Enter a valid amount.");
        }
        if (a.balance < amount) {
            return Http.error(Wallet.shortOf(a, amount));
        }
        String ref = Wallet.newRef("GRP");
        double toGroup = Http.round2(Data.convert(amount, a.currency(), g.currency()));
        Wallet.debit(a, amount, "Money sent to the group " + g.name(), g.owner(), ref, Wallet.DONE);
        g.balance = Http.round2(g.balance + toGroup);
        Wallet.record(g, toGroup, "From " + Http.str(a.u, "username") + " (+" + a.phone() + ")", a.phone(), ref, Wallet.DONE);
        return Accounts.userReply("You sent " + a.currency() + " " + Http.money(amount) + " to " + g.name() + ".", a);
    }

    private static JsonObject deductGroupMoney(Http.Req r) {
        Accounts.Account admin = Accounts.find(r, "id", "fromid");
        if (admin == null) {
            return Accounts.noAccount();
        }
        Group g = GROUPS.get(r.s("groupid"));
        if (g == null) {
            return Http.error("This group is not found.");
        }
        if (!g.admins.contains(admin.phone())) {
            return Http.error("Only a group admin can pay out the group's money.");
        }
        Accounts.Account to = Accounts.byPhone(r.s("toid"));
        if (to == null || !g.users.contains(to.phone())) {
            return Http.error("The requester is not a member of this group.");
        }
        if (r.has("chatid") && PAID.contains(r.s("chatid"))) {
            return Http.error("This request is already paid.");
        }
        String cur = r.has("currency") ? r.s("currency").toUpperCase(Locale.ROOT) : g.currency();
        double amount = Http.round2(r.num("amount"));
        if (amount <= 0 || !Data.knownCurrency(cur)) {
            return Http.error("Enter a valid amount.");
        }
        double fromGroup = Http.round2(Data.convert(amount, cur, g.currency()));
        if (g.balance < fromGroup) {
            return Http.error("The group has " + g.currency() + " " + Http.money(g.balance) + ", not enough for this request.");
        }
        if (r.has("chatid")) {
            PAID.add(r.s("chatid"));
        }
        String ref = Wallet.newRef("GRP");
        Wallet.debit(g, fromGroup, "Paid to " + Http.str(to.u, "username") + " (+" + to.phone() + ")", to.phone(), ref, Wallet.DONE);
        double received = Http.round2(Data.convert(amount, cur, to.currency()));
        to.balance = Http.round2(to.balance + received);
        Wallet.record(to, received, "Money received from the group " + g.name(), g.owner(), ref, Wallet.DONE);
        return Http.ok(to.name() + " received " + cur + " " + Http.money(amount) + " from " + g.name() + ".");
    }

    /** Pays another user's money request in chat: "amount" is in the requester's currency. */
    private static JsonObject deductMoney(Http.Req r) {
        Accounts.Account from = Accounts.find(r, "id", "fromid");
        Accounts.Account to = Accounts.byPhone(r.s("toid"));
        if (from == null) {
            return Accounts.noAccount();
        }
        if (to == null || to == from) {
            return Http.error("The requester is not found.");
        }
        if (r.has("chatid") && PAID.contains(r.s("chatid"))) {
            return Http.error("This request is already paid.");
        }
        String cur = r.has("currencyTo") ? r.s("currencyTo").toUpperCase(Locale.ROOT) : to.currency();
        double amount = Http.round2(r.num("amount"));
        if (amount <= 0 || !Data.knownCurrency(cur)) {
            return Http.error("Enter a valid amount.");
        }
        double cost = Http.round2(Data.convert(amount, cur, from.currency()));
        double fee = Data.fee("transfer", cost, from.currency());
        if (from.balance < cost + fee) {
            return Http.error(Wallet.shortOf(from, cost + fee));
        }
        if (r.has("chatid")) {
            PAID.add(r.s("chatid"));
        }
        String ref = Wallet.newRef("TRF");
        Wallet.debit(from, cost + fee, "Money request of " + to.name() + " paid, fee " + from.currency() + " " + Http.money(fee), to.phone(), ref, Wallet.DONE);
        double received = Http.round2(Data.convert(amount, cur, to.currency()));
        to.balance = Http.round2(to.balance + received);
        Wallet.record(to, received, "Money received from " + from.name() + " (+" + from.phone() + ")", from.phone(), ref, Wallet.DONE);
        return Accounts.userReply("You paid " + cur + " " + Http.money(amount) + " to " + to.name() + ".", from);
    }

    /** saveWithdrawRequest with type "group": a group admin takes money out of the group's funds. */
    static JsonObject withdraw(Http.Req r, Accounts.Account a) {
        JsonElement pd = Accounts.parse(r.s("payment_data"));
        JsonObject data = pd != null && pd.isJsonObject() ? pd.getAsJsonObject() : new JsonObject();
        Group g = GROUPS.get(Http.str(data, "groupid"));
        if (g == null) {
            return Http.error("This group is not found.");
        }
        if (!g.admins.contains(a.phone())) {
            return Http.error("Only a group admin can withdraw the group's money.");
        }
        String bad = Wallet.checkPin(a, r.s("pin"));
        if (bad != null) {
            return Http.error(bad);
        }
        double amount = Http.round2(Data.convert(Http.dbl(data, "amount1"), a.currency(), g.currency()));
        double fee = Data.fee("withdraw", amount, g.currency());
        if (amount <= 0) {
            return Http.error("Enter a valid amount.");
        }
        if (g.balance < amount + fee) {
            return Http.error("The group has " + g.currency() + " " + Http.money(g.balance) + ", not enough for this withdrawal.");
        }
        String ref = r.has("reference") ? r.s("reference") : Wallet.newRef("WDR");
        Wallet.debit(g, amount + fee, "Withdrawal by " + r.s("payment_method") + " requested by +" + a.phone(), a.phone(), ref, Wallet.PENDING);
        return Accounts.userReply("The group withdrawal of " + g.currency() + " " + Http.money(amount) + " is received. Reference " + ref + ".", a);
    }
}
