/*
 * Callback for a content-list worker, with one success method and five failure or interruption
 * methods. Each method receives both the worker and the ContentListRequest it handled, so one
 * listener can tell apart calls from several workers.
 */
package com.pritabex.dartnbiot.network.listener;

import com.pritabex.dartnbiot.network.downloader.ContentListRequest;
import com.pritabex.dartnbiot.network.worker.AbstractContentListWorker;

public abstract interface IContentListListener {
	public abstract void onListCompleted(AbstractContentListWorker worker, ContentListRequest request);

	public abstract void onListFailed(AbstractContentListWorker worker, ContentListRequest request);

	public abstract void onNetworkBlock(AbstractContentListWorker worker, ContentListRequest request);

	public abstract void onNetworkFailed(AbstractContentListWorker worker, ContentListRequest request);

	public abstract void onParsingException(AbstractContentListWorker worker, ContentListRequest request);

	public abstract void onSessionExpired(AbstractContentListWorker worker, ContentListRequest request);
}
