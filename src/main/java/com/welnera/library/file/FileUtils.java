/*
 * Process-wide singleton that holds one folder name; getAppPath builds that folder's path and
 * makeDir creates a directory.
 */
package com.welnera.library.file;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtils {
    private static FileUtils instance;

    /**
     * Empty until setDir is called, in which case getAppPath returns the root followed by two
     * separators.
     */
    private String dir = "";

    public static synchronized FileUtils getInstance() {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    /** Names the app's folder, which getAppPath places in the app's external files dir. */
    public void setDir(String dir) {
        this.dir = dir;
    }

    public boolean existSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's folder, ending with a separator: under the external files dir when external
     * storage is mounted, otherwise under the internal files dir.
     */
    public String getAppPath(Context context) {
        File root = existSDCard() ? context.getExternalFilesDir(null) : context.getFilesDir();
        // With dir "logs" this gives the files dir path plus "/logs/"; the folder itself is not
        // created here.
        return root.getAbsolutePath() + File.separator + dir + File.separator;
    }

    public void makeDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdirs also creates any missing parent directories.
            file.mkdirs();
        }
    }
}
