package com.alridex.veda.Constants;

import com.alridex.veda.helper.AppController;

public class AppConstants {

    public static String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
    public static String appId = "123";
    /**
     * Base (scheme, host and port) that every request is sent to, keeping its path and query;
     * "" sends each request to the URL it is written with.
     */
    public static String SERVER_URL = "";
    /**
     * Built once when the class loads, from the package name AppController.getInstance() reports.
     */
    public static final String TEMP_FILES_PATH = "/"+ AppController.getInstance().getPackageName()+"/temp/";
    public static final String DOWNLOADED_ASSIGNMENTS_FILES_PATH = "/"+ AppController.getInstance().getPackageName()+"/Downloads/Assignments";


}
