/*
 * Size-based limit: trim deletes the oldest files until their total length is at most maxSize
 * bytes.
 */
package app.proxycache.file;

/**
 * Keeps the cache within a total size in bytes.
 */
public class TotalSizeDiskUsage extends LruDiskUsage {

    private final long maxSize;

    public TotalSizeDiskUsage(long maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("Max size must be positive number!");
        }
        this.maxSize = maxSize;
    }

    @Override
    protected boolean accept(long totalSize, int totalCount) {
        // Count is ignored, and a total exactly equal to maxSize is accepted.
        return totalSize <= maxSize;
    }
}
