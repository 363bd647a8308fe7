/*
 * Callers hand each cache file to touch after using it and must handle its IOException; the
 * watcher is how in-use files are reported.
 */
package com.melvetro.video.cache.file;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the cache directory within its limit: each touch marks a file as just used and deletes
 * the least recently used complete files that do not fit. Files the registered watcher reports
 * as in use are kept.
 */
public interface DiskUsage {

    void touch(File file) throws IOException;

    void registerFileWatch(FileWatcher watcher);

    interface FileWatcher {
        boolean isFileInUse(File file);
    }
}
