/*
 * Callback for the base Request type. It covers start and processed events and two failure kinds,
 * plus handleStream, which receives the status code and the response body stream.
 */
package com.pritabex.dartnbiot.network.listener;

import com.pritabex.dartnbiot.network.downloader.Request;

import java.io.InputStream;

public abstract interface IRequestListener {
	public abstract void requestDetailFailed(Request request);

	public abstract void requestFailed(Request request);

	public abstract boolean handleStream(int statusCode, InputStream is, Request request);

	public abstract void requestProcessed(Request request);

	public abstract void requestStarted(Request request);

}
