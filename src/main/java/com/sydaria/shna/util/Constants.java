/*
 * Holds shared request codes, preference key names and server addresses as compile-time constants.
 */
package com.sydaria.shna.util;

public class Constants {

    public static final int REQUEST_CODE_56 = 56;
    public static final int REQUEST_CODE_PERMISSION = 100;
    public static final int REQUEST_CODE_101 = 101;
    public static final int REQUEST_CODE_APP_SETTINGS = 125;
    public static final String KEY_GUIDE_FIRST = "guideFirst";
    public static final String KEY_IS_INIT_FRAMEWORK = "isInitFramework";
    public static final String KEY_BIND_PHONE = "bindPhone";
    public static final String KEY_SAVE_LOGIN = "saveLogin";

    /**
     * The two deeper URLs repeat this prefix as literal text rather than building on BASE_URL, so
     * a change of host must edit all three.
     */
    public static final String BASE_URL = "http://learning.example/nurseLearning-mobile/";
    public static final String EXAM_RECORD_URL = "http://learning.example/nurseLearning-mobile/exam/examRecord/2/";
    public static final String READ_FILE_URL = "http://learning.example/nurseLearning-mobile/mobile/course/operation/readFile";

}
