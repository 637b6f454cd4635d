/*
 * Part of the school server stand-in: the school's information (introduction, principal's
 * message, rules, staff by department, contacts), bus routes, videos, and each student's library
 * loans and exam results.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

class SchoolInfoRoutes {

    static void register(SchoolServer server) {
        server.route("aboutSchool", request -> {
            JsonObject about = server.school.getAsJsonObject("about").deepCopy();
            Map<String, JsonArray> departments = new LinkedHashMap<>();
            for (JsonElement person : about.getAsJsonArray("staff")) {
                String department = person.getAsJsonObject().get("department").getAsString();
                departments.computeIfAbsent(department, d -> new JsonArray()).add(person);
            }
            JsonArray staff = new JsonArray();
            for (Map.Entry<String, JsonArray> department : departments.entrySet()) {
                JsonObject section = new JsonObject();
                section.addProperty("title", department.getKey());
                section.add("staff", department.getValue());
                staff.add(section);
            }
            about.add("staff", staff);
            return about.toString();
        });
        server.route("busRoutes", request -> server.array("bus_routes").toString());
        server.route("videos", request -> server.array("videos").toString());
        server.route("library", request -> {
            JsonObject student = server.student(request);
            JsonArray loans = new JsonArray();
            for (JsonElement element : server.array("library_loans")) {
                JsonObject loan = element.getAsJsonObject();
                if (student != null && loan.get("app_user_id").equals(student.get("app_user_id"))) {
                    JsonObject book = loan.deepCopy();
                    book.remove("app_user_id");
                    String returned = loan.get("return_date").getAsString();
                    LocalDate until = returned.isEmpty() ? LocalDate.now() : LocalDate.parse(returned);
                    book.addProperty("return_date_exceed",
                            until.isAfter(LocalDate.parse(loan.get("should_return_before").getAsString())));
                    loans.add(book);
                }
            }
            return loans.size() == 0 ? SchoolServer.answer(false, "No books have been issued to you.")
                    : SchoolServer.answer(true, "Library", loans);
        });
        server.route("results", request -> {
            JsonObject student = server.student(request);
            JsonArray results = new JsonArray();
            for (JsonElement element : server.array("results")) {
                JsonObject mark = element.getAsJsonObject();
                if (student != null && mark.get("app_user_id").equals(student.get("app_user_id"))) {
                    JsonObject result = new JsonObject();
                    result.addProperty("exam", mark.get("exam").getAsString());
                    result.addProperty("percentage", mark.get("obtained").getAsBigDecimal()
                            .multiply(BigDecimal.valueOf(100))
                            .divide(mark.get("full").getAsBigDecimal(), 2, RoundingMode.HALF_UP)
                            .stripTrailingZeros().toPlainString());
                    results.add(result);
                }
            }
            return results.size() == 0 ? SchoolServer.answer(false, "No results have been published yet.")
                    : SchoolServer.answer(true, "Results", results);
        });
    }
}
