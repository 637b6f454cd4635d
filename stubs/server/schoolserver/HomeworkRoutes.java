/*
 * Part of the school server stand-in: the homework of a class and section for a month, with the
 * asking student's status and points. Seed dates are relative: "month" months from the current
 * one (0 = this month), on "day" of it, so the homework always falls around today.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class HomeworkRoutes {

    static void register(SchoolServer server) {
        server.route("homework", request -> {
            List<JsonObject> days = new ArrayList<>();
            for (JsonElement element : server.array("homework")) {
                JsonObject seed = element.getAsJsonObject();
                LocalDate date = date(seed);
                if (seed.get("class").getAsString().equals(request.param("class"))
                        && seed.get("section").getAsString().equals(request.param("section"))
                        && String.format("%02d", date.getMonthValue()).equals(request.param("month"))) {
                    days.add(day(seed, date, request.param("student_id")));
                }
            }
            days.sort(Comparator.comparing(day -> day.get("date").getAsString()));
            JsonArray message = new JsonArray();
            days.forEach(message::add);
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "true");
            answer.add("message", message);
            return answer.toString();
        });
    }

    static LocalDate date(JsonObject seed) {
        LocalDate month = LocalDate.now().withDayOfMonth(1).plusMonths(seed.get("month").getAsInt());
        return month.withDayOfMonth(Math.min(seed.get("day").getAsInt(), month.lengthOfMonth()));
    }

    private static JsonObject day(JsonObject seed, LocalDate date, String studentId) {
        JsonObject day = new JsonObject();
        day.addProperty("grade", seed.get("class").getAsString());
        day.addProperty("section", seed.get("section").getAsString());
        day.addProperty("date", date.toString());
        JsonArray detail = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("detail")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject result = item.getAsJsonObject("results").getAsJsonObject(studentId);
            JsonObject row = new JsonObject();
            row.add("subject", item.get("subject"));
            row.add("homework", item.get("homework"));
            row.add("days", item.get("days"));
            row.addProperty("status", result == null ? "" : result.get("status").getAsString());
            row.addProperty("obtained_points", result == null ? "" : result.get("obtained_points").getAsString());
            row.add("points", item.get("points"));
            JsonArray images = new JsonArray();
            for (JsonElement imageElement : item.getAsJsonArray("images")) {
                JsonObject image = imageElement.getAsJsonObject().deepCopy();
                image.add("homework_id", item.get("id"));
                images.add(image);
            }
            row.add("homework_images", images);
            detail.add(row);
        }
        day.add("detail", detail);
        return day;
    }
}
