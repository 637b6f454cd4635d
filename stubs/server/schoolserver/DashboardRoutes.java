/*
 * Part of the school server stand-in: the dashboard's notifications (per student, by class and
 * section), the school calendar and the timeline made from its events.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class DashboardRoutes {

    static void register(SchoolServer server) {
        // A notification names the class and section it is for; "" means every one.
        server.route("notifications", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement element : server.array("notifications")) {
                JsonObject notification = element.getAsJsonObject();
                if (matches(notification, "class", student) && matches(notification, "section", student)) {
                    found.add(notification);
                }
            }
            found.sort(Comparator.comparing((JsonObject n) -> n.get("date").getAsString()).reversed());
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "true");
            answer.add("message", toArray(found));
            return answer.toString();
        });
        server.route("events", request -> {
            List<JsonObject> events = objects(server.array("events"));
            events.sort(Comparator.comparing(e -> e.get("date").getAsString()));
            return toArray(events).toString();
        });
        // The timeline: the calendar's events (not its holidays or exams), the latest posted first.
        server.route("timeline", request -> {
            List<JsonObject> events = objects(server.array("events"));
            events.removeIf(e -> !e.get("category").getAsString().equals("Event"));
            events.sort(Comparator.comparing((JsonObject e) -> e.get("added_date").getAsString()).reversed());
            JsonArray timeline = new JsonArray();
            for (JsonObject event : events) {
                JsonObject entry = new JsonObject();
                entry.addProperty("type", "event");
                entry.add("title", event.get("name"));
                entry.add("date", event.get("added_date"));
                entry.add("start_date", event.get("date"));
                entry.add("end_date", event.get("edate"));
                entry.add("image", event.get("image"));
                entry.add("description", event.get("description"));
                timeline.add(entry);
            }
            return timeline.toString();
        });
    }

    private static boolean matches(JsonObject item, String key, JsonObject student) {
        String value = item.get(key).getAsString();
        return value.isEmpty() || value.equals(student.get(key).getAsString());
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }
}
