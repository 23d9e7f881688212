/*
 * Callback for an unzip job that reports progress, then either failure or a map of the unzipped
 * files keyed by Integer.
 */
package com.pritabex.dartnbiot.network.listener;

import java.util.HashMap;

public abstract interface IUnZipListener
{
    public abstract void onUnZipFailed();

    public abstract void onUnZipFinished(HashMap<Integer, String> unzippedFiles);

    public abstract void onUnZipProgress(int current, int total, int progress);
}
