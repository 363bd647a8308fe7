/*
 * Subclasses decide in accept whether a directory's totals may stay. touch refreshes a file's
 * modification time, then queues a trim of its parent directory on one daemon thread, so trims run
 * one at a time and off the caller's thread. trim lists finished files oldest first and deletes
 * them until accept holds, skipping any file the registered FileWatcher reports in use. Each trim
 * reads the watcher once.
 */
package app.proxycache.file;

import com.melvetro.video.cache.file.DiskUsage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Least-recently-used trimming of the cache directory, done on a background thread after each
 * touch. Partial files (ending in ".download") are never deleted here.
 */
public abstract class LruDiskUsage implements DiskUsage {

    /**
     * Files with this suffix count in neither the totals nor the deletions.
     */
    public static final String TEMP_POSTFIX = ".download";

    /**
     * A single thread runs trims one after another. As a daemon thread it does not keep the
     * process alive.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "LruDiskUsage");
        thread.setDaemon(true);
        return thread;
    });
    private volatile FileWatcher watcher;

    @Override
    public void touch(final File file) throws IOException {
        // A missing file is not touched, but its directory is still trimmed.
        if (file.exists() && !file.setLastModified(System.currentTimeMillis())) {
            // some file systems refuse setLastModified; rewriting a byte updates the time
            java.io.RandomAccessFile raf = new java.io.RandomAccessFile(file, "rwd");
            try {
                long length = raf.length();
                if (length > 0) {
                    // The last byte is written back with its own value in "rwd" mode, so the
                    // content stays the same. An empty file is left as it is.
                    raf.seek(length - 1);
                    byte b = raf.readByte();
                    raf.seek(length - 1);
                    raf.write(b);
                }
            } finally {
                raf.close();
            }
        }
        worker.submit(new Runnable() {
            @Override
            public void run() {
                // getParentFile may return null, which trim ignores.
                trim(file.getParentFile());
            }
        });
    }

    @Override
    public void registerFileWatch(FileWatcher watcher) {
        this.watcher = watcher;
    }

    /**
     * Whether the directory may keep totalCount files of totalSize bytes in all.
     */
    protected abstract boolean accept(long totalSize, int totalCount);

    private void trim(File dir) {
        if (dir == null) {
            return;
        }
        // listFiles returns null when the directory is missing or unreadable.
        File[] listed = dir.listFiles();
        if (listed == null) {
            return;
        }
        List<File> files = new ArrayList<>();
        for (File f : listed) {
            if (f.isFile() && !f.getName().endsWith(TEMP_POSTFIX)) {
                files.add(f);
            }
        }
        // Oldest lastModified first, so the least recently touched files are deleted first.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long totalSize = 0;
        for (File f : files) {
            totalSize += f.length();
        }
        int totalCount = files.size();
        FileWatcher fileWatcher = watcher;
        for (File f : files) {
            // Checked before each deletion. With a 100-byte limit and files of 60, 50 and 30
            // bytes, oldest first, the 60-byte file is deleted and 80 bytes remain.
            if (accept(totalSize, totalCount)) {
                break;
            }
            // A file in use is skipped, so the totals may still be over the limit when the loop
            // ends.
            if (fileWatcher != null && fileWatcher.isFileInUse(f)) {
                continue;
            }
            long length = f.length();
            // The totals shrink only when delete succeeds.
            if (f.delete()) {
                totalSize -= length;
                totalCount--;
            }
        }
    }

}
