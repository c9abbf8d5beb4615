/*
 * Copies a file from the app's assets to a file on disk by streaming it through ZipUtils.copy.
 */
package com.anygames.trans.mylibrary;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileUtils {

    public static void copyAssetsFile(Context context, String assetName, File outFile) throws IOException {
        // Both streams close even when the copy throws, and an existing outFile is overwritten.
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(outFile)) {
            ZipUtils.copy(in, out);
        }
    }
}
