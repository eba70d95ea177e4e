// Stand-in for the maker's common library (celib): deletes temporary files.
package com.dranetor.celib.io;

import java.io.File;

public class FileCleaner {
    /** Deletes the file when the JVM exits. */
    public static void registerCleanupTarget(String path) {
        new File(path).deleteOnExit();
    }
}
