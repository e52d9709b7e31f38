package com.jalvidor.lib.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Packs one file into a new zip archive at zipFile, as a single entry named after the source.
     *
     * @return the size of the archive written, or -1 when the source is missing or writing failed
     *         (a partly written archive is deleted)
     */
    public static long createFileToZip(File source, File zipFile) {
        // Directories are refused, since addEntry can only copy a single file's bytes.
        if (source == null || !source.isFile() || zipFile == null) {
            return -1;
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            addEntry(out, source);
            // Closing writes the buffered data and the archive's central directory, so the length
            // is read only after it.
            out.close();
            out = null;
            return zipFile.length();
        } catch (IOException e) {
            closeQuietly(out);
            // A failed write leaves no partial archive behind.
            zipFile.delete();
            return -1;
        }
    }

    /**
     * Packs the given files into a new zip archive at zipPath, one entry per file named after it.
     * Entries that are not files are skipped.
     *
     * @return the archive, or null when there is nothing to pack or writing failed
     */
    public static File createZipFile(List<File> files, String zipPath) {
        if (files == null || files.isEmpty() || zipPath == null) {
            return null;
        }
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            // A failed mkdirs shows up as an IOException from FileOutputStream, which gives null.
            parent.mkdirs();
        }
        ZipOutputStream out = null;
        try {
            out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFile)));
            // Two files with the same name from different directories give the same entry name.
            // ZipOutputStream refuses the duplicate with a ZipException, and the whole archive is
            // dropped.
            for (File f : files) {
                if (f != null && f.isFile()) {
                    addEntry(out, f);
                }
            }
            out.close();
            out = null;
            return zipFile;
        } catch (IOException e) {
            closeQuietly(out);
            zipFile.delete();
            return null;
        }
    }

    /**
     * Unpacks the zip archive at zipPath into the directory outDir, creating directories as
     * needed. Entries whose names would land outside outDir are refused.
     */
    public static void unzip(String zipPath, String outDir) throws IOException {
        File dir = new File(outDir);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + outDir);
        }
        // The trailing separator keeps a sibling such as "out2" from passing the prefix check for
        // "out".
        String dirPath = dir.getCanonicalPath() + File.separator;
        ZipInputStream in = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dir, entry.getName());
                // Canonical paths resolve ".." and symlinks, so an entry like "../x" fails here
                // and stops the unzip. Files already written stay where they are.
                if (!target.getCanonicalPath().startsWith(dirPath)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        int n;
                        // Reads return -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                }
                in.closeEntry();
            }
        } finally {
            in.close();
        }
    }

    private static void addEntry(ZipOutputStream out, File file) throws IOException {
        // Only the base name is stored, so the archive is flat.
        ZipEntry entry = new ZipEntry(file.getName());
        entry.setTime(file.lastModified());
        out.putNextEntry(entry);
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    private static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
    }
}
