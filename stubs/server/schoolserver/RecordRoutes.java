/*
 * Part of the school server stand-in: the student's records (by category) and merits, paged by
 * the offset the app sends with next_page_url pointing at the next page, and the student's
 * attendance per subject by month.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RecordRoutes {

    static final int PAGE = 3;

    static void register(SchoolServer server) {
        server.route("getMeritOfStudent", request -> {
            List<JsonObject> page = page(server, request, "merits", "added_date");
            if (page == null) {
                return SchoolServer.answer(false, "No merit found.");
            }
            JsonArray data = new JsonArray();
            for (JsonObject merit : page) {
                JsonObject item = merit.deepCopy();
                item.remove("user_id");
                data.add(item);
            }
            return pageAnswer(server, request, "merits", "getMeritOfStudent", data);
        });
        server.route("getRecentRecordsForStudents", request -> {
            List<JsonObject> page = page(server, request, "records", "date");
            if (page == null) {
                return SchoolServer.answer(false, "No record found.");
            }
            Map<String, JsonArray> byCategory = new LinkedHashMap<>();
            for (JsonObject record : page) {
                JsonObject item = new JsonObject();
                item.add("date", record.get("date"));
                item.add("teacher", record.get("teacher"));
                item.add("description", record.get("description"));
                byCategory.computeIfAbsent(record.get("category_name").getAsString(), name -> new JsonArray()).add(item);
            }
            JsonArray data = new JsonArray();
            for (Map.Entry<String, JsonArray> category : byCategory.entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("category_name", category.getKey());
                item.add("records", category.getValue());
                data.add(item);
            }
            return pageAnswer(server, request, "records", "getRecentRecordsForStudents", data);
        });
        server.route("subjectAttendance", request -> {
            JsonArray data = new JsonArray();
            for (JsonObject month : mine(server, request, "subject_attendance")) {
                if (request.param("month").isEmpty() || request.param("month").equalsIgnoreCase(month.get("month").getAsString())) {
                    JsonObject item = new JsonObject();
                    item.add("month", month.get("month"));
                    item.add("subjects", month.get("subjects"));
                    data.add(item);
                }
            }
            return data.size() == 0 ? SchoolServer.answer(false, "No attendance found.")
                    : SchoolServer.answer(true, "Subject attendance", data);
        });
    }

    /** The seed entries of the request's student, in seed order. */
    private static List<JsonObject> mine(SchoolServer server, SchoolServer.Request request, String name) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonElement element : server.array(name)) {
            if (element.getAsJsonObject().get("user_id").getAsString().equals(request.param("user_id"))) {
                entries.add(element.getAsJsonObject());
            }
        }
        return entries;
    }

    /** The student's entries from the offset sent, newest first; null when there are none. */
    private static List<JsonObject> page(SchoolServer server, SchoolServer.Request request, String name, String date) {
        List<JsonObject> entries = mine(server, request, name);
        entries.sort(Comparator.comparing((JsonObject entry) -> entry.get(date).getAsString()).reversed());
        int offset = offset(request);
        return offset >= entries.size() ? null : entries.subList(offset, Math.min(offset + PAGE, entries.size()));
    }

    private static String pageAnswer(SchoolServer server, SchoolServer.Request request, String name, String route,
                                     JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "true");
        answer.add("data", data);
        int next = offset(request) + PAGE;
        answer.add("next_page_url", next < mine(server, request, name).size()
                ? new JsonPrimitive(SchoolServer.SERVER + "/school/userControlJson/" + route + "?offset=" + next)
                : JsonNull.INSTANCE);
        return answer.toString();
    }

    private static int offset(SchoolServer.Request request) {
        return request.param("offset").isEmpty() ? 0 : Integer.parseInt(request.param("offset"));
    }
}
