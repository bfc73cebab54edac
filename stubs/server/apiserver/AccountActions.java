// Stands in for the backend's account actions: login, SMS codes, register, passwords, profile,
// syscodes, banners, feedback, notices, referrals and poster templates.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static apiserver.Store.*;

class AccountActions {
    static void register(ApiServer srv) {
        Store st = srv.store;

        srv.on("UserLogin", r -> {
            boolean phone = !"1002".equals(r.g("logintype"));
            JsonObject u = st.first("users", phone ? "mobilephone" : "wx", r.g("account"));
            if (u == null) return fail(phone ? "该账号不存在" : "该微信未绑定手机号");
            if (phone && !s(u, "password").equals(r.g("password"))) return fail("密码错误");
            if (!r.g("deviceid").isEmpty()) u.addProperty("deviceid", r.g("deviceid"));
            return one(st.pubUser(u), "登录成功");
        });

        srv.on("SearchUserinfo", r -> {
            JsonObject u = r.g("userid").isEmpty() ? st.first("users", "mobilephone", r.g("mobilephone")) : st.user(r.g("userid"));
            return u == null ? fail("用户不存在") : one(st.pubUser(u), "查询成功");
        });

        // The code is taken from the request and only stored with the phone, so no SMS is sent
        // from here. Any code the client picks will pass, because useCode later checks only that a
        // row exists for the phone.
        srv.on("AddSmsVerifyCode", r -> {
            String phone = r.g("telephone"), code = r.g("verifyCode"), type = r.g("verifyCodeType");
            if (phone.isEmpty() || code.isEmpty()) return fail("请输入手机号");
            boolean known = st.first("users", "mobilephone", phone) != null;
            if ("1001".equals(type) && known) return fail("该手机号已注册");
            if ("1003".equals(type) && !known) return fail("该手机号未注册");
            st.t("codes").removeIf(c -> phone.equals(s(c, "telephone")));
            st.t("codes").add(obj("telephone", phone, "code", code, "type", type, "time", now()));
            return ok("验证码已发送");
        });

        srv.on("AddUserinfo", r -> {
            boolean wx = "1002".equals(r.g("regtype"));
            String phone = wx ? r.g("mobilephone") : r.g("account");
            if (phone.isEmpty()) return fail("手机号不能为空");
            if (r.g("password").isEmpty()) return fail("请输入密码");
            if (st.first("users", "mobilephone", phone) != null) return fail("该手机号已注册");
            if (wx && st.first("users", "wx", r.g("account")) != null) return fail("该微信已绑定");
            if (!useCode(st, phone)) return fail("请先获取验证码");
            String id = st.id();
            String nick = r.g("nickname").isEmpty() ? "用户" + phone.substring(Math.max(0, phone.length() - 4)) : r.g("nickname");
            JsonObject u = obj("userid", id, "mobilephone", phone, "password", r.g("password"), "paypassword", "",
                    "nickname", nick, "headimgurl", r.g("headimgurl"), "sex", "", "birthday", "", "intro", "",
                    "pid", st.user(r.g("pid")) != null ? r.g("pid") : "0", "regtype", wx ? "1002" : "1001",
                    "wx", wx ? r.g("account") : "", "qq", "", "email", "", "userstatus", "1001", "isactive", "1",
                    "userlevel", "1001", "userleveltime", "", "useragent", "1001", "useragenttime", "",
                    "userlevele", "1001", "userleveletime", "", "userleveld", "1001", "userleveldtime", "",
                    "giftbalance", "0", "learnbalance", "0", "createtime", now(), "xiaomiid", "",
                    "promoteurl", "/files/reg.html?pid=" + id, "promoteqrcode", "", "deviceid", r.g("deviceid"));
            st.t("users").add(u);
            return one(st.pubUser(u), "注册成功");
        });

        srv.on("ResetPassword", r -> {
            JsonObject u = st.first("users", "mobilephone", r.g("account"));
            if (u == null) return fail("该手机号未注册");
            if (r.g("password").isEmpty()) return fail("请输入新密码");
            if (!useCode(st, r.g("account"))) return fail("请先获取验证码");
            u.addProperty("password", r.g("password"));
            return ok("密码重置成功");
        });

        srv.on("ModUserinfo", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            for (String k : new String[]{"nickname", "sex", "intro", "xiaomiid"})
                if (!r.g(k).isEmpty()) u.addProperty(k, r.g(k));
            if (!r.g("pid").isEmpty() && st.user(r.g("pid")) != null && !r.g("pid").equals(r.g("userid")))
                u.addProperty("pid", r.g("pid"));
            if (!r.g("imgcontent").isEmpty()) {
                String name = "head_" + s(u, "userid") + "_" + st.id() + ".png";
                st.files.put(name, Base64.getMimeDecoder().decode(r.g("imgcontent")));
                u.addProperty("headimgurl", "/files/" + name);
            }
            return ok("修改成功");
        });

