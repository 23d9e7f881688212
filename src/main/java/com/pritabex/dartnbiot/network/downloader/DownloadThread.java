/*
 * A worker thread that drains Downloader's queue one request at a time. run() dequeues until the
 * queue is empty, then clears itself from the Downloader and ends. For a request whose protocol is
 * "http" or "http_zip", it opens an HTTP or HTTPS connection and adds the auth tokens plus device
 * and app headers, including a phone number encrypted with a key kept in AppPrefs. It then writes
 * any body, buffers the whole response in memory and passes it to the request's listener. Each
 * return from requestHttpProtocol goes through a sendRequest helper. The canceled flag, which
 * cancel() or pause() can set from another thread, is checked between stages, so a stopped request
 * ends with requestFailed instead of going on.
 */
package com.pritabex.dartnbiot.network.downloader;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.talrevia.mapsdk.AesCipher2;
import com.talrevia.mapsdk.AppPrefs;
import com.talrevia.mapsdk.Yb0;
import com.talrevia.mapsdk.AppUtils;
import com.talrevia.mapsdk.DebugLogger;
import com.pritabex.dartnbiot.DartNBIOTApplication;
import com.pritabex.dartnbiot.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

class DownloadThread extends Thread {
    private static final String TAG = "DownloadThread";
    /**
     * Ten seconds to connect. Each read separately gets the 30-second read timeout below.
     */
    private static int URL_CONNECTION_TIMEOUT_MSEC = 10 * 1000;    // milli seconds
    private static final int URL_READ_TIMEOUT_MSEC = 30 * 1000;

    /**
     * These per-request fields are reused for every request this thread runs. networkCleanUp
     * closes them and sets them back to null.
     */
    private HttpURLConnection httpCon = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    private DownloadRequest request;
    private Downloader downloader;
    /**
     * Written under this object's lock. run() resets it before each dequeue, so a cancel of one
     * request does not carry over to the next.
     */
    private boolean canceled = false;
    private BufferedOutputStream output = null;
    private BufferedInputStream input = null;
    private Socket socket = null;

