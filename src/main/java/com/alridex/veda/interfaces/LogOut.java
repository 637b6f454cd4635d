/*
 * Receives the result string of a logout request.
 */
package com.alridex.veda.interfaces;

public interface LogOut {
    void setLogoutData(String result);
}
