/*
 * A DownloadRequest that also carries a second listener for content-list results and a public
 * errorCode string, with the URL and download listener handed to the base constructor, which also
 * reads the stored auth tokens.
 */
package com.pritabex.dartnbiot.network.downloader;

import com.pritabex.dartnbiot.network.listener.IContentListListener;
import com.pritabex.dartnbiot.network.listener.IDownloadResponseListener;

import java.net.URL;

public class ContentListRequest extends DownloadRequest {
    public String errorCode;
    public IContentListListener contentListListener;

    public ContentListRequest(URL u, IDownloadResponseListener listener, IContentListListener contentListListener) {
        super(u, listener);
        this.contentListListener = contentListListener;
    }
}
