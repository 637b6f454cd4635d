/*
 * Holds a fee statement as a read-only tree: the outer object's data carries the account totals
 * and a list of Transactions entries. No setter or constructor assigns any field, and the fields
 * are private, so values arrive only by reflective deserialization. Every getter returns null for
 * a field that was never filled. Reaching transactions takes getData().getTransactions(), and
 * either step can be null.
 */
package com.alridex.veda.model;

import java.util.List;

/**
 * A student's fee statement: what is due (with and without the fine), the fine, the discount on
 * full payment, and the invoices, payments and refunds. Amounts are rupees as numeric text.
 */
public class AccountModelV2 {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept as text, not a boolean, so callers compare the string themselves.
         */
        private String can_take_payment;
        private String remaining_due;
        /**
         * Both dues are text, so comparing or subtracting them, e.g. to find the fine, needs
         * parsing first.
         */
        private String remaining_due_with_fine;
        private String fine;
        private String discount;
        /**
         * Null, not empty, when the response leaves the key out, because the field has no
         * initializer.
         */
        private List<Transactions> transactions;

        public String getCan_take_payment() {
            return can_take_payment;
        }

        public String getRemaining_due() {
            return remaining_due;
        }

        public String getRemaining_due_with_fine() {
            return remaining_due_with_fine;
        }

        public String getFine() {
            return fine;
        }

        public String getDiscount() {
            return discount;
        }

        public List<Transactions> getTransactions() {
            return transactions;
        }
    }

    /**
     * An invoice (the fee of its periods) or a payment or refund (fee and fine paid), with the due
     * before it and the due left after it.
     */
    public static class Transactions {
        private String type;
        private String transaction_type;
        private String configured_date_time;
        /**
         * All amounts here are text, so any sum between previous_due, the paid amounts and
         * remaining_due needs parsing to numbers first.
         */
        private String previous_due;
        private List<String> periods;
        private String total_fee_amount;
        private String fine_amount;
        private String remaining_due;

        public String getType() {
            return type;
        }

        public String getTransaction_type() {
            return transaction_type;
        }

        public String getConfigured_date_time() {
            return configured_date_time;
        }

        public String getPrevious_due() {
            return previous_due;
        }

        public List<String> getPeriods() {
            return periods;
        }

        public String getTotal_fee_amount() {
            return total_fee_amount;
        }

        public String getFine_amount() {
            return fine_amount;
        }

        public String getRemaining_due() {
            return remaining_due;
        }
    }
}
