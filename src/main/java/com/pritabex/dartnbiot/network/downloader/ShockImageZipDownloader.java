/*
 * Runs a small pool of DownloadThread workers, capped at five, and keeps them in a list that every
 * thread method locks before touching it. startThread adds and starts a worker while there is
 * room. clearThread removes one worker, and cancelThread cancels all of them and empties the list.
 * cancelDownloadingRequests cancels only the workers fetching a given URL. removeDuplicatedRequest
 * separately pulls every queued request with a matching URL out of the inherited
 * duplicatedRequests list, under that list's own lock.
 */
package com.pritabex.dartnbiot.network.downloader;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

public class ShockImageZipDownloader extends Downloader
{
    private static final int MAX_THUMBNAILDOWNLOAD_THREAD_COUNT = 5;
    private ArrayList<DownloadThread> downloadThreadList = new ArrayList();

    @Override
    public int cancelDownloadingRequests(URL url)
    {
        // Counts how many workers were cancelled. Two workers on the same URL give a result of 2.
        int i = 0;
        synchronized (this.downloadThreadList)
        {
            // An empty pool skips iteration and falls through to return 0.
            if (this.downloadThreadList.size() > 0)
            {
                Iterator iterator = this.downloadThreadList.iterator();
                while (true)
                {
                    if (!iterator.hasNext())
                        return i;
                    DownloadThread thread = (DownloadThread)iterator.next();
                    // A null URL matches nothing, so it cancels no worker and the result is 0.
                    if ((url != null) && (url.equals(thread.getRequestUrl())))
                    {
                        i++;
                        thread.cancel();
                    }
                }
            }
        }
        return 0;
    }

    @Override
    public void cancelThread()
    {
        synchronized (this.downloadThreadList)
        {
            Iterator iterator = this.downloadThreadList.iterator();
            while (true)
            {
                if (!iterator.hasNext())
                {
                    // The list is emptied only after every worker has been cancelled, which leaves
                    // room for startThread to fill the pool again.
                    this.downloadThreadList.clear();
                    return;
                }
                else
                {
                    DownloadThread thread = (DownloadThread)iterator.next();
                    if (thread != null)
                        thread.cancel();
                }
            }
        }
    }

    @Override
    public void clearThread(DownloadThread thread)
    {
        synchronized (this.downloadThreadList)
        {
            this.downloadThreadList.remove(thread);
        }
    }

    @Override
    public ArrayList<DownloadRequest> removeDuplicatedRequest(URL url)
    {
        ArrayList<DownloadRequest> matchedRequests;
        // Checked before the synchronized block, because locking on a null reference would throw a
        // NullPointerException.
        if (this.duplicatedRequests == null)
            return null;
        synchronized (this.duplicatedRequests)
        {

            if (this.duplicatedRequests.isEmpty())
            {
                return null;
            }
            else
            {
                matchedRequests = new ArrayList<>();
                Iterator iterator = this.duplicatedRequests.iterator();
                while (true)
                {
                    if (!iterator.hasNext())
                    {
                       // Returns null, not an empty list, when nothing matched, so callers must
                       // check for null.
                       if (matchedRequests.isEmpty())
                         return null;
                        else {
                           // Matches are removed after iteration ends. Removing them inside the
                           // loop would make the iterator throw a ConcurrentModificationException.
                           this.duplicatedRequests.removeAll(matchedRequests);
                           return matchedRequests;
                       }
                    }
                    DownloadRequest request = (DownloadRequest)iterator.next();
                    if (request.url.equals(url))
                        matchedRequests.add(request);
                }
            }
        }
    }

    @Override
    public void startThread()
    {
        synchronized (this.downloadThreadList)
        {
            // Once five workers exist, the call does nothing and no worker is added.
            if (this.downloadThreadList.size() < 5)
            {
                DownloadThread thread = new DownloadThread(this);
                // Priority 1 is Thread.MIN_PRIORITY, so downloads yield to the other threads.
                thread.setPriority(1);
                this.downloadThreadList.add(thread);
                thread.start();
            }
        }
    }
}
