/*
 * Installs the web bundle from the app's assets into files/h5 and keeps it current. checkH5Update
 * compares the version line inside the shipped zip with the one already unpacked and calls
 * copyAndUnzipAssets only when the shipped one is higher or nothing is installed. Unpacking goes
 * to a sibling .tmp folder first and replaces the live folder only after every entry is written.
 */
package com.alsarex.businesscenter.util;

import android.content.Context;
import android.util.Log;

import com.alsarex.businesscenter.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Keeps the H5 bundle that the web screens load (UNZIP_DIR + "/dist/index.html") unpacked in the
 * app's files dir. The app ships it as the asset h5/dist.zip; dist/version in it numbers the
 * bundle.
 */
public class H5FileManager {

    private static final String TAG = "H5FileManager";
    private static final String ASSET_ZIP = "h5/dist.zip";
    private static final String VERSION_ENTRY = "dist/version";

    /**
     * Set when the class loads, so MyApplication.onCreate must have stored the context before this
     * class is first used.
     */
    public static String UNZIP_DIR = new File(MyApplication.getAppContext().getFilesDir(), "h5").getAbsolutePath();

    /** Unpacks the shipped bundle over UNZIP_DIR; true when dist/index.html is then there. */
    public static synchronized boolean copyAndUnzipAssets() throws IOException {
        // The method is synchronized on the class, so two calls never write the same .tmp folder
        // at once.
        Context context = MyApplication.getAppContext();
        File dir = new File(UNZIP_DIR);
        File tmp = new File(UNZIP_DIR + ".tmp");
        // A leftover .tmp from an earlier failed run is removed before unpacking starts.
        delete(tmp);
        InputStream in = context.getAssets().open(ASSET_ZIP);
        try {
            ZipInputStream zip = new ZipInputStream(in);
            byte[] buf = new byte[8192];
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                File out = new File(tmp, e.getName());
                // Any entry whose resolved path falls outside the .tmp folder ends the whole
                // unpack with an IOException, and the live folder stays as it was.
                if (!out.getCanonicalPath().startsWith(tmp.getCanonicalPath() + File.separator)) {
                    throw new IOException("bad entry " + e.getName());
                }
                if (e.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // Reads until the current entry ends; getNextEntry then moves to the next one.
                    for (int n; (n = zip.read(buf)) > 0; ) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
        } finally {
            in.close();
        }
        // The live folder is deleted only here, after every entry was written; if the rename then
        // fails, the IOException reaches the caller with no bundle in place.
        delete(dir);
        if (!tmp.renameTo(dir)) {
            throw new IOException("cannot move " + tmp + " to " + dir);
        }
        return new File(dir, "dist/index.html").isFile();
    }

    /** Unpacks the shipped bundle when it is newer than the unpacked one (or none is unpacked). */
    public static void checkH5Update() {
        try {
            long shipped = shippedVersion();
            File installed = new File(UNZIP_DIR, VERSION_ENTRY);
            // E.g. shipped 3 and installed 2 unpacks, while both 3 keeps the installed files. A
            // zip without dist/version counts as 0 and so unpacks only when nothing is installed.
            if (!installed.isFile() || shipped > readVersion(new FileInputStream(installed))) {
                copyAndUnzipAssets();
            }
        } catch (IOException e) {
            // Failures are logged, not thrown, so the caller goes on with whatever bundle is on
            // disk.
            Log.e(TAG, "H5 update failed", e);
        }
    }

    private static long shippedVersion() throws IOException {
        ZipInputStream zip = new ZipInputStream(MyApplication.getAppContext().getAssets().open(ASSET_ZIP));
        try {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if (VERSION_ENTRY.equals(e.getName())) {
                    // readVersion closes the stream it reads, here the zip itself.
                    return readVersion(zip);
                }
            }
            return 0;
        } finally {
            zip.close();
        }
    }

    private static long readVersion(InputStream in) throws IOException {
        try {
            String line = new BufferedReader(new InputStreamReader(in, "UTF-8")).readLine();
            // Only the first line counts; an empty file or non-numeric text reads as 0.
            return line == null ? 0 : Long.parseLong(line.trim());
        } catch (NumberFormatException e) {
            return 0;
        } finally {
            in.close();
        }
    }

    private static void delete(File f) {
        // listFiles returns null for a plain file or a missing path, so this handles files,
        // folders and absent paths alike; failed deletes are ignored.
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }
}
