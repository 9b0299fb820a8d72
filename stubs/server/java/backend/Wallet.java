// Part of the stand-in of the app's own backend: wallets and every money movement (PIN, transfers
// between users and agents, vouchers, deposits reported paid by the payment SDKs, withdrawals,
// the prepaid card, bills and Me4U services), each recorded as a transaction.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

final class Wallet {

    /** Anything that holds money: a user's wallet or an agent's float. */
    abstract static class Purse {
        double balance;
        String pin = "";

        /** The id its transactions are listed under (getTransactions "id"). */
        abstract String owner();

        /** "users" or "agent" (getTransactions "type"). */
        abstract String kind();

        abstract String currency();

        abstract String name();

        abstract String phone();
    }

    /** Every money movement (Transaction's JSON names); "id" is the owner, "type" its kind. */
    static final List<JsonObject> TRANSACTIONS = new ArrayList<>();
    /** Deposits announced by getDepositKey, by reference, until processAddLoan credits them. */
    private static final Map<String, JsonObject> DEPOSITS = new HashMap<>();
    private static final Set<String> USED_VOUCHERS = new HashSet<>();
    /** Prepaid cards by user id. */
    private static final Map<String, JsonObject> CARDS = new HashMap<>();
    private static final Random RANDOM = new Random();
    private static int nextRef = 1;

    private Wallet() {
    }

    static void register(Map<String, Function<Http.Req, JsonObject>> routes) {
        routes.put("getPin", Wallet::getPin);
        routes.put("sendMoneyUserID", r -> send(r, false));
        routes.put("sendMoneyAgent", r -> send(r, true));
        routes.put("claimReward", Wallet::claimReward);
        routes.put("getTransactions", Wallet::getTransactions);
        routes.put("currencyConvert", Wallet::currencyConvert);
        routes.put("getPaymentOption", Wallet::getPaymentOption);
        routes.put("getDepositKey", Wallet::getDepositKey);
        routes.put("processAddLoan", Wallet::processAddLoan);
        routes.put("getWithdrawoption", Wallet::getWithdrawoption);
        routes.put("getBankName", Wallet::getBankName);
        routes.put("accountverify", Wallet::accountverify);
        routes.put("transactionFee", Wallet::transactionFee);
        routes.put("saveWithdrawRequest", Wallet::saveWithdrawRequest);
        routes.put("getCardDetail", Wallet::getCardDetail);
        routes.put("getAllRavebills", Wallet::getAllRavebills);
        routes.put("getbillslist", Wallet::getbillslist);
        routes.put("validateAccount", Wallet::validateAccount);
        routes.put("payAllBills", Wallet::payAllBills);
    }

    // ---------------------------------------------------------------- bookkeeping

    static String newRef(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + (nextRef++);
    }

    static final String DONE = "Successful";
    static final String PENDING = "Pending";
    static final String CANCELLED = "Cancelled";

    /** Records a movement of a purse: signed amount in its currency, status DONE, PENDING or CANCELLED. */
    static JsonObject record(Purse p, double signed, String content, String counterpart, String ref, String status) {
        JsonObject t = new JsonObject();
        t.addProperty("id", p.owner());
        t.addProperty("content_id", ref);
        t.addProperty("content", content + ": " + p.currency() + " " + (signed > 0 ? "+" : "") + Http.money(signed));
        t.addProperty("paymentstatus", status);
        t.addProperty("createdTime", Http.nowSeconds());
        t.addProperty("name", Http.money(signed));
        t.addProperty("email", p.currency());
        t.addProperty("message", "Balance: " + p.currency() + " " + Http.money(p.balance));
        t.addProperty("phone1", counterpart);
        t.addProperty("type", p.kind());
        TRANSACTIONS.add(t);
        return t;
    }

    static void credit(Purse p, double amount, String content, String counterpart, String refPrefix) {
        p.balance = Http.round2(p.balance + amount);
        record(p, amount, content, counterpart, newRef(refPrefix), DONE);
    }

    static void debit(Purse p, double amount, String content, String counterpart, String ref, String status) {
        p.balance = Http.round2(p.balance - amount);
        record(p, -amount, content, counterpart, ref, status);
    }

    /** Null when the PIN is right, else the message to answer with. */
    static String checkPin(Purse p, String pin) {
        if (p.pin.isEmpty()) {
            return "Create your PIN first.";
        }
        return p.pin.equals(pin) ? null : "Incorrect PIN.";
    }

    static String shortOf(Purse p, double need) {
        return "Insufficient balance: you need " + p.currency() + " " + Http.money(need) + " and have "
                + p.currency() + " " + Http.money(p.balance) + ".";
    }

    private static double amount(Http.Req r, String key) {
        return Http.round2(r.num(key));
    }

    // ---------------------------------------------------------------- PIN

