package com.fentadex.nutrifi.webservices;

public class WebServiceUrls {
    /**
     * Placeholder identifiers that must be replaced with real values before the service can be
     * used.
     */
    public static String UPSHOT_APPLICATION_ID = "YOUR_UPSHOT_APPLICATION_ID";
    public static String UPSHOT_APPLICATION_OWNER_ID = "YOUR_UPSHOT_APPLICATION_OWNER_ID";

    //For delete the report
    public static String deleteReport = "/patientFileCollection/delete?";

    //For attach the Comment to report
    public static String attachCommentToReport = "/recordComments/addComment?";

}
