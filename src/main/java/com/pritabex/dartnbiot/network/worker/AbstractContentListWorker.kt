/*
 * Runs a download for a subclass and reports the outcome to an IContentListListener on a Handler
 * the caller supplies. A request overload builds a ContentListRequest from the URL, the headers
 * and whichever of body, method, request properties and Activity it takes. It then enqueues the
 * request on a Downloader created on first use. As IDownloadResponseListener, the worker gets raw
 * bytes in handleByteArray or a stream in handleStream, and both end in the subclass's
 * parseReceiveMessage. Each outcome callback maps to one post method, which checks the listener's
 * lifecycle on the Handler's thread before calling it.
 */
package com.pritabex.dartnbiot.network.worker

import android.app.Activity
import android.os.Handler
import androidx.fragment.app.Fragment
import com.talrevia.mapsdk.AppUtils
import com.talrevia.mapsdk.DebugLogger
import com.pritabex.dartnbiot.DartNBIOTApplication
import com.pritabex.dartnbiot.network.downloader.ContentListRequest
import com.pritabex.dartnbiot.network.downloader.DownloadRequest
import com.pritabex.dartnbiot.network.downloader.Downloader
import com.pritabex.dartnbiot.network.listener.IContentListListener
import com.pritabex.dartnbiot.network.listener.IDownloadResponseListener
import org.json.JSONObject
import java.io.InputStream
import java.net.URL

/**
 * Subclasses supply only parseReceiveMessage; the listener receives just the worker and the
 * request, so any parsed result has to be reachable through one of those.
 */
abstract class AbstractContentListWorker : IDownloadResponseListener {
    /**
     * Created by whichever request overload runs first and reused by later ones, so cancel only
     * has something to clear once a request has been made.
     */
    private var downloader: Downloader? = null
    /**
     * Overwritten from the request at the start of each post method and read nowhere else, so it
     * only reflects the last request whose outcome was posted.
     */
    private var handler: Handler? = null

    /**
     * 다운 받은 데이터를 파싱한다.
     *
     * @param request   downloadRequest
     * @param byteArray 다운된 데이터
     * @return 파싱 성공 유무.
     * @see .parseReceiveMessage
     */
    private fun parseMessage(request: ContentListRequest?, byteArray: ByteArray?): Boolean {
        // Raw bytes go in as byteArray with a null jsonString, the XML path of
        // parseReceiveMessage; a false result and any thrown exception both come back as false.
        return try {
            if (!parseReceiveMessage(byteArray, null, request)) {
                DebugLogger.warn(TAG, "Exception during parsing xml from network")
                return false
            }
            true
        } catch (e: Exception) {
            DebugLogger.warn(TAG, "IOException during closing the stream")
            false
        }
    }

    /**
     * Reads the whole stream into a string and passes it as jsonString with a null byteArray; any
     * exception while reading, logging or parsing is caught and returns false.
     */
    private fun parseJsonMessage(request: ContentListRequest?, stream: InputStream): Boolean {
        return try {
            val body = AppUtils.readStreamToString(stream)
            if (null != request) {
                DebugLogger.info(TAG, "request url : " + request.url)
            }
            // The body is pretty-printed to the log only when the app's debug flag equals 2.
            val bDebug =
                if (AppUtils.getDebugFlag(DartNBIOTApplication.getAppContext()) == 2) true else false
            // Kotlin's and does not short-circuit, so body!! is evaluated even with debug off and
            // a null body ends in the catch. With debug on, a body that JSONObject cannot parse
            // also throws here, before parseReceiveMessage runs.
            if (bDebug and (body!!.length > 0)) {
                DebugLogger.info(TAG, "response body START")
                val json = JSONObject(body)
                // An indent of 4 turns {"a":1} into three lines, "{", the indented "a": 1, and
                // "}", each logged as its own entry.
                val strJson = json.toString(4)
                val strParts = strJson.lines()
                for (strPart in strParts) {
                    DebugLogger.info(TAG, strPart)
                }
                DebugLogger.info(TAG, "response body END")
            }
            // This is the string counterpart of the call in parseMessage, with byteArray null
            // instead of jsonString.
            if (!parseReceiveMessage(null, body, request)) {
                DebugLogger.debug(TAG, "Exception during parsing xml from network")
                return false
            }
            true
        } catch (e: Exception) {
            DebugLogger.error(TAG, "IOException during closing the stream")
            false
        }
    }

