/*
 * Downloads zip archives of images, writes each one to disk and unpacks it into a folder under
 * RequestHelper.ZIP_DIR_PATH. Callers go through the shared instance's request method, which
 * lazily creates the main-thread Handler and the downloader, then enqueues a ShockImageZipRequest
 * with this worker as its download listener. The downloader then calls handleStream to save and
 * extract the bytes, and requestProcessed or requestFailed to report the outcome. The caller's
 * IShockImageZipListener is notified, and so is each request that removeDuplicatedRequest hands
 * back for the same URL, after copying the first request's path and bitmap onto it.
 */
package com.pritabex.dartnbiot.network.worker

import android.app.Activity
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import com.talrevia.mapsdk.ZipExtractor
import com.talrevia.mapsdk.DebugLogger
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.network.controller.RequestHelper
import com.pritabex.dartnbiot.network.downloader.DownloadRequest
import com.pritabex.dartnbiot.network.downloader.ShockImageZipDownloader
import com.pritabex.dartnbiot.network.downloader.ShockImageZipRequest
import com.pritabex.dartnbiot.network.listener.IDownloadResponseListener
import com.pritabex.dartnbiot.network.listener.IShockImageZipListener
import com.pritabex.dartnbiot.network.listener.IUnZipListener
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.MalformedURLException
import java.net.URL

/**
 * The constructor is private, so the only instance comes from the companion's singleton getter.
 * Its handler and downloader fields are therefore shared by every caller.
 */
