/*
 * Read-only list of gateway payments. Each Data is filled by deserialization or built directly
 * through its constructor.
 */
package com.alridex.veda.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The payments a student made through a gateway, for schools that keep no fee statement here.
 * payment_detail is JSON text whose "amount" is in paisa; status "1" is a completed payment.
 */
public class NoBillingModel {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * Named statusData in Java but read from the "status" key; it stays text, so callers
         * compare it with "1".
         */
        @SerializedName("status")
        private String statusData;
        private String gateway;
        private String pay_date;
        /**
         * Nested JSON kept as text, so reading the amount needs a second parse. Dividing paisa by
         * 100 gives rupees, e.g. 150000 paisa is 1500 rupees.
         */
        @SerializedName("payment_detail")
        private String paymentDetail;

        public Data(String statusData, String gateway, String pay_date, String paymentDetail) {
            this.statusData = statusData;
            this.gateway = gateway;
            this.pay_date = pay_date;
            this.paymentDetail = paymentDetail;
        }

        public String getStatusData() {
            return statusData;
        }

        public String getGateway() {
            return gateway;
        }

        public String getPay_date() {
            return pay_date;
        }

        public String getPaymentDetail() {
            return paymentDetail;
        }
    }
}
