/*
 * Static helpers for the app's screens: user messages, version and permission checks, file and
 * asset reading, and number, phone and time formatting. The only shared state is lastToast.
 * showMessage cancels it and replaces it, so a new toast takes over from one still showing, and a
 * main-thread timer later clears it. Several helpers read the application singleton instead of a
 * passed context, so the application must already be created when they run. The file and asset
 * readers catch I/O errors and log them instead of throwing.
 */
package com.talrevia.mapsdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pritabex.dartnbiot.DartNBIOTApplication;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

/**
 * 앱 내에서 공통으로 사용하는 함수들을 관리하는 클래스
 */
public class AppUtils {

    /**
     * Most recent toast from showMessage, kept so the next call can cancel it; null when none is
     * pending or after the delayed clear has run.
     */
    private static Toast lastToast;

    public static void showShortMessage(Context context, String message) {
        // 0 is Toast.LENGTH_SHORT.
        int duration = 0;
        showMessage(context, message, duration);
    }

    public static void showMessage(Context context, String message, int duration) {
        if (TextUtils.isEmpty(message)) return;

        // On API 30 (R) and later, a message over 30 characters shown from an activity goes to a
        // Snackbar on the content view, which can wrap up to the configured number of lines;
        // shorter messages, older versions, non-activity contexts and a missing content view all
        // fall through to a toast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && message.length() > 30 && context instanceof Activity) {
            View rootView = ((Activity) context).findViewById(android.R.id.content);
            if (rootView != null) {
                // The literal 0 is Snackbar.LENGTH_LONG, not the duration argument, so the
                // caller's duration has no effect on this path.
                Snackbar.make(rootView, message, 0)
                        .setTextMaxLines(context.getResources().getInteger(com.pritabex.dartnbiot.R.integer.design_snackbar_text_max_lines))
                        .show();

                return;
            }
        }

        // Cancelling the previous toast first keeps rapid calls from queueing toasts behind one
        // another.
        if (lastToast != null) lastToast.cancel();
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
        lastToast = toast;