    /**
     * 다운로드 받은 데이터를 파싱
     * <br></br>
     * byteArray 를 이용하는 경우는 xml 형태 이며, jsonString 을 이용하는 경우엔 json string 형태 이다.
     * 따라서 byteArray 와 jsonString 중 하나는 반드시 null 이고, 다른 하나는 null 이 아니어야 한다.
     *
     * @param byteArray  다운된 데이터 [ByteArray]
     * @param jsonString 다운된 데이터 Json String 형태 or XML
     * @param request    downloadRequest
     */
    protected abstract fun parseReceiveMessage(
        byteArray: ByteArray?,
        jsonString: String?,
        request: ContentListRequest?
    ): Boolean

    /**
     * 성공한 다운로드인 경우 success listener 전달<br></br>
     *
     * @param request downloadRequest
     * @see .postListFailed
     */
    private fun postListCompleted(request: ContentListRequest) {
        // With no Handler on the request, the result is dropped without any listener call.
        // Otherwise both the lifecycle check and onListCompleted run later on the Handler's
        // thread, so lifecycle is judged at delivery time, not at download time.
        val requestProperty = request.requestProperty
        handler = request.handler
        if (handler == null) return
        handler!!.post {
            val listener = request.contentListListener
            if (listener != null) {
                // Three exclusive checks: an Activity listener is skipped while finishing, a
                // Fragment listener while not added, and any other listener while the request's
                // Activity is finishing. With no request Activity, that last listener is called.
                if (listener is Activity) {
                    val activity = listener
                    if (activity.isFinishing) {
                        return@post
                    }
                } else if (listener is Fragment) {
                    val fragment = listener
                    if (!fragment.isAdded) {
                        return@post
                    }
                } else {
                    if (null != request.activity) {
                        if (request.activity!!.isFinishing) {
                            return@post
                        }
                    }
                }
                listener.onListCompleted(
                    this@AbstractContentListWorker,
                    request
                )
            }
        }
    }

    /**
     * 실패한 다운로드인 경우 failed listener 전달<br></br>
     *
     * @param request downloadRequest
     * @see .postListCompleted
     */
    private fun postListFailed(request: ContentListRequest) {
        // Unlike postListCompleted there is no Fragment branch, so a Fragment listener falls into
        // the else check and is still called after being removed, unless the request's Activity is
        // finishing.
        val requestProperty = request.requestProperty
        handler = request.handler
        if (handler == null) return
        handler!!.post {
            val listener = request.contentListListener
            if (listener != null) {
                if (listener is Activity) {
                    val activity = listener
                    if (activity.isFinishing) {
                        return@post
                    }
                } else {
                    if (null != request.activity) {
                        if (request.activity!!.isFinishing) {
                            return@post
                        }
                    }
                }
                listener.onListFailed(
                    this@AbstractContentListWorker, request
                )
            }
        }
    }

    /**
     * 네트워크 장애가 발생한 다운로드 경우 block listener 전달
     *
     * @param request downloadRequest
     * @see .postNetworkFailed
     */
    private fun postNetworkBlock(request: ContentListRequest) {
        // Same gating as postListFailed, reached from requestNetworkBlock.
        val requestProperty = request.requestProperty
        handler = request.handler
        if (handler == null) return
        handler!!.post {
            val listener = request.contentListListener
            if (listener != null) {
                if (listener is Activity) {
                    val activity = listener
                    if (activity.isFinishing) {
                        return@post
                    }
                } else {
                    if (null != request.activity) {
                        if (request.activity!!.isFinishing) {
                            return@post
                        }
                    }
                }
                listener.onNetworkBlock(
                    this@AbstractContentListWorker, request
                )
            }
        }
    }

    /**
     * 네트워크 장애가 발생한 다운로드 경우 failed listener 전달<br></br>
     *
     * @param request downloadRequest
     * @see .postNetworkBlock
     */
    private fun postNetworkFailed(request: ContentListRequest) {
        // Same gating as postListFailed, reached from requestNetworkFailed and ending in
        // onNetworkFailed rather than onNetworkBlock.
        val requestProperty = request.requestProperty
        handler = request.handler
        if (handler == null) return
        handler!!.post {
            val listener = request.contentListListener
            if (listener != null) {
                if (listener is Activity) {
                    val activity = listener
                    if (activity.isFinishing) {
                        return@post
                    }
                } else {
                    if (null != request.activity) {
                        if (request.activity!!.isFinishing) {
                            return@post
                        }
                    }
                }
                listener.onNetworkFailed(
                    this@AbstractContentListWorker, request
                )
            }
        }
    }

