/*
 * Constant values grouped in nested interfaces: numeric levels, string codes for events, results,
 * statuses, answers, media and response types, a default coordinate, sizes and counts, and a
 * download directory path computed once. Most codes are strings, so compare them with equals and
 * not ==.
 */
package com.talrevia.mapsdk;

import android.os.Environment;

import java.io.File;

public interface Constants2 {
    interface Levels {
        int LEVEL_0 = 0;
        int LEVEL_1 = 1;
        int LEVEL_2 = 2;
    }

    /**
     * Some strings repeat across groups, such as "100" in EventCodes and StatusCodes or "R" in
     * AnswerTypes and ResponseTypes, so a bare value does not tell which group it came from.
     */
    interface EventCodes {
        String EVENT_101 = "101";
        String EVENT_100 = "100";
        String EVENT_102 = "102";
        String EVENT_103 = "103";
        String EVENT_104 = "104";
        String EVENT_105 = "105";
    }

    interface ResultCodes {
        String CODE_17 = "17";
        String CODE_20 = "20";
        String CODE_21 = "21";
        String CODE_22 = "22";
        String CODE_23 = "23";
        String CODE_24 = "24";
        String CODE_25 = "25";
        String CODE_26 = "26";
        String CODE_29 = "29";
        String CODE_30 = "30";
        String CODE_31 = "31";
    }

    interface TimeSlots {
        String SLOT_10 = "10";
        String SLOT_20 = "20";
    }

    interface SourceTypes {
        String WEB = "web";
        String FILE = "file";
    }

    interface DefaultLocation {
        /**
         * Latitude and longitude in decimal degrees.
         */
        double DEFAULT_LATITUDE = 37.40202;
        double DEFAULT_LONGITUDE = 127.110259;
    }

    interface AnswerTypes {
        String NO = "N";
        String REPLY = "R";
        String FLAG = "F";
    }

    interface MediaTypes {
        String USER = "U";
        String CAMPAIGN = "C";
        String FIXED = "F";
    }

    interface ErrorCodes {
        String ERROR_500 = "500";
    }

    interface ChoiceCodes {
        String CHOICE_1 = "1";
        String CHOICE_2 = "2";
        String CHOICE_3 = "3";
        String CHOICE_4 = "4";
        String CHOICE_5 = "5";
        String CHOICE_6 = "6";
        String CHOICE_7 = "7";
    }

    interface DisplayModes {
        String MODE_I = "I";
        String MODE_M = "M";
    }

    interface ResponseTypes {
        String RESPONSE_R = "R";
        String RESPONSE_U = "U";
        String RESPONSE_C = "C";
        String RESPONSE_F = "F";
        String RESPONSE_P = "P";
        String RESPONSE_T = "T";
    }

    interface DownloadPaths {

        /**
         * Computed when DownloadPaths is first initialised, so the external storage directory is
         * read once and later changes to it are not seen.
         */
        String DOWNLOAD_PATH = initDownloadPath();

        /**
         * A private static method in an interface needs Java 9 or later.
         */
        private static String initDownloadPath() {

            String dirPath = Environment.getExternalStorageDirectory().toString();
            // Appends the public Downloads folder and a MapDownloads folder and ends with a
            // separator, giving for example /storage/emulated/0/Download/MapDownloads/.
            dirPath = dirPath + File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "MapDownloads" + File.separator;

            return dirPath;
        }
    }

    interface StatusCodes {
        String STATUS_100 = "100";
        String STATUS_200 = "200";
        String STATUS_300 = "300";
        String STATUS_301 = "301";
        String STATUS_302 = "302";
        String STATUS_303 = "303";
        String STATUS_304 = "304";
        String STATUS_400 = "400";
        String STATUS_500 = "500";
        String STATUS_450 = "450";
    }

    /**
     * Top-level interface fields are implicitly public static final compile-time constants and are
     * inlined into callers, so code that uses them must be recompiled after any change.
     */
    int ITEM_LIMIT = 20;
    int PAGE_SIZE = 11;
    int LIST_SIZE = 11;
    int RETRY_COUNT = 7;
    int TIMEOUT_SECONDS = 15;
    int MAX_IMAGE_SIZE = 200;
    int THUMBNAIL_SIZE = 17;
    double SCALE_FACTOR = 1.3;
}
