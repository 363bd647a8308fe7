/*
 * Stands in for RxDownload4's zlc.season.rxdownload4.task.Task (the download library is not
 * available here): one download, its url and where the file goes. Written from the app's calls.
 */
package zlc.season.rxdownload4.task;

import java.io.File;

public class Task {

    private final String url;
    private final String taskName;
    private final String saveName;
    private final String savePath;
    private final String extraInfo;

    public Task(String url, String taskName, String saveName, String savePath, String extraInfo) {
        this.url = url;
        this.taskName = taskName;
        this.saveName = saveName;
        this.savePath = savePath;
        this.extraInfo = extraInfo;
    }

    /**
     * A task with the defaults: named after the last path segment of url, saved in the default
     * directory (java.io.tmpdir, the app's cache directory on Android).
     */
    public Task(String url) {
        // RxDownload4's default task leaves saveName empty, to be filled in during the download,
        // and saves into its own default download directory rather than the temp directory.
        this(url, lastSegment(url), lastSegment(url), System.getProperty("java.io.tmpdir"), "");
    }

    private static String lastSegment(String url) {
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.isEmpty() ? Integer.toHexString(url.hashCode()) : name;
    }

    public String getUrl() {
        return url;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getSaveName() {
        return saveName;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public File file() {
        return new File(savePath, saveName);
    }

    /**
     * Tasks are the same download when their urls are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof Task && url != null && url.equals(((Task) o).url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
