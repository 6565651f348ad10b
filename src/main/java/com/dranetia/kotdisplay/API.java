/*
 * Holds the server endpoints that the display app calls, all built from one base address.
 */
package com.dranetia.kotdisplay;

public class API {
    public static final String DEVELOPMENT_URL = "https://staging.posvendor.example/app_test/API/modules";
    public static final String LIVE_URL = "https://live.posvendor.example/modules";
    private static String QA_URL = "https://staging.posvendor.example/app_qa/API/modules";
    private static String TEST_URL = "https://sandbox.posvendor.example/pos_test/API/modules";
    /**
     * Taken from the kot.api.url system property, else LIVE_URL. The endpoints below are built
     * from it once, at class load, so reassigning it later leaves them unchanged.
     */
    public static String BASE_URL = System.getProperty("kot.api.url", LIVE_URL);
    public static final String KOT_REGISTRATION = BASE_URL + "/device_display_authentication.php";
    public static final String IP_UPLOAD = BASE_URL + "/backup_device_display_data.php";
    public static String download_pos_terminal_changes = BASE_URL + "/download_pos_terminal_changes.php";
}
