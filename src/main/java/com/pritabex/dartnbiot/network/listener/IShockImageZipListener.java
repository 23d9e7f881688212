/*
 * Callback telling a caller whether the download for a ShockImageZipRequest finished or failed,
 * with the request passed back.
 */
package com.pritabex.dartnbiot.network.listener;

import com.pritabex.dartnbiot.network.downloader.ShockImageZipRequest;

public abstract interface IShockImageZipListener
{
    public abstract void onShockImageZipDownloadFail(ShockImageZipRequest request);

    public abstract void onShockImageZipDownloaded(ShockImageZipRequest request);
}
