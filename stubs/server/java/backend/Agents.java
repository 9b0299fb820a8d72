// Part of the stand-in of the app's own backend: Me4U agents (the catalogue's agents and the
// users who apply), their float, password, list and contact requests.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;

final class Agents {

    /** An agent: the app's Agent fields plus its float and password. */
    static final class Agent extends Wallet.Purse {
        final JsonObject a = new JsonObject();
        /** The user who applied, or null for an agent of the catalogue. */
        Accounts.Account user;

        @Override
        String owner() {
            return Http.str(a, "agentid");
        }

        @Override
        String kind() {
            return "agent";
        }

        @Override
        String currency() {
            return Http.str(a, "currency");
        }

        @Override
        String name() {
            return Http.str(a, "agentname");
        }

        /** Payments name an agent by its agent id. */
        @Override
        String phone() {
            return owner();
        }

        String verified() {
            return Http.str(a, "verified");
        }

        String country() {
            return Http.str(a, "country_code");
        }

        JsonObject view() {
            JsonObject v = a.deepCopy();
            v.addProperty("isPinSets", pin.isEmpty() ? "0" : "1");
            return v;
        }
    }

    static final Map<String, Agent> BY_ID = new LinkedHashMap<>();
    private static final Random RANDOM = new Random();

    private Agents() {
    }

    static void register(Map<String, Function<Http.Req, JsonObject>> routes) {
        for (JsonElement e : Data.agents) {
            JsonObject src = e.getAsJsonObject();
            Agent ag = new Agent();
            for (Map.Entry<String, JsonElement> f : src.entrySet()) {
                if (!"balance".equals(f.getKey()) && !"password".equals(f.getKey())) {
                    ag.a.add(f.getKey(), f.getValue());
                }
            }
            ag.balance = Http.dbl(src, "balance");
            ag.pin = Http.str(src, "password");
            BY_ID.put(ag.owner(), ag);
        }
        routes.put("getAgent", Agents::getAgent);
        routes.put("newApplyForAgent", Agents::apply);
        routes.put("getAgentBalance", Agents::getAgentBalance);
        routes.put("contactAgent", Agents::contactAgent);
    }

    static Agent byAgentId(String id) {
        return BY_ID.get(id == null ? "" : id.trim());
    }

    static Agent ofUser(Accounts.Account u) {
        for (Agent ag : BY_ID.values()) {
            if (ag.user == u) {
                return ag;
            }
        }
        return null;
    }

    private static String me4uAgent(Agent ag) {
        JsonObject o = new JsonObject();
        o.addProperty("note", "1".equals(ag.verified()) ? "Your agent account is active." : Http.str(ag.a, "servermessage"));
        o.add("agentdata", Http.array(ag.view()));
        return Http.GSON.toJson(o);
    }

    private static JsonArray list() {
        JsonArray list = new JsonArray();
        for (Agent ag : BY_ID.values()) {
            if ("1".equals(ag.verified())) {
                list.add(ag.a.deepCopy());
            }
        }
        return list;
    }

    private static JsonObject getAgent(Http.Req r) {
        Accounts.Account u = Accounts.BY_ID.get(r.s("id"));
        if (u == null) {
            return Accounts.noAccount();
        }
        Agent ag = ofUser(u);
        JsonObject o = ag == null ? Http.error("You have no agent account yet.") : Http.ok("Agent details");
        if (ag != null) {
            o.addProperty("me4uAgent", me4uAgent(ag));
        }
        o.add("me4uagentlist", list());
        return o;
    }

    private static final String[] FIELDS = {"country_code", "currency", "agentname", "agentemail", "agentphone",
            "agentaddress", "agentcity", "agentstate", "agentzip", "iddocument", "idexpire", "type", "dob",
            "agentCPname", "agentCEmail", "agentCPhone"};

