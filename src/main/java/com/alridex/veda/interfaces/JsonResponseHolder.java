/*
 * Generic callback for an answer reduced to a status and a message.
 */
package com.alridex.veda.interfaces;

public interface JsonResponseHolder {
    void onResponse(String status, String message);
}
