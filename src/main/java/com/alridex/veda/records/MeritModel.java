/*
 * Read-only page that Gson fills from the merit answer inside RecordMeritRequest.meritRequest. A
 * caller passes next_page_url back as the url to fetch the next page, and a null value means no
 * page follows. A missing "data" leaves getData returning null, not an empty list.
 */
package com.alridex.veda.records;

import java.util.List;

/**
 * One page of the student's merits and de-merits; next_page_url is absent on the last page.
 */
public class MeritModel {

    private List<Data> data;
    private String next_page_url;

    public List<Data> getData() {
        return data;
    }

    public String getNext_page_url() {
        return next_page_url;
    }

    public static class Data {
        private String added_name;
        /** "0" merit, "1" de-merit. */
        private String type;
        private String added_date;
        private String remarks;
        private String value;

        public String getAdded_name() {
            return added_name;
        }

        public String getType() {
            return type;
        }

        public String getAdded_date() {
            return added_date;
        }

        public String getRemarks() {
            return remarks;
        }

        public String getValue() {
            return value;
        }
    }
}
