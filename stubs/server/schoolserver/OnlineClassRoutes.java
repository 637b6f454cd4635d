/*
 * Part of the school server stand-in: the online classes of a class and section, and the
 * attendance a student's join posts (one record per student and class, however often they join).
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class OnlineClassRoutes {

    static void register(SchoolServer server) {
        server.route("onlineClassList", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            JsonArray classes = new JsonArray();
            for (JsonElement element : server.array("online_classes")) {
                JsonObject onlineClass = element.getAsJsonObject();
                if (onlineClass.get("class").getAsString().equals(request.param("class"))
                        && onlineClass.get("section_name").getAsString().equals(request.param("section"))) {
                    classes.add(onlineClass);
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "true");
            answer.add("message", classes);
            return answer.toString();
        });
        server.route("onlineClassAttendance", request -> {
            JsonObject student = server.student(request);
            JsonObject onlineClass = null;
            for (JsonElement element : server.array("online_classes")) {
                if (element.getAsJsonObject().get("online_class_id").getAsString().equals(request.param("online_class_id"))) {
                    onlineClass = element.getAsJsonObject();
                }
            }
            if (student == null || onlineClass == null
                    || !onlineClass.get("class").getAsString().equals(student.get("class").getAsString())
                    || !onlineClass.get("section_name").getAsString().equals(student.get("section").getAsString())) {
                return SchoolServer.answer(false, "Not a class of this student.");
            }
            for (JsonElement element : server.array("online_class_attendance")) {
                JsonObject record = element.getAsJsonObject();
                if (record.get("online_class_id").getAsString().equals(request.param("online_class_id"))
                        && record.get("user_id").getAsString().equals(request.param("user_id"))) {
                    return SchoolServer.answer(true, "Attendance already recorded.");
                }
            }
            JsonObject record = new JsonObject();
            record.addProperty("online_class_id", request.param("online_class_id"));
            record.addProperty("user_id", request.param("user_id"));
            record.addProperty("status", request.param("status"));
            server.array("online_class_attendance").add(record);
            return SchoolServer.answer(true, "Attendance recorded.");
        });
    }
}
