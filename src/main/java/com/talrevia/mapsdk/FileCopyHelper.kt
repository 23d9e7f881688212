/*
 * Saves image files given as path strings into a SampleGallery folder under the public Pictures
 * directory and reports one combined result. doSaveImage picks a route by API level. From Android
 * Q it decodes each file to a Bitmap and writes it as JPEG into a new MediaStore row with a
 * relative path. Older versions copy the bytes with FileChannel into the lazily created folder,
 * then register the copied path with MediaStore. Failures are caught per image, so one bad file
 * clears the result without stopping the rest.
 */
package com.talrevia.mapsdk

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.nio.channels.FileChannel

class FileCopyHelper : ImageSaver {

    // App folder under the public Pictures directory, created on first use.
    private val picturesDirectory: String by lazy {
        // mkdir creates only the last folder level, and the absolute path is returned whatever
        // mkdir reports.
        val myDir = File("${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).absolutePath}/SampleGallery/")
        if (!myDir.exists()) {
            myDir.mkdir()
        }
        myDir.absolutePath
    }

    private fun addImageToMediaStore(context: Context, filePath: String) {
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            // The row points MediaStore at the file already written at filePath; no bytes go
            // through the resolver here.
            put(MediaStore.Images.Media.DATA, filePath)
        }

        context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
    }

    @Throws(IOException::class)
    private fun copyFile(context: Context, sourceFile: File, destFile: File): Boolean {
        // Missing parent folders are made first so createNewFile does not fail on an absent
        // directory.
        destFile.parentFile?.takeIf { it.exists().not() }?.mkdirs()

        if (!destFile.exists()) destFile.createNewFile()

        var source: FileChannel? = null
        var destination: FileChannel? = null
        var success = false
        try {
            source = FileInputStream(sourceFile).channel
            destination = FileOutputStream(destFile).channel
            // The whole source, from position 0 through source.size() bytes, is copied in one
            // transfer; any exception is printed and leaves success false.
            destination.transferFrom(source, 0, source.size())
            success = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            source?.close()
            destination?.close()
            // This is in finally, and the path is registered only when the copy succeeded.
            if (success) addImageToMediaStore(context, destFile.path)
        }

        return success
    }

    private fun copyFileOrDirectory(context: Context, srcDir: String, dstDir: String): Boolean {
        try {
            val src = File(srcDir)
            val dst = File(dstDir)
            if (src.isDirectory) {
                // list() gives null when the directory cannot be listed, which the null checks
                // turn into zero iterations.
                val files = src.list()
                val filesLength = files?.size

                for (i in 0 until (filesLength ?: 0)) {
                    val src1 = File(src, files!![i]).path
                    val dst1 = dst.path
                    copyFileOrDirectory(context, src1, dst1)
                }
                // A directory reports true whatever its children's copies returned.
                return true
            } else {
                return copyFile(context, src, dst)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    @JvmName("readPicturesDirectory")
    private fun getPicturesDirectory(): String = picturesDirectory

    @RequiresApi(Build.VERSION_CODES.Q)
    @Throws(FileNotFoundException::class)
    private fun saveBitmapToPictures(context: Context, bitmap: Bitmap, fileName: String): Boolean {
        val uri: Uri?
        val contentResolver: ContentResolver = context.contentResolver

        val appname = Environment.DIRECTORY_PICTURES + File.separator + "SampleGallery"

        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            put(MediaStore.Images.Media.RELATIVE_PATH, appname)
        }

        // If the insert gives no row, false is returned and nothing is written.
        uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: return false

        // The bitmap is re-encoded as JPEG at quality 100 into the row's stream, whatever the
        // source format was.
        val fos = contentResolver.openOutputStream(uri) ?: return false
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
        fos.close()
        return true
    }

    override fun doSaveImage(context: Context, uris: List<String>, onComplete: ((Boolean) -> Unit)?) {
        // An empty list returns at once without invoking onComplete.
        if (uris.isEmpty()) return

        // Stays true only if every image was saved.
        var result = true
        uris.forEach { uri ->
            val resultFileName = uri.split("/").lastOrNull().orEmpty()
            val outPath = getPicturesDirectory() + File.separator + resultFileName

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val bitmap = BitmapFactory.decodeFile(uri)
                val file = File(uri)
                try {
                    // A file that cannot be decoded yields a null bitmap, so the !! throws and the
                    // catch marks the result false.
                    if (!saveBitmapToPictures(context, bitmap!!, file.name)) {
                        result = false
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                    result = false
                }
            } else if (!copyFileOrDirectory(context, uri, outPath)) {
                result = false
            }
        }

        onComplete?.invoke(result)
    }
}
