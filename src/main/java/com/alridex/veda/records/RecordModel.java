/*
 * Read-only page that Gson fills from the records answer, nested three deep: each Data is a
 * category holding Records, and each Records is a dated entry by a teacher holding Description
 * title and value pairs. For example, one category with two entries of three pairs each gives six
 * pairs to show. As in MeritModel, next_page_url is passed back to fetch more, and absent lists
 * stay null.
 */
package com.alridex.veda.records;

import java.util.List;

/**
 * One page of the student's records, grouped by category; next_page_url is absent on the last
 * page.
 */
public class RecordModel {

    private List<Data> data;
    private String next_page_url;

    public List<Data> getData() {
        return data;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class Data {
        private String category_name;
        private List<Records> records;

        public String getCategory_name() {
            return category_name;
        }

        public List<Records> getRecords() {
            return records;
        }
    }

    public static class Records {
        private String date;
        private String teacher;
        private List<Description> description;

        public String getDate() {
            return date;
        }

        public String getTeacher() {
            return teacher;
        }

        public List<Description> getDescription() {
            return description;
        }
    }

    public static class Description {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
