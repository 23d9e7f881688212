/*
 * Hosts a Compose video player for one recorded clip, configured entirely from intent extras:
 * viewer type, camera position, log id, URL or file path, file name, retry delay and download
 * counts. A download request first asks for storage permission. It then checks the remaining
 * download quota and asks the view model to update the count, and only that callback starts a
 * background copy of the URL into local storage. The copy reports percentages into a Compose state
 * read by the screen. Sharing and the "already downloaded" check both compare the local file's
 * size with remoteFileLength, which only fetchContentLength sets.
 */
package com.pritabex.dartnbiot.presentation.viewer

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.toArgb
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import com.talrevia.mapsdk.AG0
import com.talrevia.mapsdk.CameraPosition
import com.talrevia.mapsdk.Mt0
import com.talrevia.mapsdk.BlackBoxColors
import com.talrevia.mapsdk.Pd1
import com.talrevia.mapsdk.RZ0
import com.talrevia.mapsdk.BaseScreen
import com.talrevia.mapsdk.ShockHistoryViewModel
import com.talrevia.mapsdk.VideoViewerScreen
import com.talrevia.mapsdk.kV0
import com.talrevia.mapsdk.nH
import com.talrevia.mapsdk.oC0
import com.talrevia.mapsdk.DebugLogger
import com.talrevia.mapsdk.PopupState
import com.pritabex.dartnbiot.BaseActivity
import com.pritabex.dartnbiot.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * Also implements oC0.a, whose b callback receives orientation changes and may lock the requested
 * orientation.
 */
class VideoViewerActivity : BaseActivity(), oC0.a {

    /**
     * FILE plays videoFilePath instead of videoUrl, STREAMING makes the screen treat the source as
     * live, and URL is the fallback when the extra is missing.
     */
    enum class ViewerType {
        URL,
        FILE,
        STREAMING
    }

    companion object {
        /**
         * Used as the subfolder name under the public Downloads directory when saving through
         * MediaStore on Q and above.
         */
        private const val VIEWER_TAG_STRING = "Carvio"
        private const val ERROR_TIMEOUT_MS: Long = 3 * 60 * 1000L // 3분
        /**
         * Passed to delay, which takes milliseconds, so the default of 15000 waits 15 seconds.
         */
        const val DEFAULT_RETRY_SEC = 15000L
        private val TAG: String = VideoViewerActivity::class.java.simpleName
    }

    private val _viewModel: ShockHistoryViewModel by viewModels()

    // Activity 생명주기 관련
    private var isFinishing: Boolean = false
    /**
     * The copy loop in downloadToFile checks isActive on this job after every read, so cancelling
     * it in finish stops the copy and the partial file is discarded.
     */
    private var downloadJob: Job? = null

    // 다운로드 관련
    private var downloadCount: Int = 0
    /**
     * Both counts start from intent extras and are replaced by the view model's update callback.
     * requestDownload refuses once downloadCount >= maxDownloadCount, so with both extras absent
     * (0 and 0) every download request is refused.
     */
    private var maxDownloadCount: Int = 0

    // 재생 상태 관련
    private var isErrorState by mutableStateOf(false)
    /**
     * -1 means no download progress is shown. downloadResultHandler returns to -1 on failure.
     */
    // Activity has a setProgress(int) of its own; this setter takes another JVM name.
    @set:JvmName("setDownloadProgress")
    private var progress by mutableIntStateOf(-1)
    /**
     * Left at 0 when the request fails. It can also be -1 when OkHttp cannot determine the body
     * length, and in either case isFileDownloaded can never report a complete file.
     */
    private var remoteFileLength: Long = 0L

    // 스마트폰 가로 세로 방향 확인용
    private var isPortrait = false
    /**
     * Set by toggleOrientation and read by b to decide whether a sensor-reported orientation may
     * re-lock the screen.
     */
    private var isLandscape = false

    // 에러 타이머 관련
    private var errorTimerJob: Job? = null
    private var isErrorTimerRunning: Boolean = false

