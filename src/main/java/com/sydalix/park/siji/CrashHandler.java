/*
 * Records uncaught exceptions to a dated log file and then ends the process. init registers the
 * singleton as the default uncaught-exception handler and copies the app version and the Build
 * fields into deviceInfo, which heads each crash log. Creating the singleton also starts a
 * background thread that deletes log files older than fourteen days. On a crash the log is
 * appended, App.stopServices runs, and the process kills itself.
 */
package com.sydalix.park.siji;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.android.libs.util.Logger;
import com.sydalix.park.siji.function.AppDirectories;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String tag = CrashHandler.class.getSimpleName();

    // simple singleton
    private static CrashHandler instance = null;
    /**
     * Double-checked creation. The first call also starts the cleanup thread from the constructor.
     */
    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    /**
     * Filled once by init and read by saveCrashLog, so a crash before init logs only the stack
     * traces.
     */
    private Map<String, String> deviceInfo = new HashMap<String, String>();

    private CrashHandler() {
        // Cleanup runs on its own thread so that listing and deleting files does not hold up
        // App.onCreate, which creates this singleton.
        new Thread() {

            @Override
            public void run() {
                cleanOldLogs();
            }
        }.start();
    }

    public void init(Context context) {

        // Registering first means a crash inside collectDeviceInfo is already handled here.
        Thread.setDefaultUncaughtExceptionHandler(this);
        collectDeviceInfo(context);
    }

    private void cleanOldLogs() {
        File dir = new File(AppDirectories.getInstance().getLogDir());
        final long now = System.currentTimeMillis();
        File[] logs = dir.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                File logFile = new File(dir.getAbsolutePath() + File.separator + filename);
                long lastModified = logFile.lastModified();
                // 14 days is 1000*60*60*24*14 = 1,209,600,000 ms, which still fits in an int.
                // Files last modified longer ago than that are selected.
                return (now - lastModified) > (1000 * 60 * 60 * 24 * 14); // 保留最近两周的
            }
        });

        // listFiles returns null when the directory is missing or unreadable, hence the check.
        if (logs != null && logs.length > 0) {
            for (File log : logs) {
                log.delete();
            }
        }
    }

    private void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null".
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.errorWithMessage(tag, "an error occured when collect package info", e);
        }

        // Every field declared on Build is copied by name. A field that can't be read, or whose
        // value is null so that toString throws, is logged and skipped.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try
            {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
            } catch (Exception e) {
                Logger.errorWithMessage(tag, "an error occured when collect crash info", e);
            }
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // Logging and writing come first because killProcess below ends the process without
        // returning.
        handleException(ex);

        // stop pending callbacks, the location binding and the network service.
        App.getInstance().stopServices();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void handleException(Throwable ex) {

        Logger.errorWithMessage(tag, "handleException", ex);
        saveCrashLog(ex);
    }

    private String saveCrashLog(Throwable ex) {

        // Each deviceInfo entry becomes a key=value line, in HashMap order, ahead of the stack
        // traces.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }

        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        // Each cause in the chain is printed again after the top-level trace.
        Throwable cause = ex.getCause();
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        pw.close();
        String result = writer.toString();
        sb.append(result);
        try {
            // One file per day, named crash_yyyyMMdd.log with the default locale. It is opened in
            // append mode, so several crashes on the same day accumulate in one file.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String date = formatter.format(new Date());
            String fileName = "crash_" + date + ".log";
            // Nothing is written unless external storage is mounted, but the file name is still
            // returned in that case.
            if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                File dir = new File(AppDirectories.getInstance().getLogDir());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(new File(dir, fileName), true);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            // Any I/O error is logged, and the method returns null.
            Logger.errorWithMessage(tag, "an error occured while writing file...", e);
        }
        return null;
    }

}
