/*
 * Gson targets for the plan screens: the outer class has no fields, and its nested Data and
 * LessonFile are the row and file types. Both nested classes are Serializable, so rows and their
 * files can be put into intent extras or bundles.
 */
package com.alridex.veda.courseplan;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The course plan and lesson plan lists' rows, as the server sends them in "data".
 */
public class CoursePlanModel {

    /**
     * A course (code, credits, subject) or one of its lessons (chapter, files).
     */
    public static class Data implements Serializable {
        /**
         * Every field is kept as the string sent, including number-like ones such as credits and
         * teaching_minutes. Any field absent from the JSON stays null.
         */
        private String id;
        private String chapter;
        private String code;
        private String credits;
        private String subject;
        private String teaching_minutes;
        private String description;
        /**
         * Null when the key is absent, so callers must check before iterating.
         */
        private List<String> website_links;
        private String expected_outcomes;
        /**
         * The JSON key is "files" but the field has another name, so the annotation maps one to
         * the other.
         */
        @SerializedName("files")
        private List<LessonFile> filesList;

        public String getId() {
            return id;
        }

        public String getChapter() {
            return chapter;
        }

        public String getCode() {
            return code;
        }

        public String getCredits() {
            return credits;
        }

        public String getSubject() {
            return subject;
        }

        public String getTeaching_minutes() {
            return teaching_minutes;
        }

        public String getDescription() {
            return description;
        }

        public List<String> getWebsite_links() {
            return website_links;
        }

        public String getExpected_outcomes() {
            return expected_outcomes;
        }

        public List<LessonFile> getFilesList() {
            return filesList;
        }
    }

    /**
     * A lesson's file: its URL, caption and type ("pdf" or "image").
     */
    public static class LessonFile implements Serializable {
        /**
         * Holds the URL that LessonImageViewerAdapter loads or opens.
         */
        private String file;
        private String caption;
        private String type;

        public String getFile() {
            return file;
        }

        public String getCaption() {
            return caption;
        }

        public String getType() {
            return type;
        }
    }
}
