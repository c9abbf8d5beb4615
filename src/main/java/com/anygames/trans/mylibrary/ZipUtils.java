/*
 * Unpacks a zip archive into a folder and holds the buffered stream copy that FileUtils also uses.
 * It walks the entries one at a time: a folder entry is created, and a file entry gets its parent
 * folders and then its bytes streamed out.
 */
package com.anygames.trans.mylibrary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ZipUtils {

    /**
     * Unpacks every entry under folder, making subfolders as needed. Entry names are decoded in
     * charset unless the archive marks them as UTF-8. A damaged archive throws.
     */
    public static void unzip(String zipPath, String folder, Charset charset) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath, charset)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // An entry name can contain subfolders, so the output path is the folder joined
                // with the full name.
                File out = new File(folder, entry.getName());
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A file entry can come before its folder's own entry, or have none at all, so the
                // parents are made here as well.
                out.getParentFile().mkdirs();
                // Each entry's streams close before the next entry is opened.
                try (InputStream in = zip.getInputStream(entry);
                     OutputStream os = new FileOutputStream(out)) {
                    copy(in, os);
                }
            }
        }
    }

    static void copy(InputStream in, OutputStream out) throws IOException {
        // Streams in 8 KB chunks until read returns -1, writing only the len bytes that each read
        // filled. Neither stream is closed here; closing is left to the caller.
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
