/*
 * Count-based limit: LruDiskUsage.trim deletes the oldest files until accept reports a count
 * within maxCount.
 */
package app.proxycache.file;

/**
 * Keeps at most a number of cache files.
 */
public class FileCountDiskUsage extends LruDiskUsage {

    private final int maxCount;

    public FileCountDiskUsage(int maxCount) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException("Max count must be positive number!");
        }
        this.maxCount = maxCount;
    }

    @Override
    protected boolean accept(long totalSize, int totalCount) {
        // Size is ignored. With maxCount 2 and 3 files this is false, so one more file goes.
        return totalCount <= maxCount;
    }
}
