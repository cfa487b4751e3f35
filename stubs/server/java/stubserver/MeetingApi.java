// Stand-in server: the endpoints of one area of the app (see the README's stubs/ list).
// Member meetings: a member's notices, the attend / absent reply, and the meetings of an archive with
// the staff's score and re-sign for a member. The "notices" table, its invitee entries and the notice
// as one user reads it (notice/get? too) are NoticeApi's.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static stubserver.StubServer.str;

class MeetingApi {
    static void register(StubServer s) {
        // 我的到会列表: the notices the user is invited to, newest first, a page of them.
        s.route("notice/people/list", r -> {
            String me = r.user.get("id").getAsString();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement e : s.table("notices")) {
                if (NoticeApi.invitee(e.getAsJsonObject(), me) != null) mine.add(e.getAsJsonObject());
            }
            mine.sort((a, b) -> Long.compare(b.get("createDate").getAsLong(), a.get("createDate").getAsLong()));
            JsonArray all = new JsonArray();
            for (JsonObject n : mine) all.add(NoticeApi.toBean(s, n, me));
            return StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 20));
        });
        // The reply: flag 1 attends, flag 2 cannot attend (with the reason); answers the changed notice.
        s.route("attendUser/save", r -> {
            JsonObject n = NoticeApi.notice(s, r.require("noticeid"));
            String me = r.user.get("id").getAsString();
            JsonObject inv = NoticeApi.invitee(n, me);
            if (inv == null) throw new StubServer.Refused("您不在本次会议的参会名单中");
            String flag = r.require("flag");
            if (!"1".equals(flag) && !"2".equals(flag)) throw new StubServer.Refused("参会状态不正确");
            if ("1".equals(inv.get("issignin").getAsString())) throw new StubServer.Refused("您已签到，不能更改");
            inv.addProperty("flag", flag);
            inv.addProperty("reasion", "2".equals(flag) ? r.get("reasion", "") : "");
            inv.addProperty("status", inv.get("reasion").getAsString().isEmpty() ? "0" : "1");
            inv.addProperty("isread", "1");
            r.msg = "2".equals(flag) ? "已提交无法参加" : "已确认参加";
            JsonArray list = new JsonArray();
            list.add(NoticeApi.toBean(s, n, me));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // The meetings of one archive (or of the tags under it) in one year for a member (the user
        // himself, or any member for staff), as [{archiveId, archiveName, list}].
        s.route("notice/archive/list", r -> {
            String archiveId = r.require("archiveId");
            String year = r.require("year");
            String who = r.get("touserId", r.user.get("id").getAsString());
            if (!who.equals(r.user.get("id").getAsString()) && !isStaff(r.user)) {
                throw new StubServer.Refused("无权查看他人的履职档案");
            }
            List<JsonObject> found = new ArrayList<>();
            JsonObject tag = s.find("archives", archiveId);
            String name = tag == null ? "" : str(tag, "name");
            for (JsonElement e : s.table("notices")) {
                JsonObject n = e.getAsJsonObject();
                if (!AccountApi.inArchive(s, str(n, "archiveid"), archiveId) || NoticeApi.invitee(n, who) == null) continue;
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(n.get("startDate").getAsLong());
                if (!year.equals(String.valueOf(c.get(Calendar.YEAR)))) continue;
                found.add(n);
            }
            found.sort((a, b) -> Long.compare(b.get("startDate").getAsLong(), a.get("startDate").getAsLong()));
            JsonArray all = new JsonArray();
            for (JsonObject n : found) all.add(NoticeApi.toBean(s, n, who));
            JsonObject archive = StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 20));
            archive.addProperty("archiveId", archiveId);
            archive.addProperty("archiveName", name);
            JsonArray data = new JsonArray();
            data.add(archive);
            return data;
        });
        // Staff only, for the member in userId (the token is the staff's own): success is code 200.
        s.open("notice/point/addPoint", r -> {
            JsonObject inv = staffOnMember(s, r);
            double point;
            try {
                point = Double.parseDouble(r.require("point").trim());
            } catch (NumberFormatException e) {
                throw new StubServer.Refused("分数格式不正确");
            }
            double before = Double.parseDouble(inv.has("point") ? inv.get("point").getAsString() : "0");
            double sum = before + point;
            inv.addProperty("point", sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum));
            throw ok200("加分成功");
        });
        s.open("invitecode/committeeRepairSign", r -> {
            JsonObject inv = staffOnMember(s, r);
            if ("1".equals(inv.get("issignin").getAsString())) throw new StubServer.Refused("该委员已签到");
            inv.addProperty("issignin", "1");
            inv.addProperty("repaired", "1");
            inv.addProperty("flag", "1");
            inv.addProperty("reasion", "");
            inv.addProperty("status", "0");
            throw ok200("补签成功");
        });
    }

    /** These calls' success answer is code 200 and a msg: sent the way a code other than 0 is. */
    private static StubServer.Refused ok200(String msg) {
        return new StubServer.Refused(200, msg);
    }

    /** The token must be a staff member's; userId names the member and noticeId his notice. */
    private static JsonObject staffOnMember(StubServer s, StubServer.Request r) {
        String staffId = s.tokens.get(r.get("accessToken", ""));
        JsonObject staff = staffId == null ? null : s.find("users", staffId);
        if (staff == null) throw new StubServer.Refused("登录已失效，请重新登录");
        if (!isStaff(staff)) throw new StubServer.Refused("只有机关人员可以操作");
        JsonObject inv = NoticeApi.invitee(NoticeApi.notice(s, r.require("noticeId")), r.require("userId"));
        if (inv == null) throw new StubServer.Refused("该委员不在本次会议的参会名单中");
        return inv;
    }

    private static boolean isStaff(JsonObject user) {
        return "1".equals(str(user, "workflag"));
    }

}