    private static JsonObject getPin(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "id", "phone");
        if (a == null) {
            return Accounts.noAccount();
        }
        String pin = r.s("pin");
        switch (r.s("action")) {
            case "creatPIN":
                if (!a.pin.isEmpty()) {
                    return Http.error("You already have a PIN, use Reset PIN to change it.");
                }
                if (!pin.matches("\\d{4,15}")) {
                    return Http.error("A PIN has 4 to 15 digits.");
                }
                a.pin = pin;
                return Accounts.userReply("Your PIN is set.", a);
            case "checkPIN":
                String bad = checkPin(a, pin);
                return bad != null ? Http.error(bad) : Accounts.userReply("PIN confirmed.", a);
            case "resetPIN":
                if (a.pin.isEmpty() || !a.pin.equals(r.s("oldpin"))) {
                    return Http.error("Your old PIN is incorrect.");
                }
                if (!pin.matches("\\d{4,15}")) {
                    return Http.error("A PIN has 4 to 15 digits.");
                }
                a.pin = pin;
                return Accounts.userReply("Your PIN is changed.", a);
            case "disablePIN":
                String wrong = checkPin(a, pin);
                if (wrong != null) {
                    return Http.error(wrong);
                }
                a.pinDisabled = !a.pinDisabled;
                return Accounts.userReply(a.pinDisabled ? "PIN lock disabled." : "PIN lock enabled.", a);
            case "forgotPIN":
                // The app draws the new PIN; the server sets it and "sends" it by SMS.
                if (!pin.matches("\\d{4,15}")) {
                    return Http.error("A PIN has 4 to 15 digits.");
                }
                a.pin = pin;
                Backend.sendCode(a.phone(), pin);
                return Accounts.userReply("A new PIN was sent to +" + a.phone() + ", use it as your old PIN to reset.", a);
            default:
                return Http.error("Unknown PIN action.");
        }
    }

    // ---------------------------------------------------------------- transfers

    /**
     * sendMoneyUserID (move=false: the look-up and quote) and sendMoneyAgent (the move). "action":
     * "sendmoney" user to user, "withdrawmoney" user to agent (cash-out), "agentsend" agent to user.
     */
    private static JsonObject send(Http.Req r, boolean move) {
        String action = r.s("action");
        Purse from = "agentsend".equals(action) ? Agents.byAgentId(r.s("fromid")) : Accounts.byPhone(r.s("fromid"));
        if (from == null) {
            return Http.error("agentsend".equals(action) ? "Agent account not found." : "Your account is not found, login again.");
        }
        Purse to = null;
        if ("withdrawmoney".equals(action)) {
            Agents.Agent ag = Agents.byAgentId(r.s("toid"));
            if (ag != null && !"1".equals(ag.verified())) {
                return Http.error("Agent " + ag.owner() + " is not verified, choose another agent.");
            }
            to = ag;
        }
        if (to == null) {
            to = Accounts.byPhone(r.s("toid"));
        }
        if (to == null) {
            return Http.error("No Me4U " + ("withdrawmoney".equals(action) ? "agent or user" : "user") + " with the number " + r.s("toid") + ".");
        }
        if (to == from || (to instanceof Agents.Agent && ((Agents.Agent) to).user == from)) {
            return Http.error("You can not send money to yourself.");
        }
        double amount = amount(r, "amountfrom");
        if (amount <= 0) {
            return Http.error("Enter a valid amount.");
        }
        String kind = "withdrawmoney".equals(action) ? "agentWithdraw" : "agentsend".equals(action) ? "agentLoad" : "transfer";
        double fee = Data.fee(kind, amount, from.currency());
        double toAmount = Http.round2(Data.convert(amount, from.currency(), to.currency()));
        String[] toName = to instanceof Accounts.Account
                ? new String[]{Http.str(((Accounts.Account) to).u, "fname"), Http.str(((Accounts.Account) to).u, "lname"),
                Http.str(((Accounts.Account) to).u, "verified"), Http.str(((Accounts.Account) to).u, "country_code")}
                : new String[]{to.name(), "(Agent " + to.owner() + ")", ((Agents.Agent) to).verified(), ((Agents.Agent) to).country()};
        if (toName[0].isEmpty() && toName[1].isEmpty() && to instanceof Accounts.Account) {
            toName[0] = Http.str(((Accounts.Account) to).u, "username");
        }
        String datauser = Http.text("toPhone", to.phone(), "toCurrency", to.currency(), "toVerified", toName[2],
                "toFname", toName[0], "toLname", toName[1], "toCountry", toName[3],
                "toAmount", Http.money(toAmount), "fromtransfee", Http.money(fee));
        if (from.balance < amount + fee) {
            JsonObject o = Http.error(shortOf(from, amount + fee));
            o.addProperty("datauser", datauser);
            return o;
        }
        if (!move) {
            JsonObject o = Http.ok("Confirm the transfer.");
            o.addProperty("datauser", datauser);
            return o;
        }
        String bad = checkPin(from, r.s("pin"));
        if (bad != null) {
            return Http.error(bad);
        }
        String ref = r.has("reference") ? r.s("reference") : newRef("TRF");
        String what = "withdrawmoney".equals(action) ? "Cash-out through agent " + to.owner() : "agentsend".equals(action)
                ? "Agent " + from.owner() + " loaded" : "Money sent to";
        debit(from, amount + fee, what + " " + to.name() + " (+" + to.phone() + "), fee " + from.currency() + " " + Http.money(fee),
                to.phone(), ref, DONE);
        to.balance = Http.round2(to.balance + toAmount);
        record(to, toAmount, "Money received from " + from.name() + " (+" + from.phone() + ")", from.phone(), ref, DONE);
        String message = "You sent " + from.currency() + " " + Http.money(amount) + " to " + to.name() + ", who receives "
                + to.currency() + " " + Http.money(toAmount) + ". Fee " + from.currency() + " " + Http.money(fee) + ".";
        Accounts.Account me = from instanceof Accounts.Account ? (Accounts.Account) from : ((Agents.Agent) from).user;
        return me == null ? Http.ok(message) : Accounts.userReply(message, me);
    }

    private static JsonObject claimReward(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "userid", "phone");
        if (a == null) {
            return Accounts.noAccount();
        }
        String bad = checkPin(a, r.s("pin"));
        if (bad != null) {
            return Http.error(bad);
        }
        for (JsonElement e : Data.vouchers) {
            JsonObject v = e.getAsJsonObject();
            if (Http.str(v, "voucherSN").equals(r.s("voucherSN")) && Http.str(v, "voucher").equals(r.s("voucher"))) {
                if (!USED_VOUCHERS.add(r.s("voucherSN"))) {
                    return Http.error("This voucher has already been used.");
                }
                double amount = Http.round2(Data.convert(Http.dbl(v, "amountUSD"), "USD", a.currency()));
                credit(a, amount, "Voucher " + r.s("voucherSN") + " claimed", "", "VCH");
                return Accounts.userReply("Your wallet is credited with " + a.currency() + " " + Http.money(amount) + ".", a);
            }
        }
        return Http.error("Invalid voucher number or code.");
    }

    private static JsonObject getTransactions(Http.Req r) {
        String type = r.has("type") ? r.s("type") : "users";
        JsonArray list = new JsonArray();
        for (int i = TRANSACTIONS.size() - 1; i >= 0; i--) {
            JsonObject t = TRANSACTIONS.get(i);
            if (Http.str(t, "id").equals(r.s("id")) && Http.str(t, "type").equals(type)) {
                list.add(t.deepCopy());
            }
        }
        JsonObject o = Http.ok(list.size() + " transactions");
        o.add("data", list);
        return o;
    }

    private static JsonObject currencyConvert(Http.Req r) {
        String from = r.s("fromCurrency");
        String to = r.s("toCurrency");
        if (!Data.knownCurrency(from) || !Data.knownCurrency(to)) {
            return Http.error("No exchange rate for " + from + " to " + to + ".");
        }
        double amount = r.has("amount") ? r.num("amount") : 1;
        return Http.ok(String.format(Locale.US, "%.6f", Data.convert(amount, from, to)));
    }

    // ---------------------------------------------------------------- deposits

    private static JsonObject depositOptions(Http.Req r, String method) {
        JsonObject c = Data.country(r.s("country"));
        JsonObject options = c == null ? null : c.getAsJsonObject("deposit");
        return options != null && options.has(method) ? options : null;
    }

    private static JsonObject getPaymentOption(Http.Req r) {
        if (Accounts.find(r, "userid", "user") == null) {
            return Accounts.noAccount();
        }
        JsonObject options = depositOptions(r, r.s("type"));
        if (options == null) {
            return Http.error("This payment option is not available in your country, choose another one.");
        }
        JsonObject o = Http.ok("Payment options");
        o.addProperty("messagebonus", Http.text("payOption", Http.str(options, r.s("type"))));
        return o;
    }

    private static JsonObject getDepositKey(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "userid", "user");
        if (a == null) {
            return Accounts.noAccount();
        }
        String method = r.s("paymentmethod");
        String option = r.s("cardoption");
        double amount = amount(r, "amount");
        if (amount <= 0) {
            return Http.error("Enter a valid amount.");
        }
        JsonObject c = Data.country(r.s("country"));
        if (c == null) {
            c = Data.country(Http.str(a.u, "country_code"));
        }
        JsonObject keys = Data.depositKeys.getAsJsonObject(option.isEmpty() ? method : option);
        if (keys == null) {
            keys = Data.depositKeys.getAsJsonObject(method);
        }
        if (keys == null) {
            return Http.error("This payment option is not available now, choose another one.");
        }
        // The provider charges in the country's currency when it takes it, else in USD.
        String charge = c != null && Http.str(keys, "currencies").contains(Http.str(c, "currency")) ? Http.str(c, "currency") : "USD";
        double fee = Data.fee("deposit", amount, a.currency());
        double chargeAmount = Http.round2(Data.convert(amount + fee, a.currency(), charge));
        String ref = r.has("reference") ? r.s("reference") : newRef("DEP");
        JsonObject d = new JsonObject();
        d.addProperty("user", a.id());
        d.addProperty("amount", amount);
        d.addProperty("method", method);
        d.addProperty("option", option);
        DEPOSITS.put(ref, d);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("choosenCurrency", charge);
        m.put("amount", Http.money(chargeAmount));
        m.put("reference", ref);
        m.put("countryCode", c == null ? "" : Http.str(c, "iso"));
        for (Map.Entry<String, JsonElement> k : keys.entrySet()) {
            if (!"currencies".equals(k.getKey())) {
                m.put(k.getKey(), k.getValue().getAsString());
            }
        }
        // a provider's payment page is opened for this deposit: its reference, amount and currency
        if (m.containsKey("postUrl") && !m.get("postUrl").isEmpty()) {
            m.put("postUrl", m.get("postUrl") + "?reference=" + ref + "&amount=" + Http.money(chargeAmount) + "&currency=" + charge);
        }
        JsonObject o = Http.ok("Deposit prepared");
        o.addProperty("messagebonus", Http.GSON.toJson(m));
        return o;
    }

    /** Credits a deposit only for a reference that getDepositKey issued and a payment the app reports paid. */
    private static JsonObject processAddLoan(Http.Req r) {
        String ref = r.has("reference") ? r.s("reference") : r.s("trxid");
        JsonObject d = DEPOSITS.get(ref);
        if (d == null) {
            return Http.error("Unknown payment reference " + ref + ", contact support.");
        }
        Accounts.Account a = Accounts.BY_ID.get(Http.str(d, "user"));
        Purse to = a;
        if ("agent".equals(r.s("transaction_type"))) {
            Agents.Agent ag = Agents.byAgentId(r.s("user_id"));
            if (ag == null || ag.user != a) {
                return Http.error("Agent account not found.");
            }
            to = ag;
        } else if (a == null || !a.id().equals(r.s("user_id"))) {
            return Accounts.noAccount();
        }
        String paid = paymentProblem(r.s("paymentdatas"), ref);
        if (paid != null) {
            return Http.error(paid);
        }
        DEPOSITS.remove(ref);
        double amount = Http.dbl(d, "amount");
        to.balance = Http.round2(to.balance + amount);
        String via = Http.str(d, "option").isEmpty() ? Http.str(d, "method") : Http.str(d, "option");
        record(to, amount, "Deposit by " + via, "", ref, DONE);
        return Http.ok("Your " + ("agent".equals(to.kind()) ? "agent account" : "wallet") + " is credited with "
                + to.currency() + " " + Http.money(amount) + ".");
    }

    private static String paymentProblem(String data, String ref) {
        if (data.isEmpty()) {
            return "The payment is not confirmed.";
        }
        JsonElement e = Accounts.parse(data);
        if (e != null && e.isJsonObject()) {
            List<JsonObject> levels = new ArrayList<>();
            levels.add(e.getAsJsonObject());
            if (e.getAsJsonObject().has("data") && e.getAsJsonObject().get("data").isJsonObject()) {
                levels.add(e.getAsJsonObject().getAsJsonObject("data"));
            }
            for (JsonObject o : levels) {
                String status = Http.str(o, "status").toLowerCase(Locale.ROOT);
                if (status.contains("fail") || status.contains("cancel") || status.contains("error") || status.contains("declin")) {
                    return "The payment was not successful.";
                }
                String tx = Http.str(o, "txRef").isEmpty() ? Http.str(o, "tx_ref") : Http.str(o, "txRef");
                if (!tx.isEmpty() && !tx.equals(ref)) {
                    return "The payment does not match reference " + ref + ".";
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- withdrawals

    private static JsonObject getWithdrawoption(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "userid", "user");
        if (a == null) {
            return Accounts.noAccount();
        }
        if (!"1".equals(Http.str(a.u, "verified"))) {
            return Http.error("Verify your account to withdraw.");
        }
        JsonObject w = Data.settings.getAsJsonObject("withdraw");
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> k : w.entrySet()) {
            m.put(k.getKey(), k.getValue().getAsString());
        }
        m.put("withdrawAPI", Data.setting("withdrawAPI"));
        JsonObject o = Http.ok("Withdraw options");
        o.addProperty("messagebonus", Http.GSON.toJson(m));
        o.add("savedbillAccount", saved(a, "withdraw"));
        return o;
    }

    static JsonArray saved(Accounts.Account a, String kind) {
        JsonArray s = a.savedAccounts.get(kind);
        return s == null ? new JsonArray() : s.deepCopy();
    }

    private static void keepSaved(Accounts.Account a, String kind, String json) {
        JsonElement e = Accounts.parse(json);
        if (e != null && e.isJsonArray()) {
            a.savedAccounts.put(kind, e.getAsJsonArray());
        }
    }

    private static JsonObject getBankName(Http.Req r) {
        JsonObject c = Data.country(r.s("country"));
        JsonArray list = c == null ? null : Data.banks.getAsJsonArray(Http.str(c, "iso"));
        if (list == null || list.size() == 0) {
            return Http.error("No banks listed for this country.");
        }
        JsonObject o = Http.ok(list.size() + " banks");
        o.add("bankdata", list.deepCopy());
        return o;
    }

    private static JsonObject accountverify(Http.Req r) {
        String bank = r.has("bank_code") ? r.s("bank_code") : r.s("account_bank");
        for (JsonElement e : Data.bankAccounts) {
            JsonObject acc = e.getAsJsonObject();
            if (Http.str(acc, "bank").equals(bank) && Http.str(acc, "account_number").equals(r.s("account_number"))) {
                JsonObject o = Http.ok("Account verified");
                JsonObject b = new JsonObject();
                b.addProperty("account_number", r.s("account_number"));
                b.addProperty("account_name", Http.str(acc, "account_name"));
                o.add("bankdata", b);
                return o;
            }
        }
        return Http.error("The account number could not be verified with this bank.");
    }

    /** The payout currency of a withdrawal: the one chosen, or for PayPal and bitcoin ("n") USD. */
    private static String payoutCurrency(Http.Req r, Purse p) {
        String c = r.s("choosenCurrency");
        if (c.isEmpty() || "n".equals(c)) {
            return "paypal".equals(r.s("paymentmethod")) || "bitcoin".equals(r.s("paymentmethod")) ? "USD" : p.currency();
        }
        return c.toUpperCase(Locale.ROOT);
    }

    private static JsonObject transactionFee(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "userid", "user");
        if (a == null) {
            return Accounts.noAccount();
        }
        // An agent's payouts (agentAction "sendmoneyAgent", method "agent") come from its float.
        boolean agent = "sendmoneyAgent".equals(r.s("agentAction")) || "agent".equals(r.s("paymentmethod"));
        Purse p = agent && Agents.ofUser(a) != null ? Agents.ofUser(a) : a;
        if (Groups.GROUPS.containsKey(r.s("groupid"))) {
            p = Groups.GROUPS.get(r.s("groupid"));
        }
        double amount = amount(r, "amount");
        if (amount <= 0) {
            return Http.error("Enter a valid amount.");
        }
        String payout = payoutCurrency(r, p);
        if (!Data.knownCurrency(payout)) {
            return Http.error("Payouts in " + payout + " are not available.");
        }
        double fee = Data.fee("withdraw", amount, p.currency());
        if (p.balance < amount + fee) {
            return Http.error(shortOf(p, amount + fee));
        }
        JsonObject o = Http.ok("Transaction fee");
        o.addProperty("choosenCurrency", payout);
        o.addProperty("transfee", Http.money(Data.convert(fee, p.currency(), payout)));
        o.addProperty("amountToReceiver", Http.money(Data.convert(amount, p.currency(), payout)));
        o.addProperty("comission", Http.money(fee));
        o.addProperty("debitcurrency", p.currency());
        o.addProperty("transCUrrency", p.currency());
        if ("paystack".equals(r.s("typeoption"))) {
            o.addProperty("recipientcode", "RCP_" + Integer.toHexString((r.s("bank_code") + r.s("account_number")).hashCode()));
        }
        if ("mobile".equals(r.s("paymentmethod"))) {
            o.addProperty("mobileMoneyName", r.s("mobileMoneyName"));
        }
        return o;
    }

    private static JsonObject saveWithdrawRequest(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "user_id", "phone");
        if (a == null) {
            return Accounts.noAccount();
        }
        if (!"1".equals(Http.str(a.u, "verified"))) {
            return Http.error("Verify your account to withdraw.");
        }
        if ("group".equals(r.s("type"))) {
            return Groups.withdraw(r, a);
        }
        Purse p = a;
        if ("agent".equals(r.s("type")) && Agents.ofUser(a) != null) {
            p = Agents.ofUser(a);
        }
        // the wallet PIN, or for an agent's payout also the agent password
        String bad = checkPin(a, r.s("pin"));
        if (bad != null && (p == a || checkPin(p, r.s("pin")) != null)) {
            return Http.error(bad);
        }
        JsonElement pd = Accounts.parse(r.s("payment_data"));
        JsonObject data = pd != null && pd.isJsonObject() ? pd.getAsJsonObject() : new JsonObject();
        double amount = Http.round2(Http.dbl(data, "amount1"));
        if (amount <= 0) {
            return Http.error("Enter a valid amount.");
        }
        String payout = Http.str(data, "currency").isEmpty() ? p.currency() : Http.str(data, "currency").toUpperCase(Locale.ROOT);
        if (!Data.knownCurrency(payout)) {
            payout = p.currency();
        }
        double fee = Data.fee("withdraw", amount, p.currency());
        if (p.balance < amount + fee) {
            return Http.error(shortOf(p, amount + fee));
        }
        String to = first(data, "bankAccNo", "mobileNumber", "paypalEmail", "bitcoin");
        String ref = r.has("reference") ? r.s("reference") : newRef("WDR");
        double out = Http.round2(Data.convert(amount, p.currency(), payout));
        debit(p, amount + fee, "Withdrawal by " + r.s("payment_method") + " to " + to + " (" + payout + " " + Http.money(out)
                + "), fee " + p.currency() + " " + Http.money(fee), to, ref, PENDING);
        keepSaved(a, "withdraw", r.s("savedAccount"));
        return Accounts.userReply("Your withdrawal request of " + p.currency() + " " + Http.money(amount) + " is received; "
                + payout + " " + Http.money(out) + " will be paid to " + to + ". Reference " + ref + ".", a);
    }

    private static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            if (!Http.str(o, k).isEmpty()) {
                return Http.str(o, k);
            }
        }
        return "";
    }

    // ---------------------------------------------------------------- prepaid card (USD)

    private static JsonObject getCardDetail(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "user_id", "phone");
        if (a == null) {
            return Accounts.noAccount();
        }
        String bad = checkPin(a, r.s("pin"));
        if (bad != null) {
            return Http.error(bad);
        }
        JsonObject card = CARDS.get(a.id());
        String action = r.s("action");
        double amount = amount(r, "cardamount");
        String message = null;
        switch (action) {
            case "newcard":
                if (card != null && !"0".equals(Http.str(card, "status"))) {
                    return Http.error("You already have a prepaid card.");
                }
                if (amount < Data.dbl("cardMinimumUSD")) {
                    return Http.error("The first load of a card is at least USD " + Data.setting("cardMinimumUSD") + ".");
                }
                double cost = cardCost(a, amount);
                if (a.balance < cost) {
                    return Http.error(shortOf(a, cost));
                }
                card = newCard(a, r);
                CARDS.put(a.id(), card);
                debit(a, cost, "Prepaid card " + Http.str(card, "maskedpan") + " issued and loaded with USD " + Http.money(amount), "", newRef("CRD"), DONE);
                cardMove(card, amount, "Card load");
                message = "Your prepaid card is ready, loaded with USD " + Http.money(amount) + ".";
                break;
            case "fundcard":
            case "withdraw":
            case "blockcard":
            case "closedcard":
                if (card == null || "0".equals(Http.str(card, "status"))) {
                    return Http.error("You do not have an active prepaid card.");
                }
                if ("fundcard".equals(action) || "withdraw".equals(action)) {
                    if (amount <= 0) {
                        return Http.error("Enter a valid amount.");
                    }
                    if ("3".equals(Http.str(card, "status"))) {
                        return Http.error("Your card is blocked, unblock it first.");
                    }
                }
                if ("fundcard".equals(action)) {
                    double fund = cardCost(a, amount);
                    if (a.balance < fund) {
                        return Http.error(shortOf(a, fund));
                    }
                    debit(a, fund, "Prepaid card " + Http.str(card, "maskedpan") + " loaded with USD " + Http.money(amount), "", newRef("CRD"), DONE);
                    cardMove(card, amount, "Card load");
                    message = "Your card is loaded with USD " + Http.money(amount) + ".";
                } else if ("withdraw".equals(action)) {
                    if (Http.dbl(card, "balance") < amount) {
                        return Http.error("Your card balance is USD " + Http.str(card, "balance") + ".");
                    }
                    cardMove(card, -amount, "Withdrawal to wallet");
                    credit(a, Http.round2(Data.convert(amount, "USD", a.currency())), "Withdrawal from prepaid card " + Http.str(card, "maskedpan"), "", "CRD");
                    message = "USD " + Http.money(amount) + " moved from your card to your wallet.";
                } else if ("blockcard".equals(action)) {
                    boolean unblock = "unblock".equals(r.s("locktype"));
                    card.addProperty("status", unblock ? "1" : "3");
                    message = unblock ? "Your card is unblocked." : "Your card is blocked.";
                } else {
                    double left = Http.dbl(card, "balance");
                    if (left > 0) {
                        cardMove(card, -left, "Card closed, balance to wallet");
                        credit(a, Http.round2(Data.convert(left, "USD", a.currency())), "Prepaid card " + Http.str(card, "maskedpan") + " closed", "", "CRD");
                    }
                    card.addProperty("status", "0");
                    message = "Your card is closed; its balance USD " + Http.money(left) + " went to your wallet.";
                }
                break;
            default:
                break;
        }
        String details = "";
        if (card != null) {
            JsonObject c = card.deepCopy();
            c.addProperty("cardmessage", message == null ? "Card balance: USD " + Http.str(card, "balance") : message);
            details = Http.GSON.toJson(c);
        }
        JsonObject o = Http.ok(Http.text("walletbalance", Http.money(a.balance), "cardDetails", details));
        o.add("data", Http.array(a.view()));
        return o;
    }

    private static double cardCost(Accounts.Account a, double usd) {
        return Http.round2(Data.convert(usd, "USD", a.currency()) + Data.fee("card", Data.convert(usd, "USD", a.currency()), a.currency()));
    }

    private static JsonObject newCard(Accounts.Account a, Http.Req r) {
        StringBuilder pan = new StringBuilder("4");
        while (pan.length() < 16) {
            pan.append(RANDOM.nextInt(10));
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, 3);
        JsonObject c = new JsonObject();
        c.addProperty("cardID", newRef("CARD"));
        c.addProperty("user_id", a.id());
        c.addProperty("status", "1");
        c.addProperty("card_type", "visa");
        c.addProperty("name_on_card", r.has("billing_name") ? r.s("billing_name") : a.name());
        c.addProperty("cardpan", pan.toString());
        c.addProperty("maskedpan", pan.substring(0, 6) + "******" + pan.substring(12));
        c.addProperty("expiration", new SimpleDateFormat("MM/yy", Locale.US).format(cal.getTime()));
        c.addProperty("cvv", String.format(Locale.US, "%03d", RANDOM.nextInt(1000)));
        c.addProperty("currency", "USD");
        c.addProperty("billing_address", String.join(", ", r.s("billing_address"), r.s("billing_city"), r.s("billing_state"),
                r.s("billing_postal_code"), r.s("billing_country")));
        c.addProperty("balance", "0.00");
        c.add("card_transaction", new JsonArray());
        return c;
    }

    private static void cardMove(JsonObject card, double usd, String product) {
        card.addProperty("balance", Http.money(Http.dbl(card, "balance") + usd));
        JsonObject t = new JsonObject();
        t.addProperty("id", newRef("CT"));
        t.addProperty("product", product);
        t.addProperty("created_at", Http.nowSeconds());
        t.addProperty("status", DONE);
        t.addProperty("amount", Http.money(usd));
        t.addProperty("currency", "USD");
        card.getAsJsonArray("card_transaction").add(t);
    }

    // ---------------------------------------------------------------- bills and Me4U services

    private static JsonObject billData(String billtype) {
        JsonArray list = new JsonArray();
        for (JsonElement e : Data.bills) {
            if (billtype == null || billtype.equals(Http.str(e.getAsJsonObject(), "billtype"))) {
                list.add(e.deepCopy());
            }
        }
        JsonObject b = new JsonObject();
        b.add("data", list);
        return b;
    }

    private static JsonObject getAllRavebills(Http.Req r) {
        JsonObject o = Http.ok("Bills");
        o.add("bankdata", billData(null));
        return o;
    }

    private static JsonObject getbillslist(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "userid", "user");
        if (a == null) {
            return Accounts.noAccount();
        }
        JsonObject o = Http.ok("Bills");
        o.addProperty("messagebonus", Http.text("billAPIoption", Data.setting("billAPIoption")));
        o.add("bankdata", billData(r.s("billtype")));
        o.add("savedbillAccount", saved(a, "bills"));
        return o;
    }

    /** The catalogue's bill account of this type and number (the last listed), or null. */
    private static JsonObject billAccount(String billtype, String number) {
        JsonObject known = null;
        for (JsonElement e : Data.billAccounts) {
            JsonObject b = e.getAsJsonObject();
            if (Http.str(b, "billtype").equals(billtype) && Http.str(b, "number").equals(number)) {
                known = b;
            }
        }
        return known;
    }

    private static JsonObject validateAccount(Http.Req r) {
        String billtype = r.s("billtype");
        String number = r.has("customer") ? r.s("customer") : r.s("mobile");
        JsonObject known = billAccount(billtype, number);
        boolean mobileng = "1".equals(r.s("billAPIoption"));
        JsonObject o = Http.ok("Account validated");
        o.addProperty("apiType", mobileng ? "mobileng" : "rave");
        o.addProperty("messagebonus", Http.text("billtype", billtype));
        JsonObject data = new JsonObject();
        if ("airtime".equals(billtype)) {
            JsonObject c = Data.country(r.s("billcountry"));
            JsonArray products = new JsonArray();
            String operator = "";
            for (JsonElement e : Data.bills) {
                JsonObject b = e.getAsJsonObject();
                if ("airtime".equals(Http.str(b, "billtype")) && c != null && Http.str(c, "iso").equals(Http.str(b, "country"))) {
                    operator = Http.str(b, "biller_name");
                    JsonObject p = new JsonObject();
                    p.addProperty("id", Http.str(b, "id"));
                    p.addProperty("product_id", Http.str(b, "item_code"));
                    p.addProperty("name", Http.str(b, "name"));
                    p.addProperty("price", Http.str(b, "amount"));
                    p.addProperty("min", "1");
                    p.addProperty("max", "50000");
                    p.addProperty("topup_currency", Http.str(c, "currency"));
                    products.add(p);
                }
            }
            if (c == null || products.size() == 0) {
                return Http.error("Airtime for this number is not available.");
            }
            data.addProperty("info", Http.text("country", Http.str(c, "name"), "operator", operator));
            data.add("products", products);
        } else {
            if (known == null) {
                return Http.error("Customer number " + number + " is not found for this biller.");
            }
            data.addProperty("name", Http.str(known, "name"));
            data.addProperty("customerName", Http.str(known, "name"));
            data.addProperty("customerNumber", number);
            data.addProperty("message", Http.str(known, "name"));
            data.addProperty("fee", Http.str(known, "fee"));
            data.addProperty("minimum", Http.str(known, "minimum"));
            data.addProperty("maximum", Http.str(known, "maximum"));
            data.addProperty("dueDate", Http.str(known, "dueDate"));
            data.addProperty("status", Http.str(known, "status"));
            data.addProperty("invoice", newRef("INV"));
            data.addProperty("balance", Http.str(known, "balance"));
        }
        o.add("bankdata", data);
        return o;
    }

    /** The prices in USD of the Me4U services, by the option text the app sends. */
    private static final String[][] SERVICES = {
            {"Gold Member", "GoldMember"}, {"Premium Member", "premiumMember"},
            {"Me4U Advert 7Days", "Me4UAdvert_7Days"}, {"Me4U Advert 15Days", "Me4UAdvert_15Days"},
            {"Me4U Advert 30Days", "Me4UAdvert_30Days"}, {"Me4U MarketSlot 7", "Me4UMarketSlot_7"},
            {"Me4U MarketSlot 30", "Me4UMarketSlot_30"}, {"Me4U MarketSlot 50", "Me4UMarketSlot_50"},
            {"Me4U MarketSlot 100", "Me4UMarketSlot_100"}};

    /** The days or slots a service key names: "Me4UAdvert_15Days" 15, "Me4UMarketSlot_30" 30. */
    private static int count(String key) {
        return Integer.parseInt(key.substring(key.indexOf('_') + 1).replaceAll("\\D", ""));
    }

    /**
     * What the bill screen shows as "Amount to Pay": the amount with the bill's fee added and the
     * discount of billRates taken off, as PayBillsActivity.textWatcheramount counts them. Airtime and
     * data take a rate of the amount (data through airtimeDisco too); cable, electricity, utility and
     * expenses add the fee (the validated account's, else the product's) and take a flat discount.
     * On billAPIoption "1" outside Nigeria every discount but airtime's is 0.
     */
    private static double billTotal(Http.Req r, double amount) {
        String billtype = r.s("billtype");
        JsonObject rates = Data.settings.getAsJsonObject("billRates");
        boolean noDiscount = "1".equals(r.s("billAPIoption")) && !"Nigeria".equals(r.s("country"));
        if ("airtime".equals(billtype) || "datas".equals(billtype)) {
            double rate = "datas".equals(billtype) && noDiscount ? 0 : Http.dbl(rates, "airtimeDisco");
            return amount - amount * rate;
        }
        String discount = "cable".equals(billtype) ? "cableDisco" : "electricity".equals(billtype) ? "electricityDisco"
                : "utility".equals(billtype) || "expenses".equals(billtype) ? "mypaymentDisco" : null;
        if (discount == null) {
            return amount;
        }
        String fee = Http.str(billAccount(billtype, r.s("billAccount")), "fee");
        for (JsonElement e : Data.bills) {
            JsonObject b = e.getAsJsonObject();
            String name = Http.str(b, "name");
            if (fee.isEmpty() && Http.str(b, "billtype").equals(billtype)
                    && (name.equals(r.s("paymentdata")) || (Http.str(b, "country") + "-" + name).equals(r.s("paymentdata")))) {
                fee = Http.str(b, "fee");
            }
        }
        return amount + (fee.isEmpty() ? 0 : Double.parseDouble(fee)) - (noDiscount ? 0 : Http.dbl(rates, discount));
    }

    private static JsonObject payAllBills(Http.Req r) {
        Accounts.Account a = Accounts.find(r, "user_id", "user");
        if (a == null) {
            return Accounts.noAccount();
        }
        String ref = r.has("reference") ? r.s("reference") : newRef("BIL");
        if ("me4ubills".equals(r.s("payment_method"))) {
            String option = r.s("paymentdata");
            String key = null;
            for (String[] s : SERVICES) {
                if (s[0].equals(option)) {
                    key = s[1];
                }
            }
            if (key == null) {
                return Http.error("Choose a Me4U service to pay for.");
            }
            double cost = Http.round2(Data.convert(Http.dbl(Data.settings.getAsJsonObject("billRates"), key), "USD", a.currency()));
            if (a.balance < cost) {
                return Http.error(shortOf(a, cost));
            }
            debit(a, cost, "Me4U service: " + option, "", ref, DONE);
            if (key.endsWith("Member")) {
                a.u.addProperty("membership", key.startsWith("Gold") ? "gold" : "premium");
            } else if (key.startsWith("Me4UAdvert")) {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DAY_OF_YEAR, count(key));
                a.u.addProperty("advert", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(cal.getTime()));
            } else {
                int slots = (int) Http.dbl(a.u, "marketslot") + count(key);
                a.u.addProperty("marketslot", String.valueOf(slots));
            }
            return Http.ok("Payment of " + a.currency() + " " + Http.money(cost) + " for " + option + " completed. Reference " + ref + ".");
        }
        String cur = r.s("choosenCurrency").isEmpty() ? a.currency() : r.s("choosenCurrency").toUpperCase(Locale.ROOT);
        double amount = r.has("amounts") ? amount(r, "amounts") : amount(r, "amount");
        if (amount <= 0) {
            return Http.error("Enter a valid amount.");
        }
        if (!Data.knownCurrency(cur)) {
            return Http.error("Bills in " + cur + " are not available.");
        }
        if (r.s("billAccount").isEmpty()) {
            return Http.error("Enter the account or phone number to pay for.");
        }
        double total = Http.round2(billTotal(r, amount));
        double cost = Http.round2(Data.convert(total, cur, a.currency()));
        if (a.balance < cost) {
            return Http.error(shortOf(a, cost));
        }
        String what = r.has("paymentdatas") ? r.s("paymentdatas") : r.s("billtype") + " " + r.s("billAccount");
        debit(a, cost, "Bill payment, " + what + " (" + cur + " " + Http.money(total) + ")", r.s("billAccount"), ref, DONE);
        keepSaved(a, "bills", r.s("savedAccount"));
        return Http.ok("Bill of " + cur + " " + Http.money(amount) + " paid for " + r.s("billAccount") + ". Reference " + ref + ".");
    }
}
