/*
 * Part of the school server stand-in: login, password change, profile, calendar settings,
 * notification seen, logout, and the files it serves.
 */
package schoolserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Path;

class AccountRoutes {

    static void register(SchoolServer server) {
        server.route("login", request -> {
            for (JsonElement element : server.array("students")) {
                JsonObject student = element.getAsJsonObject();
                if (student.get("username").getAsString().equals(request.param("username"))) {
                    if (!student.get("password").getAsString().equals(request.param("password"))) {
                        break;
                    }
                    JsonObject data = student.deepCopy();
                    data.remove("password");
                    data.remove("disabled");
                    return SchoolServer.answer(true, "Logged in.", data);
                }
            }
            return SchoolServer.answer(false, "Incorrect username or password.");
        });
        server.route("changePassword", request -> {
            JsonObject student = server.student(request);
            if (student == null || request.param("new_password").isEmpty()) {
                return SchoolServer.answer(false, "Password not changed.");
            }
            student.addProperty("password", request.param("new_password"));
            student.addProperty("num_login", String.valueOf(student.get("num_login").getAsInt() + 1));
            return SchoolServer.answer(true, "Password changed.");
        });
        server.route("profile", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            if (student.has("disabled") && student.get("disabled").getAsBoolean()) {
                JsonObject object = new JsonObject();
                object.addProperty("status", "disabled");
                object.addProperty("message", "This account has been disabled by the school.");
                return object.toString();
            }
            JsonObject data = student.deepCopy();
            data.remove("password");
            return SchoolServer.answer(true, "Profile", data);
        });
        server.route("calendarSetting", request -> server.array("calendar_categories").toString());
        server.route("notificationSeen", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            student.addProperty("notifications_seen", true);
            return SchoolServer.answer(true, "Seen.");
        });
        server.route("logout", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            student.addProperty("logged_out", true);
            return SchoolServer.answer(true, "Logged out.");
        });
        server.route("/files/", request -> {
            Path file = SchoolServer.HOME.resolve("files").resolve(request.path.substring("/files/".length()));
            return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
        });
    }
}