    /**
     * 기타 예외로 다운로드를 수행할 수 없는 경우 exception listener 전달<br></br>
     *
     * @param request downloadRequest
     * @see .postListCompleted
     * @see .postListFailed
     */
    private fun postParsingException(request: ContentListRequest) {
        // Reached only from requestException; neither handleByteArray nor handleStream calls it,
        // so a parse that returns false does not by itself lead to onParsingException here.
        val requestProperty = request.requestProperty
        handler = request.handler
        if (handler == null) return
        handler!!.post {
            val listener = request.contentListListener
            if (listener != null) {
                if (listener is Activity) {
                    val activity = listener
                    if (activity.isFinishing) {
                        return@post
                    }
                } else {
                    if (null != request.activity) {
                        if (request.activity!!.isFinishing) {
                            return@post
                        }
                    }
                }
                listener.onParsingException(
                    this@AbstractContentListWorker,
                    request
                )
            }
        }
    }

    /**
     * 세션만료 수행한 경우 sessionExpired listener 전달<br></br>
     *
     * @param request downloadRequest
     * @see .postListCompleted
     * @see .postListFailed
     */
    private fun postSessionExpired(request: ContentListRequest) {
        // Reached from requestSessionExpired, with the same gating as postListFailed.
        val requestProperty = request.requestProperty
        handler = request.handler
        if (handler == null) return
        handler!!.post {
            val listener = request.contentListListener
            if (listener != null) {
                if (listener is Activity) {
                    val activity = listener
                    if (activity.isFinishing) {
                        return@post
                    }
                } else {
                    if (null != request.activity) {
                        if (request.activity!!.isFinishing) {
                            return@post
                        }
                    }
                }
                listener.onSessionExpired(
                    this@AbstractContentListWorker,
                    request
                )
            }
        }
    }

    /**
     * 다운로드를 중단시킨다.<br></br>
     */
    fun cancel() {
        // Before any request overload has run there is no downloader, and cancel does nothing.
        if (downloader != null) {
            downloader!!.clear()
        }
    }

