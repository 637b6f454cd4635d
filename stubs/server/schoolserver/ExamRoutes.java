/*
 * Part of the school server stand-in: e-classroom exams (the list with each student's score,
 * the questions without their key, objective and subjective answers and retests, the saved
 * answers for resuming) and the teacher evaluation. Scores are computed from the key kept here.
 */
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

class ExamRoutes {

    static void register(SchoolServer server) {
        server.route("mcqExamList", request -> {
            JsonObject student = server.student(request);
            if (student == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            JsonArray list = new JsonArray();
            for (JsonObject exam : exams(server, student)) {
                JsonObject item = exam.deepCopy();
                item.remove("chapters");
                item.remove("subjective_questions");
                JsonObject submission = submission(server, student, exam, false);
                item.addProperty("is_submitted", String.valueOf(submission != null));
                item.addProperty("percent_obtained", submission == null ? "0" : score(exam, submission));
                list.add(item);
            }
            return SchoolServer.answer(true, "Exams", list);
        });
        server.route("mcqChapterQuestion", request -> {
            JsonObject exam = exam(server, request);
            if (exam == null) {
                return SchoolServer.answer(false, "No such exam.");
            }
            JsonPrimitive opened = opening(request);
            if (!server.array("exams_opened").contains(opened)) {
                server.array("exams_opened").add(opened);
            }
            JsonArray chapters = exam.getAsJsonArray("chapters").deepCopy();
            for (JsonElement chapter : chapters) {
                for (JsonElement question : chapter.getAsJsonObject().getAsJsonArray("questions")) {
                    question.getAsJsonObject().remove("correct");
                }
            }
            JsonObject answer = JsonParser.parseString(SchoolServer.answer(true, "Questions", chapters)).getAsJsonObject();
            answer.addProperty("has_subjective", exam.getAsJsonArray("subjective_questions").size() > 0);
            answer.add("subjective_questions", exam.getAsJsonArray("subjective_questions"));
            return answer.toString();
        });
        server.route("storeExamData", request -> storeObjective(server, request, false));
        server.route("storeRetestData", request -> storeObjective(server, request, true));
        server.route("storeSubjectiveExamData", request -> storeSubjective(server, request, false));
        server.route("storeSubjectiveRetestData", request -> storeSubjective(server, request, true));
        server.route("mcqReviewAnswer", request -> {
            JsonObject exam = exam(server, request);
            JsonObject submission = exam == null ? null : submission(server, server.student(request), exam, false);
            if (submission == null && exam != null && server.array("exams_opened").contains(opening(request))) {
                // Opened but nothing saved yet: empty answer lists, so the exam goes on.
                submission = JsonParser.parseString("{\"answers\": {}, \"subjective\": {}}").getAsJsonObject();
            }
            if (submission == null) {
                return SchoolServer.answer(false, "No answers saved.");
            }
            boolean retest = submission.has("retest_answers");
            JsonObject objective = submission.getAsJsonObject(retest ? "retest_answers" : "answers");
            JsonObject subjective = submission.getAsJsonObject(retest ? "retest_subjective" : "subjective");
            JsonArray questions = new JsonArray();
            for (String id : objective.keySet()) {
                JsonObject saved = new JsonObject();
                saved.addProperty("id", id);
                saved.addProperty("question_type", "1");
                saved.add("selected_answer", objective.get(id));
                questions.add(saved);
            }
            for (String id : subjective.keySet()) {
                JsonObject saved = subjective.getAsJsonObject(id).deepCopy();
                saved.addProperty("id", id);
                saved.addProperty("question_type", "2");
                questions.add(saved);
            }
            JsonObject category = new JsonObject();
            category.add("questions", questions);
            JsonObject data = new JsonObject();
            data.add("categories", new JsonArray());
            data.getAsJsonArray("categories").add(category);
            return SchoolServer.answer(true, "Saved answers", data);
        });
        server.route("teacherEvaluation", request -> {
            JsonArray questions = server.array("teacher_evaluation").deepCopy();
            for (JsonElement question : questions) {
                String chosen = evaluationAnswer(server, request.param("user_id"), question.getAsJsonObject().get("id").getAsString());
                for (JsonElement option : question.getAsJsonObject().getAsJsonArray("answers")) {
                    option.getAsJsonObject().addProperty("selected",
                            String.valueOf(option.getAsJsonObject().get("id").getAsString().equals(chosen)));
                }
            }
            return SchoolServer.answer(true, "Evaluation", questions);
        });
        server.route("teacherEvaluationSubmit", request -> {
            if (server.student(request) == null) {
                return SchoolServer.answer(false, "No such student.");
            }
            JsonArray stored = server.array("teacher_evaluation_answers");
            for (JsonElement element : JsonParser.parseString(request.param("answers")).getAsJsonArray()) {
                String question = element.getAsJsonObject().get("question_id").getAsString();
                String answer = element.getAsJsonObject().get("answer_id").getAsString();
                if (!isOption(server, question, answer)) {
                    return SchoolServer.answer(false, "Unknown answer " + answer + " to question " + question + ".");
                }
                stored.asList().removeIf(saved -> saved.getAsJsonObject().get("app_user_id").getAsString().equals(request.param("user_id"))
                        && saved.getAsJsonObject().get("question_id").getAsString().equals(question));
                JsonObject saved = new JsonObject();
                saved.addProperty("app_user_id", request.param("user_id"));
                saved.addProperty("question_id", question);
                saved.addProperty("answer_id", answer);
                stored.add(saved);
            }
            return SchoolServer.answer(true, "Thank you for your evaluation.");
        });
    }

    /** The exams of the student's class and section. */
    private static List<JsonObject> exams(SchoolServer server, JsonObject student) {
        List<JsonObject> exams = new ArrayList<>();
        for (JsonElement element : server.array("exams")) {
            JsonObject exam = element.getAsJsonObject();
            if (exam.get("class").equals(student.get("class")) && exam.get("section").equals(student.get("section"))) {
                exams.add(exam);
            }
        }
        return exams;
    }

    /** The student's exam the request names by exam_detail_id, or null. */
    private static JsonObject exam(SchoolServer server, SchoolServer.Request request) {
        JsonObject student = server.student(request);
        if (student != null) {
            for (JsonObject exam : exams(server, student)) {
                if (exam.get("exam_detail_id").getAsString().equals(request.param("exam_detail_id"))) {
                    return exam;
                }
            }
        }
        return null;
    }

    /** Marks that a student has had an exam's questions. */
    private static JsonPrimitive opening(SchoolServer.Request request) {
        return new JsonPrimitive(request.param("user_id") + "/" + request.param("exam_detail_id"));
    }

    /** The student's answers to the exam; made empty when create is set and there are none. */
    private static JsonObject submission(SchoolServer server, JsonObject student, JsonObject exam, boolean create) {
        for (JsonElement element : server.array("exam_submissions")) {
            JsonObject submission = element.getAsJsonObject();
            if (submission.get("app_user_id").equals(student.get("app_user_id"))
                    && submission.get("exam_detail_id").equals(exam.get("exam_detail_id"))) {
                return submission;
            }
        }
        if (!create) {
            return null;
        }
        JsonObject submission = new JsonObject();
        submission.add("app_user_id", student.get("app_user_id"));
        submission.add("exam_detail_id", exam.get("exam_detail_id"));
        submission.add("answers", new JsonObject());
        submission.add("subjective", new JsonObject());
        server.array("exam_submissions").add(submission);
        return submission;
    }

    /** The percentage of objective questions answered right, the retest's if there is one. */
    private static String score(JsonObject exam, JsonObject submission) {
        JsonObject answers = submission.getAsJsonObject(submission.has("retest_answers") ? "retest_answers" : "answers");
        int total = 0;
        int right = 0;
        for (JsonElement chapter : exam.getAsJsonArray("chapters")) {
            for (JsonElement element : chapter.getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject question = element.getAsJsonObject();
                total++;
                if (question.get("correct").equals(answers.get(question.get("id").getAsString()))) {
                    right++;
                }
            }
        }
        return total == 0 ? "0" : BigDecimal.valueOf(right * 100L).divide(BigDecimal.valueOf(total), 2, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    private static String storeObjective(SchoolServer server, SchoolServer.Request request, boolean retest) {
        JsonObject exam = exam(server, request);
        if (exam == null) {
            return SchoolServer.answer(false, "No such exam.");
        }
        JsonObject submission = submission(server, server.student(request), exam, !retest);
        if (retest && (submission == null || !exam.get("retest").getAsString().equals("1"))) {
            return SchoolServer.answer(false, "This exam has no retest.");
        }
        if (retest && !submission.has("retest_answers")) {
            submission.add("retest_answers", new JsonObject());
            submission.add("retest_subjective", new JsonObject());
        }
        JsonObject answers = submission.getAsJsonObject(retest ? "retest_answers" : "answers");
        for (JsonElement element : JsonParser.parseString(request.param("answers")).getAsJsonArray()) {
            String question = element.getAsJsonObject().get("question_id").getAsString();
            if (!isQuestion(exam, question)) {
                return SchoolServer.answer(false, "Question " + question + " is not in this exam.");
            }
            answers.add(question, element.getAsJsonObject().get("answer_id"));
        }
        return SchoolServer.answer(true, retest ? "Your retest answers have been submitted." : "Your answers have been submitted.");
    }

    private static String storeSubjective(SchoolServer server, SchoolServer.Request request, boolean retest) {
        JsonObject student = server.student(request);
        if (student == null) {
            return SchoolServer.answer(false, "No such student.");
        }
        for (JsonObject exam : exams(server, student)) {
            for (JsonElement question : exam.getAsJsonArray("subjective_questions")) {
                if (question.getAsJsonObject().get("id").getAsString().equals(request.param("question_id"))) {
                    JsonObject submission = submission(server, student, exam, true);
                    if (retest && !submission.has("retest_subjective")) {
                        submission.add("retest_answers", new JsonObject());
                        submission.add("retest_subjective", new JsonObject());
                    }
                    JsonObject saved = new JsonObject();
                    saved.addProperty("answer_text", request.param("answer"));
                    saved.add("attachments", request.param("attachments").isEmpty() ? new JsonArray()
                            : JsonParser.parseString(request.param("attachments")));
                    submission.getAsJsonObject(retest ? "retest_subjective" : "subjective").add(request.param("question_id"), saved);
                    return SchoolServer.answer(true, "Your answer has been saved.");
                }
            }
        }
        return SchoolServer.answer(false, "No such question.");
    }

    private static boolean isQuestion(JsonObject exam, String id) {
        for (JsonElement chapter : exam.getAsJsonArray("chapters")) {
            for (JsonElement question : chapter.getAsJsonObject().getAsJsonArray("questions")) {
                if (question.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isOption(SchoolServer server, String question, String answer) {
        for (JsonElement element : server.array("teacher_evaluation")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(question)) {
                for (JsonElement option : element.getAsJsonObject().getAsJsonArray("answers")) {
                    if (option.getAsJsonObject().get("id").getAsString().equals(answer)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static String evaluationAnswer(SchoolServer server, String userId, String question) {
        for (JsonElement saved : server.array("teacher_evaluation_answers")) {
            if (saved.getAsJsonObject().get("app_user_id").getAsString().equals(userId)
                    && saved.getAsJsonObject().get("question_id").getAsString().equals(question)) {
                return saved.getAsJsonObject().get("answer_id").getAsString();
            }
        }
        return "";
    }
}
