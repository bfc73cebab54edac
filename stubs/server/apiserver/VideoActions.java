// Stands in for the backend's video and voice actions: types, lists, search, the watch check,
// details, comments with replies, favourites, voice items with likes and comments, the news feed.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static apiserver.Store.*;

class VideoActions {
    static void register(ApiServer srv) {
        Store st = srv.store;

        srv.on("SearchVideotype", r -> paged(types(st, r), r, true, 10));

        srv.on("SearchVideoIndex", r -> {
            JsonObject idx = new JsonObject();
            idx.add("videotypelist", arr(types(st, r)));
            idx.add("newvideolist", arr(page(sorted(st, r, "createtime"), 0, 6, false)));
            idx.add("hotvideolist", arr(page(sorted(st, r, "viewnum"), 0, 6, false)));
            return one(idx, "查询成功");
        });

        // groups of one type's videos (the type itself or its child types; every type when none is named)
        // without a zone it lists the members' zone (1001), as the category counts are asked
        srv.on("SearchVideo", r -> {
            java.util.Map<String, String> zone = new java.util.HashMap<>(r.p);
            if (r.g("agentvideo").isEmpty()) zone.put("agentvideo", "1001");
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject t : st.t("videotypes")) {
                String id = s(t, "videotypeid");
                if (!r.g("videotypeid").isEmpty() && !r.g("videotypeid").equals(id) && !r.g("videotypeid").equals(s(t, "pid"))) continue;
                List<JsonObject> vids = videos(st, new Req(zone, r.base), v -> id.equals(s(v, "videotypeid")));
                if (vids.isEmpty()) continue;
                JsonObject g = obj("videotypeid", id, "videotypename", s(t, "videotypename"), "total", String.valueOf(vids.size()));
                g.add("videolist", arr(vids));
                groups.add(g);
            }
            return paged(groups, r, true, 10);
        });

        srv.on("SearchVideoresult", r -> paged(videos(st, r, v -> (r.g("videotypeid").isEmpty() || inType(st, v, r.g("videotypeid")))
                && s(v, "videoname").contains(r.g("videoname"))), r, true, 10));

        srv.on("SearchHotVideoList", r -> paged(sorted(st, r, "viewnum"), r, true, 10));

        srv.on("SearchNewVideoList", r -> paged(sorted(st, r, "createtime"), r, true, 10));

        srv.on("SearchVideokindauth", r -> {
            JsonObject v = st.first("videos", "videoid", r.g("videoid"));
            return v == null ? rows(new ArrayList<>(), 0) : one(obj("videokindauth", auth(st.user(r.g("userid")), v)), "查询成功");
        });

        srv.on("SearchVideoDetail", r -> {
            JsonObject v = st.first("videos", "videoid", r.g("videoid"));
            return v == null ? fail("视频不存在") : one(row(st, v, r.g("userid")), "查询成功");
        });

        srv.on("AddVideodemand", r -> {
            JsonObject v = st.first("videos", "videoid", r.g("videoid"));
            if (v == null) return fail("视频不存在");
            v.addProperty("viewnum", String.valueOf((int) d(s(v, "viewnum")) + 1));
            return ok("添加成功");
        });

        srv.on("GetVideoinfo", r -> {
            JsonObject v = st.first("videos", "videoid", r.g("videourl"));
            if (v == null) v = st.first("videos", "videourl", r.g("videourl"));
            if (v == null) return fail("视频不存在");
            JsonObject o = ok("查询成功");
            o.add("videolist", arr(java.util.Collections.singletonList(obj("url", s(v, "videourl"), "definition", "标清",
                    "duration", s(v, "videoduration"), "floatDuration", s(v, "videoduration"), "container", "mp4"))));
            return o;
        });

        srv.on("SearchVideotyperef", r -> {
            JsonObject v = st.first("videos", "videoid", r.g("videoid"));
            java.util.Map<String, String> zone = new java.util.HashMap<>(r.p);
            zone.put("agentvideo", s(v, "agentvideo"));
            return paged(videos(st, new Req(zone, r.base), x -> s(v, "videotypeid").equals(s(x, "videotypeid"))
                    && !s(x, "videoid").equals(r.g("videoid"))), r, true, 10);
        });

