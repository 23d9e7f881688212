/*
 * Keeps a first-in, first-out list of DownloadRequest objects and a reference to the
 * DownloadThread that works through it. enqueue appends and starts a worker unless one is alive.
 * The worker takes requests from the head through dequeue and calls clearThread when the list runs
 * dry. cancel and pause act on queued requests, matched by URL string, or on the worker's current
 * request, matched by URL object identity. The requests list serves as the lock for queue access,
 * while duplicatedRequests is a separate list that this class only trims.
 */
package com.pritabex.dartnbiot.network.downloader;

import com.talrevia.mapsdk.DebugLogger;

import java.net.URL;
import java.util.ArrayList;

public class Downloader {
    private final String TAG = "Downloader";
    private DownloadThread thread;
    protected ArrayList<DownloadRequest> requests;
    protected ArrayList<DownloadRequest> duplicatedRequests;

    public Downloader() {
        requests = new ArrayList<DownloadRequest>();
        duplicatedRequests = new ArrayList<DownloadRequest>();
    }

    /**
     * The result is the number of queued requests removed, plus 1 when the request currently
     * running matched.
     */
    public int cancel(URL url) {
        if (requests == null) {
            return cancelDownloadingRequests(url);
        }
        synchronized (requests) {
            int count = cancelWaitingRequests(url);
            return count + cancelDownloadingRequests(url);
        }
    }

    public int cancelDownloadingRequests(URL url) {
        int cnt = 0;
        if (thread == null) {
            return 0;
        }
        synchronized (thread) {
            // The `==` comparison matches only the same URL object the request holds. An equal URL
            // built separately does not match here, although cancelWaitingRequests would match it
            // by string.
            if (url != null && thread.getRequestUrl() == url) {
                DebugLogger.Companion.debug(TAG, "Cancel: " + thread);
                thread.cancel();
                cnt = 1;
            }
        }
        return cnt;
    }

    protected void cancelThread() {
        if (thread != null) {
            thread.cancel();
            thread = null;
        }
    }

    public int cancelWaitingRequests(URL url) {
        int cnt = 0;
        ArrayList<DownloadRequest> toDelete = null;
        synchronized (requests) {
            for (DownloadRequest request : requests) {
                // A null url matches nothing. Each match is canceled now and collected for removal
                // after the loop.
                if (url != null && url.toString().equals(request.url.toString())) {
                    DebugLogger.Companion.debug(TAG, "Cancel: " + request.url);
                    if (toDelete == null) {
                        toDelete = new ArrayList<DownloadRequest>();
                    }
                    toDelete.add(request);
                    request.cancel();
                    ++cnt;
                }
            }
            if (toDelete != null) {
                DebugLogger.Companion.debug(TAG, "Deleting " + toDelete.size() + " request objects");
                // Removal happens after the loop because removing inside the for-each would throw
                // ConcurrentModificationException.
                requests.removeAll(toDelete);
            }
        }
        return cnt;
    }

    public void clear() {
        if (requests == null) {
            return;
        }
        synchronized (requests) {
            if (!requests.isEmpty()) {
                requests.clear();
            }
            // The worker's flag is set while it keeps running. Its next dequeue then finds the
            // emptied list, and the worker calls clearThread and exits.
            cancelThread();
        }
    }

    public void clearThread(DownloadThread t) {
        thread = null;
    }

    DownloadRequest dequeue(DownloadThread t) {
        if (requests == null) {
            return null;
        }
        synchronized (requests) {
            if (requests.size() == 0) {
                return null;
            }
            // Always takes the oldest request, so requests run in the order they were added.
            DownloadRequest request = requests.remove(0);

            DebugLogger.Companion.debug(TAG, "Dequeuing (ThreadID:" + Thread.currentThread().getId() + ") " + request.url);
            return request;
        }
    }

    public void enqueue(DownloadRequest request, int priority) {
        if (requests == null) {
            requests = new ArrayList<DownloadRequest>();
        }
        synchronized (requests) {
            DebugLogger.Companion.debug(TAG, "Adding Request: " + request.url);
            requests.add(request);
            // Called while holding the list lock, so the append and the check for a live worker
            // happen together.
            startThread();
        }
    }

    public void pause(URL url) {
        if (thread == null) {
            return;
        }
        synchronized (thread) {
            if (url != null && thread.getRequestUrl() == url) {
                DebugLogger.Companion.debug(TAG, "Pause: " + thread);
                thread.pause();
            }
        }
    }

    /**
     * Returns every request with an equal URL after taking them out of duplicatedRequests. Returns
     * null when the list is empty or nothing matches.
     */
    public ArrayList<DownloadRequest> removeDuplicatedRequest(URL url) {
        if (duplicatedRequests == null) {
            return null;
        }
        synchronized (duplicatedRequests) {
            if (!duplicatedRequests.isEmpty()) {
                ArrayList<DownloadRequest> removed = new ArrayList<>();

                for (DownloadRequest request : duplicatedRequests) {
                    if (request.url.equals(url)) {
                        removed.add(request);
                    }
                }
                if (!removed.isEmpty()) {
                    duplicatedRequests.removeAll(removed);
                    return removed;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    protected void startThread() {
        // A thread that has finished running is not reused. A new DownloadThread replaces it.
        if (thread != null && thread.isAlive()) {
            return;
        }
        thread = new DownloadThread(this);
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }
}