class ShockImageZipDownloadWorker private constructor() :
    IDownloadResponseListener {

    /**
     * Stays null until the first request call, so cancel and cancelAll do nothing before that.
     */
    private var downloader: ShockImageZipDownloader? = null
    /**
     * Built on the application's main looper, so listener callbacks posted through it run on the
     * UI thread.
     */
    private var handler: Handler? = null

    /**
     * Creates the handler and downloader on first use. URL(strUrl) throws MalformedURLException on
     * a bad address, and request catches it as a plain Exception.
     */
    private fun getRequest(
        strUrl: String?, shockImageZipListener: IShockImageZipListener,
        activity: Activity
    ): ShockImageZipRequest {
        if (handler == null) {
            handler = Handler(DartNBIOTApplication.getAppContext().mainLooper)
        }
        if (downloader == null) {
            downloader = ShockImageZipDownloader()
        }
        return ShockImageZipRequest(
            URL(strUrl),
            this,
            shockImageZipListener,
            activity
        )
    }

    override fun handleByteArray(
        contentLength: Int,
        byteArray: ByteArray,
        request: DownloadRequest
    ): Boolean {
        return false
    }

    /**
     * The return value goes back to the downloader. It is the unzip result, true after a
     * FileNotFoundException, and otherwise stays false.
     */
    override fun handleStream(
        contentLength: Int,
        stream: InputStream,
        req: DownloadRequest
    ): Boolean {
        var completed = false
        DebugLogger.debug("CHECKS", "handleStream")
        // Reads the whole body into memory before anything touches the disk. A read error becomes
        // null through runCatching instead of being thrown.
        val buffer = runCatching { stream.readBytes() }.getOrNull()
        try {
            stream.close()
        } catch (e: IOException) {
            DebugLogger.debug(
                "CHECKS",
                "handleStream() : " + e.localizedMessage
            )
        }
        if (buffer == null) {
            DebugLogger.debug("CHECKS", "download failed")
            return completed
        }
        val shockimageziprequest = req as ShockImageZipRequest
        try {
            stream.close()
            // When the caller gave no path, the archive is written to a fixed temp.zip built from
            // the data directory and DIR_ZIP, so such downloads reuse one file name.
            var zipPath = shockimageziprequest.path
            if (TextUtils.isEmpty(zipPath)) {
                DebugLogger.debug(
                    "CHECKS",
                    "[CHECKS] is not exist filePath"
                )
                zipPath =
                    Environment.getDataDirectory().absolutePath + DIR_ZIP + File.separator + "temp.zip"
            }
            // Only the extraction root is created here. Opening zipFile throws
            // FileNotFoundException if its own parent is missing, and that is handled by the catch
            // below.
            val dir = File(RequestHelper.ZIP_DIR_PATH)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val zipFile = File(zipPath)
            val os = FileOutputStream(zipFile)
            try {
                os.write(buffer)
            } finally {
                os.close()
            }

            // Extract into a folder named after the zip file without its extension
            val parents = zipPath!!.split("/").toTypedArray()
            // For example, a zipPath of "/x/y/123.zip" yields directory "123". A last segment with
            // no dot leaves directory empty, so the archive unpacks straight into ZIP_DIR_PATH.
            var directory = ""
            if (parents[parents.size - 1].indexOf(".") != -1) {
                directory = parents[parents.size - 1].substring(
                    0,
                    parents[parents.size - 1].indexOf(".")
                )
            }

            var folderPath = RequestHelper.ZIP_DIR_PATH + File.separator + directory

            var zipExtract = ZipExtractor()
            // The handler is passed to ZipExtractor, and completed takes whatever boolean unzip
            // returns.
            completed = zipExtract.unzip(zipPath, folderPath, handler, object :
                IUnZipListener {
                override fun onUnZipFailed() {

                }

                override fun onUnZipProgress(filestep: Int, bytestep: Int, totalBytes: Int) {
                }

                // The extracted file map is stored on the request only when it holds entries. An
                // empty result leaves the request's earlier URIs as they were.
                override fun onUnZipFinished(fileUris: HashMap<Int, String>) {
                    if (!fileUris.isEmpty()) {
                        shockimageziprequest.setSendUris(fileUris)
                    }
                }
            })

        } catch (fileNotFound: FileNotFoundException) {
            DebugLogger.debug(
                "CHECKS",
                "FileNotFoundException"
            )
            // Clears the outputs and still reports completion, so listeners receive a request with
            // a null path and a null bitmap.
            shockimageziprequest.path = null
            shockimageziprequest.bitmap = null
            completed = true
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: OutOfMemoryError) {
            DebugLogger.debug(
                "CHECKS",
                "OutOfMemoryError"
            )
        }

        return completed
    }

    override fun requestNetworkBlock(request: DownloadRequest) {}

    /**
     * The push flag decides whether notification happens right away on the calling thread or is
     * posted to the main looper.
     */
    override fun requestProcessed(request: DownloadRequest) {
        DebugLogger.debug("CHECKS", "requestProcessed")
        val shockimageziprequest = request as ShockImageZipRequest
        if (shockimageziprequest.push) {
            postShockImageZipDownloadedPush(
                shockimageziprequest
            )
        } else {
            postShockImageZipDownloaded(shockimageziprequest)
        }
    }

    override fun requestFailed(request: DownloadRequest) {
        DebugLogger.debug("CHECKS", "requestFailed")
        postShockImageZipDownloadFailed(request as ShockImageZipRequest)
    }

    /**
     * Reuses onShockImageZipDownloaded for failures, so the listener has to tell success from
     * failure by the request's fields. Duplicates for the URL are removed but not notified.
     */
    private fun postShockImageZipDownloadFailed(request: ShockImageZipRequest?) {
        if (handler == null) {
            return
        }
        handler?.post {
            if (request?.shockImageZipListener != null) {
                request.shockImageZipListener.onShockImageZipDownloaded(request)
            }
            if (downloader != null && request != null) {
                downloader?.removeDuplicatedRequest(request.url)
            }
        }
    }

    /**
     * Runs directly on the downloader's callback thread with no Activity check, unlike the posted
     * variant.
     */
    private fun postShockImageZipDownloadedPush(request: ShockImageZipRequest?) {
        if (request?.shockImageZipListener != null) {
            request.shockImageZipListener.onShockImageZipDownloaded(request)

            if (downloader == null) {
                return
            }
            // Each duplicate receives the first request's path and bitmap before its own listener
            // is called, so one download serves every waiting caller.
            val duplicated = downloader!!.removeDuplicatedRequest(request.url)
            if (duplicated != null) {
                for (duplicate in duplicated) {
                    if (duplicate != null) {
                        val req = duplicate as ShockImageZipRequest
                        if (req.shockImageZipListener != null) {
                            req.path = request.path
                            req.bitmap = request.bitmap
                            req.shockImageZipListener.onShockImageZipDownloaded(req)
                        }
                    }
                }
            }
        }
    }

    /**
     * Posted to the main looper so that listener code can touch views.
     */
    private fun postShockImageZipDownloaded(request: ShockImageZipRequest?) {
        if (handler == null) {
            return
        }
        handler?.post {
            if (request?.shockImageZipListener != null) {
                val activity = request.activity
                // When the Activity is finishing, the post returns before notifying anyone, so the
                // duplicates for this URL are not removed and are not notified either.
                if (activity != null && activity.isFinishing) {
                    return@post
                }
                request.shockImageZipListener.onShockImageZipDownloaded(request)
                if (downloader == null) {
                    return@post
                }
                val duplicated = downloader!!.removeDuplicatedRequest(request.url)
                if (duplicated != null) {
                    for (duplicate in duplicated) {
                        if (duplicate != null) {
                            val req = duplicate as ShockImageZipRequest
                            if (req.shockImageZipListener != null) {
                                req.path = request.path
                                req.bitmap = request.bitmap
                                req.shockImageZipListener.onShockImageZipDownloaded(req)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun requestStarted(request: DownloadRequest) {
        DebugLogger.debug("CHECKS", "requestStarted")
    }

    override fun requestNetworkFailed(request: DownloadRequest) {}
    override fun requestException(request: DownloadRequest) {}
    override fun requestSessionExpired(request: DownloadRequest) {}

    companion object {
        /**
         * Created on the first read of singleton and reused for the life of the process.
         */
        private var instance: ShockImageZipDownloadWorker? = null

        @JvmStatic
        val singleton: ShockImageZipDownloadWorker?
            get() {
                if (instance == null) {
                    instance = ShockImageZipDownloadWorker()
                }
                return instance
            }

        private fun getPackageName(): String {
            return DartNBIOTApplication.getAppContext().packageName
        }

        const val ZIP_PATTERN1 = "^(\\d{11})(\\d{14})?[.](\\d{3})*$"
        const val UNZIP_FILE_PATTERN =
            "^(\\d{11})(\\d{2})(\\d{14})?[_](d{1})?[.]([a-zA-Z])*$"
        const val ZIP_EXTENSION = ".zip"
        const val JPG_EXTENSION = ".jpg"

        /**
         * These absolute paths are built once, when the companion initialises, from the
         * application context's package name.
         */
        @JvmField
        val DIR_ZIP = File.separator + "data" + File.separator + getPackageName() + File.separator + "files" + File.separator + "zip"
        @JvmField
        val DIR_INEFFACEABLE_THUMBNAILS = File.separator + "data" + File.separator + getPackageName() + File.separator + "files" + File.separator + "keepthumbnail"
    }

    /**
     * Returns false for an empty URL, and also when building or enqueueing the request throws. A
     * true result only means the request was queued.
     */
    fun request(
        strUrl: String?,
        filePath: String?,
        shockImageZipListener: IShockImageZipListener,
        requestProperty: HashMap<String, String>?,
        activity: Activity
    ): Boolean {
        if (TextUtils.isEmpty(strUrl)) {
            return false
        }
        return try {
            val request = getRequest(strUrl, shockImageZipListener, activity)
            request.path = filePath
            request.setRequestProperty(requestProperty)
            request.protocol = "http_zip"
            // The second argument is passed to the downloader's enqueue together with the request.
            downloader!!.enqueue(request, 5)
            true
        } catch (e: Exception) {
            DebugLogger.debug("CHECKS", e.message!!)
            false
        }
    }

    /**
     * A malformed URL is only logged, so cancel never throws for bad input.
     */
    fun cancel(strUrl: String) {
        if (downloader == null) {
            return
        }
        try {
            downloader!!.cancel(URL(strUrl))
        } catch (e: MalformedURLException) {
            DebugLogger.debug(
                "CHECKS", "MalformedURLException-" + strUrl
            )
        }
    }

    /**
     * Clears everything the downloader holds, including requests made by other callers, because
     * the downloader is shared.
     */
    fun cancelAll() {
        if (downloader == null) {
            return
        }
        downloader!!.clear()
    }
}
