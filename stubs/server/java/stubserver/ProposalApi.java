// Stand-in server: proposals (提案: the section list, the proposal list and detail, the workflow
// history on the workflow server) and the staff 履职 tab's lists (the group tree by year, the
// committee and staff lists, a group's people with their points, people search, a person's scores).
// Seed items dated by "yearOffset" (0 = this year, 1 = last year) get their "year" at start, and
// their "MM-dd" dates become "yyyy-MM-dd", so the seed fits whatever year the app shows.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

class ProposalApi {
    static void register(StubServer s) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (String table : new String[]{"proposals", "proposalFlows", "credits"}) {
            for (JsonElement e : s.table(table)) {
                JsonObject o = e.getAsJsonObject();
                String year = String.valueOf(thisYear - (o.has("yearOffset") ? o.get("yearOffset").getAsInt() : 0));
                o.addProperty("year", year);
                if (o.has("applyTime")) o.addProperty("applyTime", year + "-" + o.get("applyTime").getAsString());
                if (o.has("steps")) {
                    for (JsonElement step : o.getAsJsonArray("steps")) {
                        JsonObject st = step.getAsJsonObject();
                        st.addProperty("transactDate", year + "-" + st.get("transactDate").getAsString());
                    }
                }
            }
        }

        // The 提案 tab's sections (TabData: list, totalPage).
        s.route("section/tiAn", r -> StubServer.page(s.table("tiAnSections"), r.getInt("pageNo", 1), r.getInt("pageSize", 20)));