    DownloadThread(Downloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Runs on the caller's thread from pause() and on this thread at the end of
     * requestHttpProtocol. The close is done under the same lock that pause() holds.
     */
    private void closeStream() {
        if (httpCon != null) {
            httpCon.setConnectTimeout(1);
        }

        if (inputStream != null) {
            try {
                synchronized (this) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole response into memory. If AppUtils.readAllBytes returns null, this returns
     * null, and the listener then receives a null stream.
     */
    private ByteArrayInputStream getByteInputStream(InputStream in) {
        byte[] bytes = AppUtils.readAllBytes(in);
        ByteArrayInputStream stream = null;
        if (bytes != null) {
            stream = new ByteArrayInputStream(bytes);
        }

        return stream;
    }

    /**
     * Marks the request CANCELED and reports requestFailed. Callers must return at once, because
     * the listener has already been told the outcome.
     */
    private boolean onRequestCancelChecked() {
        if (canceled) {
            request.state = DownloadRequest.STATE_CANCELED;
            sendRequestFailed(request);
            return true;
        }
        return false;
    }

    private boolean requestHttpProtocol() {
        try {
            if (onRequestCancelChecked()) {
                return false;
            }

            URL url = request.url;
            if (url.getProtocol().toLowerCase().equals("https")) {
                HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
                httpCon = https;
            } else {
                httpCon = (HttpURLConnection) url.openConnection();
            }

            if (httpCon == null || !(httpCon instanceof HttpURLConnection)) {
                DebugLogger.Companion.debug("CHECKS", "[CHECKS] httpCon null");
                sendRequestNetworkFailed(request);
                return false;
            }

            if (onRequestCancelChecked()) {
                return false;
            }

            httpCon.setConnectTimeout(URL_CONNECTION_TIMEOUT_MSEC);

            // For "http_zip" no method is set, so the connection keeps HttpURLConnection's default
            // of GET.
            if (!request.getProtocol().equals("http_zip")) {
                httpCon.setRequestMethod(request.getMethod());
            }

            String authToken = request.getAuthToken();
            DebugLogger.Companion.debug("CHECKS", "authToken : " + (TextUtils.isEmpty(authToken) ? "empty" : "****"));
            if (!TextUtils.isEmpty(authToken)) {
                // Header names come from string resources, and each token is sent only when it is
                // not empty.
                httpCon.setRequestProperty(DartNBIOTApplication.getAppContext()
                    .getString(R.string.http_header_token), authToken);
            }

            String authTokenSub = request.getAuthTokenSub();
            DebugLogger.Companion.debug("CHECKS", "authTokenSub : " + (TextUtils.isEmpty(authTokenSub) ? "empty" : "****"));
            if (!TextUtils.isEmpty(authTokenSub)) {
                httpCon.setRequestProperty(DartNBIOTApplication.getAppContext()
                    .getString(R.string.http_header_token_sub), authTokenSub);
            }

            httpCon.setRequestProperty("Content-Type", "application/json; charset=UTF-8");

            // Build 함수값 가져오기
            int os_ver = Build.VERSION.SDK_INT;
            String device = Build.MODEL;
            String app_ver = AppUtils.getVersionName(DartNBIOTApplication.getAppContext());
            String app_cver = AppUtils.getVersionCodeSuffix(DartNBIOTApplication.getAppContext());
            TelephonyManager telephonyManager = null;
            String ctn = "";
            // only the encrypted number is sent; stays empty when it cannot be encrypted
            String encryptedCtn = "";
            String clientKey;
            String storedClientKey;

            // Android 11 and later need READ_PHONE_NUMBERS, while earlier versions need
            // READ_PHONE_STATE. Without the permission, telephonyManager stays null and ctn stays
            // "".
            if (ContextCompat.checkSelfPermission(DartNBIOTApplication.getAppContext(), os_ver >= Build.VERSION_CODES.R ? Manifest.permission.READ_PHONE_NUMBERS : Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
                telephonyManager = (TelephonyManager) DartNBIOTApplication.getAppContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            }
            if (telephonyManager != null) {
                try {
                    // A null number throws at startsWith and is caught below, which leaves ctn
                    // null. The later isEmpty call then throws inside the encryption try, so
                    // encryptedCtn stays "".
                    ctn = telephonyManager.getLine1Number();
                    if (ctn.startsWith("+82")) {
                        // For example, "+821012345678" becomes "01012345678".
                        ctn = ctn.replace("+82", "0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // With no client key, both stored values are reset to empty and no encryption is
            // tried. Otherwise the AppPrefs.storedClientKeyName value is derived from the client key on first use,
            // stored, and read back, so this request uses the stored copy.
            clientKey = AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.clientKeyName);
            if (clientKey.isEmpty()) {
                AppPrefs.putString(DartNBIOTApplication.getAppContext(), AppPrefs.clientKeyName, "");
                AppPrefs.putString(DartNBIOTApplication.getAppContext(), AppPrefs.storedClientKeyName, "");
            } else {
                // init runs before every wrap and unwrap call made on this path.
                Yb0.getInstance().init(DartNBIOTApplication.getAppContext());
                storedClientKey = AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.storedClientKeyName);
                if (storedClientKey.isEmpty()) {
                    storedClientKey = Yb0.getInstance().wrap(clientKey);
                    AppPrefs.putString(DartNBIOTApplication.getAppContext(), AppPrefs.storedClientKeyName, storedClientKey);

                    storedClientKey = AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.storedClientKeyName);
                }

                // When unwrap returns null, no encryption is tried and the ctn header is sent
                // empty.
                String aesKey = Yb0.getInstance().unwrap(storedClientKey);
                if (aesKey != null) {
                    try {
                        if (!ctn.isEmpty()) {
                            encryptedCtn = AesCipher2.Companion.encrypt(aesKey, ctn);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            httpCon.setRequestProperty("ctn", encryptedCtn);
            httpCon.setRequestProperty("os_type", "Android");
            httpCon.setRequestProperty("os_ver", String.valueOf(os_ver));
            httpCon.setRequestProperty("app_ver", app_ver);
            httpCon.setRequestProperty("app_vercode", app_cver);
            httpCon.setRequestProperty("device", device);
            httpCon.setRequestProperty("type", "V3");
            httpCon.setRequestProperty("lang", "kor");
            httpCon.setRequestProperty("country", "KR");
            // These locale and timezone values are fixed strings and are not read from the device
            // settings.
            httpCon.setRequestProperty("timezone", "+09:00");

            httpCon.setReadTimeout(URL_READ_TIMEOUT_MSEC);

            // Output is enabled only for POST. Writing a body under any other method makes
            // getOutputStream throw, and the outer catch reports that as a network failure.
            if (request.getMethod().equals("POST")) {
                httpCon.setDoOutput(true);
            }

            String postData = request.getBody();
            if (!TextUtils.isEmpty(postData)) {
                OutputStreamWriter wr = new OutputStreamWriter(httpCon.getOutputStream(), "UTF-8");
                PrintWriter writer = new PrintWriter(wr);
                writer.write(postData);
                writer.flush();
            }

            // Any status other than exactly 200, including other 2xx codes, counts as a network
            // failure. The connection is dropped before the failure is reported.
            if (httpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DebugLogger.Companion.debug("CHECKS", "httpCon.getResponseCode()  : " + httpCon.getResponseCode());
                httpCon.disconnect();
                sendRequestNetworkFailed(request);
                return false;
            }
            if (onRequestCancelChecked()) {
                return false;
            }

            // The network stream is fully copied and closed before parsing, so the listener works
            // on an in-memory copy.
            inputStream = httpCon.getInputStream();
            ByteArrayInputStream byteInput = getByteInputStream(inputStream);
            try {
                inputStream.close();
            } catch (IOException ioe) {
                DebugLogger.Companion.error(TAG, "IOException:" + ioe.getLocalizedMessage());
            }

            if (onRequestCancelChecked()) {
                return false;
            }

            // The listener's return value decides the outcome: true leads to success, and false
            // leads to requestException with STATE_NETWORK_ERROR.
            boolean isStreamDone = request.listener.handleStream(0, byteInput, request);

            if (onRequestCancelChecked()) {
                return false;
            }

            closeStream();
            // The canceled branch is reached only if cancel() or pause() ran after the check just
            // above. It then sets STATE_FAILURE rather than STATE_CANCELED.
            if (isStreamDone && !canceled) {
                request.state = DownloadRequest.STATE_SUCCESS;
                sendRequestProcessed(request);

                return true;
            } else if (canceled) {
                request.state = DownloadRequest.STATE_FAILURE;
                sendRequestFailed(request);
                return false;
            } else {
                request.state = DownloadRequest.STATE_NETWORK_ERROR;
                sendRequestParsingException(request);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendRequestNetworkFailed(request);
            closeStream();
            return false;
        }
    }

    private void sendRequestBlockNetwork(DownloadRequest request) {
        networkCleanUp();
        request.listener.requestNetworkBlock(request);
    }

    /**
     * Like every helper here except sendRequestStarted, this closes the stream fields first, so
     * the listener runs after the connection streams are released.
     */
    private void sendRequestFailed(DownloadRequest request) {
        networkCleanUp();
        request.listener.requestFailed(request);
    }

    private void sendRequestNetworkFailed(DownloadRequest request) {
        networkCleanUp();
        request.listener.requestNetworkFailed(request);
    }

    private void sendRequestParsingException(DownloadRequest request) {
        networkCleanUp();
        request.listener.requestException(request);
    }

    private void sendRequestProcessed(DownloadRequest request) {
        networkCleanUp();
        request.listener.requestProcessed(request);
    }

    private void sendRequestSessionExpired(DownloadRequest request) {
        networkCleanUp();
        request.listener.requestSessionExpired(request);
    }

    /**
     * Called for every dequeued request before the protocol check, so requests with other
     * protocols still receive this callback.
     */
    private void sendRequestStarted(DownloadRequest request) {
        request.listener.requestStarted(request);
    }

    // Cancel a thread by setting canceled to true
    public void cancel() {
        synchronized (this) {
            canceled = true;
        }

        DownloadRequest current = request;
        if (current != null) {
            current.cancel();
        }
    }

    public URL getRequestUrl() {
        if (request == null) {
            return null;
        }
        return request.url;
    }

    /**
     * The first try covers both closes, so an IOException from output skips closing inputStream.
     * Fields that close successfully are set to null, so a later cleanup skips them.
     */
    public void networkCleanUp() {
        try {
            if (output != null) {
                output.close();
                output = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (input != null) {
            try {
                input.close();
                input = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (socket != null) {
            DebugLogger.Companion.debug("CHECKS", "[CHECKS] Socket Close");
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // pause a thread
    public synchronized void pause() {
        closeStream();
        canceled = true;
        request.pause();
    }

    // Will process downloads as they are added to the downloader
    @Override
    public void run() {
        // 19 is Android's lowest thread priority, so downloads yield to the UI and other work.
        android.os.Process.setThreadPriority(19);
        setPriority(Thread.MIN_PRIORITY);
        while (true) {
            // request is cleared before dequeuing, so getRequestUrl returns null while the thread
            // is between jobs.
            request = null;
            synchronized (this) {
                canceled = false;
            }
            request = downloader.dequeue(this);
            // When the queue is empty, the thread detaches from the Downloader and ends. The next
            // enqueue then starts a fresh thread.
            if (request == null) {
                downloader.clearThread(this);
                break;
            }
            sendRequestStarted(request);
            if (request.getProtocol().equals("http") || request.getProtocol().equals("http_zip")) {
                requestHttpProtocol();
            }
        }
    }

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };
}
