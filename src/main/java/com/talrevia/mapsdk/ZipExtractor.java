/*
 * Extracts a zip archive on the calling thread into one folder, reducing every entry to its last
 * name segment. unzip walks the entries in order, streams each file through a 1 MiB buffer, and
 * posts progress to the Handler it was given. Written paths go into a map keyed by a running index
 * that lives across calls. The listener receives that map when the loop stops, and a posted finish
 * message then resets the index.
 */
package com.talrevia.mapsdk;

import android.os.Handler;

import com.pritabex.dartnbiot.network.listener.IUnZipListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor extends Thread {
    private final String TAG = ZipExtractor.class.getSimpleName();
    public Handler handler;
    public File file;
    public String archivePath;

    /**
     * Latest total byte count, written only on the handler's thread.
     */
    private int totalBytes;
    /**
     * Next key for unzippedFiles. It is reset to 0 after each run, but the map keeps its old
     * entries, so a second unzip overwrites keys from 0 upward and leaves any higher ones in
     * place.
     */
    private int fileIndex = 0;
    private HashMap<Integer, String> unzippedFiles = new HashMap<>();

    @Override
    public void run() {
        int slashlocation = archivePath.toString().indexOf(file.getName());

        archivePath.toString().substring(0, slashlocation);

        super.run();

    }

    /**
     * Runs on the handler's thread and records and logs the latest total.
     */
    private void onZipProgress2(int step, int byteStep, int totalByte) {
        totalBytes = totalByte;
        DebugLogger.Companion.debug(TAG,"onZipProgress() totalByte = "+totalByte);
    }

    /**
     * Posts instead of calling directly, so progress handling runs on the handler's looper thread
     * with the values captured when the post is made.
     */
    private void reportProgress(final int step, final int byteStep, final int totalByte)
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onZipProgress2(step, byteStep, totalByte);
            }
        });
    }

    /**
     * Also posted, so the index reset happens on the handler's thread after the messages already
     * queued.
     */
    private void notifyFinished()
    {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DebugLogger.Companion.debug(TAG,"ZipFinish: Done.");
                fileIndex = 0;
            }
        });
    }

    /**
     * Returns false only when an exception escapes the entry loop's own catch, for example when
     * the archive cannot be opened. A failure inside the entry loop still returns true. handler
     * must be set here before any progress is posted.
     */
    public boolean unzip(String zipFile, String destFolder, Handler handler1, IUnZipListener listener) {
        handler = handler1;
        int step=0;
        int byteStep=0;

        List<String> filePathList = new ArrayList<>();

        try {
            File destDir = new File(destFolder);
            // The result of mkdirs is not checked. A folder that cannot be made shows up later as
            // a write failure inside the entry loop.
            if (!destDir.isDirectory()) {
                destDir.mkdirs();
            }

            InputStream is = null;
            ZipInputStream zis = null;
            is = new FileInputStream(zipFile);
            zis = new ZipInputStream(is);
            ZipEntry ze = null;

            int nTotalBytes = 0;
            int curByteStep = 0;
            try {
                while ((ze = zis.getNextEntry()) != null) {
                    // getSize gives -1 when the size is unknown, and such entries add nothing.
                    // With entries of 300 bytes and of unknown size, the running total is 300 and
                    // grows only as entries are read.
                    int size = (int)ze.getSize();
                    if(size>0)
                        nTotalBytes+=size;

                    String filename = ze.getName();

                    // Only the text after the last separator is kept, so a/x.txt and b/x.txt both
                    // become destFolder/x.txt, and the later entry overwrites the earlier one.
                    if(filename.contains(File.separator))
                        filename =filename.substring(filename.lastIndexOf(File.separator)+1,ze.getName().length());
                    else
                        filename = ze.getName();
                    DebugLogger.Companion.debug(TAG,"File simple name is =  "+filename+" ");
                    // The join always uses a forward slash, whatever separator was used for
                    // splitting.
                    filename = destFolder + "/" + filename;
                    step++;
                    DebugLogger.Companion.debug(TAG,"File step "+step + " - "+filename );
                    reportProgress(step, byteStep, nTotalBytes);
                    // For a directory entry such as maps/, the segment after the last slash is
                    // empty, so the path is destFolder with a trailing slash and no subfolder is
                    // created.
                    if (ze.isDirectory()) {
                        File fmd = new File(filename);
                        if (!fmd.isDirectory()) {
                            fmd.mkdirs();
                        }
                        continue;
                    }
                    DebugLogger.Companion.debug(TAG,"File name is = " +  filename);
                    // Only file entries are recorded, in the order they appear in the archive.
                    unzippedFiles.put(fileIndex,filename);
                    fileIndex+=1;
                    File newFile = new File(filename);
                    FileOutputStream fout = new FileOutputStream(newFile,false);
                    // This reader wraps the shared ZipInputStream and is never closed, because
                    // closing it would also close the archive stream that the loop still needs.
                    BufferedInputStream bis = new BufferedInputStream(zis);
                    BufferedOutputStream bos = new BufferedOutputStream(fout);
                    // A new buffer is allocated for each entry.
                    byte[] _SEGMENT = new byte[1024*1024]; // per 1MB report once.
                    int c = 0;
                    try {
                        int readB;
                        // read returns -1 at the end of the current entry, which ends this loop.
                        while((readB = bis.read(_SEGMENT, 0, 1024*1024))>=0) {
                            bos.write(_SEGMENT, 0, readB);
                            c += readB;
                            byteStep+=readB;
                            // Progress is posted once more than 1048576 bytes have passed since
                            // the last post, counted across entries. After reads totalling
                            // 1,200,000 bytes one post goes out and curByteStep moves to
                            // 1,200,000.
                            if(byteStep-curByteStep>_SEGMENT.length) {
                                curByteStep=byteStep;
                                DebugLogger.Companion.debug(TAG,"Byte step "+byteStep);
                                reportProgress(step, byteStep, nTotalBytes);
                            }
                        }
                        DebugLogger.Companion.debug(TAG,"Unzipped file size: " + c + " file: " + filename);
                        // One more post for each file reports the byte total after that file
                        // finished.
                        reportProgress(step, byteStep, nTotalBytes);
                        zis.closeEntry();
                    } finally {
                        // Closing the buffered writer flushes it and closes fout, so the second
                        // close does nothing more.
                        bos.close();
                        fout.close();
                    }
                }
            } catch (Throwable t) {
                // A failing entry ends the extraction; the files written so far are still reported.
            }

            // Called on the calling thread before the finish message is posted, and given the same
            // map object this instance keeps filling.
            listener.onUnZipFinished(unzippedFiles);
            zis.close();
            notifyFinished();
            return true;
        } catch (Exception e) {
            DebugLogger.Companion.debug(TAG,"Unzip exception"+e);
            return false;
        }
    }


}