        srv.on("SearchVideoComment", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.where("comments", c -> r.g("videoid").equals(s(c, "videoid"))
                    && s(c, "commentreplyid").equals(r.g("commentreplyid").equals("0") ? "" : r.g("commentreplyid")))) {
                JsonObject o = withUser(st, c);
                o.addProperty("replynum", String.valueOf(st.where("comments", x -> s(c, "videocommentid").equals(s(x, "commentreplyid"))).size()));
                list.add(o);
            }
            return paged(list, r, true, 10);
        });

        srv.on("AddVideoComment", r -> {
            if (r.g("comment").isEmpty()) return fail("请输入评论内容");
            if (st.user(r.g("userid")) == null || st.first("videos", "videoid", r.g("videoid")) == null) return fail("视频不存在");
            String reply = r.g("commentreplyid").equals("0") ? "" : r.g("commentreplyid");
            if (!reply.isEmpty() && st.first("comments", "videocommentid", reply) == null) return fail("评论不存在");
            st.t("comments").add(0, obj("videocommentid", st.id(), "videoid", r.g("videoid"), "userid", r.g("userid"),
                    "comment", r.g("comment"), "commentreplyid", reply, "createtime", now()));
            return ok("评论成功");
        });

        srv.on("SetUserfavorite", r -> {
            if (st.user(r.g("userid")) == null || st.first("videos", "videoid", r.g("favoriterefid")) == null) return fail("视频不存在");
            JsonObject f = fav(st, r.g("userid"), r.g("favoriterefid"));
            if (f != null) {
                st.t("favorites").remove(f);
                return ok("已取消收藏");
            }
            st.t("favorites").add(0, obj("userid", r.g("userid"), "favoriterefid", r.g("favoriterefid"),
                    "favoritetype", r.g("favoritetype").isEmpty() ? "1001" : r.g("favoritetype"), "modifydate", now()));
            return ok("收藏成功");
        });

        srv.on("SearchUserfavorite", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : st.where("favorites", f -> r.g("userid").equals(s(f, "userid")))) {
                JsonObject v = st.first("videos", "videoid", s(f, "favoriterefid"));
                JsonObject o = f.deepCopy();
                for (String k : new String[]{"videoid", "videoname", "videodesc", "videocover"}) o.addProperty(k, s(v, k));
                o.addProperty("favoritetypename", "视频");
                o.addProperty("videostatus", v == null ? "1002" : "1001");
                list.add(o);
            }
            return paged(list, r, false, 10);
        });

        // ---- voice items ----
        srv.on("SearchVoice", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject v : st.where("voices", v -> r.g("voiceid").isEmpty() || r.g("voiceid").equals(s(v, "voiceid"))))
                list.add(voice(st, v, r.g("userid")));
            return paged(list, r, true, 10);
        });

        srv.on("AddVoicewatchrecord", r -> count(st, r, "voicewatchcount", "添加成功"));
        srv.on("AddVoicedownrecord", r -> count(st, r, "voicedowncount", "添加成功"));

        // a like is counted once per user: a second SetVoicelike takes it back, as the app's toggle expects
        srv.on("SetVoicelike", r -> {
            JsonObject v = st.first("voices", "voiceid", r.g("voiceid"));
            if (st.user(r.g("userid")) == null || v == null) return fail("语录不存在");
            boolean liked = st.t("likes").removeIf(l -> r.g("voiceid").equals(s(l, "voiceid")) && r.g("userid").equals(s(l, "userid")));
            if (!liked) st.t("likes").add(obj("voiceid", r.g("voiceid"), "userid", r.g("userid")));
            v.addProperty("voicelikecount", String.valueOf((int) d(s(v, "voicelikecount")) + (liked ? -1 : 1)));
            return one(voice(st, v, r.g("userid")), liked ? "取消点赞" : "点赞成功");
        });

        srv.on("SearchVoicecomment", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.where("voicecomments", c -> r.g("voiceid").equals(s(c, "voiceid")))) {
                JsonObject o = withUser(st, c);
                o.addProperty("replynum", "0");
                list.add(o);
            }
            return paged(list, r, true, 10);
        });

        srv.on("AddVoicecomment", r -> {
            if (r.g("comment").isEmpty()) return fail("请输入评论内容");
            if (st.user(r.g("userid")) == null || st.first("voices", "voiceid", r.g("voiceid")) == null) return fail("语录不存在");
            st.t("voicecomments").add(0, obj("voicecommentid", st.id(), "voiceid", r.g("voiceid"), "userid", r.g("userid"),
                    "comment", r.g("comment"), "commentreplyid", "", "createtime", now()));
            return ok("评论成功");
        });

        // live rooms and videos, newest first
        srv.on("GetNewsfeed", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject l : st.t("lives")) {
                JsonObject o = obj("typename", "LIVE");
                for (String k : new String[]{"liveid", "livename", "livedesc", "livecover", "plandate", "livehost", "livetype", "livekind"})
                    o.addProperty(k, s(l, k));
                list.add(o);
            }
            for (JsonObject v : st.where("videos", v -> "1001".equals(s(v, "agentvideo"))))
                list.add(obj("typename", "VIDEO", "liveid", s(v, "videoid"), "livename", s(v, "videoname"), "livedesc", s(v, "videodesc"),
                        "livecover", s(v, "videocover"), "plandate", s(v, "createtime"), "livehost", "", "livetype", "", "livekind", s(v, "videokind")));
            list.sort(Comparator.comparing((JsonObject o) -> s(o, "plandate")).reversed());
            return paged(list, r, true, 10);
        });
    }

    /** "1" when the user may watch: free content, or a member level the user holds; else "0" */
    static String auth(JsonObject u, JsonObject item) {
        return "1001".equals(s(item, "videokind")) || (u != null && hasLevel(u, s(item, "videolevel"))) ? "1" : "0";
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }

    static boolean inType(Store st, JsonObject v, String typeid) {
        return typeid.equals(s(v, "videotypeid")) || typeid.equals(s(st.first("videotypes", "videotypeid", s(v, "videotypeid")), "pid"));
    }

    static List<JsonObject> types(Store st, Req r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : st.t("videotypes")) {
            JsonObject o = t.deepCopy();
            o.addProperty("videotypepicurl", s(t, "videotypepic"));
            o.addProperty("total", String.valueOf(videos(st, r, v -> inType(st, v, s(t, "videotypeid"))).size()));
            list.add(o);
        }
        return list;
    }

    /** video rows of the request's zone (agentvideo, when given) that pass the filter */
    static List<JsonObject> videos(Store st, Req r, java.util.function.Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : st.t("videos"))
            if ((r.g("agentvideo").isEmpty() || r.g("agentvideo").equals(s(v, "agentvideo"))) && p.test(v)) out.add(row(st, v, r.g("userid")));
        return out;
    }

    static List<JsonObject> sorted(Store st, Req r, String key) {
        List<JsonObject> list = videos(st, r, v -> true);
        list.sort(key.equals("viewnum") ? Comparator.comparingDouble((JsonObject o) -> d(s(o, key))).reversed()
                : Comparator.comparing((JsonObject o) -> s(o, key)).reversed());
        return list;
    }

    /** one video in the union of the list and detail shapes, as the user sees it */
    static JsonObject row(Store st, JsonObject v, String userid) {
        JsonObject o = v.deepCopy();
        JsonObject t = st.first("videotypes", "videotypeid", s(v, "videotypeid"));
        o.addProperty("videotypename", s(t, "videotypename"));
        o.addProperty("videotypecolor", s(t, "videotypecolor"));
        o.addProperty("videotype", s(v, "videotypeid"));
        o.addProperty("commentnum", String.valueOf(st.where("comments", c -> s(v, "videoid").equals(s(c, "videoid"))).size()));
        o.addProperty("videokindauth", auth(st.user(userid), v));
        o.addProperty("favoritestatus", fav(st, userid, s(v, "videoid")) != null ? "1001" : "1002");
        // the app appends ?msgdata=...&msgdatasign=... (the video id, encrypted) to this page
        o.addProperty("shareurl", "/files/share.html");
        o.addProperty("modifydate", s(v, "createtime"));
        return o;
    }

    static JsonObject fav(Store st, String userid, String videoid) {
        List<JsonObject> f = st.where("favorites", x -> userid.equals(s(x, "userid")) && videoid.equals(s(x, "favoriterefid")));
        return f.isEmpty() ? null : f.get(0);
    }

    static JsonObject withUser(Store st, JsonObject c) {
        JsonObject o = c.deepCopy();
        JsonObject u = st.user(s(c, "userid"));
        o.addProperty("nickname", s(u, "nickname"));
        o.addProperty("headimgurl", s(u, "headimgurl"));
        return o;
    }

    static JsonObject voice(Store st, JsonObject v, String userid) {
        JsonObject o = v.deepCopy();
        JsonObject host = st.user(s(v, "voicehostid"));
        o.addProperty("nickname", s(host, "nickname"));
        o.addProperty("headimgurl", s(host, "headimgurl"));
        o.addProperty("voicehostpic", s(host, "headimgurl"));
        o.addProperty("voicecommentcount", String.valueOf(st.where("voicecomments", c -> s(v, "voiceid").equals(s(c, "voiceid"))).size()));
        o.addProperty("islike", st.where("likes", l -> s(v, "voiceid").equals(s(l, "voiceid")) && userid.equals(s(l, "userid"))).isEmpty() ? "1002" : "1001");
        o.addProperty("voicetypeauth", auth(st.user(userid), v));
        o.addProperty("time", s(v, "voiceduration"));
        o.addProperty("modifydate", s(v, "createtime"));
        return o;
    }

    /** counts one more watch / like / download of a voice item */
    static JsonObject count(Store st, Req r, String field, String msg) {
        JsonObject v = st.first("voices", "voiceid", r.g("voiceid"));
        if (v == null) return fail("语录不存在");
        v.addProperty(field, String.valueOf((int) d(s(v, field)) + 1));
        return one(voice(st, v, r.g("userid")), msg);
    }
}
