package com.jalvidor.base.system;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.jalvidor.lib.log.FLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Repairs native libraries that the installer failed to extract (a known fault on some devices
 * after an update): every .so of the device's ABI in the APK is checked against the app's native
 * library directory, and a missing or truncated one is extracted from the APK into a private
 * directory and loaded from there.
 */
public class SoRepairHandler {

    private static final String TAG = "SoRepairHandler";

    public static void repairSoFiles(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // Without the APK path or the library directory there is nothing to compare against.
        if (info.sourceDir == null || info.nativeLibraryDir == null) {
            return;
        }
        // Libraries kept uncompressed in the APK are loaded from it directly and never extracted.
        if (Build.VERSION.SDK_INT >= 23 && (info.flags & ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) == 0) {
            return;
        }
        File apk = new File(info.sourceDir);
        if (!apk.isFile()) {
            return;
        }
        File libDir = new File(info.nativeLibraryDir);
        ZipFile zip = null;
        try {
            zip = new ZipFile(apk);
            List<ZipEntry> entries = findLibraries(zip);
            List<File> repaired = new ArrayList<>();
            File repairDir = null;
            for (ZipEntry entry : entries) {
                // Only the file name is kept: lib/arm64-v8a/libfoo.so becomes libfoo.so, which is
                // the name looked for in nativeLibraryDir.
                String name = entry.getName().substring(entry.getName().lastIndexOf('/') + 1);
                File installed = new File(libDir, name);
                // A matching size counts as intact and contents are not compared. An entry of
                // unknown size (-1) never matches, so it is always treated as broken.
                if (installed.isFile() && installed.length() == entry.getSize()) {
                    continue;
                }
                if (repairDir == null) {
                    // The private directory is created only once the first broken library is
                    // found.
                    repairDir = context.getDir("repaired_libs", Context.MODE_PRIVATE);
                }
                File target = new File(repairDir, name);
                // A copy left by an earlier run is reused while its size still matches the entry.
                if (!target.isFile() || target.length() != entry.getSize()) {
                    extract(zip, entry, target);
                }
                FLog.f(TAG, "native library " + name + " missing from " + libDir + ", extracted to " + target);
                repaired.add(target);
            }
            // Loading waits until the whole scan is done, so repaired libraries that depend on
            // each other can load in any order.
            loadAll(repaired);
        } catch (IOException e) {
            // After a failed read or extraction nothing is loaded, including the libraries already
            // repaired earlier in this run.
            FLog.e(TAG, e, "repairSoFiles failed");
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The .so entries under lib/ABI/ for the first supported ABI the APK carries, which is the one
     * the installer picks.
     */
    private static List<ZipEntry> findLibraries(ZipFile zip) {
        // Before API 21 only the two older ABI fields exist; any null among them is skipped below.
        String[] abis = Build.VERSION.SDK_INT >= 21 ? Build.SUPPORTED_ABIS : new String[]{Build.CPU_ABI, Build.CPU_ABI2};
        for (String abi : abis) {
            if (abi == null) {
                continue;
            }
            String prefix = "lib/" + abi + "/";
            List<ZipEntry> found = new ArrayList<>();
            Enumeration<? extends ZipEntry> all = zip.entries();
            while (all.hasMoreElements()) {
                ZipEntry entry = all.nextElement();
                String name = entry.getName();
                // Entries in subfolders of the ABI folder are left out.
                if (name.startsWith(prefix) && name.endsWith(".so") && name.indexOf('/', prefix.length()) < 0) {
                    found.add(entry);
                }
            }
            // The first ABI that carries any library is used, even if a later ABI has more files.
            if (!found.isEmpty()) {
                return found;
            }
        }
        return new ArrayList<>();
    }

    private static void extract(ZipFile zip, ZipEntry entry, File target) throws IOException {
        // The copy goes to a .tmp file that is then renamed, so an interrupted copy never sits
        // under the final name.
        File temp = new File(target.getPath() + ".tmp");
        InputStream in = zip.getInputStream(entry);
        OutputStream out = new FileOutputStream(temp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // A failed rename leaves the .tmp file behind; the next run writes it again.
        if (!temp.renameTo(target)) {
            throw new IOException("cannot rename " + temp + " to " + target);
        }
    }

    /**
     * Loads the repaired libraries. One that needs another repaired library fails until that one
     * is loaded, so failures are retried while each round loads at least one more.
     */
    private static void loadAll(List<File> libraries) {
        List<File> pending = new ArrayList<>(libraries);
        boolean progress = true;
        // The loop stops after a round that loads nothing, so a library whose dependency can never
        // load cannot loop forever.
        while (!pending.isEmpty() && progress) {
            progress = false;
            // Walking backwards lets remove(i) run without skipping the next element.
            for (int i = pending.size() - 1; i >= 0; i--) {
                try {
                    System.load(pending.get(i).getAbsolutePath());
                    pending.remove(i);
                    progress = true;
                } catch (UnsatisfiedLinkError e) {
                    // retried in the next round
                }
            }
        }
        for (File file : pending) {
            FLog.e(TAG, "cannot load repaired library " + file);
        }
    }
}
