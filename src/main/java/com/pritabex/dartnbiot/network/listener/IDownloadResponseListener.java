/*
 * Callback for the lifecycle of a DownloadRequest: a start event, two ways to receive the body, a
 * processed event, and five failure or interruption events. Every method is given the request.
 */
package com.pritabex.dartnbiot.network.listener;

import com.pritabex.dartnbiot.network.downloader.DownloadRequest;

import java.io.InputStream;

public abstract interface IDownloadResponseListener
{
  /**
   * The body arrives either as a byte array or as a stream, always together with the response
   * status code.
   */
  public abstract boolean handleByteArray(int statusCode, byte[] data, DownloadRequest request);

  public abstract boolean handleStream(int statusCode, InputStream inputStream, DownloadRequest request);

  public abstract void requestException(DownloadRequest request);

  public abstract void requestFailed(DownloadRequest request);

  public abstract void requestNetworkBlock(DownloadRequest request);

  public abstract void requestNetworkFailed(DownloadRequest request);

  public abstract void requestProcessed(DownloadRequest request);

  public abstract void requestSessionExpired(DownloadRequest request);

  public abstract void requestStarted(DownloadRequest request);
}
