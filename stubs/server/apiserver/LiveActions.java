// Stands in for the backend's live-room actions: rooms and their access, members, watch time,
// rights and blacklist, push URLs and stream mixing, gifts, tips and red packets.
package apiserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static apiserver.Store.*;

class LiveActions {
    static void register(ApiServer srv) {
        Store st = srv.store;

        srv.on("SearchLiveList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : st.t("lives")) list.add(row(st, l, r.g("userid")));
            list.sort(Comparator.comparing((JsonObject o) -> !"1001".equals(s(o, "livestatus"))));
            return paged(list, r, true, 10);
        });

        srv.on("SearchLiveDetail", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            if (l == null) return fail("直播间不存在");
            if (st.user(r.g("userid")) != null && !r.g("userid").equals(s(l, "livehost")) && member(st, r.g("liveid"), r.g("userid")) == null)
                st.t("members").add(obj("liveid", r.g("liveid"), "userid", r.g("userid")));
            return one(row(st, l, r.g("userid")), "查询成功");
        });

        srv.on("SearchLivegroupmembernum", r -> one(obj("liveid", r.g("liveid"),
                "membernum", String.valueOf(st.where("members", m -> r.g("liveid").equals(s(m, "liveid"))).size())), "查询成功"));

        srv.on("SearchLiveauth", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            if (l == null) return fail("直播间不存在");
            List<String> give = new ArrayList<>();
            give.add(s(l, "livehost"));
            give.addAll(ids(st, r.g("liveid"), "1001"));
            return one(obj("liveid", r.g("liveid"), "userlist_im", String.join(",", ids(st, r.g("liveid"), "1002")),
                    "userlist_giveredpacket", String.join(",", give)), "查询成功");
        });

        // the server sums the watched seconds; time is the free seconds a room without access gives
        srv.on("SetLivewatchtime", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            JsonObject u = st.user(r.g("userid"));
            if (l == null || u == null) return fail("直播间不存在");
            List<JsonObject> w = st.where("watchtimes", x -> r.g("liveid").equals(s(x, "liveid")) && r.g("userid").equals(s(x, "userid")));
            JsonObject rec = w.isEmpty() ? obj("liveid", r.g("liveid"), "userid", r.g("userid"), "watchtime", "0") : w.get(0);
            if (w.isEmpty()) st.t("watchtimes").add(rec);
            rec.addProperty("watchtime", String.valueOf((long) (d(s(rec, "watchtime")) + Math.max(0, d(r.g("watchtime"))))));
            JsonObject o = rec.deepCopy();
            o.addProperty("time", "3".equals(auth(st, u, l)) ? s(l, "freetime") : "86400");
            return one(o, "查询成功");
        });

        srv.on("SetLivestatus", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            if (l == null) return fail("直播间不存在");
            if (!s(l, "livehost").equals(r.g("livehost"))) return fail("您不是该直播间的主播");
            if (!r.g("livestatus").matches("100[12]")) return fail("直播状态错误");
            l.addProperty("livestatus", r.g("livestatus"));
            l.addProperty(r.g("livestatus").equals("1001") ? "startdate" : "enddate", now());
            JsonObject o = row(st, l, r.g("livehost"));
            // an ended broadcast's group is over: its answer carries no group id
            if (r.g("livestatus").equals("1002")) o.addProperty("groupid", "");
            return one(o, r.g("livestatus").equals("1001") ? "开播成功" : "直播已结束");
        });

        srv.on("GetSafeUrl", r -> {
            if (r.g("streamid").isEmpty()) return fail("流名称不能为空");
            // The signature uses the fixed key "livekey", and txTime is the hex of the current
            // Unix seconds plus one day. Nothing in this server checks the signed push URL
            // afterwards.
            String time = Long.toHexString(System.currentTimeMillis() / 1000 + 86400).toUpperCase();
            return ok("txSecret=" + ApiServer.md5("livekey" + r.g("streamid") + time) + "&txTime=" + time);
        });

        srv.on("Mix_StreamV2", r -> {
            if (r.g("streamid").isEmpty() || r.g("streamid1").isEmpty()) return fail("流名称不能为空");
            // The pair of stream names is only recorded in the mixes table; no streams are
            // combined here, and the success message just echoes both names.
            st.t("mixes").add(obj("streamid", r.g("streamid"), "streamid1", r.g("streamid1")));
            return ok("混流成功:" + r.g("streamid") + "+" + r.g("streamid1"));
        });

        srv.on("Mix_StreamV2_Cancel", r -> {
            int n = st.t("mixes").size();
            // Cancelling removes every recorded mix whose first stream matches; the message
            // reports how many were removed, and zero still counts as success.
            st.t("mixes").removeIf(m -> r.g("streamid").equals(s(m, "streamid")));
            return ok("已取消混流" + (n - st.t("mixes").size()) + "路");
        });

        srv.on("SearchLivegroupinfo", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : st.where("members", m -> r.g("liveid").equals(s(m, "liveid")))) {
                JsonObject o = st.pubUser(st.user(s(m, "userid")));
                String id = s(m, "userid");
                o.addProperty("hasim", right(st, r.g("liveid"), id, "1002") ? "1" : "0");
                o.addProperty("hasgiveredpacket", right(st, r.g("liveid"), id, "1001") ? "1" : "0");
                o.addProperty("hasblacklist", right(st, r.g("liveid"), id, "1005") || right(st, r.g("liveid"), id, "1006") ? "1" : "0");
                o.addProperty("hasOut", right(st, r.g("liveid"), id, "1006") ? "1" : "0");
                o.addProperty("hasadmin", ("," + s(l, "admins") + ",").contains("," + id + ",") ? "1" : "0");
                list.add(o);
            }
            return rows(page(list, r.i("limit", 0), 10, true), list.size());
        });

        srv.on("AddLiveauth", r -> {
            if (st.first("lives", "liveid", r.g("liveid")) == null || st.user(r.g("userid")) == null) return fail("用户不存在");
            if (!r.g("liveauthtype").matches("100[1256]")) return fail("权限类型错误");
            if (right(st, r.g("liveid"), r.g("userid"), r.g("liveauthtype"))) return ok("已设置");
            st.t("liveauths").add(obj("liveauthid", st.id(), "liveid", r.g("liveid"), "userid", r.g("userid"),
                    "liveauthtype", r.g("liveauthtype"), "startdate", now()));
            return ok("设置成功");
        });

        // taking the blacklist (1005) off also ends a kick (1006), which is shown as blacklisted
        srv.on("DelLiveauth", r -> st.t("liveauths").removeIf(a -> r.g("liveid").equals(s(a, "liveid"))
                && r.g("userid").equals(s(a, "userid")) && (r.g("liveauthtype").equals(s(a, "liveauthtype"))
                || r.g("liveauthtype").equals("1005") && "1006".equals(s(a, "liveauthtype"))))
                ? ok("取消成功") : fail("该权限未设置"));

        srv.on("SearchLiveauthDetail", r -> {
            List<JsonObject> list = new ArrayList<>();
            java.util.Set<String> listed = new java.util.HashSet<>();
            for (JsonObject a : st.where("liveauths", a -> r.g("liveid").equals(s(a, "liveid")) && s(a, "liveauthtype").matches("100[56]"))) {
                if (!listed.add(s(a, "userid"))) continue;
                JsonObject o = VideoActions.withUser(st, a);
                o.addProperty("liveauthstatus", "1001");
                o.addProperty("liveauthstatusname", "已拉黑");
                o.addProperty("liveauthtypename", "黑名单");
                o.addProperty("enddate", "");
                list.add(o);
            }
            return paged(list, r, true, 10);
        });

        srv.on("SearchLivegiftList", r -> {
            List<JsonObject> list = st.where("gifts", g -> (r.g("livegiftid").isEmpty() || r.g("livegiftid").equals(s(g, "livegiftid")))
                    && s(g, "livegiftname").contains(r.g("livegiftname")));
            return rows(r.i("limit", 0) > 0 ? page(list, 0, r.i("limit", 0), false) : list, list.size());
        });

        // ranking: the givers of the room by the value they gave
        srv.on("SearchLivegivegiftList", r -> {
            Map<String, Double> sum = new LinkedHashMap<>();
            for (JsonObject g : st.where("giftrecords", g -> r.g("liveid").equals(s(g, "liveid"))))
                sum.merge(s(g, "userid"), d(s(g, "value")), Double::sum);
            List<Map.Entry<String, Double>> top = new ArrayList<>(sum.entrySet());
            top.sort(Map.Entry.<String, Double>comparingByValue().reversed());
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, Double> e : page(top, 0, r.i("limit", 50), false)) {
                JsonObject o = VideoActions.withUser(st, obj("liveid", r.g("liveid"), "userid", e.getKey(),
                        "livegiftvalue", money(e.getValue()), "rank", String.valueOf(list.size() + 1), "status", "1"));
                list.add(o);
            }
            return rows(list, sum.size());
        });

        srv.on("SearchLivegivegiftDetail", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : st.where("giftrecords", g -> r.g("liveid").equals(s(g, "liveid")))) {
                JsonObject o = VideoActions.withUser(st, g);
                o.addProperty("livegiftvalue", s(g, "count"));
                list.add(o);
            }
            return rows(r.i("limit", 0) > 0 ? page(list, 0, r.i("limit", 0), false) : list, list.size());
        });

        // a gift, or a drawn group "id,n|id,n": the price leaves the sender's gift coins for the host's learn coins
        srv.on("AddLivegivegift", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            JsonObject u = st.user(r.g("userid"));
            if (l == null || u == null) return fail("直播间不存在");
            if (s(u, "userid").equals(s(l, "livehost"))) return fail("不能给自己送礼物");
            String info = r.g("livegiftid").isEmpty() ? r.g("giftinfo") : r.g("livegiftid") + ",1";
            List<JsonObject> recs = new ArrayList<>();
            double total = 0;
            for (String part : info.split("\\|")) {
                String[] kv = part.split(",");
                JsonObject g = st.first("gifts", "livegiftid", kv[0].trim());
                int n = kv.length > 1 ? (int) d(kv[1]) : 1;
                if (g == null || n <= 0) return fail("礼物不存在");
                double value = d(s(g, "livegiftvalue")) * n;
                total += value;
                recs.add(obj("liveid", s(l, "liveid"), "userid", s(u, "userid"), "livegiftid", s(g, "livegiftid"),
                        "livegiftname", s(g, "livegiftname"), "livegiftpic", s(g, "livegiftpic"), "count", String.valueOf(n),
                        "value", money(value), "givegiftdate", now()));
            }
            if (!pay(st, u, l, total, "赠送礼物", "收到礼物")) return fail("礼物币不足");
            st.t("giftrecords").addAll(0, recs);
            return ok("赠送成功");
        });

        srv.on("AddLivereward", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            JsonObject u = st.user(r.g("userid"));
            double v = d(r.g("liverewardvalue"));
            if (l == null || u == null) return fail("直播间不存在");
            if (v <= 0) return fail("打赏金额错误");
            return pay(st, u, l, v, "打赏主播", "收到打赏") ? ok("打赏成功") : fail("礼物币不足");
        });

        srv.on("AddLiveredpacket", r -> {
            JsonObject l = st.first("lives", "liveid", r.g("liveid"));
            JsonObject u = st.user(r.g("userid"));
            double v = d(r.g("value"));
            int n = (int) d(r.g("packetnum"));
            if (l == null || u == null) return fail("直播间不存在");
            if (!s(u, "userid").equals(s(l, "livehost")) && !right(st, s(l, "liveid"), s(u, "userid"), "1001")) return fail("您暂时不能发红包");
            if (n < 1 || v < 0.01 * n) return fail("红包金额错误");
            if (d(s(u, "giftbalance")) < v) return fail("礼物币不足");
            add(u, "giftbalance", -v);
            st.trans(s(u, "userid"), "1002", "发红包", -v);
            String id = st.id();
            st.t("redpackets").add(obj("liveredpacketid", id, "liveid", s(l, "liveid"), "userid", s(u, "userid"),
                    "redpackettype", r.g("redpackettype"), "value", money(v), "packetnum", String.valueOf(n), "createtime", now()));
            return one(obj("liveredpacketid", id, "liveid", s(l, "liveid"), "redpacketstatus", "1001", "value", money(v),
                    "grabvalue", "0", "packetnum", String.valueOf(n), "grabnum", "0", "senderName", s(u, "nickname")), "发送成功");
        });

        // each grabber once; the packet is split evenly, the last grab takes what is left
        srv.on("AddLivegrabredpacket", r -> {
            JsonObject p = st.first("redpackets", "liveredpacketid", r.g("liveredpacketid"));
            JsonObject u = st.user(r.g("winner"));
            if (p == null || u == null) return fail("红包不存在");
            List<JsonObject> grabs = grabs(st, s(p, "liveredpacketid"));
            for (JsonObject g : grabs) if (s(u, "userid").equals(s(g, "winner"))) return fail("您已经抢过该红包了");
            int left = (int) d(s(p, "packetnum")) - grabs.size();
            if (left <= 0) return fail("红包已抢完");
            double rest = d(s(p, "value"));
            for (JsonObject g : grabs) rest -= d(s(g, "value"));
            double amt = left == 1 ? rest : Math.floor(rest / left * 100) / 100;
            add(u, "giftbalance", amt);
            st.trans(s(u, "userid"), "1002", "抢红包", amt);
            JsonObject g = obj("grabredpacketid", st.id(), "liveredpacketid", s(p, "liveredpacketid"), "liveid", s(p, "liveid"),
                    "winner", s(u, "userid"), "value", money(amt), "windate", now());
            st.t("grabs").add(g);
            return one(grabRow(st, g), "抢到" + money(amt) + "礼物币");
        });

        srv.on("SearchLivegrabredpacketList", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : grabs(st, r.g("liveredpacketid"))) list.add(grabRow(st, g));
            return rows(list, list.size());
        });
    }

    /** the room's access for the user: 2 refused, 0 needs a member level, 3 free minutes only, 1 watch */
    static String auth(Store st, JsonObject u, JsonObject l) {
        String uid = s(u, "userid"), liveid = s(l, "liveid");
        if (right(st, liveid, uid, "1005") || right(st, liveid, uid, "1006")) return "2";
        if (uid.equals(s(l, "livehost"))) return "1";
        switch (s(l, "livetype")) {
            case "1002":
                boolean bought = !st.where("orders", o -> uid.equals(s(o, "userid")) && "1004".equals(s(o, "rechargetype"))
                        && liveid.equals(s(o, "liveid")) && "1001".equals(s(o, "rechargestatus"))).isEmpty();
                return bought || s(u, "userlevel").matches("100[23]") ? "1" : "3";
            case "1003":
                return u != null && hasLevel(u, s(l, "livelevel")) ? "1" : "0";
            default:
                return "1";
        }
    }

    static boolean right(Store st, String liveid, String userid, String type) {
        return !st.where("liveauths", a -> liveid.equals(s(a, "liveid")) && userid.equals(s(a, "userid")) && type.equals(s(a, "liveauthtype"))).isEmpty();
    }

    static List<String> ids(Store st, String liveid, String type) {
        List<String> out = new ArrayList<>();
        for (JsonObject a : st.where("liveauths", a -> liveid.equals(s(a, "liveid")) && type.equals(s(a, "liveauthtype")))) out.add(s(a, "userid"));
        return out;
    }

    static JsonObject member(Store st, String liveid, String userid) {
        List<JsonObject> m = st.where("members", x -> liveid.equals(s(x, "liveid")) && userid.equals(s(x, "userid")));
        return m.isEmpty() ? null : m.get(0);
    }

    /** a room in the union of the list and detail shapes, as the user sees it */
    static JsonObject row(Store st, JsonObject l, String userid) {
        JsonObject o = l.deepCopy();
        JsonObject host = st.user(s(l, "livehost"));
        JsonObject u = st.user(userid);
        String liveid = s(l, "liveid");
        o.addProperty("nickname", s(host, "nickname"));
        o.addProperty("headimgurl", s(host, "headimgurl"));
        o.addProperty("livestatusname", s(l, "livestatus").equals("1001") ? "直播中" : s(l, "livestatus").equals("1002") ? "已结束" : "即将开始");
        o.addProperty("livetypename", s(l, "livetype").equals("1002") ? "付费直播" : s(l, "livetype").equals("1003") ? "专属直播" : "免费直播");
        o.addProperty("groupid", "live" + liveid);
        o.addProperty("livetypeauth", auth(st, u, l));
        o.addProperty("hasadmin", !userid.isEmpty() && (userid.equals(s(l, "livehost")) || ("," + s(l, "admins") + ",").contains("," + userid + ",")) ? "1" : "0");
        o.addProperty("hasblacklist", right(st, liveid, userid, "1005") ? "1" : "0");
        o.addProperty("livelevelname", s(l, "livelevel"));
        return o;
    }

    /** moves a gift or tip from the sender's gift coins to the host's learn coins */
    static boolean pay(Store st, JsonObject u, JsonObject l, double v, String out, String in) {
        if (d(s(u, "giftbalance")) < v) return false;
        add(u, "giftbalance", -v);
        add(st.user(s(l, "livehost")), "learnbalance", v);
        st.trans(s(u, "userid"), "1002", out, -v);
        st.trans(s(l, "livehost"), "1001", in, v);
        return true;
    }

    static List<JsonObject> grabs(Store st, String packetid) {
        return st.where("grabs", g -> packetid.equals(s(g, "liveredpacketid")));
    }

    /** a grab: nickname/headimgurl are the grabber's, the *_user ones the sender's */
    static JsonObject grabRow(Store st, JsonObject g) {
        JsonObject p = st.first("redpackets", "liveredpacketid", s(g, "liveredpacketid"));
        List<JsonObject> all = grabs(st, s(g, "liveredpacketid"));
        double sum = 0;
        for (JsonObject x : all) sum += d(s(x, "value"));
        JsonObject o = VideoActions.withUser(st, obj("userid", s(g, "winner")));
        JsonObject sender = st.user(s(p, "userid"));
        for (String k : new String[]{"grabredpacketid", "liveredpacketid", "liveid", "winner", "value", "windate"}) o.addProperty(k, s(g, k));
        o.addProperty("redpacketvalue", s(p, "value"));
        o.addProperty("packetnum", s(p, "packetnum"));
        o.addProperty("grabvalue", money(sum));
        o.addProperty("grabnum", String.valueOf(all.size()));
        o.addProperty("userid", s(sender, "userid"));
        o.addProperty("nickname_user", s(sender, "nickname"));
        o.addProperty("headimgurl_user", s(sender, "headimgurl"));
        return o;
    }
}
