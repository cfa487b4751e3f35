// Stand-in server: the staff's notices (notice/*), the notice detail, attendance, sign-in and points.
//
// A record of the "notices" table (shared with the members' meetings, MeetingApi) holds the notice's
// fields as NoticeDetailBean names them (dates epoch ms; type "2" notice / "1" activity; archiveid one of
// the "archives") plus "publisherid", "registercode", "registerimage" (none: no QR code) and "invitees":
// one entry per invited user, {"userId", "flag" ("0" 未确认, "1" 确认出席, "2" 无法出席), "status" (with
// flag 2: "0" no reason given yet, "1" given), "reasion", "issignin" ("0"/"1"), "repaired" ("1" = signed
// in by the staff, 补签), "point" (points of this notice), "isread" ("0"/"1")}. A notice as one user reads
// it (toBean) carries that user's flag, status, reasion, issignin, point and isread.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class NoticeApi {
    /** The attendance groups, in the order notice/present/list? answers them. */
    private static final String[] KEYS = {"无法出席", "未确认", "确认出席", "补签", "已签到", "未签到"};

    static void register(StubServer s) {
        // All notices, newest first, for the office staff's 通知 tab.
        s.route("notice/worker/list", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : s.table("notices")) all.add(e.getAsJsonObject());
            all.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
            JsonArray beans = new JsonArray();
            for (JsonObject n : all) beans.add(toBean(s, n, me(r)));
            return StubServer.page(beans, r.getInt("pageNo", 1), r.getInt("pageSize", 40));
        });
        s.route("notice/save", r -> {
            JsonObject n = new JsonObject();
            n.addProperty("id", s.nextId("notices"));
            fill(s, n, r, true);
            List<String> ids = userIds(s, r.get("userIdList"));
            if (ids.isEmpty()) throw new StubServer.Refused("请选择推送人员");
            JsonArray invitees = new JsonArray();
            for (String id : ids) invitees.add(invitee(id));
            n.add("invitees", invitees);
            n.addProperty("createDate", System.currentTimeMillis());
            n.addProperty("publisherid", r.user.get("id").getAsString());
            n.addProperty("publistname", r.user.get("name").getAsString());
            n.addProperty("registercode", String.valueOf(100000 + Integer.parseInt(n.get("id").getAsString())));
            n.addProperty("registerimage", "/files/notice_qrcode.png");
            n.add("attachmentList", new JsonArray());
            s.table("notices").add(n);
            r.msg = "发布成功";
            return toBean(s, n, me(r));
        });
        // An edited notice (or a record turned into a formal notice): the fields sent replace the old ones.
        s.route("notice/official", r -> {
            JsonObject n = notice(s, r.require("noticeid"));
            JsonObject edited = n.deepCopy(); // a refused edit leaves the notice as it was
            fill(s, edited, r, false);
            for (String id : userIds(s, r.get("userIdList"))) {
                if (invitee(edited, id) == null) edited.getAsJsonArray("invitees").add(invitee(id));
            }
            for (Map.Entry<String, JsonElement> e : edited.entrySet()) n.add(e.getKey(), e.getValue());
            r.msg = "保存成功";
            return toBean(s, n, me(r));
        });
        // One notice, for the staff's detail and the member's meeting detail: an invitee's copy is marked read.
        s.route("notice/get", r -> {
            JsonObject n = notice(s, r.require("id"));
            JsonObject bean = toBean(s, n, me(r));
            JsonObject mine = invitee(n, me(r));
            if (mine != null) mine.addProperty("isread", "1");
            return bean;
        });
        s.route("notice/present/list", r -> groups(s, notice(s, r.require("id")), r.get("flag", "1")));
        s.route("invitecode/repairsign", r -> {
            JsonObject n = notice(s, r.require("noticeid"));
            for (JsonObject i : invitees(s, n, r.get("userids"))) {
                i.addProperty("issignin", "1");
                i.addProperty("repaired", "1");
                i.addProperty("flag", "1");
            }
            r.msg = "";
            return groups(s, n, r.get("flag", "1"));
        });
        // 修签: a sign-in recorded by mistake is taken back. (These three answer an empty msg: the screen
        // shows "保存数据成功" + msg.)
        s.route("invitecode/modifySign", r -> {
            JsonObject n = notice(s, r.require("noticeid"));
            List<JsonObject> chosen = invitees(s, n, r.get("userids"));
            for (JsonObject i : chosen) {
                if (!"1".equals(i.get("issignin").getAsString())) throw new StubServer.Refused("有人员尚未签到");
            }
            for (JsonObject i : chosen) {
                i.addProperty("issignin", "0");
                i.addProperty("repaired", "0");
            }
            r.msg = "";
            return groups(s, n, r.get("flag", "1"));
        });
        // useridpoints = "id:points,id:points," : the points of this notice for signed-in people.
        s.route("notice/point/adjustpoint", r -> {
            JsonObject n = notice(s, r.require("noticeid"));
            Map<JsonObject, String> points = new LinkedHashMap<>();
            for (String pair : r.require("useridpoints").split(",")) {
                if (pair.trim().isEmpty()) continue;
                String[] kv = pair.split(":");
                JsonObject i = kv.length == 2 ? invitee(n, kv[0].trim()) : null;
                if (i == null) throw new StubServer.Refused("该人员不在通知名单中");
                if (!kv[1].trim().matches("-?\\d+(\\.\\d+)?")) throw new StubServer.Refused("分数格式不正确");
                if (!"1".equals(i.get("issignin").getAsString())) throw new StubServer.Refused("只能给已签到的人员调分");
                points.put(i, kv[1].trim());
            }
            if (points.isEmpty()) throw new StubServer.Refused("请选择人员");
            points.forEach((i, p) -> i.addProperty("point", p));
            r.msg = "";
            return groups(s, n, r.get("flag", "1"));
        });
        // Its caller takes code 200 as success: answered through Refused, which carries the code.
        s.route("notice/addNoticePeoples", r -> {
            JsonObject n = notice(s, r.require("noticeId"));
            List<String> ids = userIds(s, r.require("userIds"));
            for (String id : ids) {
                if (invitee(n, id) == null) n.getAsJsonArray("invitees").add(invitee(id));
            }
            throw new StubServer.Refused(200, "增加成功");
        });
    }

    private static String me(StubServer.Request r) {
        return r.user.get("id").getAsString();
    }

    static JsonObject notice(StubServer s, String id) {
        JsonObject n = s.find("notices", id);
        if (n == null) throw new StubServer.Refused("通知不存在");
        return n;
    }

    private static JsonObject invitee(String userId) {
        JsonObject i = new JsonObject();
        i.addProperty("userId", userId);
        i.addProperty("flag", "0");
        i.addProperty("status", "0");
        i.addProperty("reasion", "");
        i.addProperty("issignin", "0");
        i.addProperty("repaired", "0");
        i.addProperty("point", "0");
        i.addProperty("isread", "0");
        return i;
    }

    static JsonObject invitee(JsonObject n, String userId) {
        for (JsonElement e : n.getAsJsonArray("invitees")) {
            if (userId.equals(e.getAsJsonObject().get("userId").getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    /** The invitees named by "id1,id2," (at least one; each must be invited). */
    private static List<JsonObject> invitees(StubServer s, JsonObject n, String ids) {
        List<JsonObject> list = new ArrayList<>();
        for (String id : userIds(s, ids)) {
            JsonObject i = invitee(n, id);
            if (i == null) throw new StubServer.Refused("该人员不在通知名单中");
            list.add(i);
        }
        if (list.isEmpty()) throw new StubServer.Refused("请选择人员");
        return list;
    }

    /** "id1,id2," as the ids of existing users, without repeats. */
    private static List<String> userIds(StubServer s, String ids) {
        List<String> list = new ArrayList<>();
        if (ids == null) return list;
        for (String id : ids.split(",")) {
            id = id.trim();
            if (id.isEmpty() || list.contains(id)) continue;
            if (s.find("users", id) == null) throw new StubServer.Refused("用户不存在");
            list.add(id);
        }
        return list;
    }

    /** The form's notice fields onto n; a new notice needs them all, an edit only what is sent. */
    private static void fill(StubServer s, JsonObject n, StubServer.Request r, boolean all) {
        for (String key : new String[]{"title", "subtitle", "content", "attend", "place"}) {
            if (all) n.addProperty(key, r.require(key));
            else if (r.get(key) != null) n.addProperty(key, r.get(key));
        }
        for (String key : new String[]{"remarks", "author", "headcount", "workerids", "contactsid"}) {
            if (r.get(key) != null || all) n.addProperty(key, r.get(key, ""));
        }
        String type = all ? r.require("type") : r.get("type");
        if (type != null) {
            if (!type.equals("1") && !type.equals("2")) throw new StubServer.Refused("通知类型不正确");
            n.addProperty("type", type);
        }
        String archiveId = all ? r.require("archiveid") : r.get("archiveid");
        if (archiveId != null) {
            JsonObject archive = s.find("archives", archiveId);
            if (archive == null) throw new StubServer.Refused("标签不存在");
            n.addProperty("archiveid", archiveId);
            n.addProperty("archivename", archive.get("name").getAsString());
        }
        JsonObject group = s.find("contactGroups", n.get("contactsid").getAsString());
        n.addProperty("contactsname", group != null && group.has("name") ? group.get("name").getAsString() : "");
        if (all || r.get("startDate") != null) n.addProperty("startDate", date(r.require("startDate"), "yyyy-MM-dd HH:mm"));
        if (all || r.get("endDate") != null) n.addProperty("endDate", date(r.require("endDate"), "yyyy-MM-dd HH:mm"));
        if (n.get("endDate").getAsLong() < n.get("startDate").getAsLong()) throw new StubServer.Refused("结束时间不能早于开始时间");
        if (r.get("signEndTime") != null) n.addProperty("signEndTime", date(r.get("signEndTime"), "yyyy-MM-dd"));
        else if (all) n.addProperty("signEndTime", 0);
    }

    /** A whole date string in the pattern (single-digit parts allowed), as epoch ms; anything else is refused. */
    private static long date(String text, String pattern) {
        ParsePosition pos = new ParsePosition(0);
        Date d = new SimpleDateFormat(pattern).parse(text.trim(), pos);
        if (d == null || pos.getIndex() != text.trim().length()) throw new StubServer.Refused("时间格式不正确：" + text);
        return d.getTime();
    }

    /** The notice as the user reads it (NoticeDetailBean): that user's flag, status, reason, sign-in, points and read state. */
    static JsonObject toBean(StubServer s, JsonObject n, String userId) {
        JsonObject bean = n.deepCopy();
        bean.remove("invitees");
        JsonObject mine = invitee(n, userId);
        for (String key : new String[]{"flag", "status", "issignin", "reasion", "point"}) {
            bean.addProperty(key, mine != null ? mine.get(key).getAsString() : "reasion".equals(key) ? "" : "0");
        }
        bean.addProperty("isread", mine != null ? mine.get("isread").getAsString() : "1");
        JsonArray workers = new JsonArray();
        for (String id : bean.get("workerids").getAsString().split(",")) {
            JsonObject u = id.trim().isEmpty() ? null : s.find("users", id.trim());
            if (u != null) workers.add(StubServer.publicUser(u));
        }
        bean.add("workerUser", workers);
        return bean;
    }

    /**
     * The invitees of one kind (flag "1" members, "2" staff) under the KEYS, each key's people by their
     * contact group: [{key, count, map: [{countSon, keySon: group, mapSon: [people]}]}]. Everyone signed in
     * is under 已签到; 补签 lists those of them the staff signed in (the screen shows the later key).
     */
    private static JsonArray groups(StubServer s, JsonObject n, String flag) {
        Map<String, Map<String, JsonArray>> byKey = new LinkedHashMap<>();
        for (String key : KEYS) byKey.put(key, new LinkedHashMap<>());
        for (JsonElement e : n.getAsJsonArray("invitees")) {
            JsonObject i = e.getAsJsonObject();
            JsonObject u = s.find("users", i.get("userId").getAsString());
            if (u == null || "0".equals(u.get("workflag").getAsString()) != "1".equals(flag)) continue;
            JsonObject person = StubServer.publicUser(u);
            for (String key : new String[]{"flag", "status", "reasion", "point", "issignin"}) person.add(key, i.get(key));
            boolean signed = "1".equals(i.get("issignin").getAsString());
            List<String> keys = new ArrayList<>();
            keys.add(i.get("flag").getAsString().equals("2") ? "无法出席" : i.get("flag").getAsString().equals("1") ? "确认出席" : "未确认");
            if (signed && "1".equals(i.get("repaired").getAsString())) keys.add("补签");
            keys.add(signed ? "已签到" : "未签到");
            for (String key : keys) {
                byKey.get(key).computeIfAbsent(u.get("contactname").getAsString(), k -> new JsonArray()).add(person);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Map<String, JsonArray>> k : byKey.entrySet()) {
            JsonArray map = new JsonArray();
            int count = 0;
            for (Map.Entry<String, JsonArray> g : k.getValue().entrySet()) {
                JsonObject group = new JsonObject();
                group.addProperty("id", groupId(s, g.getKey()));
                group.addProperty("name", g.getKey());
                group.addProperty("parentId", "1");
                group.addProperty("workflag", "1".equals(flag) ? "0" : "1");
                group.addProperty("amount", String.valueOf(g.getValue().size()));
                JsonObject son = new JsonObject();
                son.addProperty("countSon", g.getValue().size());
                son.add("keySon", group);
                son.add("mapSon", g.getValue());
                map.add(son);
                count += g.getValue().size();
            }
            JsonObject bean = new JsonObject();
            bean.addProperty("key", k.getKey());
            bean.addProperty("count", count);
            bean.add("map", map);
            data.add(bean);
        }
        return data;
    }

    /** The id of the contact group of that name (the address book's "contactGroups"). */
    private static String groupId(StubServer s, String name) {
        for (JsonElement e : s.table("contactGroups")) {
            if (name.equals(e.getAsJsonObject().get("name").getAsString())) return e.getAsJsonObject().get("id").getAsString();
        }
        return "";
    }
}