        // The delay is 3500 ms for Toast.LENGTH_LONG and 2000 ms for anything else, so lastToast
        // is dropped about when the toast leaves the screen; the Handler runs the clear on the
        // main thread.
        new Handler(Looper.getMainLooper()).postDelayed(AppUtils::clearLastToast, duration == Toast.LENGTH_LONG ? 3500 : 2000);
    }

    private static void clearLastToast() {
        lastToast = null;
    }

    /**
     * 설치된 버전과 비교하여 "major", "minor" 또는 "equal" 을 반환함.
     */
    public static String compareAppVersion(String recentMainVersion) {
        PackageInfo pi = null;
        try {
            pi = DartNBIOTApplication.getInstance().getPackageManager().getPackageInfo(DartNBIOTApplication.getInstance().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String localMainVersion = pi.versionName;
        int localVersionHistory = 0;
        int localVersionHistorySub = 0;
        int localVersionMajor = 0;
        // Splits "a.b.c" into three integers: the text before the first dot, the text between the
        // first two dots, and everything after the second; fewer than two dots makes indexOf
        // return -1 and substring throw, and a non-numeric field throws NumberFormatException.
        int localVersionProgress = localMainVersion.indexOf(".");
        localVersionHistory = Integer.parseInt(localMainVersion.substring(0, localVersionProgress));

        localMainVersion = localMainVersion.substring(localVersionProgress + 1);

        localVersionProgress = localMainVersion.indexOf(".");
        localVersionHistorySub = Integer.parseInt(localMainVersion.substring(0, localVersionProgress));

        localVersionMajor = Integer.parseInt(localMainVersion.substring(localVersionProgress + 1));

        int recentVersionHistory = 0;
        int recentVersionHistorySub = 0;
        int recentVersionMajor = 0;
        // An empty recent version leaves all three fields at 0, which never outranks a local
        // version with non-negative fields, so the result is "equal".
        if (!recentMainVersion.isEmpty()) {
            int recentVersionProgress = recentMainVersion.indexOf(".");
            recentVersionHistory = Integer.parseInt(recentMainVersion.substring(0, recentVersionProgress));

            recentMainVersion = recentMainVersion.substring(recentVersionProgress + 1);

            recentVersionProgress = recentMainVersion.indexOf(".");
            recentVersionHistorySub = Integer.parseInt(recentMainVersion.substring(0, recentVersionProgress));

            recentVersionMajor = Integer.parseInt(recentMainVersion.substring(recentVersionProgress + 1));
        }

        // A higher first or second field gives "major", a higher third field alone gives "minor",
        // and an equal or lower recent version gives "equal". Example: local 2.3.5 against recent
        // 2.4.0 is "major", against 2.3.7 is "minor", and against 2.2.9 is "equal" because the
        // lower second field returns before the third is compared.
        if (recentVersionHistory > localVersionHistory) {
            return "major";
        } else if (recentVersionHistory < localVersionHistory) {
            return "equal";
        } else {
            if (recentVersionHistorySub > localVersionHistorySub) {
                return "major";
            } else if (recentVersionHistorySub < localVersionHistorySub) {
                return "equal";
            } else {
                if (recentVersionMajor > localVersionMajor) {
                    return "minor";
                }
            }
        }
        return "equal";
    }

    /**
     * 현재 어플리케이션의 버전 이름을 얻어옴
     *
     * @return 버전 이름
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "0.0.0";
        }
    }

    public static String getVersionCodeSuffix(Context context) {
        // The debug flag comes from the application singleton, not from context; only a debuggable
        // build gets a suffix, e.g. "(42)" for version code 42, and other builds get "".
        int debugFlag = getDebugFlag(DartNBIOTApplication.getInstance());
        if (debugFlag != ApplicationInfo.FLAG_DEBUGGABLE) return "";

        try {
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return "(" + versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean hasPermission(String permission) {
        // Below API 23 (M) permissions are granted at install time, so the check always passes
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(DartNBIOTApplication.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when the file is missing, empty or unreadable; NO_WRAP keeps the Base64 text on
     * one line.
     */
    public static String encodeFileBase64(String path) {
        String base64 = null;
        byte[] fileBytes = readFileBytes(path);
        if (fileBytes != null) {
            base64 = Base64.encodeToString(fileBytes, Base64.NO_WRAP);
        }
        return base64;
    }

    public static byte[] readAllBytes(InputStream inputStream) {
        byte[] byteArray = null;
        try {
            // For a ByteArrayInputStream, available() is the exact count of remaining bytes, so
            // one read copies them all; other streams are copied in 1 KB chunks until read returns
            // -1.
            if (inputStream instanceof ByteArrayInputStream) {
                int size = inputStream.available();
                byteArray = new byte[size];
                inputStream.read(byteArray, 0, size);
            } else {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024];
                byteArray = buffer;
                int len;
                // read bytes from the input stream and store them in buffer
                while ((len = inputStream.read(byteArray, 0, buffer.length)) != -1) {
                    // write bytes from the buffer into output stream
                    baos.write(byteArray, 0, len);
                }
                return baos.toByteArray();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }

    /**
     * Reads a bundled asset as UTF-8 text. A missing or unreadable asset gives "".
     */
    public static String readAsset(Context context, String fileName) {
        // try-with-resources closes the asset stream, which readStreamToString leaves open.
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            String text = readStreamToString(inputStream);
            return text == null ? "" : text;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Decodes the whole stream as UTF-8 and returns null for a null stream or on any read error;
     * it never closes the stream, which stays owned by the caller.
     */
    public static String readStreamToString(InputStream inputStream) {
        if (inputStream != null) {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            try {
                Reader reader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
                int n;
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
                return writer.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return null;
    }


    public static void deleteRecursively(File f) {
        if (!f.exists()) {
            DebugLogger.Companion.debug("[Utility]", "Not exists: " + f);
            return;
        }

        // Depth-first: a subdirectory is emptied before delete() is called on it, since delete()
        // fails on a non-empty directory. f itself is kept, and for a plain file listFiles()
        // returns null, so nothing is deleted.
        File[] fileList = f.listFiles();
        if (fileList != null) {
            for (File subFile : fileList) {
                if (subFile.isDirectory()) {
                    deleteRecursively(subFile);
                }
                boolean res = subFile.delete();
                DebugLogger.Companion.debug("[Utility]", "Deleted: " + res + " file: " + subFile);
            }
        }
    }

    /**
     * Groups a whole number by thousands, e.g. "1234567" gives "1,234,567" and "-1234" gives
     * "-1,234"; null, empty, non-numeric or out-of-long-range input is returned unchanged.
     */
    public static String formatNumberWithCommas(String inString) {
        String outString = inString;
        try {
            if (outString != null) {
                if (!TextUtils.isEmpty(outString)) {
                    DecimalFormat df = new DecimalFormat("###,###");
                    long numnber = Long.parseLong(outString);
                    return df.format(numnber);
                }
            }
        } catch (Exception ignored) {
        }
        return outString;
    }

    public static int dpToPx(final int dp) {
        // Scales by screen density and truncates, e.g. 10 dp at density 2.75 is 27.5 and becomes
        // 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, DartNBIOTApplication.getInstance().getResources().getDisplayMetrics());
    }

    public static boolean isValidEmail(String email) {
        String emailValidation = "^[-A-Za-z0-9_]+[-A-Za-z0-9_..]*[@]{1}[-A-Za-z0-9_]+[-A-Za-z0-9_.]*[.]{1}[A-Za-z]{2,5}$";
        boolean err = false;
        Pattern p = Pattern.compile(emailValidation);
        java.util.regex.Matcher m = p.matcher(email);
        // true means the whole address matched.
        if (m.matches()) {
            err = true;
        }
        return err;
    }

    /**
     * Builds the result right to left, putting a comma before each further group of three
     * characters: "1234567" goes "7", "67", "567", "4,567" and on to "1,234,567". Characters are
     * not checked to be digits, and null gives "".
     */
    public static String insertCommas(String amount) {
        String result = "";

        if (amount != null) {
            for (int i = 0; i < amount.length(); i++) {
                int inv = amount.length() - (i + 1);
                if (i % 3 == 0 && i != 0)
                    result = "," + result;
                result = amount.charAt(inv) + result;
            }
        }

        return result;
    }

    public static String formatMinutesSeconds(int sec) {
        // Minutes are not capped at 59, so 3725 seconds gives "62:05", while 125 gives "02:05".
        int minutes = sec / 60;
        int seconds = sec % 60;

        return padTwoDigits(minutes) + ":" + padTwoDigits(seconds);
    }

    private static String padTwoDigits(int n) {
        // Only 0 to 9 get a leading zero; larger and negative values are returned as they are.
        return (n >= 0 && n <= 9) ? ("0" + n) : ("" + n);
    }

    public static Spanned fromHtmlCompat(String htmlString) {
        // Below API 24 (N) only the one-argument form exists; FROM_HTML_MODE_LEGACY keeps the same
        // block spacing as that form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return Html.fromHtml(htmlString);
        } else {
            return Html.fromHtml(htmlString, Html.FROM_HTML_MODE_LEGACY);
        }
    }

    public static BitmapFactory.Options decodeImageBounds(File imageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded: no bitmap is allocated and decodeFile returns null, while
        // outWidth, outHeight and outMimeType are filled in options.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        return options;
    }

    public static int getDebugFlag(Context context) {
        // Gives FLAG_DEBUGGABLE for a debuggable build and 0 otherwise, so callers compare the
        // result against the flag.
        return context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE;
    }

    public static int getDisplayWidth(Activity ctx) {
        int width = getDisplaySize(ctx).x;
        return width;
    }

    public static String stripSpacesAndFormat(String str) {
        // Removes only plain spaces, then applies the same thousands grouping as
        // formatNumberWithCommas, so "1 234 567" gives "1,234,567"; input that is still not a
        // whole number comes back with its spaces removed. A null str throws at replace.
        String stripedStr = str.replace(" ", "");

        if (stripedStr != null) {
            try {
                if (!TextUtils.isEmpty(stripedStr)) {
                    DecimalFormat df = new DecimalFormat("###,###");
                    long numnber = Long.parseLong(stripedStr);
                    return df.format(numnber);
                }
            } catch (Exception ignored) {
            }
        }

        return stripedStr;
    }

    public static Point getDisplaySize(Activity ctx) {
        Display display = ctx.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        // getSize fills point with the display size in pixels.
        display.getSize(point);
        return point;
    }

    /**
     * @param cd 응답코드
     */
    public static String getSuspendMessage(String cd) {
        Context context = DartNBIOTApplication.getInstance();
        String send = context.getString(com.pritabex.dartnbiot.R.string.cant_use_suspend);

        // Code "02" selects the low variant of the suspend message; any other code, null included,
        // keeps the default, since TextUtils.equals accepts nulls.
        if (TextUtils.equals(cd, "02")) {
            send = context.getString(com.pritabex.dartnbiot.R.string.cant_use_suspend_low);
        }

        return send;
    }

    /**
     * 10~11자리 숫자를 하이픈으로 구분된 번호 형식으로 변환함. 형식이 맞지 않으면 빈 문자열을 반환함.
     */
    public static String formatPhoneNumber(String number) {
        // The whole string must be 10 or 11 digits: 10 digits split 3-3-4 and 11 split 3-4-4, e.g.
        // "01012345678" becomes "010-1234-5678"; anything else, including numbers that already
        // have hyphens or spaces, gives "".
        if (!Pattern.matches("(\\d{3})(\\d{3,4})(\\d{4})", number)) {
            return "";
        }
        return number.replaceAll("(\\d{3})(\\d{3,4})(\\d{4})", "$1-$2-$3");
    }

    /**
     * Assets 폴더의 TEXT 파일 읽어서 String 으로 반환함.
     */
    public static String readAssetText(Context context, String fileName) {
        String text = null;
        InputStream inputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(fileName);
            // Relies on available() giving the full asset size and one read filling the buffer; an
            // empty or failed asset gives null, and the bytes are decoded with the platform
            // default charset.
            int size = inputStream.available();
            if (size > 0) {
                byte[] buffer = new byte[size];
                inputStream.read(buffer);
                text = new String(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the stream is released even when open or read throws.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }

        return text;
    }

    public static byte[] readFileBytes(String path) {
        byte[] text = null;
        InputStream inputStream = null;

        File file = new File(path);
        // A missing or zero-length file gives null; otherwise the whole file is taken with one
        // read sized by available().
        if (file.exists()) {
            try {
                inputStream = new FileInputStream(path);
                int size = inputStream.available();
                if (size > 0) {
                    byte[] buffer = new byte[size];
                    inputStream.read(buffer);
                    text = buffer;
                }
                inputStream.close();
                Log.d("CHECKS", "[CHECKS] Read File Size : " + (text != null ? text.length : 0));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }

    public static void requestPermission(Activity context, String permission) {
        // Asks only when not yet granted; the answer comes back to the activity's
        // onRequestPermissionsResult with request code 0.
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(context, new String[]{permission}, 0);
        }
    }
}