    private static JsonObject apply(Http.Req r) {
        Accounts.Account u = Accounts.BY_ID.get(r.s("user_id"));
        if (u == null) {
            return Accounts.noAccount();
        }
        if (r.s("agentname").isEmpty() || r.s("agentphone").isEmpty() || r.s("agentaddress").isEmpty()) {
            return Http.error("Enter the agent name, phone and address.");
        }
        Agent ag = ofUser(u);
        if (ag == null) {
            ag = new Agent();
            ag.user = u;
            String id = Http.digits(r.s("agentid"));
            while (id.isEmpty() || BY_ID.containsKey(id)) {
                id = String.valueOf(100000 + RANDOM.nextInt(900000));
            }
            ag.a.addProperty("agentid", id);
            ag.a.addProperty("user_id", u.id());
            ag.a.addProperty("verified", "0");
            ag.a.addProperty("created_time", Http.nowSeconds());
            for (String k : new String[]{"fname", "lname", "document1", "document2", "document3"}) {
                ag.a.addProperty(k, "");
            }
            BY_ID.put(id, ag);
        } else if ("1".equals(ag.verified())) {
            return Http.error("Your agent account is already active.");
        }
        for (String k : FIELDS) {
            ag.a.addProperty(k, r.s(k));
        }
        if (ag.currency().isEmpty()) {
            ag.a.addProperty("currency", u.currency());
        }
        ag.a.addProperty("fname", Http.str(u.u, "fname"));
        ag.a.addProperty("lname", Http.str(u.u, "lname"));
        for (int i = 1; i <= 3; i++) {
            Http.Upload f = r.files.get("file" + i);
            if (f != null && f.bytes.length > 0) {
                String name = r.has("document" + i) ? r.s("document" + i) : f.filename;
                ag.a.addProperty("document" + i, Backend.saveUpload("agents", name, f.bytes));
            }
        }
        boolean documents = !Http.str(ag.a, "document1").isEmpty() && !Http.str(ag.a, "document2").isEmpty()
                && !Http.str(ag.a, "document3").isEmpty();
        String message;
        if (documents && Data.flag("autoApproveAgents")) {
            ag.a.addProperty("verified", "1");
            message = "Your agent application is approved, agent number " + ag.owner() + ".";
        } else {
            message = documents ? "Your agent application is received and is under review."
                    : "Your agent application is saved; add the three documents to complete it.";
        }
        ag.a.addProperty("servermessage", message);
        JsonObject o = Http.ok(message);
        o.addProperty("me4uAgent", me4uAgent(ag));
        return o;
    }

    private static JsonObject getAgentBalance(Http.Req r) {
        Agent ag = byAgentId(r.s("id"));
        if (ag == null) {
            return Http.error("Agent account not found.");
        }
        String type = r.s("type");
        if ("setpassword".equals(type)) {
            if (!ag.pin.isEmpty()) {
                return Http.error("Your agent password is already set.");
            }
            if (r.s("pin").length() < 4) {
                return Http.error("The password has at least 4 characters.");
            }
            ag.pin = r.s("pin");
        } else {
            String bad = Wallet.checkPin(ag, r.s("pin"));
            if (bad != null) {
                return Http.error(bad.replace("PIN", "agent password"));
            }
        }
        if (!"1".equals(ag.verified())) {
            return Http.error(Http.str(ag.a, "servermessage"));
        }
        JsonObject o = Http.ok("Agent balance");
        o.addProperty("datauser", Http.text("agentname", ag.name(), "agentid", ag.owner(),
                "user_id", Http.str(ag.a, "user_id"), "currency", ag.currency(), "country_code", ag.country(),
                "verified", ag.verified(), "balance", Http.money(ag.balance),
                "agentminbalance", Http.money(Data.convert(Data.dbl("agentMinBalanceUSD"), "USD", ag.currency())),
                "agentTotalBal", Http.money(ag.balance), "agentprofit", "0.00", "agentbonus", "0.00", "totalreferral", "0"));
        return o;
    }

    private static JsonObject contactAgent(Http.Req r) {
        Agent ag = byAgentId(r.s("agentid"));
        Accounts.Account from = Accounts.byPhone(r.s("senderid"));
        if (ag == null || !"1".equals(ag.verified())) {
            return Http.error("This agent is not available.");
        }
        if (from == null) {
            return Accounts.noAccount();
        }
        JsonObject m = new JsonObject();
        m.addProperty("title", "Agent contact request");
        m.addProperty("message", from.name() + " (+" + from.phone() + ") asks agent " + ag.owner() + " to contact them.");
        Accounts.NOTIFICATIONS.add(new LinkedHashMap<>(Map.of("messageTo", ag.user == null ? ag.owner() : ag.user.phone(),
                "title", Http.str(m, "title"), "message", Http.str(m, "message"))));
        System.out.println("backend stub: " + Http.str(m, "message"));
        return Http.ok("Agent " + ag.name() + " is notified and will contact you on +" + from.phone() + ".");
    }
}
