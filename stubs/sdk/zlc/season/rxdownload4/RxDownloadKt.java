/*
 * Stands in for RxDownload4's top-level functions (zlc.season.rxdownload4.RxDownloadKt:
 * Task.download(), Task.file(), String.file()); the library is not available here. Downloads with
 * OkHttp into "<saveName>.download" and renames the file once complete, so file(task) exists only
 * for finished downloads. Written from the app's calls.
 */
package zlc.season.rxdownload4;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload4.task.Task;

public final class RxDownloadKt {

    private static final String TEMP_POSTFIX = ".download";
    private static final long PROGRESS_STEP = 64 * 1024;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * Tasks by url, so file(url) finds where a url was downloaded to.
     */
    private static final Map<String, Task> TASKS = new ConcurrentHashMap<>();

    private RxDownloadKt() {
    }

    /**
     * Downloads task's url to file(task). Emits progress, then completes; a finished file is not
     * downloaded again. Each subscription starts the download anew (so retry works); disposing
     * cancels it.
     */
    public static Flowable<Progress> download(final Task task) {
        // The library's download also takes header, concurrency, range-size, validator, storage
        // and watcher arguments, none of which exist here.
        TASKS.put(task.getUrl(), task);
        return Flowable.create(new FlowableOnSubscribe<Progress>() {
            @Override
            public void subscribe(FlowableEmitter<Progress> emitter) throws Exception {
                File target = file(task);
                if (target.isFile()) {
                    emitter.onNext(new Progress(target.length(), target.length()));
                    emitter.onComplete();
                    return;
                }
                File dir = target.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("Can't create " + dir);
                }
                File temp = new File(target.getPath() + TEMP_POSTFIX);
                // Makes one plain GET on one connection, whereas RxDownload4 can fetch a file as
                // several ranges in parallel.
                final Call call = CLIENT.newCall(new Request.Builder().url(task.getUrl()).build());
                emitter.setCancellable(call::cancel);
                try {
                    fetch(call, temp, target, emitter);
                } catch (IOException e) {
                    // a cancelled download ends quietly: nobody is listening any more
                    if (!emitter.isCancelled()) {
                        throw e;
                    }
                } finally {
                    // Deleting the partial file means a retry starts from zero, whereas
                    // RxDownload4 keeps partial data and resumes it with range requests.
                    if (temp.exists() && !target.exists()) {
                        temp.delete();
                    }
                }
            }
        }, BackpressureStrategy.LATEST);
    }

    private static void fetch(Call call, File temp, File target, FlowableEmitter<Progress> emitter)
            throws IOException {
        try (Response response = call.execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code() + " for " + call.request().url());
            }
            long total = body.contentLength();
            long done = 0;
            long reported = 0;
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (emitter.isCancelled()) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    if (done - reported >= PROGRESS_STEP) {
                        reported = done;
                        emitter.onNext(new Progress(done, total));
                    }
                }
            }
            if (total >= 0 && done != total) {
                throw new IOException("Incomplete download of " + call.request().url());
            }
            if (!temp.renameTo(target)) {
                throw new IOException("Can't rename " + temp + " to " + target);
            }
            emitter.onNext(new Progress(done, total));
            emitter.onComplete();
        }
    }

    public static File file(Task task) {
        TASKS.put(task.getUrl(), task);
        return task.file();
    }

    /**
     * The file of the task last used for url, or of a default task for it.
     */
    public static File file(String url) {
        Task task = TASKS.get(url);
        return (task != null ? task : new Task(url)).file();
    }
}
