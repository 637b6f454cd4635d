/*
 * Part of the school server stand-in: the course plans of a class, and the lesson plans (with
 * their files) of one course of the student's class.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class CoursePlanRoutes {

    static void register(SchoolServer server) {
        server.route("coursePlanList", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            JsonArray courses = new JsonArray();
            for (JsonElement course : server.array("course_plans")) {
                if (course.getAsJsonObject().get("class").getAsString().equals(request.param("class"))) {
                    courses.add(course);
                }
            }
            return SchoolServer.answer(true, "Course plans", courses);
        });
        server.route("lessonPlanList", request -> {
            JsonObject student = server.student(request);
            String courseId = request.path.substring(request.path.lastIndexOf('/') + 1);
            for (JsonElement course : server.array("course_plans")) {
                JsonObject plan = course.getAsJsonObject();
                if (student != null && plan.get("id").getAsString().equals(courseId)
                        && plan.get("class").getAsString().equals(student.get("class").getAsString())) {
                    JsonArray lessons = new JsonArray();
                    for (JsonElement lesson : server.array("lesson_plans")) {
                        if (lesson.getAsJsonObject().get("course_id").getAsString().equals(courseId)) {
                            lessons.add(lesson);
                        }
                    }
                    return SchoolServer.answer(true, "Lesson plans", lessons);
                }
            }
            return SchoolServer.answer(false, "No such course plan.");
        });
    }
}
