// Stands in for the app's backend data: the in-memory store of the API server replacement,
// seeded from /apiserver/seed.json (stubs/server-data), plus the answer helpers the actions share.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class Store {
    /** table name → rows; every row is a flat JSON object of string fields */
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** uploaded files (avatars) served under /files/ */
    final Map<String, byte[]> files = new HashMap<>();
    private int seq = 10100;

    Store() {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                Store.class.getResourceAsStream("/apiserver/seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            List<JsonObject> rows = t(e.getKey());
            for (JsonElement r : e.getValue().getAsJsonArray()) rows.add(r.getAsJsonObject());
        }
    }

    List<JsonObject> t(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : t(table)) if (p.test(r)) out.add(r);
        return out;
    }

    JsonObject first(String table, String key, String value) {
        for (JsonObject r : t(table)) if (value.equals(s(r, key))) return r;
        return null;
    }

    JsonObject user(String id) { return first("users", "userid", id); }

    String id() { return String.valueOf(++seq); }

    // ---- field helpers ----
    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double d(String v) {
        try { return Double.parseDouble(v.trim()); } catch (Exception e) { return 0; }
    }

    static String money(double v) {
        return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

    static JsonObject obj(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    /** adds delta to a balance field of a user */
    static void add(JsonObject u, String field, double delta) {
        u.addProperty(field, money(d(s(u, field)) + delta));
    }

    /** the user as userInfoItem.userInfo, without the passwords; urlsig is the IM signature */
    JsonObject pubUser(JsonObject u) {
        JsonObject o = u.deepCopy();
        o.remove("password");
        o.remove("paypassword");
        o.addProperty("urlsig", ApiServer.md5("imsig" + s(u, "userid")));
        return o;
    }

    /** a member level the user holds: 1001 名仕(or agent) 1002 agent 1003 商城 1004 椎保; empty needs none */
    static boolean hasLevel(JsonObject u, String level) {
        boolean agent = "1002".equals(s(u, "useragent"));
        switch (level) {
            case "1001": return agent || "1003".equals(s(u, "userlevel"));
            case "1002": return agent;
            case "1003": return "1002".equals(s(u, "userlevele"));
            case "1004": return "1002".equals(s(u, "userleveld"));
            default: return true;
        }
    }

    /** a transaction on one of the user's accounts: transacctype as the TRANSACCTYPE syscodes, 1001 learn coins, 1002 gift coins */
    void trans(String userid, String acc, String name, double amt) {
        t("transactions").add(0, obj("userid", userid, "transacctype", acc, "inouttype", amt < 0 ? "1002" : "1001",
                "transtype", acc, "transtypename", name, "transamt", money(amt), "transdate", now()));
    }

    // ---- answers ----
    static JsonObject ok(String msg) { return obj("success", "true", "errorcode", "0", "msg", msg); }

    static JsonObject fail(String msg) {
        JsonObject o = obj("success", "false", "errorcode", "1", "msg", msg);
        o.add("root", new JsonArray());
        o.addProperty("total", 0);
        return o;
    }

    static JsonObject rows(List<JsonObject> root, int total) {
        JsonObject o = ok("查询成功");
        JsonArray a = new JsonArray();
        for (JsonObject r : root) a.add(r);
        o.add("root", a);
        o.addProperty("total", total);
        return o;
    }

    static JsonObject one(JsonObject row, String msg) {
        JsonObject o = rows(java.util.Collections.singletonList(row), 1);
        o.addProperty("msg", msg);
        return o;
    }

    /** one page of a list: start is an offset, or a page number when byPage (limit rows a page) */
    static <T> List<T> page(List<T> all, int start, int limit, boolean byPage) {
        int from = Math.max(0, byPage ? start * limit : start);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + limit)));
    }

    /** a paged rows answer whose total counts the whole list */
    static JsonObject paged(List<JsonObject> all, Req r, boolean byPage, int defLimit) {
        int limit = r.i("limit", defLimit);
        return rows(page(all, r.i("start", 0), limit <= 0 ? defLimit : limit, byPage), all.size());
    }
}
