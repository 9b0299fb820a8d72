// Part of the stand-in of the app's own backend: the catalogues that no screen creates, read from
// the plain JSON files in stubs/server/data/, and the money arithmetic on them (exchange rates
// against USD, fees).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

final class Data {
    static JsonObject settings;
    static JsonArray countries;
    static JsonObject rates;
    static JsonObject fees;
    static JsonObject banks;
    static JsonArray bankAccounts;
    static JsonArray bills;
    static JsonArray billAccounts;
    static JsonArray adverts;
    static JsonArray vouchers;
    static JsonArray notifications;
    static JsonArray agents;
    static JsonObject depositKeys;
    static JsonArray bvns;

    private Data() {
    }

    static void load(File dir) throws IOException {
        settings = read(dir, "settings.json").getAsJsonObject();
        countries = read(dir, "countries.json").getAsJsonArray();
        rates = read(dir, "rates.json").getAsJsonObject();
        fees = read(dir, "fees.json").getAsJsonObject();
        banks = read(dir, "banks.json").getAsJsonObject();
        bankAccounts = read(dir, "bankaccounts.json").getAsJsonArray();
        bills = read(dir, "bills.json").getAsJsonArray();
        billAccounts = read(dir, "billaccounts.json").getAsJsonArray();
        adverts = read(dir, "adverts.json").getAsJsonArray();
        vouchers = read(dir, "vouchers.json").getAsJsonArray();
        notifications = read(dir, "notifications.json").getAsJsonArray();
        agents = read(dir, "agents.json").getAsJsonArray();
        depositKeys = read(dir, "depositkeys.json").getAsJsonObject();
        bvns = read(dir, "bvns.json").getAsJsonArray();
    }

    private static JsonElement read(File dir, String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
    }

    static String setting(String key) {
        return Http.str(settings, key);
    }

    static double dbl(String key) {
        return Http.dbl(settings, key);
    }

    static boolean flag(String key) {
        return "1".equals(setting(key)) || "true".equals(setting(key));
    }

    /** The country whose name, ISO code or dial code is given, or null. */
    static JsonObject country(String any) {
        String a = any == null ? "" : any.trim();
        for (JsonElement e : countries) {
            JsonObject c = e.getAsJsonObject();
            if (Http.str(c, "name").equalsIgnoreCase(a) || Http.str(c, "iso").equalsIgnoreCase(a)
                    || (!Http.digits(a).isEmpty() && Http.str(c, "dial").equals(Http.digits(a)))) {
                return c;
            }
        }
        return null;
    }

    static boolean knownCurrency(String cur) {
        return rates.getAsJsonObject("rates").has(cur.toUpperCase(Locale.ROOT));
    }

    /** Units of the currency per one USD. */
    static double rate(String cur) {
        JsonElement r = rates.getAsJsonObject("rates").get(cur.toUpperCase(Locale.ROOT));
        if (r == null) {
            throw new IllegalArgumentException("no exchange rate for " + cur);
        }
        return r.getAsDouble();
    }

    static double convert(double amount, String from, String to) {
        return amount / rate(from) * rate(to);
    }

    /**
     * The fee of one kind of movement (fees.json: percent of the amount, at least minUSD and at most
     * maxUSD when given), in the currency of the amount.
     */
    static double fee(String kind, double amount, String cur) {
        JsonObject f = fees.getAsJsonObject(kind);
        if (f == null) {
            return 0;
        }
        double fee = amount * Http.dbl(f, "percent") / 100.0;
        if (f.has("minUSD")) {
            fee = Math.max(fee, convert(Http.dbl(f, "minUSD"), "USD", cur));
        }
        if (f.has("maxUSD")) {
            fee = Math.min(fee, convert(Http.dbl(f, "maxUSD"), "USD", cur));
        }
        return Http.round2(fee);
    }
}
