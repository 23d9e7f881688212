/*
 * Debug logging that sends each level message to Logcat and, once a log file has been opened, also
 * appends a timestamped line with the thread id and caller location to that file. The level
 * methods do nothing unless AppUtils.getDebugFlag returns 2. They share one companion-held stream:
 * openLogFile must run first, and until then writeToFile silently drops entries. Separately,
 * start() and stop() on an instance run a background thread that samples heap usage once per
 * second and reports the peaks through info when stopped.
 */
package com.talrevia.mapsdk

import android.os.Debug
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.pritabex.dartnbiot.DartNBIOTApplication
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class DebugLogger {

    /**
     * Peaks are reset before the new thread starts, so the figures stop() reports cover only this
     * run.
     */
    fun start() {
        peakVmTotal = 0
        peakNativeSize = 0
        monitor = MemoryMonitor()
        monitorThread = Thread(monitor)
        monitorThread!!.start()
    }

    /**
     * Only the running flag is cleared and the thread is not joined, so the loop may take one more
     * sample after the peaks below are printed.
     */
    fun stop() {
        if (monitorThread != null) {
            monitor?.let {
                it.stop()
                monitor = null
                monitorThread = null
            }
        }
        // Reported through info, so these lines appear only when the debug flag is 2.
        info("MemoryInfo", "PeakVmTotal    = " + formatMegabytes(peakVmTotal))
        info("MemoryInfo", "PeakNativeSize = " + formatMegabytes(peakNativeSize))
    }

    companion object {
        private lateinit var cDebugMsg: DebugLogger

        /* VARIABLES ******************************************************************************************/
        private val checksTag = "CHECKS"
        private val checksPrefix = "[CHECKS] "
        /**
         * Computed once when the companion initializes, as a folder directly under the external
         * storage root.
         */
        private val logDir =
            "${Environment.getExternalStorageDirectory().toString()}/nbiot_log"

        private val levelInfo = "I"
        private val levelDebug = "D"
        private val levelVerbose = "V"
        private val levelError = "E"
        private val levelWarn = "W"

        /**
         * Null until openLogFile succeeds; it is replaced each time openLogFile runs again.
         */
        private var logStream: FileOutputStream? = null

        fun writeToFile(level: String, tag: String, log: String) {
            if (logStream == null) {
                return
            }
            val now: Calendar = Calendar.getInstance()
            now.setTimeInMillis(System.currentTimeMillis())
            // Calendar.MONTH counts from zero, hence the +1; every field is zero-padded, so 7 ms
            // prints as "007".
            val currentTime = String.format(
                "%04d-%02d-%02d %02d:%02d:%02d.%03d",
                now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND),
                now.get(Calendar.MILLISECOND)
            )
            var caller = "UNKNOWN"
            var elems =
                Throwable().stackTrace

            // report the first stack frame that is not in this class as the caller
            for (i in elems.indices) {
                val e = elems.get(i)
                if (e.className != DebugLogger::class.java.name) {
                    // The line number comes from StackTraceElement and is negative when the frame
                    // has none.
                    caller = String.format("%s:%d", e.fileName, e.lineNumber)
                    break
                }
            }
            // Example line: "[Thread-1] [<time>] [I/CHECKS] [Foo.kt:42] msg" ending in a newline;
            // unlike the Logcat copy, the message carries no checksPrefix here.
            val logMessage =
                String.format(
                    "[Thread-%d] [%s] [%s/%s] [%s] %s\n",
                    Thread.currentThread().getId(),
                    currentTime,
                    level,
                    tag,
                    caller,
                    log
                )

            // Flushing after each entry pushes it to the file right away; encoding and I/O
            // failures are only printed, never rethrown to the caller.
            try {
                logStream!!.write(logMessage.toByteArray(charset("UTF-8")))
                logStream!!.flush()
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        private fun formatMegabytes(byteSize: Long): String {
            var s = ""
            // Divides by 1024 twice to get MiB: 5242880 bytes gives 5.0, which is padded to "
            // 5.000", while 12.5 MiB gives "12.500", so the columns line up.
            val mbytes = byteSize / 1024.0 / 1024.0
            if (mbytes < 10) {
                s += " "
            }
            s += String.format("%2.3f", mbytes)
            return s
        }

        public fun debug(tag: String, msg: String) {
            // Any flag value other than 2 skips both outputs; an empty tag falls back to "CHECKS".
            if (AppUtils.getDebugFlag(DartNBIOTApplication.c()) != 2) return
            Log.d(if (TextUtils.isEmpty(tag)) checksTag else tag, checksPrefix + msg)
            writeToFile(levelDebug, if (TextUtils.isEmpty(tag)) checksTag else tag, msg)
        }

        public fun error(tag: String, msg: String) {
            if (AppUtils.getDebugFlag(DartNBIOTApplication.c()) != 2) return
            Log.e(if (TextUtils.isEmpty(tag)) checksTag else tag, checksPrefix + msg)
            writeToFile(levelError, if (TextUtils.isEmpty(tag)) checksTag else tag, msg)
        }

        public fun getDebugInstance(): DebugLogger = cDebugMsg

        public fun getChecksPrefix(): String = checksPrefix

        public fun getChecksTag(): String {
            return checksTag
        }

        public fun info(tag: String, msg: String) {
            if (AppUtils.getDebugFlag(DartNBIOTApplication.c()) != 2) return
            Log.i(if (TextUtils.isEmpty(tag)) checksTag else tag, checksPrefix + msg)
            writeToFile(levelInfo, if (TextUtils.isEmpty(tag)) checksTag else tag, msg)
        }

        public fun openLogFile() {
            // The steps run in order: create the directory, confirm it is writable, prune old
            // logs, close any open stream, then open a new file.
            if (AppUtils.getDebugFlag(DartNBIOTApplication.c()) != 2) return

            // check for log directory first
            val dir = File(logDir)
            if (!dir.exists()) {
                Log.d(getChecksTag(), "Creating log directory : $logDir")
                if (!dir.mkdirs()) {
                    Log.e(getChecksTag(), "mkdirs() failed.")
                    return
                }
            }

            if (!dir.canWrite()) {
                Log.e(getChecksTag(), "Log dir $logDir not writable")
                return
            }

            // remove previous logs
            val files = dir.listFiles()

            val currentTimestamp = System.currentTimeMillis()
            for (file in files!!) {
                // 864 * 1000 * 1000 = 864,000,000 ms, which is 10 days and still fits in an Int.
                if (currentTimestamp - file.lastModified() > (864 * 1000 * 1000)) // 10 days
                    if (file.delete()) {
                        Log.d(getChecksTag(), "Log ${file.absolutePath} deleted")
                    }
            }

            // create log filename based on date
            val sdf = SimpleDateFormat("yyyyMMddhhmmss")
            // The name has a one-second resolution; a FileOutputStream opened on an existing name
            // truncates that file.
            val logName = "${sdf.format(Date())}.log"

            // if log was already open, close it
            if (logStream != null) {
                // Writes a marker and then closes the previous file. If close throws, logStream
                // keeps the old reference until the assignment below replaces it.
                try {
                    logStream!!.write("Closing stream".toByteArray())
                    logStream!!.close()
                    logStream = null
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            try {
                val filepath = "$logDir/$logName"
                // If opening fails, logStream stays null and later entries are dropped.
                logStream = FileOutputStream(filepath)

                Log.v(getChecksTag(), "Log Filename = $filepath")
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }
        }

        /**
         * VM used is total minus free, and native used comes from the allocated size. Every line
         * goes through info, so the report shares its debug-flag gate.
         */
        public fun logMemoryInfo() {
            val vmMax = Runtime.getRuntime().maxMemory()
            val vmTotal = Runtime.getRuntime().totalMemory()
            val vmFree = Runtime.getRuntime().freeMemory()
            val vmUsed = vmTotal - vmFree

            val nativeHeap = Debug.getNativeHeapSize()
            val nativeFree = Debug.getNativeHeapFreeSize()
            val nativeUsed = Debug.getNativeHeapAllocatedSize()

            info("MemoryInfo", "*** Memory Size Info ***")
            info("MemoryInfo", "   VM Max   = " + formatMegabytes(vmMax))
            info("MemoryInfo", "   VM Total = " + formatMegabytes(vmTotal))
            info("MemoryInfo", "   VM Used  = " + formatMegabytes(vmUsed))
            info("MemoryInfo", "   VM Free  = " + formatMegabytes(vmFree))
            info("MemoryInfo", "Native Size = " + formatMegabytes(nativeHeap))
            info("MemoryInfo", "Native Used = " + formatMegabytes(nativeUsed))
            info("MemoryInfo", "Native Free = " + formatMegabytes(nativeFree))
        }

        /**
         * Not gated by the debug flag and never written to the file; each stack frame becomes its
         * own Logcat error line.
         */
        public fun logStackTrace(e: Exception) {
            val elems = e.getStackTrace()
            for (i in elems.indices) {
                Log.e("EXCEPTION", checksPrefix + elems[i].toString())
            }
        }

        public fun verbose(tag: String, msg: String) {
            if (AppUtils.getDebugFlag(DartNBIOTApplication.c()) != 2) return
            Log.v(if (TextUtils.isEmpty(tag)) checksTag else tag, checksPrefix + msg)
            writeToFile(levelVerbose, if (TextUtils.isEmpty(tag)) checksTag else tag, msg)
        }

        public fun warn(tag: String, msg: String) {
            if (AppUtils.getDebugFlag(DartNBIOTApplication.c()) != 2) return
            Log.w(if (TextUtils.isEmpty(tag)) checksTag else tag, checksPrefix + msg)
            writeToFile(levelWarn, if (TextUtils.isEmpty(tag)) checksTag else tag, msg)
        }
    }

    private var peakNativeSize: Long = 0
    private var peakVmTotal: Long = 0
    private var monitor: MemoryMonitor? = null
    private var monitorThread: Thread? = null

    /**
     * An inner class so that run() can update the enclosing instance's peak fields directly.
     */
    inner class MemoryMonitor : Runnable {
        var running = true

        fun stop() {
            running = false
        }

        override fun run() {
            while (running) {
                // Uses the same used-memory formula as logMemoryInfo, so peakVmTotal holds the
                // highest used amount, not the highest total.
                val vmUsed = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
                val nativeUsed = Debug.getNativeHeapAllocatedSize()

                if (peakVmTotal < vmUsed) {
                    peakVmTotal = vmUsed
                }
                if (peakNativeSize < nativeUsed) {
                    peakNativeSize = nativeUsed
                }
                try {
                    Thread.sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