    override fun handleByteArray(
        contentLength: Int,
        byteArray: ByteArray,
        request: DownloadRequest
    ): Boolean {
        return try {
            // A DownloadRequest that is not a ContentListRequest fails this cast. The outer catch
            // prints the trace and returns false, since parseMessage already turns its own
            // failures into false.
            parseMessage((request as ContentListRequest?)!!, byteArray)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun handleStream(
        contentLength: Int,
        stream: InputStream,
        request: DownloadRequest
    ): Boolean {
        return try {
            // As in handleByteArray, the outer catch mainly covers the cast; read and parse errors
            // are already turned into false inside parseJsonMessage.
            parseJsonMessage((request as ContentListRequest?)!!, stream)
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * 다운로드 요청<br></br>
     *
     * @param strUrl          요청 Url
     * @param contentListener 결과 리스너
     * @param headerProperty  헤드정보
     * @param requestProperty 요청 속성
     * @param handler         핸들러
     * @return 다운로드 요청 유무, true : 요청 성공.
     */
    fun request(
        strUrl: String?,
        contentListener: IContentListListener?,
        headerProperty: HashMap<String, String>?,
        requestProperty: HashMap<String, String>?,
        handler: Handler?
    ): Boolean {
        // Each overload repeats this lazy creation, so any of them can be the first call on the
        // worker.
        if (downloader == null) {
            downloader = Downloader()
        }
        return try {
            // URL throws for a null or malformed strUrl; the catch then returns false and nothing
            // is enqueued.
            val request: DownloadRequest = ContentListRequest(URL(strUrl), this, contentListener)
            request.headerProperty = headerProperty
            request.requestProperty = requestProperty
            // Every overload sets protocol to "http" whatever scheme strUrl carries.
            request.protocol = "http"
            request.handler = handler
            // All six overloads pass the same second argument, 10.
            downloader!!.enqueue(request, 10)
            true
        } catch (e: Exception) {
            DebugLogger.debug(TAG, e.message!!)
            false
        }
    }

    /**
     * Each outcome callback forwards to exactly one post method; the cast throws
     * ClassCastException for a DownloadRequest of any other type.
     */
    override fun requestException(request: DownloadRequest) {
        postParsingException(request as ContentListRequest)
    }

    override fun requestFailed(request: DownloadRequest) {
        postListFailed(request as ContentListRequest)
    }

    override fun requestNetworkBlock(request: DownloadRequest) {
        postNetworkBlock(request as ContentListRequest)
    }

    override fun requestNetworkFailed(request: DownloadRequest) {
        postNetworkFailed(request as ContentListRequest)
    }

    /**
     * 다운로드 성공 시 결과를 request 를 설정한 Thread 에서 핸들링 하기 위함
     *
     * @param request downloadRequest
     */
    override fun requestProcessed(request: DownloadRequest) {
        postListCompleted(request as ContentListRequest)
    }

    override fun requestSessionExpired(request: DownloadRequest) {
        postSessionExpired(request as ContentListRequest)
    }

    /**
     * Nothing is posted when a download starts; listeners hear only outcomes.
     */
    override fun requestStarted(request: DownloadRequest) {}

    /**
     * 다운로드 요청<br></br>
     *
     * @param strUrl          요청 Url
     * @param contentListener 결과 리스너
     * @param headerProperty  헤드정보
     * @param handler         핸들러
     * @return 다운로드 요청 유무, true : 요청 성공.
     */
    fun request(
        strUrl: String?,
        contentListener: IContentListListener?,
        headerProperty: HashMap<String, String>?,
        handler: Handler?
    ): Boolean {
        // Same as the first overload except that requestProperty is left unset on the request.
        if (downloader == null) {
            downloader = Downloader()
        }
        return try {
            val request: DownloadRequest = ContentListRequest(URL(strUrl), this, contentListener)
            request.headerProperty = headerProperty
            request.protocol = "http"
            request.handler = handler
            downloader!!.enqueue(request, 10)
            true
        } catch (e: Exception) {
            DebugLogger.debug(TAG, e.message!!)
            false
        }
    }

    /**
     * Storing activity lets the post methods drop the result once that Activity is finishing. This
     * matters for listeners that are not Activities themselves, which is the only case where
     * request.activity is consulted.
     */
    fun request(
        strUrl: String?,
        contentListener: IContentListListener?,
        headerProperty: HashMap<String, String>?,
        handler: Handler?,
        activity: Activity?
    ): Boolean {
        if (downloader == null) {
            downloader = Downloader()
        }
        return try {
            val request: DownloadRequest = ContentListRequest(URL(strUrl), this, contentListener)
            request.headerProperty = headerProperty
            request.protocol = "http"
            request.handler = handler
            request.activity = activity
            downloader!!.enqueue(request, 10)
            true
        } catch (e: Exception) {
            DebugLogger.debug(TAG, e.message!!)
            false
        }
    }

    /**
     * 다운로드 요청<br></br>
     *
     * @param strUrl          요청 Url
     * @param body            요청 body
     * @param contentListener 결과 리스너
     * @param headerProperty  헤드정보
     * @param requestProperty 요청 속성
     * @param handler         핸들러
     * @return 다운로드 요청 유무, true : 요청 성공.
     */
    fun request(
        strUrl: String?,
        body: String?,
        contentListener: IContentListListener?,
        headerProperty: HashMap<String, String>?,
        requestProperty: HashMap<String, String>?,
        handler: Handler?
    ): Boolean {
        // Adds a request body; method stays unset, unlike the overload that takes one.
        if (downloader == null) {
            downloader = Downloader()
        }
        return try {
            val request: DownloadRequest = ContentListRequest(URL(strUrl), this, contentListener)
            request.body = body
            request.headerProperty = headerProperty
            request.requestProperty = requestProperty
            request.protocol = "http"
            request.handler = handler
            downloader!!.enqueue(request, 10)
            true
        } catch (e: Exception) {
            DebugLogger.debug(TAG, e.message!!)
            false
        }
    }

    /**
     * Only overload that sets method; it sets neither requestProperty nor activity.
     */
    fun request(
        strUrl: String?,
        body: String?,
        method: String?,
        contentListener: IContentListListener?,
        headerProperty: HashMap<String, String>?,
        handler: Handler?
    ): Boolean {
        if (downloader == null) {
            downloader = Downloader()
        }
        return try {
            val request: DownloadRequest = ContentListRequest(URL(strUrl), this, contentListener)
            request.body = body
            request.headerProperty = headerProperty
            request.protocol = "http"
            request.method = method
            request.handler = handler
            downloader!!.enqueue(request, 10)
            true
        } catch (e: Exception) {
            DebugLogger.debug(TAG, e.message!!)
            false
        }
    }

    /**
     * Body plus activity; neither method nor requestProperty is set.
     */
    fun request(
        strUrl: String?,
        body: String?,
        contentListener: IContentListListener?,
        headerProperty: HashMap<String, String>?,
        handler: Handler?,
        activity: Activity?
    ): Boolean {
        if (downloader == null) {
            downloader = Downloader()
        }
        return try {
            val request: DownloadRequest = ContentListRequest(URL(strUrl), this, contentListener)
            request.body = body
            request.headerProperty = headerProperty
            request.protocol = "http"
            request.handler = handler
            request.activity = activity
            downloader!!.enqueue(request, 10)
            true
        } catch (e: Exception) {
            DebugLogger.debug(TAG, e.message!!)
            false
        }
    }

    companion object {
        private const val TAG = "AbstractContentListWorker"
    }
}
