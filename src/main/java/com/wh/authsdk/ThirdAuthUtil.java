/*
 * Queries the helper app's provider and keeps the first column of the first row.
 */
package com.wh.authsdk;

import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the helper app's auth info from its provider, content://PACKAGE.auth, and stores it.
 */
public final class ThirdAuthUtil {
    public static void refresh() {
        Uri uri = Uri.parse("content://" + AuthConfig.getInstance().getThirdPackage() + ".auth");
        try (Cursor cursor = AuthSDK.getInstance().getCurrentContext().getContentResolver()
                .query(uri, null, null, null, null)) {
            // An empty or null cursor stores null, clearing any earlier info. A failed query is
            // only logged and leaves the stored value as it was.
            AuthConfig.getInstance().saveThirdAuthInfo(cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null);
        } catch (Exception e) {
            LogUtil.log("ThirdAuthUtil", e);
        }
    }
}
