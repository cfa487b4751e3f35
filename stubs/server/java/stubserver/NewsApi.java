// Stand-in server: the endpoints of one area of the app (see the README's stubs/ list).
// News: the news sections, the articles of a section, one article (read count, likes), its
// comments, and likes of an article (businessType 1) or of a comment (businessType 2).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static stubserver.StubServer.str;

class NewsApi {
    static void register(StubServer s) {
        // The news sections, in seed order (TabBean: {list, totalPage}).
        s.route("section/list", r -> StubServer.page(s.table("newsSections"), r.getInt("pageNo", 1), r.getInt("pageSize", 40)));

        // The articles of one section (sectionid), newest first (NewsBean: {list, totalPage}).
        // The social sections' documents ride on the same call (SocialApi.sectionDocs).
        s.route("news/list", r -> {
            JsonObject docs = SocialApi.sectionDocs(s, r);
            if (docs != null) return docs;
            String section = r.require("sectionid");
            JsonArray all = new JsonArray();
            for (JsonObject n : newestFirst(s.table("news"))) {
                if (section.equals(str(n, "sectionid"))) all.add(article(s, n, r.user));
            }
            return StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 40));
        });

        // One article: each call counts a read.
        s.route("news/get", r -> {
            JsonObject n = s.find("news", r.require("id"));
            if (n == null) throw new StubServer.Refused("新闻不存在");
            n.addProperty("readNum", String.valueOf(Integer.parseInt(str(n, "readNum").isEmpty() ? "0" : str(n, "readNum")) + 1));
            return article(s, n, r.user);
        });

        // A page of an article's comments, newest first: data is the list itself (CommentModel).
        s.route("comments/list", r -> {
            String newsId = r.require("newsId");
            JsonArray all = new JsonArray();
            for (JsonObject c : newestFirst(s.table("comments"))) {
                if (newsId.equals(str(c, "newsId"))) all.add(comment(s, c, r.user));
            }
            return StubServer.page(all, r.getInt("pageNo", 1), r.getInt("pageSize", 40)).get("list");
        });

        s.route("comments/save", r -> {
            String newsId = r.require("newsId");
            if (s.find("news", newsId) == null) throw new StubServer.Refused("新闻不存在");
            String content = r.get("content", "").trim();
            if (content.isEmpty()) throw new StubServer.Refused("评论内容不能为空");
            JsonObject c = new JsonObject();
            c.addProperty("id", s.nextId("comments"));
            c.addProperty("newsId", newsId);
            c.addProperty("userId", str(r.user, "id"));
            c.addProperty("content", content);
            c.addProperty("createDate", String.valueOf(System.currentTimeMillis()));
            s.table("comments").add(c);
            r.msg = "评论成功";
            return comment(s, c, r.user);
        });

        // praiseFlag "0" likes, "1" takes the like back; one like per user and target.
        s.route("praise/save", r -> {
            String type = r.require("businessType");
            String target;
            if ("1".equals(type)) {
                target = r.require("newsId");
                if (s.find("news", target) == null) throw new StubServer.Refused("新闻不存在");
            } else if ("2".equals(type)) {
                target = r.require("commentsId");
                if (s.find("comments", target) == null) throw new StubServer.Refused("评论不存在");
            } else {
                throw new StubServer.Refused("未知的点赞类型");
            }
            String userId = str(r.user, "id");
            JsonObject mine = praiseOf(s, type, target, userId);
            if ("0".equals(r.get("praiseFlag"))) {
                if (mine != null) throw new StubServer.Refused("已经点过赞了");
                JsonObject p = new JsonObject();
                p.addProperty("id", s.nextId("praises"));
                p.addProperty("businessType", type);
                p.addProperty("targetId", target);
                p.addProperty("userId", userId);
                s.table("praises").add(p);
                r.msg = "点赞成功";
            } else if ("1".equals(r.get("praiseFlag"))) {
                if (mine == null) throw new StubServer.Refused("还没有点赞");
                s.table("praises").remove(mine);
                r.msg = "取消点赞成功";
            } else {
                throw new StubServer.Refused("缺少参数praiseFlag");
            }
            return null;
        });
    }

    /** An article as News reads it: counts as strings, this user's like as praiseStatus "1"/"0". */
    private static JsonObject article(StubServer s, JsonObject n, JsonObject user) {
        JsonObject o = n.deepCopy();
        String id = str(n, "id");
        o.addProperty("praise", String.valueOf(praiseCount(s, "1", id)));
        o.addProperty("praiseStatus", praiseOf(s, "1", id, str(user, "id")) != null ? "1" : "0");
        if (!o.has("readNum")) o.addProperty("readNum", "0");
        return o;
    }

    /** A comment as Comments reads it: the writer's name and photo, its likes. */
    private static JsonObject comment(StubServer s, JsonObject c, JsonObject user) {
        JsonObject o = c.deepCopy();
        JsonObject writer = s.find("users", str(c, "userId"));
        o.addProperty("nickname", writer == null ? "" : str(writer, "name"));
        o.addProperty("picurl", writer == null ? "" : str(writer, "photo"));
        String id = str(c, "id");
        o.addProperty("praise", praiseCount(s, "2", id));
        o.addProperty("praiseStatus", praiseOf(s, "2", id, str(user, "id")) != null ? "1" : "0");
        return o;
    }

    private static JsonObject praiseOf(StubServer s, String type, String target, String userId) {
        for (JsonElement e : s.table("praises")) {
            JsonObject p = e.getAsJsonObject();
            if (type.equals(str(p, "businessType")) && target.equals(str(p, "targetId")) && userId.equals(str(p, "userId"))) {
                return p;
            }
        }
        return null;
    }

    private static int praiseCount(StubServer s, String type, String target) {
        int n = 0;
        for (JsonElement e : s.table("praises")) {
            JsonObject p = e.getAsJsonObject();
            if (type.equals(str(p, "businessType")) && target.equals(str(p, "targetId"))) n++;
        }
        return n;
    }

    private static List<JsonObject> newestFirst(JsonArray table) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table) list.add(e.getAsJsonObject());
        list.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "createDate"))).reversed()
                .thenComparing(o -> -Long.parseLong(str(o, "id"))));
        return list;
    }

}
