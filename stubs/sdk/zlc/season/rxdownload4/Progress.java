/*
 * Stands in for RxDownload4's zlc.season.rxdownload4.Progress: how much of a download is done.
 */
package zlc.season.rxdownload4;

/**
 * Lacks the library's isChunked flag and its percent and size-text helpers.
 */
public class Progress {

    private final long downloadSize;
    private final long totalSize;

    public Progress(long downloadSize, long totalSize) {
        this.downloadSize = downloadSize;
        this.totalSize = totalSize;
    }

    public long getDownloadSize() {
        return downloadSize;
    }

    /**
     * -1 when the server did not tell the size.
     */
    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "Progress{" + downloadSize + "/" + totalSize + "}";
    }
}
