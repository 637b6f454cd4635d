/*
 * Posts the logout and passes the raw answer to setLogoutData; a failed request passes "" instead,
 * so the receiver must treat "" as failure.
 */
package com.alridex.veda.json;

import com.alridex.veda.interfaces.LogOut;

/**
 * Logs the student out on the server; a failed request hands on an empty answer.
 */
public class LogOutJson {

    public void requestLogout(String appUserId, String registrationId, LogOut logOut) {
        SchoolRequest.post("logout", SchoolRequest.fields("user_id", appUserId, "registration_id", registrationId),
                logOut::setLogoutData, error -> logOut.setLogoutData(""));
    }
}
