/*
 * Part of the school server stand-in: the student's appreciations ("feedback") and suggestions,
 * with the school's replies and attached images; sending a new one stores it.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ComplainRoutes {

    static void register(SchoolServer server) {
        server.route("complainList", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement element : server.array("complaints")) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.get("user_id").getAsString().equals(request.param("user_id"))
                        && entry.get("type").getAsString().equals(request.param("type"))) {
                    mine.add(entry);
                }
            }
            mine.sort(Comparator.comparing((JsonObject entry) -> entry.get("added_date").getAsString()).reversed());
            JsonArray message = new JsonArray();
            for (JsonObject entry : mine) {
                JsonObject item = new JsonObject();
                item.add("id", entry.get("id"));
                item.add("feedback_title", entry.get("title"));
                item.add("feedback_msg", entry.get("message"));
                item.add("added_date", entry.get("added_date"));
                item.add("name", student.get("name"));
                item.add("image", student.get("image"));
                item.add("section", student.get("section"));
                item.addProperty("reply_count", String.valueOf(entry.getAsJsonArray("reply").size()));
                item.add("reply", entry.get("reply"));
                item.add("images", entry.get("images"));
                message.add(item);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "true");
            answer.add("message", message);
            return answer.toString();
        });
        server.route("sendComplain", request -> {
            String type = request.param("type");
            if (server.student(request) == null || !(type.equals("feedback") || type.equals("suggestion"))) {
                return SchoolServer.answer(false, "Not sent.");
            }
            if (request.param("description").trim().isEmpty()) {
                return SchoolServer.answer(false, "Write a message.");
            }
            JsonArray complaints = server.array("complaints");
            int id = 0;
            for (JsonElement element : complaints) {
                id = Math.max(id, element.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", String.valueOf(id + 1));
            entry.addProperty("user_id", request.param("user_id"));
            entry.addProperty("type", type);
            entry.addProperty("title", request.param("title"));
            entry.addProperty("message", request.param("description"));
            entry.addProperty("added_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            String images = request.param("images");
            entry.add("images", images.isEmpty() ? new JsonArray() : JsonParser.parseString(images).getAsJsonArray());
            entry.add("reply", new JsonArray());
            complaints.add(entry);
            return SchoolServer.answer(true, type.equals("feedback") ? "Thank you! Your <b>appreciation</b> has been sent."
                    : "Your suggestion has been sent.");
        });
    }
}
