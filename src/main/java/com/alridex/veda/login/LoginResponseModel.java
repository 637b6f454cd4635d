/*
 * Read-only holder of the student's image, name and username; nothing here sets them, so each is
 * null unless filled from parsed JSON.
 */
package com.alridex.veda.login;

/**
 * The student JSON the login answer carries (only the fields read here).
 */
public class LoginResponseModel {

    private String image;
    private String name;
    private String username;

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }
}
