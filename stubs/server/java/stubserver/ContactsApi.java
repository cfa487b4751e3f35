// Stand-in server: the address book (contact groups, committees, office sections, people search)
// and the discussion groups (chat groups) with their members. The people lists also serve the staff
// 履职 tab: each person's point is their total for the request's year (AccountApi's points), and
// groups marked "lvzhi" are listed only in the tree that tab asks for (contacts/list with year).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static stubserver.StubServer.str;

class ContactsApi {
    static void register(StubServer s) {
        // The group tree: each top-level group (its parentId names no group) with its children.
        s.route("contacts/list", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject g : groups(s)) {
                if (g.has("lvzhi") && r.get("year") == null) continue;
                if (s.find("contactGroups", str(g, "parentId")) == null) data.add(node(s, g));
            }
            return data;
        });
        // The people of one group (a parent group: those of its children), with their points.
        s.route("contacts/detail/get", r -> filter(scored(s, r, people(s, group(s, r.get("id")))), r.get("keyword")));
        // The office staff by section, flat as a person list; each row also carries its section as
        // key + list, so the callers that read sections (key / list) get the same people.
        s.route("contacts/section/list", r -> {
            JsonObject g = group(s, r.get("id"));
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("sections")) {
                JsonObject sec = e.getAsJsonObject();
                for (JsonObject p : scored(s, r, persons(s, sec.getAsJsonArray("members"), str(sec, "name")))) {
                    if (!ids(people(s, g)).contains(str(p, "id"))) continue;
                    JsonObject row = p.deepCopy();
                    row.addProperty("key", str(sec, "name"));
                    JsonArray self = new JsonArray();
                    self.add(p);
                    row.add("list", self);
                    data.add(row);
                }
            }
            return data;
        });
        // Committee directors (code 1) or deputy directors (code 0), one section per committee.
        s.route("contacts/director/list", r -> {
            String field = "1".equals(r.get("code")) ? "directors" : "deputies";
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("committees")) {
                JsonObject c = e.getAsJsonObject();
                data.add(section(str(c, "name"), scored(s, r, persons(s, c.getAsJsonArray(field), str(c, "name")))));
            }
            return data;
        });
        // A group's children as sections of people (a group without children: one section).
        s.route("contacts/committee/list", r -> {
            JsonObject g = group(s, r.get("id"));
            List<JsonObject> parts = children(s, g);
            if (parts.isEmpty()) parts.add(g);
            JsonArray data = new JsonArray();
            for (JsonObject part : parts) {
                JsonArray list = new JsonArray();
                for (JsonElement p : people(s, part)) {
                    JsonObject o = p.getAsJsonObject();
                    o.addProperty("contactname", str(part, "name"));
                    list.add(o);
                }
                data.add(section(str(part, "name"), list));
            }
            return data;
        });
        // Every group, flat, that a notice or a new discussion group can draw people from.
        s.route("contacts/push/list", r -> {
            JsonArray all = new JsonArray();
            for (JsonObject g : groups(s)) if (!g.has("lvzhi")) all.add(bean(s, g));
            return StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 50));
        });
        // Everyone; with id (a discussion group) its present members come marked checked = 1.
        s.route("contacts/select/person", r -> {
            Set<String> members = new LinkedHashSet<>();
            if (r.get("id") != null) members = strings(chatGroup(s, r.get("id")).getAsJsonArray("members"));
            JsonArray data = new JsonArray();
            for (JsonElement e : s.table("users")) {
                JsonObject p = person(e.getAsJsonObject(), null);
                p.addProperty("checked", members.contains(str(p, "id")) ? 1 : 0);
                data.add(p);
            }
            return data;
        });
        // People whose name or mobile holds the keyword.
        s.route("contacts/search/people", r -> {
            String key = r.get("keyword", "").trim();
            JsonArray data = new JsonArray();
            if (key.isEmpty()) return data;
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (str(u, "name").contains(key) || str(u, "mobile").contains(key)) data.add(person(u, null));
            }
            return scored(s, r, data);
        });

        // The discussion groups the user created or belongs to, newest first.
        s.route("chatgroup/list", r -> groupList(s, r.user, null));
        s.route("chatgroup/save", r -> {
            String name = r.get("name", "").trim();
            if (name.isEmpty()) throw new StubServer.Refused("群组名称不能为空");
            Set<String> members = userIds(s, r.get("ids"));
            if (members.isEmpty()) throw new StubServer.Refused("请选择群组成员");
            for (JsonObject g : mine(s, r.user)) {
                if (name.equals(str(g, "name"))) throw new StubServer.Refused("群组名称已存在");
            }
            members.add(str(r.user, "id"));
            JsonObject g = new JsonObject();
            g.addProperty("id", s.nextId("chatgroups"));
            g.addProperty("name", name);
            g.addProperty("creator", str(r.user, "id"));
            g.add("members", array(members));
            s.table("chatgroups").add(g);
            r.msg = "创建成功";
            JsonArray list = new JsonArray();
            list.add(groupBean(g));
            JsonObject data = new JsonObject();
            data.add("list", list);
            return data;
        });
        // Rename (name), add members (addids) or remove members (deleteids); the edited group comes
        // first in the answer, then the user's other groups.
        s.route("chatgroup/update", r -> {
            JsonObject g = memberGroup(s, r);
            if (r.get("name") != null) {
                String name = r.get("name").trim();
                if (name.isEmpty()) throw new StubServer.Refused("群组名称不能为空");
                g.addProperty("name", name);
            }
            Set<String> members = strings(g.getAsJsonArray("members"));
            if (r.get("addids") != null) members.addAll(userIds(s, r.get("addids")));
            if (r.get("deleteids") != null) {
                Set<String> gone = userIds(s, r.get("deleteids"));
                if (gone.contains(str(g, "creator"))) throw new StubServer.Refused("不能删除群组创建者");
                members.removeAll(gone);
            }
            g.add("members", array(members));
            r.msg = "修改成功";
            return groupList(s, r.user, g);
        });
        // Only the creator may dissolve a group; the answer is the user's remaining groups.
        s.route("chatgroup/delete", r -> {
            JsonObject g = memberGroup(s, r);
            if (!str(g, "creator").equals(str(r.user, "id"))) throw new StubServer.Refused("只有群组创建者可以解散群组");
            s.table("chatgroups").remove(g);
            r.msg = "解散成功";
            return groupList(s, r.user, null);
        });
        s.route("chatgroup/person/get", r -> {
            JsonArray data = new JsonArray();
            for (JsonObject p : persons(s, memberGroup(s, r).getAsJsonArray("members"), null)) data.add(p);
            return data;
        });
    }


    private static List<JsonObject> groups(StubServer s) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.table("contactGroups")) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonObject group(StubServer s, String id) {
        JsonObject g = id == null ? null : s.find("contactGroups", id);
        if (g == null) throw new StubServer.Refused("分组不存在");
        return g;
    }

    private static List<JsonObject> children(StubServer s, JsonObject g) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : groups(s)) {
            if (str(c, "parentId").equals(str(g, "id"))) list.add(c);
        }
        return list;
    }

    /** A group's people: its members, a committee role's holders, or its children's people. */
    private static JsonArray people(StubServer s, JsonObject g) {
        JsonArray out = new JsonArray();
        if (g.has("members")) {
            for (JsonObject p : persons(s, g.getAsJsonArray("members"), str(g, "name"))) out.add(p);
        } else if (g.has("code")) {
            for (JsonElement e : s.table("committees")) {
                JsonObject c = e.getAsJsonObject();
                String field = "1".equals(str(g, "code")) ? "directors" : "deputies";
                for (JsonObject p : persons(s, c.getAsJsonArray(field), str(c, "name"))) out.add(p);
            }
        } else {
            for (JsonObject c : children(s, g)) out.addAll(people(s, c));
        }
        return out;
    }

    /** Sets each person's point to their total for the request's year (this year if none). */
    private static <T extends Iterable<? extends JsonElement>> T scored(StubServer s, StubServer.Request r, T people) {
        String year = r.get("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
        for (JsonElement p : people) {
            p.getAsJsonObject().addProperty("point", AccountApi.total(s, str(p.getAsJsonObject(), "id"), year));
        }
        return people;
    }

    private static JsonArray filter(JsonArray people, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return people;
        JsonArray out = new JsonArray();
        for (JsonElement e : people) {
            if (str(e.getAsJsonObject(), "name").contains(keyword.trim())) out.add(e);
        }
        return out;
    }

    private static Set<String> ids(JsonArray people) {
        Set<String> set = new LinkedHashSet<>();
        for (JsonElement e : people) set.add(str(e.getAsJsonObject(), "id"));
        return set;
    }

    /** The users with these ids, as the app reads a person; contactname = the section they are under. */
    private static List<JsonObject> persons(StubServer s, JsonArray ids, String contactname) {
        List<JsonObject> list = new ArrayList<>();
        if (ids == null) return list;
        for (JsonElement id : ids) {
            JsonObject u = s.find("users", id.getAsString());
            if (u != null) list.add(person(u, contactname));
        }
        return list;
    }

    private static JsonObject person(JsonObject user, String contactname) {
        JsonObject p = StubServer.publicUser(user);
        p.remove("gesturePassword");
        p.remove("gtclient");
        if (contactname != null) p.addProperty("contactname", contactname);
        return p;
    }

    private static JsonObject section(String key, Iterable<? extends JsonElement> people) {
        JsonArray list = new JsonArray();
        for (JsonElement p : people) list.add(p);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.add("list", list);
        return o;
    }

    private static JsonObject bean(StubServer s, JsonObject g) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"id", "name", "parentId", "workflag"}) b.addProperty(k, str(g, k));
        b.addProperty("amount", String.valueOf(people(s, g).size()));
        return b;
    }

    private static JsonObject node(StubServer s, JsonObject g) {
        JsonObject n = new JsonObject();
        n.add("contacts", bean(s, g));
        JsonArray list = new JsonArray();
        for (JsonObject c : children(s, g)) list.add(node(s, c));
        n.add("list", list);
        return n;
    }

    private static Set<String> strings(JsonArray a) {
        Set<String> set = new LinkedHashSet<>();
        if (a != null) for (JsonElement e : a) set.add(e.getAsString());
        return set;
    }

    private static JsonArray array(Set<String> set) {
        JsonArray a = new JsonArray();
        for (String v : set) a.add(v);
        return a;
    }

    /** Comma-joined user ids (a trailing comma allowed); an unknown id is refused. */
    private static Set<String> userIds(StubServer s, String joined) {
        Set<String> set = new LinkedHashSet<>();
        if (joined == null) return set;
        for (String id : joined.split(",")) {
            id = id.trim();
            if (id.isEmpty()) continue;
            if (s.find("users", id) == null) throw new StubServer.Refused("人员不存在");
            set.add(id);
        }
        return set;
    }

    private static JsonObject chatGroup(StubServer s, String id) {
        JsonObject g = id == null ? null : s.find("chatgroups", id);
        if (g == null) throw new StubServer.Refused("群组不存在");
        return g;
    }

    /** The group named by id, which the user must have created or belong to. */
    private static JsonObject memberGroup(StubServer s, StubServer.Request r) {
        JsonObject g = chatGroup(s, r.get("id"));
        if (!mine(s, r.user).contains(g)) throw new StubServer.Refused("您不在该群组中");
        return g;
    }

    private static List<JsonObject> mine(StubServer s, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        String me = str(user, "id");
        JsonArray all = s.table("chatgroups");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject g = all.get(i).getAsJsonObject();
            if (me.equals(str(g, "creator")) || strings(g.getAsJsonArray("members")).contains(me)) list.add(g);
        }
        return list;
    }

    private static JsonObject groupBean(JsonObject g) {
        JsonObject b = new JsonObject();
        b.addProperty("id", str(g, "id"));
        b.addProperty("name", str(g, "name"));
        b.addProperty("amount", String.valueOf(g.getAsJsonArray("members").size()));
        return b;
    }

    /** {list: the user's groups}, with first (if given) moved to the front. */
    private static JsonObject groupList(StubServer s, JsonObject user, JsonObject first) {
        JsonArray list = new JsonArray();
        if (first != null) list.add(groupBean(first));
        for (JsonObject g : mine(s, user)) {
            if (g != first) list.add(groupBean(g));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }
}
