/*
 * Describes a single network request: its URL, the listener told about it, a loose result object
 * and an integer state. The state constants are ordered so that a single comparison can tell
 * whether work should stop. Codes 100 and above mark failures. pause and cancel only set the
 * state, and the download code learns of it through shouldStopDownloading.
 */
package com.pritabex.dartnbiot.network.downloader;

import com.pritabex.dartnbiot.network.listener.IRequestListener;

import java.net.URL;

public class Request {
	public static final int PRIORITY_HIGH = 10;
	public static final int PRIORITY_NORMAL = 5;
	public static final int PRIORITY_LOW = 1;
	public static final int STATE_NONE = 0;
	public static final int STATE_SUCCESS = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_CANCELED = 3;
	public static final int STATE_FAILURE = 100;
	public static final int STATE_FAILURE_INVALID_REQUEST = 101;
	public static final int STATE_FAILURE_CONNECTION = 102;
	public static final int STATE_FAILURE_IOEXCEPTION = 103;

	public URL url;
	public Object result;
	public int state;

	public IRequestListener listener;

	public Request(URL url, IRequestListener listener) {
		this.url = url;
		this.listener = listener;
	}

	public void cancel() {
		state = STATE_CANCELED;
	}

	public String getUrlExtension() {
		String fullUrl = url.toString();
		String extension = "";

		int i = fullUrl.lastIndexOf('.');

		if (i >= 0) {
			extension = fullUrl.substring(i + 1);

			// An extension of up to four characters is kept whole, so "a.jpeg" gives "jpeg". A
			// longer one is cut to its first three characters, so "x.abcde" gives "abc".
			if (extension.length() > 4)
				extension = extension.substring(0, 3);

		}

		return extension;
	}

	public void pause() {
		state = STATE_PAUSED;
	}

	/**
	 * This is true for paused (2), canceled (3) and every failure code (100 and up). It is false
	 * only for none (0) and success (1).
	 */
	public boolean shouldStopDownloading() {
		return state >= STATE_PAUSED;
	}

	public boolean checkNetworkState(boolean isMoreAccurate) {
		return false;
	}

	public boolean isHandling(Object obj) {
		return false;
	}
}
