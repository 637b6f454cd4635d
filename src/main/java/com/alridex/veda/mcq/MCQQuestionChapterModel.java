/*
 * Gson model of an exam chapter and its objective questions; the SerializedName annotation reads
 * the question list from the JSON key "questions". The nested question and option classes are
 * Serializable, so a question can travel in a fragment's arguments, as the answer page reads it.
 */
package com.alridex.veda.mcq;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One chapter of an exam with its objective questions; each question has its options.
 */
public class MCQQuestionChapterModel {

    private String id;
    private String name;
    @SerializedName("questions")
    private List<MCQQuestionModel> questionModels;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MCQQuestionModel> getQuestionModels() {
        return questionModels;
    }

    public static class MCQQuestionModel implements Serializable {
        private String id;
        private String name;
        private List<Option> answers;
        /**
         * Chapter id and name have setters, so a question can carry its chapter after parsing; the
         * answer page shows chapter_name above the question.
         */
        private String chapter_id;
        private String chapter_name;
        private int audioPlayCount;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Option> getAnswers() {
            return answers;
        }

        public String getChapter_name() {
            return chapter_name;
        }

        public void setChapter_id(String chapterId) {
            this.chapter_id = chapterId;
        }

        public void setChapter_name(String chapterName) {
            this.chapter_name = chapterName;
        }

        public void setAudioPlayCount(int audioPlayCount) {
            this.audioPlayCount = audioPlayCount;
        }
    }

    /** An option of a question: its id and text (HTML). */
    public static class Option implements Serializable {
        /**
         * This id is what an answer entry stores as its answer_id and what the answer page uses as
         * the radio button's tag.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
