package com.sydalix.park.siji.text;

import android.graphics.Bitmap;

import com.android.libs.util.Logger;
import com.android.libs.util.Streams;
import com.sydalix.park.siji.function.AppDirectories;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Provides file helpers that report failure by returning false or null, or by logging, instead of
 * throwing. writeBytesToFile creates missing parent directories, and the gzip helpers use it to
 * write their output. Gzip input is first decompressed completely into memory. downloadFile
 * streams a URL's body straight into a file. saveBitmap writes a JPEG with a timestamped name into
 * the app's images directory.
 */
public class FileUtil {

    private static final String TAG = FileUtil.class.getSimpleName();

    /**
     * The file must have a parent path, because getParentFile is used to create missing
     * directories before opening. The method returns true only after all bytes were written.
     */
    public static boolean writeBytesToFile(byte[] bytes, File file) {
        FileOutputStream outputStream = null;
        BufferedOutputStream bufOutputStream = null;
        boolean result = false;
        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        try {
            outputStream = new FileOutputStream(file);
            bufOutputStream = new BufferedOutputStream(outputStream);
            bufOutputStream.write(bytes);
            result = true;
        } catch (Exception ex) {
            Logger.errorWithMessage(TAG, "bytesToFile error", ex);
        } finally {
            // The buffered stream is closed first. Closing it flushes its pending bytes into the
            // file stream before that stream is closed.
            Streams.closeOutputStream(bufOutputStream);
            Streams.closeOutputStream(outputStream);
        }
        return result;
    }

    /**
     * Drops only the last extension and writes to a file of that name in the same directory, so
     * "data.json.gz" becomes "data.json".
     */
    public static boolean unGZipFileInPlace(File zippedFile) {
        String name = zippedFile.getName();
        int index = name.lastIndexOf('.');
        if (index > -1) {
            name = name.substring(0, index);
        }
        return unGZipFile(zippedFile, new File(zippedFile.getParentFile(), name));
    }

    public static boolean unGZipFile(File zippedFile, File unzipToFile) {
        FileInputStream fileInputStream = null;
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream buffer = null;
        boolean result = false;
        try {
            fileInputStream = new FileInputStream(zippedFile);
            gzipInputStream = new GZIPInputStream(fileInputStream);
            buffer = new ByteArrayOutputStream();
            // All decompressed content is held in memory, so the output file is written only after
            // the whole gzip stream is read.
            Streams.copyStream(gzipInputStream, buffer);
            byte[] bytes = buffer.toByteArray();
            writeBytesToFile(bytes, unzipToFile);
            result = true;
        } catch (Exception ex) {
            Logger.errorWithMessage(TAG, "unGZipFile error", ex);
        } finally {
            Streams.closeInputStream(gzipInputStream);
            Streams.closeInputStream(fileInputStream);
            Streams.closeOutputStream(buffer);
        }
        return result;
    }

    /**
     * Failures are only printed, never returned, so callers cannot tell whether the file was fully
     * written.
     */
    public static void downloadFile(String sourceLink, String destinationFile) {
        BufferedInputStream inputStream = null;
        FileOutputStream outputStream = null;
        File downloadedFile = new File(destinationFile);
        URLConnection connection = null;
        try {
            URL url = new URL(sourceLink);
            connection = url.openConnection();
            // Asking for identity encoding keeps the server from compressing the body, so the
            // bytes saved to disk are the raw content.
            connection.setRequestProperty("Accept-Encoding", "identity"); // ask for uncompressed content
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // The content length is -1 when the server does not send it. Only an explicit 0 stops
            // the download, and then no file is created.
            int contentLength = connection.getContentLength();
            if (contentLength == 0) {
                return;
            }
            inputStream = new BufferedInputStream(connection.getInputStream());
            outputStream = new FileOutputStream(downloadedFile);
            int readBytes;
            // The body is copied in chunks of up to 8096 bytes, and each write uses only the count
            // that read returned.
            byte[] bytes = new byte[8096];
            while ((readBytes = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, readBytes);
            }
            outputStream.flush();
            outputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * The image directory is created if missing.
     */
    public static File saveBitmap(Bitmap bitmap) {
        final File path = new File(AppDirectories.getInstance().getImagesDir());
        if (!path.exists()) {
            path.mkdirs();
        }
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        final String dateStamp = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(new Date());
        // The name has the form "temp_" plus an 8-digit date, "_", the current milliseconds and
        // ".jpeg", since format.name() "JPEG" is lowercased.
        final String filename = "temp_" + dateStamp + "_" + System.currentTimeMillis()
                + "." + format.name().toLowerCase(Locale.getDefault());
        final File result = new File(path, filename);
        if (result.exists()) {
            result.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(result);
            // The bitmap is compressed as JPEG at quality 100. Any exception while writing makes
            // the method return null instead of the file.
            bitmap.compress(format, 100, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
        return result;
    }

}
