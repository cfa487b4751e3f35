// Stand-in server: the account (password, feedback) and a member's performance record (履职档案): the
// archives (tables "archives", "points", "advices"), the scores in each, the staff's added points.
// An archive is {id, name, type, parentId}: parentId "0" for the record's archives, else the archive
// it is a tag under (the notices' tags); what is filed under a tag counts in its archive.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class AccountApi {
    /** The entry of notice/archive/credit that carries the total rather than one archive. */
    static final String KEY_TOTAL = "用户积分总数";

    static void register(StubServer s) {
        // Seed scores that name no year count toward the running one, or yearOffset years before it.
        String thisYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        for (JsonElement e : s.table("points")) {
            JsonObject p = e.getAsJsonObject();
            int offset = p.has("yearOffset") ? p.get("yearOffset").getAsInt() : 0;
            if (!p.has("year")) p.addProperty("year", String.valueOf(Integer.parseInt(thisYear) - offset));
            if (!p.has("createDate")) p.addProperty("createDate", System.currentTimeMillis());
        }

        s.route("user/update/password", r -> {
            if (!r.require("oldpassword").equals(r.user.get("password").getAsString())) {
                throw new StubServer.Refused("原密码错误");
            }
            String pwd = r.require("newpassword1");
            if (!pwd.equals(r.get("newpassword2"))) throw new StubServer.Refused("两次输入的新密码不一致");
            r.user.addProperty("password", pwd);
            JsonObject data = StubServer.publicUser(r.user);
            data.addProperty("accessToken", r.get("accessToken"));
            r.msg = "修改成功";
            return data;
        });

        s.route("feedback/save", r -> {
            JsonObject f = new JsonObject();
            f.addProperty("id", s.nextId("feedbacks"));
            f.addProperty("userid", r.user.get("id").getAsString());
            f.addProperty("content", r.require("content"));
            f.addProperty("createDate", System.currentTimeMillis());
            s.table("feedbacks").add(f);
            r.msg = "反馈成功";
            return f;
        });

        // One entry per archive with the user's score in it that year, then the total.
        s.route("notice/archive/credit", r -> {
            String userId = r.get("touserId", r.user.get("id").getAsString());
            String year = r.get("year", thisYear);
            JsonArray data = new JsonArray();
            double total = 0;
            for (JsonElement e : s.table("archives")) {
                JsonObject a = e.getAsJsonObject();
                if (!"0".equals(a.get("parentId").getAsString())) continue;
                double sum = 0;
                for (JsonElement p : points(s, userId, year, a.get("id").getAsString())) {
                    sum += p.getAsJsonObject().get("point").getAsDouble();
                }
                total += sum;
                data.add(score(a.get("name").getAsString(), sum, a.get("id").getAsString(), a.get("type").getAsString()));
            }
            data.add(score(KEY_TOTAL, total, "", ""));
            return data;
        });

        // The archive's scored items of that user and year, as TiAnActivity lists them.
        s.route("archive/archiveDetail", r -> items(points(s, r.get("touserid", r.user.get("id").getAsString()),
                r.get("year", thisYear), r.require("archiveId"))));
        s.route("proposalpoint/getByUserid", r -> items(points(s, r.get("touserid", r.user.get("id").getAsString()),
                r.get("year", thisYear), "48")));

        // The caller's own suggestions filed under one archive, newest first.
        s.route("advice/list", r -> {
            String archiveId = r.require("archiveId");
            List<JsonElement> mine = new ArrayList<>();
            for (JsonElement e : s.table("advices")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("userid").getAsString().equals(r.user.get("id").getAsString())
                        && a.get("archiveid").getAsString().equals(archiveId)) mine.add(a);
            }
            mine.sort((x, y) -> Long.compare(y.getAsJsonObject().get("createDate").getAsLong(),
                    x.getAsJsonObject().get("createDate").getAsLong()));
            JsonArray out = new JsonArray();
            mine.forEach(out::add);
            return StubServer.page(out, r.getInt("pageNo", 1), r.getInt("pageSize", 20));
        });

        // The archive tags as a tree (the notices' tags and the staff's added points): each
        // {archive: {id, name}, list: [children]}.
        s.route("archive/list", r -> tree(s, "0"));

        // Staff add points to a member's record in one archive; they count in the year of startDate.
        s.route("notice/point/increase", r -> {
            if (!"1".equals(r.user.get("workflag").getAsString())) throw new StubServer.Refused("只有机关人员可以加分");
            double point;
            try {
                point = Double.parseDouble(r.require("point"));
            } catch (NumberFormatException e) {
                throw new StubServer.Refused("分数格式不正确");
            }
            JsonObject archive = s.find("archives", r.require("archiveid"));
            if (archive == null) throw new StubServer.Refused("档案不存在");
            if (s.find("users", r.require("uid")) == null) throw new StubServer.Refused("用户不存在");
            long start = date(r.require("startDate"));
            long end = date(r.require("endDate"));
            if (end < start) throw new StubServer.Refused("结束日期不能早于开始日期");
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(start);
            JsonObject p = new JsonObject();
            p.addProperty("id", s.nextId("points"));
            p.addProperty("userid", r.get("uid"));
            p.addProperty("archiveid", archive.get("id").getAsString());
            p.addProperty("archivename", archive.get("name").getAsString());
            p.addProperty("title", r.require("title"));
            p.addProperty("point", point);
            p.addProperty("startDate", start);
            p.addProperty("endDate", end);
            p.addProperty("createDate", System.currentTimeMillis());
            p.addProperty("year", String.valueOf(c.get(Calendar.YEAR)));
            p.addProperty("author", r.user.get("name").getAsString());
            s.table("points").add(p);
            r.msg = "加分成功";
            return p;
        });
    }

    /** A person's total in a year, as notice/archive/credit counts it (the 履职 lists show it). */
    static String total(StubServer s, String userId, String year) {
        double total = 0;
        for (JsonElement a : s.table("archives")) {
            for (JsonElement p : points(s, userId, year, a.getAsJsonObject().get("id").getAsString())) {
                total += p.getAsJsonObject().get("point").getAsDouble();
            }
        }
        return number(total);
    }

    private static JsonArray points(StubServer s, String userId, String year, String archiveId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("points")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("userid").getAsString().equals(userId) && p.get("year").getAsString().equals(year)
                    && inArchive(s, p.get("archiveid").getAsString(), archiveId)) out.add(p);
        }
        return out;
    }

    /** Whether what is filed under archive id counts in archive top: the same archive or a tag under it. */
    static boolean inArchive(StubServer s, String id, String top) {
        JsonObject a = s.find("archives", id);
        return id.equals(top) || a != null && top.equals(a.get("parentId").getAsString());
    }

    private static JsonArray items(JsonArray points) {
        JsonArray out = new JsonArray();
        for (JsonElement e : points) {
            JsonObject p = e.getAsJsonObject();
            JsonObject o = new JsonObject();
            o.addProperty("title", p.get("title").getAsString());
            o.addProperty("createDate", p.get("createDate").getAsString());
            o.addProperty("point", number(p.get("point").getAsDouble()));
            out.add(o);
        }
        return out;
    }

    private static JsonObject score(String key, double count, String archiveId, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("count", number(count));
        o.addProperty("archiveId", archiveId);
        o.addProperty("type", type);
        return o;
    }

    private static JsonArray tree(StubServer s, String parentId) {
        JsonArray out = new JsonArray();
        for (JsonElement e : s.table("archives")) {
            JsonObject a = e.getAsJsonObject();
            if (!parentId.equals(a.get("parentId").getAsString())) continue;
            JsonObject tag = new JsonObject();
            tag.addProperty("id", a.get("id").getAsString());
            tag.addProperty("name", a.get("name").getAsString());
            JsonObject node = new JsonObject();
            node.add("archive", tag);
            node.add("list", tree(s, a.get("id").getAsString()));
            out.add(node);
        }
        return out;
    }

    /** 3.0 -> "3", 2.5 -> "2.5" */
    private static String number(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    /** The app's dates, "2024-3-5". */
    private static long date(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return f.parse(s).getTime();
        } catch (ParseException e) {
            throw new StubServer.Refused("日期格式不正确");
        }
    }
}