    // Intent 변수들
    private val viewerType by lazy {
        // On API 33+ the typed getSerializableExtra is used. A missing extra or one of another
        // type falls back to URL through the safe cast.
        intent?.let {
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra("viewerType", ViewerType::class.java)
            } else {
                it.getSerializableExtra("viewerType")
            }
        } as? ViewerType ?: ViewerType.URL
    }
    /**
     * Same lookup as viewerType; anything that is not a CameraPosition becomes FRONT.
     */
    private val cameraType by lazy<CameraPosition> {
        intent?.let {
            @Suppress("DEPRECATION")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getSerializableExtra("cameraType", CameraPosition::class.java)
            } else {
                it.getSerializableExtra("cameraType")
            }
        } as? CameraPosition ?: CameraPosition.FRONT
    }
    /**
     * Missing string extras become empty strings, which checkExistVideoFile and isFileDownloaded
     * treat as "nothing to check".
     */
    private val logId: String by lazy { intent?.getStringExtra("logId") ?: "" }
    private val videoUrl: String by lazy { intent?.getStringExtra("videoUrl") ?: "" }
    private val videoFilePath: String by lazy { intent?.getStringExtra("videoFilePath") ?: "" }
    private val videoFileName: String by lazy { intent?.getStringExtra("videoFileName") ?: "" }
    /**
     * Read as milliseconds by startErrorTimer's delay, despite the name.
     */
    private val retrySec: Long by lazy { intent.getLongExtra("retrySec", DEFAULT_RETRY_SEC) }

    /**
     * The screen reads progress and isErrorState as Compose state, so updateProgress and
     * updateErrorState redraw it without further calls. After the content is set, the download
     * counts are read, and for FILE viewers the existing local copy is checked so the screen can
     * show it as fully downloaded.
     */
    @UnstableApi
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            BaseScreen(_viewModel, BlackBoxColors.color01.toArgb(), false) {
                VideoViewerScreen(
                    viewModel = _viewModel,
                    url = if (viewerType == ViewerType.FILE) videoFilePath else videoUrl,
                    isLive = viewerType == ViewerType.STREAMING,
                    cameraType = cameraType,
                    autoPlay = true,
                    downloadProgress = progress,
                    onBack = { finish() },
                    onError = { _, _ -> updateErrorState(true) },
                    onClickRotate = { toggleOrientation() },
                    onClickShare = { shareVideoFile() },
                    onRequestDownload = { requestStoragePermission() },
                    onNavigateToPermissionSettings = { openAppSettings() }
                )
            }
        }
        // Binds the view model through the base activity before any popup or toast state is set.
        attachViewModel()

        // 다운로드 카운트 초기값 설정
        intent?.let {
            downloadCount = it.getIntExtra("videoDownloadCount", 0)
            maxDownloadCount = it.getIntExtra("videoMaxDownloadCount", 0)
        }

        // 기존 파일 확인
        if (viewerType == ViewerType.FILE) {
            // Uses videoUrl, not videoFilePath, because the remote length is needed to judge
            // whether the local file is complete.
            checkExistVideoFile(videoUrl, videoFileName)
        }
    }

    /**
     * Routes toasts through the view model so BaseScreen renders them, converting the Android
     * duration with Pd1.a.
     */
    override fun showToast(message: String, duration: Int) {
        _viewModel.showToast(message, Pd1.a(duration))
    }

    /**
     * A landscape report locks to sensor landscape unless toggleOrientation set isPortrait. Any
     * other report locks to portrait unless isLandscape is set. For example, after toggling from
     * portrait, a later portrait report still locks portrait because isLandscape is false.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun b(newOrientation: Int) {
        when(newOrientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                if(!isPortrait) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    isLandscape = false
                }
            }
            else -> {
                if(!isLandscape) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    isLandscape = false
                }
            }
        }
    }

    /**
     * Only the first grant result is checked, and an empty array (a cancelled dialog) does
     * nothing. A denial shows the PermissionDenied popup. A grant starts the download only when
     * the stored actionName is "STORAGE", the name requestStoragePermission passes. With no
     * "PermissionUtil" entry the method returns immediately.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionInfo = kV0.get("PermissionUtil") ?: return
        val actionName = permissionInfo["actionName"].toString()
        if (grantResults.isNotEmpty()) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                _viewModel.setPopupState(PopupState.PermissionDenied)
                return
            }
            if (actionName == "STORAGE") {
                isFinishing = false
                requestDownload(videoUrl, videoFileName, logId)
            }
        }
    }

    /**
     * Setting isFinishing stops a view-model count callback that arrives after closing from
     * starting a new download.
     */
    override fun finish() {
        downloadJob?.cancel()
        isFinishing = true
        super.finish()
    }

    /**
     * Only below Q is WRITE_EXTERNAL_STORAGE requested; on Q and above an empty array is passed,
     * because MediaStore writes need no permission. When requestIfNeeded returns true, the
     * download request is made right away.
     */
    private fun requestStoragePermission() {
        val stPermission = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
        } else {
            emptyArray()
        }
        if (AG0(this, stPermission).requestIfNeeded(VideoViewerActivity::class.java.simpleName, "STORAGE", null, null)) {
            isFinishing = false
            requestDownload(videoUrl, videoFileName, logId)
        }
    }

    /**
     * Decides from the current configuration, not the flags. Going portrait to sensor landscape
     * sets isPortrait, and the reverse sets isLandscape, so the two flags are never both true
     * after a toggle.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    private fun toggleOrientation() {
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            isPortrait = true
            isLandscape = false
        } else {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            isLandscape = true
            isPortrait = false
        }
    }

    /**
     * 동영상 파일 공유 진행하기
     *
     * 1. 동영상 다운로드 여부 판단
     * 2. 다운로드된 파일이 없을 경우 안내 상태 표시
     * 3. 다운로드된 파일이 있을 경우 공유 진행
     */
    private fun shareVideoFile() {
        // Sharing is allowed only once the full file is present; otherwise the PopupState.NeedDownloadForShare state is
        // shown.
        if (!isFileDownloaded(videoFileName)) {
            _viewModel.setPopupState(PopupState.NeedDownloadForShare)
            return
        }

        DebugLogger.debug(TAG, "Shard Car Video")
        // getShareUri returns null when FileProvider rejects the path, and that null is still
        // added to the list.
        val fileList = ArrayList<Uri?>().apply {
            val uri = getShareUri("${Mt0.downloadDirectory}$videoFileName")
            add(uri)
        }
        RZ0.shareFiles(this, fileList)
    }

    /**
     * 다운로드된 파일이 있는지 확인하는 유틸리티
     *
     * 파일 존재 여부 확인
     * 파일 크기가 0보다 큰지 확인
     * 파일의 전체 데이터 다운로드 여부 확인
     *
     * @param fileName 파일명
     * @return 파일이 존재하고 전체 데이터가 모두 다운로드 된 경우 true를 반환 || 그 외 false
     */
    private fun isFileDownloaded(fileName: String): Boolean {
        if (fileName.isEmpty()) return false

        val localFileLength: Long
        val downloadDir = File(Mt0.downloadDirectory)
        if (!downloadDir.exists()) {
            return false
        }
        val localFile = File("$downloadDir/${fileName}")
        if (!localFile.exists()) {
            return false;
        } else {
            localFileLength = localFile.length()
            if (localFileLength <= 0L) {
                return false;
            }
        }
        // Example: a 5,242,880-byte local file against a remote length of 5,242,880 returns true.
        // Against 0 or -1, left by a failed or never-run fetchContentLength, it returns false.
        if (localFileLength == remoteFileLength) return true

        return false
    }

    private fun attachViewModel() {
        bindViewModel(_viewModel)
    }

    private fun hasError(): Boolean = isErrorState

    /**
     * The download starts only inside this callback, so it always runs with the counts the view
     * model has just returned.
     */
    private fun requestDownloadCount(
        logId: String,
        cameraType: CameraPosition
    ) {
        DebugLogger.debug(TAG, "requestUpdateDownloadCount  logId: $logId type: $cameraType")
        _viewModel.requestUpdateDownloadCount(logId, cameraType) {
                count, maxCount ->
            downloadCount = count
            maxDownloadCount = maxCount
            startDownload(videoUrl, videoFileName)
        }
    }

    /**
     * The length is fetched on the IO dispatcher because the call blocks. The completeness check
     * then runs on Main, and a complete file sets progress to 100.
     */
    private fun checkExistVideoFile(videoUrl: String, videoFileName: String) {
        if (videoUrl.isEmpty()) return

        lifecycleScope.launch(Dispatchers.IO) {
            fetchContentLength(videoUrl)

            withContext(Dispatchers.Main) {
                if (isFileDownloaded(videoFileName)) {
                    updateProgress(100)
                }
            }
        }
    }

    /**
     * Performs a full GET only to read the Content-Length header and closes the response without
     * reading the body. An IOException leaves the length at 0.
     */
    private fun fetchContentLength(videoUrl: String) {
        val client = OkHttpClient()
        val req = Request.Builder().url(videoUrl).build()

        var res: Response? = null
        try {
            res = client.newCall(req).execute()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        remoteFileLength = res?.body?.contentLength() ?: 0L
        res?.close()
    }

    /**
     * Order matters: FILE viewers never download, a complete local file needs nothing, and the
     * quota check shows a popup, e.g. count 3 with max 3 refuses with "3" in the message. Only
     * then is the count update requested.
     */
    private fun requestDownload(videoUrl: String, videoFileName: String, logId: String) {
        if (viewerType == ViewerType.FILE) return

        if (isFileDownloaded(videoFileName)) return

        if (downloadCount >= maxDownloadCount) {
            val msg = getString(R.string.conre_shock_history_over_max_with_count, maxDownloadCount)
            _viewModel.setPopupState(PopupState.SimpleMessage(msg))
            return
        }

        if (!isFileDownloaded(videoFileName)) {
            requestDownloadCount(logId, cameraType)
        }
    }

    /**
     * createNewFile failures are only printed, and the File is returned anyway. A FileOutputStream
     * that then cannot open it throws inside downloadToFile's try and is handled there.
     */
    private fun createOutputFile(folder: File?, filename: String?): File {
        val file = File("$folder/$filename")
        file.parentFile?.mkdirs()
        try {
            file.createNewFile()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return file
    }

    // 다운로드 폴더 확보
    private fun ensureDownloadDir(): File {
        // mkdir creates only the last directory level, and its result is not checked; a failure
        // shows up later when writing.
        val downloadDir = File(Mt0.downloadDirectory)
        if(!downloadDir.exists()) {
            downloadDir.mkdir()
        }
        return downloadDir
    }

    // 파일 다운로드
    private fun downloadToFile(
        videoUrl: String,
        videoFileName: String,
        listener: nH
    ): Boolean {
        val client = OkHttpClient()
        val req = Request.Builder().url(videoUrl).build()

        // A connection failure returns false before any output entry or file exists, so there is
        // nothing to clean up.
        val res: Response = try {
            client.newCall(req).execute()
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }

        // This length is local to the download and does not update the remoteFileLength field.
        // When it is 0 or -1, no progress percentages are reported.
        val remoteFileLength = res.body?.contentLength() ?: 0L

        var output: OutputStream? = null
        var uri: Uri? = null // 버전 Q 이상일 경우 임시 uri 객체를 생성한다.
        var file: File? = null // 버전 Q 미만일 경우 임시 file 객체를 생성한다.
        try {
            // A missing body returns false, and the finally block still closes the response.
            val body = res.body ?: return false
            val input = body.byteStream()
            val localBuffer = ByteArray(4096)
            var localFileLength: Long = 0L

            // 경로를 확보한다.
            val downloadDir = ensureDownloadDir()

            // 출력 스트림을 생성한다(안드로이드 API 버전 별로 외부 저장소(SDCARD) 스토리지 접근 제한이 다름)
            // On Q and above the file is written through MediaStore into Downloads/Carvio/. Below
            // Q it is written as a plain file inside the Mt0.downloadDirectory directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29 이상을 위한 MediaStore를 사용
                val resolver = contentResolver
                if (resolver != null) {
                    val values = ContentValues().apply {
                        put(MediaStore.Downloads.DISPLAY_NAME, videoFileName)
                        put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream")
                        put(
                            MediaStore.Downloads.RELATIVE_PATH,
                            Environment.DIRECTORY_DOWNLOADS + File.separator + VIEWER_TAG_STRING + File.separator
                        )
                        // The pending flag keeps the entry hidden from other apps until it is
                        // cleared after a successful copy.
                        put(MediaStore.Downloads.IS_PENDING, 1)
                    }
                    // If insert or openOutputStream yields null, output stays null, the copy block
                    // is skipped, and the code after the try discards and returns false.
                    uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
                    output = uri?.let { resolver.openOutputStream(it) }
                }
            } else {
                // API 28 이하에서는 기존 방식을 사용
                file = createOutputFile(downloadDir, videoFileName)
                // append is false, so an existing file of the same name is truncated.
                output = FileOutputStream(file, false)
            }
            output?.let {
                var read: Int

                // 입출력 스트림을 처리한다.
                while (((input.read(localBuffer)).also { read = it }) != -1 && (downloadJob?.isActive == true)) {
                    localFileLength += read
                    if (remoteFileLength > 0L) {
                        // The multiplication is done in Long before dividing: 1,048,576 of
                        // 4,194,304 bytes gives 104,857,600 / 4,194,304 = 25.
                        val ratio = 100 * localFileLength / remoteFileLength
                        listener.a(ratio.toInt())
                    }
                    it.write(localBuffer, 0, read)
                }

                // 스트림을 닫는다.
                it.flush()
                it.close()
                input.close()
                body.close()

                // 다운로드 작업의 활성상태를 검사하여 성공/취소를 판단한다.
                val isSuccess = downloadJob?.isActive == true

                // The job is still active only if the loop ended at end of stream. A cancellation
                // ends the loop with isActive false, so the partial output is deleted.
                if (isSuccess) {
                    // MediaStore에 저장한 경우에만 IS_PENDING 값을 업데이트
                    uri?.let { savedUri ->
                        val updateValues = ContentValues().apply {
                            // Clearing the pending flag publishes the finished download in
                            // MediaStore.
                            put(MediaStore.Downloads.IS_PENDING, 0)
                        }
                        contentResolver?.update(savedUri, updateValues, null, null)
                    }
                } else {
                    // 다운로드가 실패하면 파일 삭제
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        uri?.let { savedUri ->
                            contentResolver?.delete(savedUri, null, null)
                        }
                    } else {
                        file?.delete()
                    }
                }
                return isSuccess
            }
        } catch (e: Throwable) {
            // Any exception during the copy discards the partial MediaStore entry or file, then
            // reports failure.
            e.printStackTrace()
            discardPartialFile(uri, file)
            return false
        } finally {
            // The stream may already be closed on the success path; runCatching absorbs a second
            // close.
            runCatching { output?.close() }
            res.close()
        }
        // Reached only when no output stream could be opened.
        discardPartialFile(uri, file)
        return false
    }

    /**
     * Deletes whichever target the API level used: the MediaStore entry on Q and above, or the
     * plain file below.
     */
    private fun discardPartialFile(uri: Uri?, file: File?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            uri?.let { contentResolver?.delete(it, null, null) }
        } else {
            file?.delete()
        }
    }

    // 파일 다운로드 시작
    private fun startDownload(videoUrl: String, videoFileName: String) {
        // Prevents a late count callback from starting a download while or after the activity
        // finishes.
        if (isFinishing) return

        DebugLogger.error(TAG, "downloadVideoFile start : $videoFileName")

        // The copy runs on the IO dispatcher and the result is handed back on Main. The progress
        // listener calls updateProgress from the IO thread.
        downloadJob = lifecycleScope.launch(Dispatchers.IO) {
            val success = downloadToFile(
                videoUrl,
                videoFileName,
                object : nH {
                    override fun a(percent: Int) {
                        updateProgress(percent)
                    }
                }
            )

            DebugLogger.debug("download", "download finished")

            withContext(Dispatchers.Main) {
                downloadResultHandler(success)
            }
        }
    }

    // 공유용 content Uri를 생성한다.
    private fun getShareUri(strUri: String): Uri? {
        // The authority is the package name plus ".fileprovider". Any failure, such as a path
        // outside the provider's configured roots, returns null instead of throwing.
        var uri: Uri? = null
        try {
            uri = FileProvider.getUriForFile(
                this,
                applicationContext.packageName + ".fileprovider",
                File(strUri)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return uri
    }

    private fun updateErrorState(isError: Boolean) {
        isErrorState = isError
    }

    private fun startErrorTimer(isVideoCompleted: Boolean) {
        errorTimerJob?.cancel()
        errorTimerJob = if(isVideoCompleted) {
            lifecycleScope.launch {
                delay(retrySec)
                setResult(993)
                finish()
            }
        } else {
            null
        }
        isErrorTimerRunning = isVideoCompleted
    }

    /**
     * Drives the screen's downloadProgress: -1 hides it, and 100 is set when an existing complete
     * file is found.
     */
    private fun updateProgress(value: Int) {
        progress = value
    }

    /**
     * 다운로드 결과를 처리하는 유틸리티
     *
     * 다운로드에 실패하면 진행률 표시를 초기 상태로 되돌린다.
     *
     * @param result 다운로드 성공 여부
     */
    private fun downloadResultHandler(result: Boolean) {
        // On success the last reported percentage stays shown; only a failure resets to -1.
        if(!result) {
            updateProgress(-1)
        }
    }

    private fun getDownloadCount(): Int = progress
}
