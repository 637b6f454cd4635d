/*
 * Part of the school server stand-in: the reading materials of the student's class, by subject and
 * page (newest first), their subjects, and the school's catalogue of downloadable assets.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

class ReadingRoutes {

    static final int PAGE = 4;

    static void register(SchoolServer server) {
        server.route("subjectList", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            TreeSet<String> subjects = new TreeSet<>();
            for (JsonObject material : materials(server, student, "all")) {
                subjects.add(material.get("subject").getAsString());
            }
            JsonArray data = new JsonArray();
            for (String subject : subjects) {
                JsonObject item = new JsonObject();
                item.addProperty("subject", subject);
                data.add(item);
            }
            return SchoolServer.answer(true, "Subjects", data);
        });
        server.route("readingMaterials", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            List<JsonObject> materials = materials(server, student, request.param("subject"));
            materials.sort(Comparator.comparing((JsonObject item) -> item.get("date").getAsString()).reversed());
            int offset = Math.min(Integer.parseInt("0" + request.param("offset").replaceAll("\\D", "")), materials.size());
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject material : materials.subList(offset, Math.min(offset + PAGE, materials.size()))) {
                JsonObject item = material.deepCopy();
                item.remove("class");
                item.remove("section");
                for (String key : new String[]{"deadline", "checked_status", "submitted_id", "students_description",
                        "remarks", "points_obtained", "points", "updated_date", "can_submit_after_deadline"}) {
                    item.addProperty(key, "");
                }
                item.addProperty("submission_needed", "0");
                item.add("submitted_files", new JsonArray());
                page.add(item);
            }
            return SchoolServer.answer(true, "Reading materials", AssignmentRoutes.byDate(page, "assignments"));
        });
        server.route("downloadAssets", request -> request.path.endsWith("/" + server.school.getAsJsonObject("school")
                .get("app_id").getAsString()) ? server.array("asset_categories").toString() : "[]");
    }

    /** The class's materials of this subject ("all" for every subject). */
    private static List<JsonObject> materials(SchoolServer server, JsonObject student, String subject) {
        List<JsonObject> materials = new ArrayList<>();
        for (JsonElement element : server.array("reading_materials")) {
            JsonObject material = element.getAsJsonObject();
            if (AssignmentRoutes.sameClass(material, student) && (subject.equalsIgnoreCase("all")
                    || material.get("subject").getAsString().equalsIgnoreCase(subject))) {
                materials.add(material);
            }
        }
        return materials;
    }
}
