/*
 * Describes one network job that Downloader queues and DownloadThread runs: the target URL, the
 * protocol and HTTP method, an optional body, the listener told of the outcome, and two auth
 * tokens read from AppPrefs when the object is built. The worker reads the protocol, method, body
 * and tokens while it builds the connection, and it writes state as the job ends. Other threads
 * can also write state through cancel() and pause(). state starts at STATE_NONE (0), and
 * shouldStopDownloading treats every value from STATE_PAUSED upward as a reason to stop.
 */
package com.pritabex.dartnbiot.network.downloader;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import com.talrevia.mapsdk.AppPrefs;
import com.pritabex.dartnbiot.DartNBIOTApplication;
import com.pritabex.dartnbiot.network.listener.IDownloadResponseListener;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadRequest {
    private static final String TAG = "Request";
    /**
     * Searched in this order by getUrlFileName. The first marker found cuts the URL, so path
     * markers win over the scheme prefixes.
     */
    private static final String[] IMAGE_INDEXES = new String[]{"thumbnail/", "thumb/", "banner/",
        "http://", "https://"};
    public static final int STATE_NONE = 0;
    public static final int STATE_SUCCESS = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_CANCELED = 3;
    public static final int STATE_NETWORK_ERROR = 4;
    /**
     * All failure codes are 100 or more, which puts them above STATE_PAUSED. shouldStopDownloading
     * therefore returns true for every one of them.
     */
    public static final int STATE_FAILURE = 100;
    public static final int STATE_FAILURE_INVALID_REQUEST = 101;
    public static final int STATE_FAILURE_CONNECTION = 102;
    public static final int STATE_FAILURE_IOEXCEPTION = 103;

    // constant values for priority
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_NORMAL = 5;
    public static final int PRIORITY_HIGH = 10;

    /**
     * DownloadThread only runs requests whose protocol is "http" or "http_zip". With this default,
     * the request gets requestStarted and nothing else.
     */
    private String protocol = "";
    /**
     * Passed to setRequestMethod unless the protocol is "http_zip". HttpURLConnection rejects an
     * empty name with an exception, which the worker reports as a network failure.
     */
    private String method = "";
    private String authToken;
    private String authTokenSub;
    private HashMap<String, String> requestProperty;
    private HashMap<String, String> headerProperty;
    private String body;
    private ArrayList<String> sendImageURI;
    private Handler handler;
    private Activity activity;

    public int command;
    public int state;
    public URL url;
    public IDownloadResponseListener listener;
    protected Object header;
    protected Object result;

    /**
     * Tokens are read once, here, so a token stored after construction is not sent with this
     * request.
     */
    public DownloadRequest(URL u, IDownloadResponseListener listener) {
        url = u;
        this.listener = listener;

        authToken = AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.authTokenKey);
        authTokenSub = AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.authTokenCatm1Key);
    }

    /**
     * A non-empty body makes the worker write it to the connection. That only works when the
     * method is "POST".
     */
    public DownloadRequest(URL u, String body, IDownloadResponseListener listener) {
        url = u;
        this.body = body;
        this.listener = listener;

        authTokenSub = AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.authTokenCatm1Key);
        authToken = AppPrefs.getString2(DartNBIOTApplication.getAppContext(), AppPrefs.authTokenKey);
    }

    public void cancel() {
        Log.d(TAG, "I'm canceled(" + state + "): " + this);
        state = STATE_CANCELED;
    }

    /**
     * Returns true whenever the system reports any active network, without checking whether that
     * network is connected.
     */
    public boolean checkNetworkState() {
        ConnectivityManager cm = (ConnectivityManager) DartNBIOTApplication.getAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getAuthTokenSub() {
        return authTokenSub;
    }

    public String getBody() {
        return body;
    }

    public Handler getHandler() {
        return handler;
    }

    public Object getHeaderInfo() {
        return header;
    }

    public HashMap<String, String> getHeaderProperty() {
        return headerProperty;
    }

    public String getMethod() {
        return method;
    }

    public String getProtocol() {
        return protocol;
    }

    public HashMap<String, String> getRequestProperty() {
        return requestProperty;
    }

    public Object getResult() {
        return result;
    }

    public String getUrlExtension() {
        String requestUrl = url.toString();
        int idx = requestUrl.lastIndexOf('.');
        if (idx < 0) {
            return "";
        }
        String result = requestUrl.substring(idx + 1);
        // Suffixes longer than 4 characters keep only their first 3. For example, "html5x" becomes
        // "htm".
        if (result.length() > 4) {
            return result.substring(0, 3);
        } else {
            return result;
        }
    }

    public String getUrlFileName() {
        String requestUrl = url.toString();

        for (String index : IMAGE_INDEXES) {
            int idx = requestUrl.indexOf(index);
            if (idx >= 0) {
                requestUrl = requestUrl.substring(idx + index.length());
                requestUrl = requestUrl.replace('/', '_');
                return requestUrl;
            }
        }

        requestUrl = requestUrl.replace('/', '_');
        return requestUrl;
    }

    /**
     * STATE_PAUSED makes shouldStopDownloading return true, the same as a cancel.
     */
    public void pause() {
        Log.d(TAG, "I'm paused: " + this);
        state = STATE_PAUSED;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setHeaderInfo(Object header) {
        this.header = header;
    }

    public void setHeaderProperty(HashMap<String, String> headerProperty) {
        this.headerProperty = headerProperty;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRequestProperty(HashMap<String, String> requestProperty) {
        this.requestProperty = requestProperty;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /**
     * Returns false only for STATE_NONE (0) and STATE_SUCCESS (1). PAUSED, CANCELED, NETWORK_ERROR
     * and all codes from 100 up return true.
     */
    public boolean shouldStopDownloading() {
        if (state >= STATE_PAUSED) {
            return true;
        }
        return false;
    }
}
