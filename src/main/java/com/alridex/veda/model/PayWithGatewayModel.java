/*
 * Read-only gateway settings, filled reflectively. The top level carries the school's flags, and
 * each Data names one gateway and its key.
 */
package com.alridex.veda.model;

import java.util.List;

/**
 * The school's payment gateways, whether the school keeps its fee statements here ("1") or only
 * takes payments ("0"), and its gateway sign-up key.
 */
public class PayWithGatewayModel {

    /**
     * Null when the key is absent, because no initializer sets it.
     */
    private List<Data> data;
    /**
     * Text flag; no boolean is derived here, so callers compare it with "1" or "0".
     */
    private String is_billing;
    private String signup_key;

    public List<Data> getData() {
        return data;
    }

    public String getIs_billing() {
        return is_billing;
    }

    public String getSignup_key() {
        return signup_key;
    }

    public static class Data {
        private String school_id;
        private String gateway;
        private String merchant_key;

        public String getSchool_id() {
            return school_id;
        }

        public String getGateway() {
            return gateway;
        }

        public String getMerchant_key() {
            return merchant_key;
        }
    }
}