        srv.on("ModPassword", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            if (!s(u, "password").equals(r.g("oldpassword"))) return fail("原密码错误");
            if (r.g("password").isEmpty()) return fail("请输入新密码");
            u.addProperty("password", r.g("password"));
            return ok("密码修改成功");
        });

        srv.on("ModPayPassword", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            if (s(u, "paypassword").isEmpty()) return fail("请先设置支付密码");
            if (!s(u, "paypassword").equals(r.g("oldpassword"))) return fail("原支付密码错误");
            if (!r.g("password").matches("\\d{6}")) return fail("支付密码只能是6位数字");
            u.addProperty("paypassword", r.g("password"));
            return ok("支付密码修改成功");
        });

        srv.on("ResetPayPassword", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            if (!r.g("password").matches("\\d{6}")) return fail("支付密码只能是6位数字");
            if (!useCode(st, s(u, "mobilephone"))) return fail("请先获取验证码");
            u.addProperty("paypassword", r.g("password"));
            return ok("支付密码设置成功");
        });

        srv.on("SearchHasPayPassword", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            return one(obj("ischk", s(u, "paypassword").isEmpty() ? "0" : "1"), "查询成功");
        });

        // a passed check lets the next withdrawal or new bank card through
        srv.on("ChkPayPassword", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            if (s(u, "paypassword").isEmpty()) return fail("请先设置支付密码");
            if (!s(u, "paypassword").equals(r.g("password"))) return fail("支付密码错误");
            st.t("payok").add(obj("userid", s(u, "userid")));
            return ok("验证成功");
        });

        srv.on("SearchSyscode", r -> {
            List<JsonObject> list = st.where("syscodes", c -> (r.g("domainid").isEmpty() || r.g("domainid").equals(s(c, "domainid")))
                    && (r.g("domaincode").isEmpty() || r.g("domaincode").equals(s(c, "domaincode"))));
            return rows(list, list.size());
        });

        srv.on("SearchSysadpicture", r -> {
            List<JsonObject> list = st.where("banners", b -> r.g("adtypecode").equals(s(b, "adtypecode")));
            list.sort((a, b) -> Double.compare(d(s(a, "orderby")), d(s(b, "orderby"))));
            return rows(list, list.size());
        });

        srv.on("AddUserfeedback", r -> {
            String text = r.g("feedbackcontent").isEmpty() ? r.g("content") : r.g("feedbackcontent");
            if (st.user(r.g("userid")) == null) return fail("用户不存在");
            if (text.isEmpty()) return fail("请输入反馈内容");
            st.t("feedback").add(0, obj("userfeedbackid", st.id(), "userid", r.g("userid"), "feedbackcontent", text,
                    "replycontent", "", "replydate", "", "createtime", now()));
            return ok("提交成功");
        });

        srv.on("SearchUserfeedback", r -> paged(st.where("feedback", f -> r.g("userid").equals(s(f, "userid"))), r, false, 10));

        srv.on("SearchUsernotice", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject n : st.where("notices", n -> s(n, "userid").isEmpty() || r.g("userid").equals(s(n, "userid")))) {
                JsonObject o = n.deepCopy();
                o.addProperty("usernoticereadstatus", "未读");
                list.add(o);
            }
            return paged(list, r, false, 10);
        });

        srv.on("SearchUserinfoByPid", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject u : st.where("users", u -> r.g("userid").equals(s(u, "pid")) && s(u, "nickname").contains(r.g("nickname"))))
                list.add(st.pubUser(u));
            return paged(list, r, false, 10);
        });

        srv.on("SearchSysposttemplate", r -> paged(st.t("posttemplates"), r, false, 10));
    }

    /** consumes the SMS code sent to the phone; false when none was sent */
    static boolean useCode(Store st, String phone) {
        // This returns true when any code row was stored for the phone, whatever code the later
        // request carries, and it removes that row, so each sent code allows exactly one register
        // or reset.
        return st.t("codes").removeIf(c -> phone.equals(s(c, "telephone")));
    }
}
