// Stand-in server: proposals (提案: the proposal list and detail, the workflow history on the
// workflow server). The 提案 tab's sections are SocialApi's (section/tiAn); the staff 履职 tab's
// lists are ContactsApi's, their points AccountApi's.
// Seed items dated by "yearOffset" (0 = this year, 1 = last year) get their "year" at start, and
// their "MM-dd" dates become "yyyy-MM-dd", so the seed fits whatever year the app shows.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;

class ProposalApi {
    static void register(StubServer s) {
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        for (String table : new String[]{"proposals", "proposalFlows"}) {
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
    }
}
