/*
 * Gson fills a list of these from the evaluation answer. TeacherEvaluationActivity parses each id
 * as the question's number and seeds the chosen answer from the option whose selected text is
 * "true" in any case. selected is text, not a boolean, and it is the only field with a setter.
 */
package com.alridex.veda.teacherevaluation;

import java.util.List;

/**
 * One question of the teacher evaluation with its answers; the answer the student gave before is
 * marked selected ("true").
 */
public class TeacherGetEvaluationDataModel {

    private String id;
    private String question;
    private List<Answers> answers;

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<Answers> getAnswers() {
        return answers;
    }

    public static class Answers {
        private String id;
        private String name;
        private String selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }
    }
}
