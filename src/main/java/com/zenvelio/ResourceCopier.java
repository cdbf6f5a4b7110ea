/*
 * Extracts bundled ad resources once: it pulls adsres.zip out of the app's own APK into the files
 * directory, unpacks that into files/adsres, then deletes the zip. A static flag and a saved
 * preference both mark completion, so later calls return without touching disk; any failure is
 * logged and leaves both unset, so the next call repeats the whole copy.
 */
package com.zenvelio;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ResourceCopier {
    private static boolean copied = false;

    protected static void copyDrawables(Context context) {
        if (copied) {
            return;
        }
        // The in-memory flag is seeded from preferences so an extraction done by an earlier
        // process is honoured.
        copied = PrefsHelper.getBoolean(context, "copydrawable", false);
        if (copied) {
            return;
        }
        try {
            String sourceApkPath = context.getApplicationInfo().sourceDir;
            String destDir = context.getFilesDir().getPath();
            String zipFile = "adsres.zip";

            AdUtils.logInfo("unzip " + sourceApkPath + "      " + destDir);
            // An APK is itself a zip, so naming a single entry extracts only adsres.zip, placed at
            // the top of the files directory.
            unzip(sourceApkPath, destDir, null, zipFile);

            String zipFilePath = destDir + File.separator + zipFile;
            String unzipDir = context.getFilesDir().getPath() + File.separator + "adsres";
            AdUtils.logInfo("unzip " + zipFilePath + "      " + unzipDir);
            unzip(zipFilePath, unzipDir, null, null);

            copied = true;
            // Saved only after both extractions succeed; an exception jumps past this line.
            PrefsHelper.putBoolean(context, "copydrawable", copied);

            AdUtils.deleteFile(context.getFilesDir().getPath() + File.separator + "adsres.zip");
        } catch (Throwable e) {
            e.printStackTrace();
            AdUtils.logInfo(e.toString());
        }
    }

    /**
     * Streams entries from strFile into destDir. With unzipSingleFile set, only the entry with
     * exactly that name is written and extraction stops right after it; with null every entry is
     * written. For directory entries a non-empty depress replaces the directory name.
     */
    private static void unzip(final String strFile, final String destDir,
                              final String depress, final String unzipSingleFile) throws Throwable {
        ZipInputStream zipInputStream = new ZipInputStream(
                new FileInputStream(strFile));
        try {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                String strEntry = zipEntry.getName();
                if (null != unzipSingleFile && !strEntry.equals(unzipSingleFile)) {
                    continue;
                }

                if (zipEntry.isDirectory()) {
                    // Directory names end with a slash, which is cut off: an entry named img/
                    // creates destDir/img.
                    strEntry = strEntry.substring(0,
                            strEntry.length() - 1);
                    String com = depress;
                    File dir = new File(destDir + File.separator
                            + (TextUtils.isEmpty(com) ? strEntry : com));
                    dir.mkdirs();
                } else {
                    String com = strEntry;
                    File file = new File(destDir + File.separator
                            + (TextUtils.isEmpty(com) ? strEntry : com));
                    // Parent folders are created because an archive may list a file before, or
                    // without, its directory entry.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    try {
                        int c = 0;
                        byte by[] = new byte[1024];
                        // read on a ZipInputStream returns -1 at the end of the current entry, so
                        // this loop copies exactly one entry's bytes.
                        while ((c = zipInputStream.read(by)) != -1) {
                            fileOutputStream.write(by, 0, c);
                            fileOutputStream.flush();
                        }
                    } finally {
                        fileOutputStream.close();
                    }
                }
                // Stops once the requested entry is written; the outer finally still closes the
                // stream.
                if (strEntry.equals(unzipSingleFile)) {
                    return;
                }
            }
        } finally {
            zipInputStream.close();
        }
    }
}
