/*
 * A DownloadRequest that also carries where the downloaded image or zip should go: an Activity, a
 * View, a list view, or a RemoteViews with its id. It can also hold crop settings, extra request
 * headers and a map of URIs. The four constructors each set one target and leave the others null.
 * The local file path is kept in the inherited result field, so setPath and getPath share it with
 * the base request.
 */
package com.pritabex.dartnbiot.network.downloader;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RemoteViews;

import com.pritabex.dartnbiot.network.listener.IDownloadResponseListener;
import com.pritabex.dartnbiot.network.listener.IShockImageZipListener;

import java.net.URL;
import java.util.HashMap;

public class ShockImageZipRequest extends DownloadRequest {

    /**
     * Stays null until setBitmap is called.
     */
    private Bitmap bitmap = null;
    public int cropHeight;
    public int cropWidth;
    public boolean crops;
    public Activity activity;
    public View view;
    public AbsListView listView;
    public RemoteViews views;
    public int viewsId;
    public int position;
    public boolean ineffaceable;
    public int defaultImageViewid;
    private HashMap<Integer, String> sendUris;
    public boolean push;
    /**
     * Null until setRequestProperty is called, in which case getRequestProperty returns null.
     */
    private HashMap<String, String> requestProperty;
    public int widgetId;
    public AppWidgetManager gm;

    public IShockImageZipListener shockImageZipListener;

    /**
     * The three Activity constructors differ only in the optional View or AbsListView they record.
     * The widget constructor leaves activity null.
     */
    public ShockImageZipRequest(URL url, IDownloadResponseListener listener, IShockImageZipListener shockImageZipListener, Activity activity) {
        super(url, listener);
        this.shockImageZipListener = shockImageZipListener;
        this.activity = activity;
    }

    public ShockImageZipRequest(URL url, IDownloadResponseListener listener, IShockImageZipListener shockImageZipListener, Activity activity, View view) {
        super(url, listener);
        this.shockImageZipListener = shockImageZipListener;
        this.activity = activity;
        this.view = view;
    }

    public ShockImageZipRequest(URL url, IDownloadResponseListener listener, IShockImageZipListener shockImageZipListener, Activity activity, AbsListView listView) {
        super(url, listener);
        this.shockImageZipListener = shockImageZipListener;
        this.activity = activity;
        this.listView = listView;
    }

    public ShockImageZipRequest(URL url, IDownloadResponseListener listener, IShockImageZipListener shockImageZipListener, RemoteViews views, int viewsId) {
        super(url, listener);
        this.shockImageZipListener = shockImageZipListener;
        this.views = views;
        this.viewsId = viewsId;
    }

    @Override
    public void setRequestProperty(HashMap<String, String> requestProperty) {
        this.requestProperty = requestProperty;
    }

    @Override
    public HashMap<String, String> getRequestProperty()
    {
        return this.requestProperty;
    }

    public void setBitmap(Bitmap bitmap)
    {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public void setPath(String path)
    {
        // The path is stored in the inherited result rather than a field of this class, so
        // anything reading result sees it.
        this.result = path;
    }

    public String getPath() {
        // The cast throws ClassCastException if result holds something other than a String. A null
        // result gives null.
        return (String)this.result;
    }

    public HashMap<Integer, String> getSendUris() {
        return this.sendUris;
    }

    public void setSendUris(HashMap<Integer, String> sendUris) {
        this.sendUris = sendUris;
    }

    public View getView() {
        return this.view;
    }
}
