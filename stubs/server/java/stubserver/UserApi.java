// Stand-in server: login, the user record, the gesture password and logout.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

class UserApi {
    static void register(StubServer s) {
        // mobile + password + workflag (the login tab's role); the user's role must be that tab's.
        s.open("user/login", r -> {
            String mobile = r.require("mobile");
            String password = r.require("password");
            for (JsonElement e : s.table("users")) {
                JsonObject u = e.getAsJsonObject();
                if (!mobile.equals(u.get("mobile").getAsString())) continue;
                if (!password.equals(u.get("password").getAsString())) throw new StubServer.Refused("密码错误");
                if (!u.get("workflag").getAsString().equals(r.get("workflag"))) {
                    throw new StubServer.Refused("该账号不是" + ("1".equals(r.get("workflag")) ? "机关人员" : "政协委员"));
                }
                if (r.get("gtclient") != null) u.addProperty("gtclient", r.get("gtclient"));
                JsonObject data = StubServer.publicUser(u);
                data.addProperty("accessToken", s.issueToken(u));
                r.msg = "登录成功";
                return data;
            }
            throw new StubServer.Refused("用户不存在");
        });
        s.route("user/getById", r -> {
            JsonObject u = s.find("users", r.get("id", r.get("userId")));
            if (u == null) throw new StubServer.Refused("用户不存在");
            JsonObject data = StubServer.publicUser(u);
            if (u == r.user) data.addProperty("accessToken", r.get("accessToken"));
            return data;
        });
        s.route("user/saveGesturePassword", r -> {
            r.user.addProperty("gesturePassword", r.get("gesturePassword", ""));
            JsonObject data = StubServer.publicUser(r.user);
            data.addProperty("accessToken", r.get("accessToken"));
            r.msg = "保存成功";
            return data;
        });
        // The app sends only userId here: every token of that user stops being accepted.
        s.open("user/logout", r -> {
            String userId = r.require("userId");
            Iterator<Map.Entry<String, String>> it = s.tokens.entrySet().iterator();
            while (it.hasNext()) {
                if (userId.equals(it.next().getValue())) it.remove();
            }
            r.msg = "";
            return null;
        });
    }
}
