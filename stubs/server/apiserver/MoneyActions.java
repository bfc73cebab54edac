// Stands in for the backend's money actions: orders for VIP, coins and paid rooms and their payment,
// the history lists, account transactions, withdrawals and bank cards.
package apiserver;

import com.google.gson.JsonObject;

import java.util.List;

import static apiserver.Store.*;

class MoneyActions {
    static void register(ApiServer srv) {
        Store st = srv.store;

        srv.on("GetUserUpgrade", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            return ok("1003".equals(s(u, "userlevel")) && !"1002".equals(s(u, "useragent")) ? "1" : "0");
        });

        // an unpaid order; its price comes from the server's data (RECHARGETYPE, the room), or the amount for coins
        srv.on("AddUserrecharge", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            String type = r.g("rechargetype"), liveid = r.g("liveid"), name;
            String paytype = r.g("orderinfo").isEmpty() ? r.g("paytype") : r.g("orderinfo").split(",")[0].trim();
            double rmb;
            if (type.equals("1004")) {
                JsonObject l = st.first("lives", "liveid", liveid);
                if (l == null) return fail("直播间不存在");
                if (!"1002".equals(s(l, "livetype"))) return fail("该直播无需购买");
                if ("1".equals(LiveActions.auth(st, u, l))) return fail("您已可观看该直播");
                rmb = d(s(l, "price"));
                name = "购买直播";
            } else if (type.equals("1009")) {
                rmb = d(r.g("rechargeamt").isEmpty() ? r.g("amount") : r.g("rechargeamt"));
                if (rmb <= 0) return fail("请输入充值金额");
                name = "礼物币充值";
            } else {
                List<JsonObject> c = st.where("syscodes", x -> "RECHARGETYPE".equals(s(x, "domainid")) && type.equals(s(x, "domaincode")));
                if (c.isEmpty()) return fail("充值类型错误");
                rmb = d(s(c.get(0), "parameter2"));
                name = s(c.get(0), "domainname");
            }
            if (!paytype.matches("100[123]")) paytype = "1001";
            String coins = type.equals("1009") ? money(rmb * rate(st, "1002")) : paytype.equals("1003") ? money(rmb * rate(st, "1001")) : "0";
            JsonObject o = obj("rechargeid", st.id(), "userid", s(u, "userid"), "rechargetype", type, "rechargetypename", name,
                    "rechargestatus", "1002", "rechargestatusname", "待支付", "rechargeamt", money(rmb), "learnvalue", coins,
                    "paytype", paytype, "paytypename", paytype.equals("1003") ? "学习币" : paytype.equals("1002") ? "支付宝" : "微信",
                    "liveid", liveid, "livename", s(st.first("lives", "liveid", liveid), "livename"), "createtime", now());
            st.t("orders").add(0, o);
            return one(o, "下单成功");
        });

        // credits an order the server holds, once; a learn-coin order is paid from the user's balance
        srv.on("PaySuccess", r -> {
            JsonObject o = st.first("orders", "rechargeid", r.g("rechargeid").isEmpty() ? r.g("orderid") : r.g("rechargeid"));
            if (o == null || (!r.g("userid").isEmpty() && !r.g("userid").equals(s(o, "userid")))) return fail("订单不存在");
            if ("1001".equals(s(o, "rechargestatus"))) return fail("订单已支付");
            JsonObject u = st.user(s(o, "userid"));
            double rmb = d(s(o, "rechargeamt"));
            if ("1003".equals(s(o, "paytype"))) {
                double need = rmb * rate(st, "1001");
                if (d(s(u, "learnbalance")) < need) return fail("学习币不足");
                add(u, "learnbalance", -need);
                st.trans(s(u, "userid"), "1001", s(o, "rechargetypename"), -need);
            }
            o.addProperty("rechargestatus", "1001");
            o.addProperty("rechargestatusname", "已支付");
            String t = s(o, "rechargetype");
            if (t.equals("1009")) {
                add(u, "giftbalance", rmb * rate(st, "1002"));
                st.trans(s(u, "userid"), "1002", "礼物币充值", rmb * rate(st, "1002"));
            } else if (t.equals("1001") && "1001".equals(s(u, "userlevel"))) {
                level(u, "userlevel", "1002");
            } else if (t.equals("1002")) {
                level(u, "userlevel", "1003");
            } else if (t.equals("1005")) {
                level(u, "userlevele", "1002");
            } else if (t.equals("1006")) {
                level(u, "userleveld", "1002");
            } else if (t.equals("1007") || t.equals("1008")) {
                level(u, "useragent", "1002");
            }
            return ok("支付成功");
        });

        srv.on("SearchUserrecharge", r -> paged(st.where("orders", o -> r.g("userid").equals(s(o, "userid"))
                && (r.g("rechargetype").isEmpty() || r.g("rechargetype").equals(s(o, "rechargetype")))
                && (r.g("rechargestatus").isEmpty() || r.g("rechargestatus").equals(s(o, "rechargestatus")))), r, true, 20));

        // a learn-coin order's amount is answered in learn coins, as the list prints it after the pay type
        srv.on("SearchUserrechargebuy", r -> {
            List<JsonObject> list = new java.util.ArrayList<>();
            for (JsonObject o : st.where("orders", o -> r.g("userid").equals(s(o, "userid"))
                    && !"1009".equals(s(o, "rechargetype")) && "1001".equals(s(o, "rechargestatus")))) {
                JsonObject c = o.deepCopy();
                if ("1003".equals(s(o, "paytype"))) c.addProperty("rechargeamt", s(o, "learnvalue"));
                list.add(c);
            }
            return paged(list, r, true, 20);
        });

        srv.on("SearchUseracctransaction", r -> paged(st.where("transactions", x -> r.g("userid").equals(s(x, "userid"))
                && (r.g("transacctype").isEmpty() || r.g("transacctype").equals(s(x, "transacctype")))
                && (r.g("inouttype").isEmpty() || r.g("inouttype").equals(s(x, "inouttype")))), r, true, 10));

        srv.on("SearchUsercash", r -> paged(st.where("cash", c -> r.g("userid").equals(s(c, "userid"))), r, false, 20));

        // learn coins out at the TRANSACCTYPE 1001 rate (parameter1 coins a yuan, parameter2 the fee)
        srv.on("AddUsercash", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            double amt = d(r.g("applyamt"));
            if (amt < 100) return fail("提现金额需大于等于100");
            if (r.g("bankaccount").isEmpty()) return fail("请选择银行");
            if (!payChecked(st, u)) return fail("请先验证支付密码");
            double need = amt * rate(st, "1001");
            if (d(s(u, "learnbalance")) < need) return fail("学习币余额不足");
            st.t("payok").removeIf(p -> s(u, "userid").equals(s(p, "userid")));
            add(u, "learnbalance", -need);
            st.trans(s(u, "userid"), "1001", "提现", -need);
            double fee = d(s(code(st, "1001"), "parameter2"));
            st.t("cash").add(0, obj("cashid", st.id(), "userid", s(u, "userid"), "applydate", now(), "cashstatus", "1001",
                    "cashstatusname", "审核中", "learnamt", money(need), "applyamt", money(amt), "cashamt", money(amt * (1 - fee)),
                    "bankname", r.g("bankname"), "bankaccount", r.g("bankaccount"), "banktitle", r.g("banktitle"),
                    "branchname", r.g("branchname"), "cashmemo", r.g("cashmemo")));
            return ok("提现申请已提交");
        });

        srv.on("SearchUserbank", r -> {
            List<JsonObject> list = st.where("banks", b -> r.g("userid").equals(s(b, "userid")));
            return rows(list, list.size());
        });

        srv.on("AddUserbank", r -> {
            JsonObject u = st.user(r.g("userid"));
            if (u == null) return fail("用户不存在");
            for (String k : new String[]{"bankname", "bankaccount", "banktitle", "branchname"})
                if (r.g(k).isEmpty()) return fail("请输入完整的银行卡信息");
            List<JsonObject> mine = st.where("banks", b -> r.g("userid").equals(s(b, "userid")));
            for (JsonObject b : mine) if (r.g("bankaccount").equals(s(b, "bankaccount"))) return fail("该银行卡已绑定");
            if (!payChecked(st, u)) return fail("请先验证支付密码");
            st.t("payok").removeIf(p -> s(u, "userid").equals(s(p, "userid")));
            st.t("banks").add(obj("userbankid", st.id(), "userid", r.g("userid"), "bankname", r.g("bankname"),
                    "bankaccount", r.g("bankaccount"), "banktitle", r.g("banktitle"), "branchname", r.g("branchname"),
                    "isdefault", mine.isEmpty() ? "1" : "0"));
            return ok("添加成功");
        });

        srv.on("DelUserbank", r -> st.t("banks").removeIf(b -> r.g("userbankid").equals(s(b, "userbankid"))
                && r.g("userid").equals(s(b, "userid"))) ? ok("解绑成功") : fail("银行卡不存在"));
    }

    static JsonObject code(Store st, String domaincode) {
        List<JsonObject> c = st.where("syscodes", x -> "TRANSACCTYPE".equals(s(x, "domainid")) && domaincode.equals(s(x, "domaincode")));
        return c.isEmpty() ? null : c.get(0);
    }

    /** coins a yuan: 1001 learn coins, 1002 gift coins */
    static double rate(Store st, String domaincode) {
        return d(s(code(st, domaincode), "parameter1"));
    }

    static boolean payChecked(Store st, JsonObject u) {
        return !st.where("payok", p -> s(u, "userid").equals(s(p, "userid"))).isEmpty();
    }

    static void level(JsonObject u, String field, String value) {
        u.addProperty(field, value);
        u.addProperty(field + "time", now());
    }
}
