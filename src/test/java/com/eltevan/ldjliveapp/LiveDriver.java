/*
 * Test-side client for the live tests. call encodes the fields as the app does: transMapToString,
 * encryption with AESPASSWORD, and an MD5 sign over SHA512PASSWORD plus the raw msgdata. It posts
 * the result as a form to api.url/API_PATH/action.action and parses the JSON answer. login and
 * newUser build on call and start the server first so that api.url is set.
 */
package com.eltevan.ldjliveapp;

import com.eltevan.ldjliveapp.application.liveApplication;
import com.eltevan.ldjliveapp.entity.userInfoItem;
import com.eltevan.ldjliveapp.utils.MD5;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualavia.httputils.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** The live tests' way to the server replacement: a request as the app encodes it, and a login. */
final class LiveDriver {
    private LiveDriver() {
    }

    /** posts Xxx.action with the given msgdata fields, as the app does, and returns the answer */
    static JsonObject call(String action, String... kv) {
        try {
            Map<String, Object> map = new LinkedHashMap<>();
            // Arguments are taken in pairs; an odd trailing one is dropped, so five arguments give
            // two fields. LinkedHashMap keeps call order, and a repeated key keeps its first place
            // but takes the last value.
            for (int i = 0; i + 1 < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
            String msgdata = Utils.encryptSha(Utils.transMapToString(map, null), Constants.AESPASSWORD);
            // The signature covers the raw msgdata, while the form carries its URL-encoded form.
            String body = "msgdata=" + URLEncoder.encode(msgdata, "UTF-8") + "&msgdatasign="
                    + MD5.toMD5(Constants.SHA512PASSWORD + msgdata) + "&appversion=1";
            // With api.url unset the URL starts with "null/", and the URL constructor throws,
            // which the catch below wraps.
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("api.url") + "/"
                    + BuildConfig.API_PATH + "/" + action + ".action").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Closing the stream finishes the request body before the answer is read.
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] b = new byte[4096];
                // Reads until read returns -1, so the whole body is collected.
                for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
            }
            // An answer that is not a JSON object makes getAsJsonObject throw, which the catch
            // below wraps.
            return new JsonParser().parse(out.toString("UTF-8")).getAsJsonObject();
        } catch (Exception e) {
            // Every failure, including an HTTP error status, on which getInputStream throws,
            // becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /** logs the seeded user in (UserLogin) and saves it the way ActLogin.setUserInfo does */
    static userInfoItem.userInfo login(String phone) {
        AppDriver.server();
        JsonObject answer = call("UserLogin", "account", phone, "password", "123456", "logintype", "1001");
        // Only the first entry of root is taken as the user.
        userInfoItem.userInfo info = new Gson().fromJson(answer.getAsJsonArray("root").get(0), userInfoItem.userInfo.class);
        liveApplication.Companion.setMUserInfo(info);
        liveApplication.Companion.instance().saveObject(Constants.PREF_USER_INFOMATION, info);
        return info;
    }

    /** a newly registered user (no balance, no rights), logged in */
    static userInfoItem.userInfo newUser() {
        AppDriver.server();
        // nextInt gives 0 to 89999998, so the suffix lies between 10000000 and 99999998 and the
        // phone always has 11 digits, e.g. 13910000000.
        String phone = "139" + (10000000 + new java.util.Random().nextInt(89999999));
        // The code is registered first, then the account with the same password, then login, each
        // as a separate request in that order.
        call("AddSmsVerifyCode", "telephone", phone, "verifyCode", "123456", "verifyCodeType", "1001");
        call("AddUserinfo", "account", phone, "password", "123456", "regtype", "1001");
        return login(phone);
    }
}
