/*
 * Plain holder with a getter and setter for each field, so a caller can build one and any
 * serializer can write and read it. studentDetails keeps the login answer as JSON text rather than
 * a parsed object, so every reader must parse it again.
 */
package com.alridex.veda.model;

/**
 * A logged-in student account as stored in the "studentList" preference.
 */
public class Student {

    private String name;
    private String image;
    private String userName;
    private String studentDetails;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /** The login answer's student JSON. */
    public String getStudentDetails() {
        return studentDetails;
    }

    public void setStudentDetails(String studentDetails) {
        this.studentDetails = studentDetails;
    }
}
