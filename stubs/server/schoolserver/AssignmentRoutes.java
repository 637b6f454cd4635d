/*
 * Part of the school server stand-in: the student's assignments by date, the signed-URL upload
 * (it plays the file storage's part and serves the stored files back), the submission, and the
 * deletion and re-captioning of submitted files.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

class AssignmentRoutes {

    static void register(SchoolServer server) {
        Map<String, byte[]> storage = new HashMap<>();
        Map<String, String> signatures = new HashMap<>();

        server.route("assignmentList", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonElement element : server.array("assignments")) {
                JsonObject assignment = element.getAsJsonObject();
                if (sameClass(assignment, student)) {
                    mine.add(withSubmission(server, assignment, request.param("user_id")));
                }
            }
            return SchoolServer.answer(true, "Assignments", byDate(mine, "assignments"));
        });
        server.route("signedUrls", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            JsonArray data = new JsonArray();
            for (JsonElement name : JsonParser.parseString(request.param("files")).getAsJsonArray()) {
                String key = request.param("user_id") + "-" + UUID.randomUUID() + "-" + name.getAsString();
                String signature = UUID.randomUUID().toString();
                signatures.put(key, signature);
                JsonObject slot = new JsonObject();
                slot.addProperty("file", name.getAsString());
                slot.addProperty("signed_url", SchoolServer.SERVER + "/storage/" + key + "?signature=" + signature);
                slot.addProperty("public_url", SchoolServer.SERVER + "/storage/" + key);
                data.add(slot);
            }
            return SchoolServer.answer(true, "Upload here.", data);
        });
        server.route("/storage/", request -> {
            String key = request.path.substring("/storage/".length());
            if (request.method.equals("PUT")) {
                if (!request.param("signature").equals(signatures.remove(key))) {
                    return null;
                }
                storage.put(key, request.body);
                return "";
            }
            return storage.get(key);
        });
        server.route("submitAssignment", request -> {
            JsonObject student = server.student(request);
            JsonObject assignment = find(server.array("assignments"), "id", request.param("assignment_id"));
            if (student == null || assignment == null || !sameClass(assignment, student)) {
                return SchoolServer.answer(false, "No such assignment.");
            }
            if (assignment.get("submission_needed").getAsString().equals("0")) {
                return SchoolServer.answer(false, "This assignment needs no submission.");
            }
            JsonObject submission = submission(server, request.param("user_id"), request.param("assignment_id"));
            JsonArray files = submission == null ? new JsonArray() : submission.getAsJsonArray("files");
            JsonArray urls = JsonParser.parseString(request.param("files")).getAsJsonArray();
            JsonArray captions = JsonParser.parseString(request.param("captions")).getAsJsonArray();
            if (files.size() + urls.size() == 0 && request.param("description").trim().isEmpty()) {
                return SchoolServer.answer(false, "Please attach at least one file.");
            }
            if (submission == null) {
                submission = new JsonObject();
                submission.addProperty("id", String.valueOf(7000 + server.array("assignment_submissions").size() + 1));
                submission.addProperty("user_id", request.param("user_id"));
                submission.addProperty("assignment_id", request.param("assignment_id"));
                submission.addProperty("remarks", "");
                submission.addProperty("points_obtained", "");
                submission.add("files", files);
                server.array("assignment_submissions").add(submission);
            }
            // The captions run over every file on the screen; the new files are the last ones.
            int first = captions.size() - urls.size();
            for (int i = 0; i < urls.size(); i++) {
                String url = local(server, urls.get(i).getAsString());
                JsonObject file = new JsonObject();
                file.addProperty("file", url);
                file.addProperty("caption", first + i >= 0 ? captions.get(first + i).getAsString() : "");
                file.addProperty("type", url.toLowerCase().endsWith(".pdf") ? "pdf" : "image");
                files.add(file);
            }
            submission.addProperty("description", request.param("description"));
            submission.addProperty("status", "Pending");
            submission.addProperty("updated_date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            JsonObject data = new JsonObject();
            data.add("files", files);
            return SchoolServer.answer(true, "Your assignment has been submitted.", data);
        });
        server.route("deleteSubmittedImage", request -> {
            String url = local(server, request.param("file"));
            JsonObject submission = submission(server, request, url::equals);
            JsonObject file = submission == null ? null : file(submission, url::equals);
            if (file == null) {
                return SchoolServer.answer(false, "No such file.");
            }
            submission.getAsJsonArray("files").remove(file);
            return SchoolServer.answer(true, "File deleted.");
        });
        server.route("updateSubmittedCaption", request -> {
            Predicate<String> named = url -> url.endsWith("/" + request.param("file_name"));
            JsonObject submission = submission(server, request, named);
            JsonObject file = submission == null ? null : file(submission, named);
            if (file == null) {
                return SchoolServer.answer(false, "No such file.");
            }
            file.addProperty("caption", request.param("caption"));
            return SchoolServer.answer(true, "Caption updated.");
        });
    }

    static boolean sameClass(JsonObject item, JsonObject student) {
        return item.get("class").getAsString().equals(student.get("class").getAsString())
                && item.get("section").getAsString().equals(student.get("section").getAsString());
    }

    /** Items grouped by their "date", newest date first, under listKey in each group. */
    static JsonArray byDate(List<JsonObject> items, String listKey) {
        items.sort(Comparator.comparing((JsonObject item) -> item.get("date").getAsString()).reversed());
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject item : items) {
            groups.computeIfAbsent(item.get("date").getAsString(), date -> new JsonArray()).add(item);
        }
        JsonArray data = new JsonArray();
        groups.forEach((date, list) -> {
            JsonObject group = new JsonObject();
            group.addProperty("date", date);
            group.add(listKey, list);
            data.add(group);
        });
        return data;
    }

    static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The student's submission with the id that the app sends, or, while the app still holds ""
     * from before its first submission, the student's submission that has the file.
     */
    private static JsonObject submission(SchoolServer server, SchoolServer.Request request, Predicate<String> isFile) {
        String id = request.param("assignment_id");
        for (JsonElement element : server.array("assignment_submissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("user_id").getAsString().equals(request.param("user_id"))
                    && (id.isEmpty() ? file(submission, isFile) != null : submission.get("id").getAsString().equals(id))) {
                return submission;
            }
        }
        return null;
    }

    private static JsonObject file(JsonObject submission, Predicate<String> isFile) {
        for (JsonElement file : submission.getAsJsonArray("files")) {
            if (isFile.test(file.getAsJsonObject().get("file").getAsString())) {
                return file.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject submission(SchoolServer server, String userId, String assignmentId) {
        for (JsonElement element : server.array("assignment_submissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("user_id").getAsString().equals(userId)
                    && submission.get("assignment_id").getAsString().equals(assignmentId)) {
                return submission;
            }
        }
        return null;
    }

    /** A URL of this server as the state keeps it: with {server} for its own address. */
    private static String local(SchoolServer server, String url) {
        return url.replace(server.baseUrl(), SchoolServer.SERVER);
    }

    /** The assignment as the student sees it: with the student's submission, if any. */
    private static JsonObject withSubmission(SchoolServer server, JsonObject assignment, String userId) {
        JsonObject item = assignment.deepCopy();
        item.remove("class");
        item.remove("section");
        JsonObject submission = submission(server, userId, assignment.get("id").getAsString());
        item.addProperty("submitted_id", submission == null ? "" : submission.get("id").getAsString());
        item.addProperty("checked_status", submission == null ? "" : submission.get("status").getAsString());
        item.addProperty("students_description", submission == null ? "" : submission.get("description").getAsString());
        item.addProperty("remarks", submission == null ? "" : submission.get("remarks").getAsString());
        item.addProperty("points_obtained", submission == null ? "" : submission.get("points_obtained").getAsString());
        item.addProperty("updated_date", submission == null ? "" : submission.get("updated_date").getAsString());
        item.add("submitted_files", submission == null ? new JsonArray() : submission.getAsJsonArray("files").deepCopy());
        return item;
    }
}