        // Proposals of a year whose title holds the given text, newest first (ProposalData).
        s.route("proposalAdvice/list", r -> {
            String year = r.get("year", "");
            String title = r.get("title", "");
            JsonArray all = new JsonArray();
            for (JsonElement e : s.table("proposals")) {
                JsonObject p = e.getAsJsonObject();
                if (!year.isEmpty() && !year.equals(p.get("year").getAsString())) continue;
                if (!p.get("title").getAsString().contains(title)) continue;
                all.add(p);
            }
            return StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 20));
        });

        s.route("proposalAdvice/get", r -> {
            JsonObject p = s.find("proposals", r.require("id"));
            if (p == null) throw new StubServer.Refused("提案不存在");
            return p;
        });

        // The workflow server: no login; the steps of one process, oldest first ([] if none yet).
        s.flow("proposalApiController/getAdviceHistoicFlow", r -> {
            String id = r.require("processInstanceId");
            for (JsonElement e : s.table("proposalFlows")) {
                JsonObject f = e.getAsJsonObject();
                if (id.equals(f.get("processInstanceId").getAsString())) return f.getAsJsonArray("steps");
            }
            return new JsonArray();
        });

        // ---- The 履职 lists (contacts/* paths; the contacts area serves the same paths) ----

        // The group tree: [{contacts: group, list: [child nodes]}]; amount = its people.
        s.route("contacts/list", r -> children(s, "0"));

        // Committee directors (code 1) or vice-directors (code 0), one header per committee.
        s.route("contacts/director/list", r -> {
            String year = year(r);
            String ids = "1".equals(r.get("code")) ? "directorIds" : "viceIds";
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("committees")) {
                JsonObject c = e.getAsJsonObject();
                JsonArray people = new JsonArray();
                for (JsonElement id : c.getAsJsonArray(ids)) {
                    people.add(person(s, s.find("users", id.getAsString()), c.get("name").getAsString(), year));
                }
                data.add(section(c.get("name").getAsString(), people));
            }
            return data;
        });

        // A staff group's people, one header per office (workplace).
        s.route("contacts/section/list", r -> {
            String year = year(r);
            Map<String, JsonArray> offices = new LinkedHashMap<>();
            for (JsonObject u : members(s, group(s, r.require("id")))) {
                String office = u.get("workplace").getAsString();
                offices.computeIfAbsent(office, k -> new JsonArray()).add(person(s, u, office, year));
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> e : offices.entrySet()) data.add(section(e.getKey(), e.getValue()));
            return data;
        });

        // A group's people with their points for the year.
        s.route("contacts/detail/get", r -> {
            JsonObject g = group(s, r.require("id"));
            String year = year(r);
            JsonArray data = new JsonArray();
            for (JsonObject u : members(s, g)) data.add(person(s, u, g.get("name").getAsString(), year));
            return data;
        });

        // People whose name or mobile holds the keyword.
        s.route("contacts/search/people", r -> {
            String keyword = r.get("keyword", "").trim();
            String year = year(r);
            JsonArray data = new JsonArray();
            if (keyword.isEmpty()) return data;
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (u.get("name").getAsString().contains(keyword) || u.get("mobile").getAsString().contains(keyword)) {
                    data.add(person(s, u, u.get("contactname").getAsString(), year));
                }
            }
            return data;
        });

        // A person's archives with their points for the year, and the total under 用户积分总数.
        s.route("notice/archive/credit", r -> {
            String userId = r.require("touserId");
            String year = year(r);
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("credits")) {
                JsonObject c = e.getAsJsonObject();
                if (!userId.equals(c.get("userId").getAsString()) || !year.equals(c.get("year").getAsString())) continue;
                JsonObject row = new JsonObject();
                for (String k : new String[]{"key", "count", "archiveId", "type"}) row.add(k, c.get(k));
                data.add(row);
            }
            JsonObject total = new JsonObject();
            total.addProperty("key", "用户积分总数");
            total.addProperty("count", String.valueOf(points(s, userId, year)));
            data.add(total);
            return data;
        });
    }

    private static String year(StubServer.Request r) {
        return r.get("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
    }

    private static JsonArray children(StubServer s, String parentId) {
        JsonArray nodes = new JsonArray();
        for (JsonElement e : s.table("contactGroups")) {
            JsonObject g = e.getAsJsonObject();
            if (!parentId.equals(g.get("parentId").getAsString())) continue;
            JsonObject contacts = new JsonObject();
            for (String k : new String[]{"id", "name", "parentId", "workflag"}) contacts.add(k, g.get(k));
            contacts.addProperty("amount", String.valueOf(g.getAsJsonArray("memberIds").size()));
            JsonObject node = new JsonObject();
            node.add("contacts", contacts);
            node.add("list", children(s, g.get("id").getAsString()));
            nodes.add(node);
        }
        return nodes;
    }

    private static JsonObject group(StubServer s, String id) {
        JsonObject g = s.find("contactGroups", id);
        if (g == null) throw new StubServer.Refused("分组不存在");
        return g;
    }

    private static java.util.List<JsonObject> members(StubServer s, JsonObject group) {
        java.util.List<JsonObject> list = new java.util.ArrayList<>();
        for (JsonElement id : group.getAsJsonArray("memberIds")) {
            JsonObject u = s.find("users", id.getAsString());
            if (u != null) list.add(u);
        }
        return list;
    }

    /** The person as the lists read it (UserInfo): contactname = the header it is listed under. */
    private static JsonObject person(StubServer s, JsonObject user, String contactname, String year) {
        JsonObject o = StubServer.publicUser(user);
        o.remove("gesturePassword");
        o.addProperty("contactname", contactname);
        o.addProperty("point", String.valueOf(points(s, user.get("id").getAsString(), year)));
        return o;
    }

    private static JsonObject section(String key, JsonArray people) {
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("list", people);
        return o;
    }

    private static int points(StubServer s, String userId, String year) {
        int sum = 0;
        for (JsonElement e : s.table("credits")) {
            JsonObject c = e.getAsJsonObject();
            if (userId.equals(c.get("userId").getAsString()) && year.equals(c.get("year").getAsString())) {
                sum += Integer.parseInt(c.get("count").getAsString());
            }
        }
        return sum;
    }
}
