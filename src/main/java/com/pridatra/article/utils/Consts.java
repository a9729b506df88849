package com.pridatra.article.utils;

import android.os.Environment;

public class Consts {
    /**
     * The backend's address pattern; "%s" is the endpoint name, e.g. "compare.do".
     */
    public static final String HOST_PTN = "http://www.article-app.example/api/%s";

    public static final String FEEDBACK_URL = "http://www.article-app.example/h5/feedback.html";

    public static final String WX_APP_ID = "wxarticleapp0001";

    /**
     * Folders on external storage for downloaded Word documents, compressed photos and update
     * APKs; set by initDirs when the app starts.
     */
    public static String PDF_WORD_DIR;
    public static String COMPRESS_PHOTO_DIR;
    public static String APK_DIR;

    public static void initDirs() {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + "/PandaArticle";
        PDF_WORD_DIR = root + "/word";
        COMPRESS_PHOTO_DIR = root + "/photo";
        APK_DIR = root + "/apk";
    }
}
