/*
 * Part of the school server stand-in: the class and exam routines and the photo albums of the
 * school (school-wide GETs, for the app id asked), and the student's leave notes; sending a note
 * stores it.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class RoutineAlbumNoteRoutes {

    static void register(SchoolServer server) {
        server.route("classRoutine", request -> {
            if (!ours(server, request)) {
                return SchoolServer.answer(false, "No routine for this school.");
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "true");
            answer.add("message", server.array("class_routines"));
            return answer.toString();
        });
        server.route("examRoutine", request -> ours(server, request) ? server.array("exam_routines").toString() : "[]");
        server.route("gallery", request -> {
            List<JsonObject> albums = new ArrayList<>();
            if (ours(server, request)) {
                server.array("albums").forEach(album -> albums.add(album.getAsJsonObject()));
            }
            albums.sort(Comparator.comparing((JsonObject album) -> album.get("date").getAsString()).reversed());
            JsonArray answer = new JsonArray();
            albums.forEach(answer::add);
            return answer.toString();
        });
        server.route("leaveNotes", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            List<JsonObject> notes = new ArrayList<>();
            for (JsonElement element : server.array("leave_notes")) {
                if (element.getAsJsonObject().get("user_id").getAsString().equals(request.param("user_id"))) {
                    notes.add(element.getAsJsonObject());
                }
            }
            notes.sort(Comparator.comparing((JsonObject note) -> note.get("added_date").getAsString()).reversed());
            JsonArray message = new JsonArray();
            for (JsonObject note : notes) {
                JsonObject row = note.deepCopy();
                row.remove("user_id");
                message.add(row);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("status", "true");
            answer.add("message", message);
            return answer.toString();
        });
        server.route("sendLeaveNote", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            if (request.param("cause").trim().isEmpty() || request.param("detail").trim().isEmpty()) {
                return SchoolServer.answer(false, "Write the cause and the detail.");
            }
            try {
                LocalDate.parse(request.param("absent_from"));
                LocalDate.parse(request.param("absent_to"));
            } catch (DateTimeParseException e) {
                return SchoolServer.answer(false, "Choose the days you will be absent.");
            }
            JsonArray notes = server.array("leave_notes");
            int id = 0;
            for (JsonElement element : notes) {
                id = Math.max(id, element.getAsJsonObject().get("id").getAsInt());
            }
            JsonObject note = new JsonObject();
            note.addProperty("id", String.valueOf(id + 1));
            note.addProperty("user_id", request.param("user_id"));
            for (String field : new String[]{"cause", "detail", "absent_from", "absent_to"}) {
                note.addProperty(field, request.param(field));
            }
            note.addProperty("added_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            notes.add(note);
            return SchoolServer.answer(true, "Your leave note has been sent to the <b>class teacher</b>.");
        });
    }

    /** Whether the app id at the end of the path is this school's. */
    private static boolean ours(SchoolServer server, SchoolServer.Request request) {
        String appId = server.school.getAsJsonObject("school").get("app_id").getAsString();
        return request.path.endsWith("/" + appId);
    }
}
