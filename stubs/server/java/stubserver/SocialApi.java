// Stand-in server: social-condition reports (社情民意) — the sections, the reports and their comments,
// the submit units, the archive tags, the adopted reports with their points, and the section documents.
// Tables (seed.json): socialSections (lists: which section lists show it), socialReports
// (authorId = the writer, sectionid = the section it was adopted in, "" if not adopted),
// socialComments, socialDepartments, socialArchives, socialPoints, socialDocs.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

class SocialApi {
    private static final long DAY = 24L * 60 * 60 * 1000;

    static void register(StubServer s) {
        datesFromAge(s);

        s.route("section/sheqingminyi", r -> sections(s, r, "sheqingminyi"));
        s.route("section/sheqingminyiluyong", r -> sections(s, r, "sheqingminyiluyong"));
        s.route("section/tiAn", r -> sections(s, r, "tiAn"));

        // A member (role 0) sees their own reports, staff everyone's; newest first.
        s.route("socialandpublic/list", r -> {
            boolean member = "0".equals(r.user.get("workflag").getAsString());
            String me = r.user.get("id").getAsString();
            return pageOf(r, filter(s, r, o -> !member || me.equals(str(o, "authorId"))));
        });
        // Adopted reports of one section.
        s.route("socialandpublic/sheqingminyiluyongList", r -> {
            String section = r.require("sectionid");
            return pageOf(r, filter(s, r, o -> section.equals(str(o, "sectionid"))));
        });
        s.route("socialandpublic/getDepartment", r -> s.table("socialDepartments"));
        s.route("socialandpublic/save", r -> {
            if (!"0".equals(r.user.get("workflag").getAsString())) throw new StubServer.Refused("只有政协委员可以报送社情民意");
            JsonObject o = new JsonObject();
            o.addProperty("id", s.nextId("socialReports"));
            o.addProperty("title", r.require("title").trim());
            o.addProperty("reportCondition", r.require("reportCondition").trim());
            o.addProperty("suggest", r.require("suggest").trim());
            o.addProperty("submitDepartment", r.get("submitDepartment", "个人"));
            o.addProperty("author", r.get("author", r.user.get("name").getAsString()));
            o.addProperty("authorId", r.user.get("id").getAsString());
            o.addProperty("photo", r.get("photo", ""));
            o.addProperty("mobile", r.user.get("mobile").getAsString());
            o.addProperty("dutyOfauthor", r.get("dutyOfauthor", ""));
            o.addProperty("caiyong", "");
            o.addProperty("isFeedback", "1");
            o.addProperty("replay", "0");
            o.addProperty("praise", "0");
            o.addProperty("readNum", "0");
            o.addProperty("type", "1");
            o.addProperty("fileUrl", "");
            o.addProperty("sectionid", "");
            o.addProperty("socialandpublicArchiveId", "");
            o.addProperty("delFlag", "0");
            o.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            s.table("socialReports").add(o);
            r.msg = "提交成功";
            return o;
        });
        // One report with its comments (newest first); counts the read.
        s.route("socialandpublic/get", r -> {
            JsonObject o = report(s, r.require("id"));
            o.addProperty("readNum", String.valueOf(Integer.parseInt(str(o, "readNum", "0")) + 1));
            JsonObject data = o.deepCopy();
            data.add("feedbackviewList", comments(s, str(o, "id")));
            return data;
        });
        s.route("feedbackview/save", r -> {
            String content = r.require("content").trim();
            if (content.isEmpty()) throw new StubServer.Refused("评论内容不能为空");
            JsonObject report = report(s, r.require("socialandpubilcid"));
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("socialComments"));
            c.addProperty("socialandpubilcid", str(report, "id"));
            c.addProperty("userid", r.user.get("id").getAsString());
            c.addProperty("name", r.get("name", r.user.get("name").getAsString()));
            c.addProperty("photo", r.get("photo", ""));
            c.addProperty("content", content);
            c.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            s.table("socialComments").add(c);
            report.addProperty("replay", String.valueOf(comments(s, str(report, "id")).size()));
            report.addProperty("isFeedback", "2");
            r.msg = "提交成功";
            return c;
        });
        // The archive tags, as a one-page TabData.
        s.route("socialandpublicArchive/list", r -> {
            JsonArray all = s.table("socialArchives");
            return StubServer.page(all, 1, Math.max(1, all.size()));
        });
        // A member's adopted reports with points in the year, each with its total; 40 to a page by default.
        s.route("socialandpublic/lvzhisheqingminyiList", r -> {
            String user = r.require("touserId");
            int year = r.getInt("year", Calendar.getInstance().get(Calendar.YEAR));
            JsonArray rows = new JsonArray();
            for (JsonObject o : sorted(s.table("socialReports"))) {
                if (!user.equals(str(o, "authorId"))) continue;
                int total = 0;
                boolean any = false;
                for (JsonObject p : points(s, str(o, "id"), year)) {
                    total += Integer.parseInt(str(p, "point", "0"));
                    any = true;
                }
                if (!any) continue;
                JsonObject row = o.deepCopy();
                row.addProperty("totalPoint", String.valueOf(total));
                rows.add(row);
            }
            return StubServer.page(rows, r.getInt("pageNo", 1), r.getInt("pageSize", 40));
        });
        // The point items of one report.
        s.route("socialandpublic/lvzhisheqingminyiDetail", r -> {
            report(s, r.require("socialandpublicId"));
            JsonArray list = new JsonArray();
            for (JsonObject p : points(s, r.get("socialandpublicId"), 0)) list.add(p);
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // A member's points of the year, one row per report: its title, last date and total.
        s.route("socialandpublicpoint/getByUserid", r -> {
            String user = r.get("touserid", r.user.get("id").getAsString());
            int year = r.getInt("year", Calendar.getInstance().get(Calendar.YEAR));
            JsonArray rows = new JsonArray();
            for (JsonObject o : sorted(s.table("socialReports"))) {
                if (!user.equals(str(o, "authorId"))) continue;
                List<JsonObject> ps = points(s, str(o, "id"), year);
                if (ps.isEmpty()) continue;
                int total = 0;
                for (JsonObject p : ps) total += Integer.parseInt(str(p, "point", "0"));
                JsonObject row = new JsonObject();
                row.addProperty("title", str(o, "title"));
                row.addProperty("createDate", str(ps.get(0), "createDate"));
                row.addProperty("point", String.valueOf(total));
                rows.add(row);
            }
            return rows;
        });
    }

    /**
     * The documents of the social sections (table socialDocs, by sectionid), served by NewsApi's
     * news/list: null for a section that has no such documents and is not a social section.
     */
    static JsonObject sectionDocs(StubServer s, StubServer.Request r) {
        String section = r.get("sectionid", "");
        boolean social = s.find("socialSections", section) != null;
        JsonArray docs = new JsonArray();
        for (JsonObject o : sorted(s.table("socialDocs"))) {
            if (section.equals(str(o, "sectionid"))) docs.add(o);
        }
        if (!social && docs.size() == 0) return null;
        return StubServer.page(docs, r.getInt("pageNo", 1), r.getInt("pageSize", 40));
    }

    private static JsonObject sections(StubServer s, StubServer.Request r, String list) {
        JsonArray all = new JsonArray();
        for (JsonElement e : s.table("socialSections")) {
            JsonObject o = e.getAsJsonObject();
            for (JsonElement l : o.getAsJsonArray("lists")) {
                if (list.equals(l.getAsString())) {
                    JsonObject row = new JsonObject();
                    row.add("id", o.get("id"));
                    row.add("name", o.get("name"));
                    row.add("icon", o.get("icon"));
                    all.add(row);
                }
            }
        }
        return StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 40));
    }

    private interface Rule {
        boolean keep(JsonObject report);
    }

    /** Reports kept by the rule, then by keyword (in the title) and archive tag, newest first. */
    private static JsonArray filter(StubServer s, StubServer.Request r, Rule rule) {
        String keyword = r.get("keyword", "");
        String archive = r.get("socialandpublicArchiveId", "");
        JsonArray out = new JsonArray();
        for (JsonObject o : sorted(s.table("socialReports"))) {
            if (!rule.keep(o)) continue;
            if (!keyword.isEmpty() && !str(o, "title").contains(keyword)) continue;
            if (!archive.isEmpty() && !archive.equals(str(o, "socialandpublicArchiveId"))) continue;
            out.add(o);
        }
        return out;
    }

    /** A page; with no pageSize (the tag filter sends none) everything in one page. */
    private static JsonObject pageOf(StubServer.Request r, JsonArray all) {
        return StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", Math.max(1, all.size())));
    }

    private static JsonObject report(StubServer s, String id) {
        JsonObject o = s.find("socialReports", id);
        if (o == null || "1".equals(str(o, "delFlag"))) throw new StubServer.Refused("该社情民意不存在");
        return o;
    }

    private static JsonArray comments(StubServer s, String reportId) {
        JsonArray out = new JsonArray();
        for (JsonObject c : sorted(s.table("socialComments"))) {
            if (reportId.equals(str(c, "socialandpubilcid"))) out.add(c);
        }
        return out;
    }

    /** The point items of a report (of the year, unless year is 0), newest first. */
    private static List<JsonObject> points(StubServer s, String reportId, int year) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : sorted(s.table("socialPoints"))) {
            if (!reportId.equals(str(p, "socialandpublicId"))) continue;
            if (year != 0 && yearOf(Long.parseLong(str(p, "createDate"))) != year) continue;
            out.add(p);
        }
        return out;
    }

    /** Live (delFlag not "1") items, newest createDate first, then highest id. */
    private static List<JsonObject> sorted(JsonArray table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table) {
            JsonObject o = e.getAsJsonObject();
            if (!"1".equals(str(o, "delFlag"))) out.add(o);
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "createDate", "0")))
                .thenComparingLong(o -> Long.parseLong(str(o, "id", "0"))).reversed());
        return out;
    }

    /**
     * Seed items give their age ("daysAgo") instead of a date: createDate = now - daysAgo days, but
     * not before this year's 1 January, so that the seeded points always count for this year.
     */
    private static void datesFromAge(StubServer s) {
        long now = System.currentTimeMillis();
        Calendar jan1 = Calendar.getInstance();
        jan1.set(jan1.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
        for (String table : new String[]{"socialReports", "socialComments", "socialPoints", "socialDocs"}) {
            for (JsonElement e : s.table(table)) {
                JsonObject o = e.getAsJsonObject();
                if (!o.has("daysAgo")) continue;
                long date = Math.max(now - o.remove("daysAgo").getAsLong() * DAY, jan1.getTimeInMillis() + DAY / 2);
                // News (the documents) read createDate as a number, the others as a string.
                if ("socialDocs".equals(table)) o.addProperty("createDate", date);
                else o.addProperty("createDate", String.valueOf(date));
            }
        }
    }

    private static int yearOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR);
    }

    private static String str(JsonObject o, String key) {
        return str(o, key, "");
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }
}
