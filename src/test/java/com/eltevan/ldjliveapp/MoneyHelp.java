package com.eltevan.ldjliveapp;

import com.eltevan.ldjliveapp.entity.userInfoItem;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/** Server requests and users for the money, voice and push tests. */
final class MoneyHelp {
    private MoneyHelp() {
    }

    static JsonObject call(String action, String... kv) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        return new JsonParser().parse(AppDriver.call(action, map)).getAsJsonObject();
    }

    static byte[] read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        in.close();
        return out.toByteArray();
    }

    /** the user's row as the server holds it now */
    static JsonObject user(String userid) {
        return call("SearchUserinfo", "userid", userid).getAsJsonArray("root").get(0).getAsJsonObject();
    }

    private static int users;

    /** registers a new user (SMS code, AddUserinfo) and logs in as it, so a test's purchases touch no seeded user */
    static userInfoItem.userInfo newUser() {
        String phone = "1370000" + String.format("%04d", ++users);
        call("AddSmsVerifyCode", "telephone", phone, "verifyCode", "1234", "verifyCodeType", "1001");
        call("AddUserinfo", "account", phone, "password", "123456", "regtype", "1001");
        return AppDriver.login(phone);
    }

    /** gives a host learn coins the way the app earns them: a viewer buys gift coins (Alipay, paid) and tips the room */
    static void earnLearnCoins(String viewer, String liveid, int coins) {
        String order = call("AddUserrecharge", "userid", viewer, "rechargetype", "1009", "rechargeamt", String.valueOf(coins / 10),
                "orderinfo", "1002," + coins / 10).getAsJsonArray("root").get(0).getAsJsonObject().get("rechargeid").getAsString();
        call("PaySuccess", "rechargeid", order, "userid", viewer, "paytype", "1002");
        call("AddLivereward", "userid", viewer, "liveid", liveid, "liverewardvalue", String.valueOf(coins));
    }

    /** sets the user's pay password by SMS code, as ActSettingPayPw does */
    static void setPayPassword(String userid, String phone, String pw) {
        call("AddSmsVerifyCode", "telephone", phone, "verifyCode", "1234", "verifyCodeType", "1003");
        call("ResetPayPassword", "userid", userid, "password", pw, "verifyCode", "1234");
    }
}
