/*
 * Caches one source url to disk and serves player requests for it over a socket. A single
 * background reader, started by startPreload or processRequest, fetches the source into a download
 * file, resuming from its length, and renames it to the cache file at the end. Request threads
 * wait on a shared lock until the reader reports headers and cached bytes, then stream from
 * whichever file exists. The reader runs only while a request is open or a preload is on; cancel
 * and shutdown stop it.
 */
package app.proxycache;

import com.melvetro.video.cache.CacheListener;
import com.melvetro.video.cache.ProxyCacheException;
import com.melvetro.video.cache.sourcestorage.SourceInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.proxycache.file.LruDiskUsage;

/**
 * Loads one source url into its cache file and serves the player's requests for it from that
 * file, ranges included. The source is read by one background reader at a time, which appends to
 * "&lt;name&gt;.download" (resuming with a Range request) and renames it to the cache file once
 * complete, so a file under the final name is always complete. The reader runs while a request is
 * being served or a preload is on; a preload waits while loading is paused.
 */
public class ProxyClient {

    private static final ProxyLogger LOG = ProxyLogger.create("ProxyClient");
    private static final int BUFFER_SIZE = 8 * 1024;
    private static final int TIMEOUT_MS = 15000;
    /**
     * Waits are timed as well as notified, so every wait loop rechecks the reader and completion
     * at least every 200 ms.
     */
    private static final long WAIT_STEP_MS = 200;
    private static final Pattern CONTENT_RANGE = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)");

    private final String url;
    private final long index;
    private final ProxyConfig config;
    private final File cacheFile;
    private final File tempFile;

    private final Object lock = new Object();
    /**
     * Requests being served; a nonzero count keeps the reader running and lets it ignore the
     * global pause.
     */
    private final AtomicInteger connections = new AtomicInteger();

    private volatile boolean playClient;
    private volatile CacheListener listener;
    private volatile boolean preloading;
    private volatile boolean cancelled;
    private volatile boolean shutdown;

    private volatile boolean headersReceived;
    /**
     * Stays -1 while the length is unknown; responses are then sent without Content-Length and
     * served until the reader ends.
     */
    private volatile long sourceLength = -1;
    private volatile String mime;
    /**
     * Bytes already in the download file; the reader raises it under the lock, and waiters compare
     * it with their offset.
     */
    private volatile long cachedLength;
    private volatile Throwable readError;
    private Thread reader;
    private int lastPercent = -1;

    public ProxyClient(String url, long index, ProxyConfig config) {
        this.url = Checks.requireNonNull(url);
        this.index = index;
        this.config = Checks.requireNonNull(config);
        this.cacheFile = config.generateCacheFile(url);
        this.tempFile = new File(cacheFile.getPath() + LruDiskUsage.TEMP_POSTFIX);
        SourceInfo info = config.sourceInfoStorage.get(url);
        if (info != null) {
            sourceLength = info.length;
            mime = info.mime;
        }
        // A complete file overrides the stored length; a partial download file only sets how much
        // is cached, and the reader resumes from there.
        if (cacheFile.exists()) {
            sourceLength = cacheFile.length();
            cachedLength = sourceLength;
        } else if (tempFile.exists()) {
            cachedLength = tempFile.length();
        }
    }

    public long getIndex() {
        return index;
    }

    public void setPlayClient(boolean playClient) {
        this.playClient = playClient;
    }

    public boolean isPlayClient() {
        return playClient;
    }

    public void setEventListener(CacheListener listener) {
        this.listener = listener;
    }

    public boolean isCompleted() {
        return cacheFile.exists();
    }

    public int getCachedPercent() {
        if (isCompleted()) {
            return 100;
        }
        long length = sourceLength;
        // Example: 3,000,000 of 12,000,000 bytes gives 25; with an unknown length the result stays
        // 0 until the file is complete.
        return length > 0 ? (int) Math.min(100, cachedLength * 100 / length) : 0;
    }

    public int getConnectionCount() {
        return connections.get();
    }

    boolean usesFile(File file) {
        return cacheFile.equals(file) || tempFile.equals(file);
    }

    /**
     * Stops a preload; what is cached stays for later.
     */
    public void cancel() {
        // Clearing preloading and setting cancelled makes hasDemand false, so the reader stops at
        // its next check; notifyAll wakes a paused reader or waiting requests at once.
        preloading = false;
        cancelled = true;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void shutdown() {
        // shutdown is never cleared, unlike cancelled, so no reader can start again and waiting
        // requests end or fail.
        shutdown = true;
        cancel();
    }

    /**
     * Loads the source in the background until it is complete or cancelled. An already complete
     * file is reported as skipped.
     */
    public void startPreload() throws IOException {
        // A finished file needs no reader; the listener hears onCacheSkip with the file size
        // instead of load events.
        if (isCompleted()) {
            CacheListener cacheListener = listener;
            if (cacheListener != null) {
                cacheListener.onCacheSkip(url, cacheFile.length());
            }
            return;
        }
        ensureCacheDir();
        preloading = true;
        startReader();
    }

    /**
     * Answers one player request on socket with the cached bytes, waiting for the reader where
     * they are not cached yet.
     */
    public void processRequest(HttpRequest request, Socket socket) throws ProxyCacheException, IOException {
        // Counted before the reader starts, so a new reader's hasDemand already sees this request.
        connections.incrementAndGet();
        RandomAccessFile in = null;
        try {
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            if (!isCompleted()) {
                ensureCacheDir();
                // An error left by an earlier reader is cleared so this request retries the source
                // instead of failing at once.
                readError = null;
                startReader();
                waitForHeaders();
            }
            long length = isCompleted() ? cacheFile.length() : sourceLength;
            long offset = request.partial ? request.rangeOffset : 0;
            // An offset at or past the end is refused with 416; for example, length 1000 with
            // Range bytes=1000- gets 416.
            if (length >= 0 && offset >= length && offset > 0) {
                out.write(("HTTP/1.1 416 Range Not Satisfiable\r\nContent-Range: bytes */" + length + "\r\n\r\n").getBytes("UTF-8"));
                out.flush();
                return;
            }
            out.write(responseHeaders(request.partial, offset, length).getBytes("UTF-8"));

            byte[] buffer = new byte[BUFFER_SIZE];
            // With an unknown length the loop ends only when waitForData reports no bytes beyond
            // offset, once the reader has ended.
            while (length < 0 || offset < length) {
                long available = waitForData(offset);
                if (available <= offset) {
                    break;
                }
                if (in == null) {
                    in = new RandomAccessFile(isCompleted() ? cacheFile : tempFile, "r");
                }
                in.seek(offset);
                // Reads at most one buffer and never beyond the bytes the reader has reported, so
                // unwritten parts of the download file are not sent.
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, available - offset));
                if (read <= 0) {
                    break;
                }
                out.write(buffer, 0, read);
                offset += read;
                if (length < 0 && isCompleted()) {
                    length = cacheFile.length();
                }
            }
            out.flush();
        } finally {
            connections.decrementAndGet();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // read-only handle
                }
            }
            // Wakes the reader after this request leaves; the reader rechecks hasDemand, which may
            // now be false.
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }

    private String responseHeaders(boolean partial, long offset, long length) {
        StringBuilder sb = new StringBuilder();
        // Content-Range ends at length - 1: offset 500 of 1000 gives Content-Length 500 and bytes
        // 500-999/1000.
        sb.append(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(length - offset).append("\r\n");
            if (partial) {
                sb.append("Content-Range: bytes ").append(offset).append('-').append(length - 1)
                        .append('/').append(length).append("\r\n");
            }
        }
        String type = mime != null ? mime : URLConnection.guessContentTypeFromName(cacheFile.getName());
        if (type != null) {
            sb.append("Content-Type: ").append(type).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        return sb.toString();
    }

    private void ensureCacheDir() throws IOException {
        File dir = cacheFile.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("Can't create cache directory " + dir);
        }
    }

    private boolean readerAlive() {
        synchronized (lock) {
            return reader != null && reader.isAlive();
        }
    }

    private void startReader() {
        synchronized (lock) {
            // At most one reader runs; a complete or shut-down client starts none. Resetting
            // cancelled lets a restart after cancel pass hasDemand.
            if (shutdown || isCompleted() || (reader != null && reader.isAlive())) {
                return;
            }
            cancelled = false;
            reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    readSource();
                }
            }, "ProxyClient-reader@" + index);
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void waitForHeaders() throws ProxyCacheException {
        synchronized (lock) {
            // Waits until the reader has the response headers, and with them a possibly known
            // length and mime. A reader that died first is reported through its error or
            // restarted.
            while (!headersReceived && !isCompleted()) {
                if (!readerAlive()) {
                    failIfReadError();
                    if (shutdown) {
                        throw new ProxyCacheException("Client is shut down: " + url);
                    }
                    startReader();
                }
                waitStep();
            }
        }
    }

    /**
     * Blocks until more than offset bytes are available (or loading has ended); returns the number
     * of available bytes.
     */
    private long waitForData(long offset) throws ProxyCacheException {
        synchronized (lock) {
            while (true) {
                // Returns once the file is complete or the reader has written past offset; offset
                // 8192 with 10000 bytes cached returns 10000.
                if (isCompleted()) {
                    return cacheFile.length();
                }
                if (cachedLength > offset) {
                    return cachedLength;
                }
                // A dead reader is handled in order: its error fails the request, shutdown returns
                // what is cached so the caller stops, a just-missed completion loops back,
                // otherwise a new reader starts.
                if (!readerAlive()) {
                    failIfReadError();
                    if (shutdown) {
                        return cachedLength;
                    }
                    if (isCompleted()) {
                        continue;
                    }
                    startReader();
                }
                waitStep();
            }
        }
    }

    private void failIfReadError() throws ProxyCacheException {
        Throwable error = readError;
        if (error != null) {
            throw new ProxyCacheException("Error reading source " + url, error);
        }
    }

    private void waitStep() throws ProxyCacheException {
        try {
            lock.wait(WAIT_STEP_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ProxyCacheException("Interrupted waiting for source data", e);
        }
    }

    private boolean hasDemand() {
        // Loading goes on only if not cancelled or shut down and someone still wants the data: an
        // open request or an active preload.
        return !cancelled && !shutdown && (connections.get() > 0 || preloading);
    }

    private void readSource() {
        HttpURLConnection connection = null;
        RandomAccessFile out = null;
        boolean completed = false;
        boolean fileStage = false;
        try {
            long offset = tempFile.exists() ? tempFile.length() : 0;
            connection = openConnection(offset);
            int code = connection.getResponseCode();
            long total;
            // 206 keeps the resume offset and takes the total from Content-Range, e.g. bytes
            // 4096-9999/10000 gives 10000. 200 means the whole source is sent again, so writing
            // restarts at 0. 416 with a nonzero offset is taken as the file already holding
            // everything.
            if (code == HttpURLConnection.HTTP_PARTIAL) {
                Matcher contentRange = CONTENT_RANGE.matcher(String.valueOf(connection.getHeaderField("Content-Range")));
                total = contentRange.find() ? Long.parseLong(contentRange.group(3)) : -1;
            } else if (code == HttpURLConnection.HTTP_OK) {
                offset = 0;
                total = connection.getContentLengthLong();
            } else if (code == 416 && offset > 0) {
                total = offset;
            } else {
                throw new IOException("Source answered HTTP " + code + " for " + url);
            }
            mime = connection.getContentType();
            if (total >= 0) {
                sourceLength = total;
            }
            config.sourceInfoStorage.put(url, new SourceInfo(url, total, mime));

            // fileStage marks local file work, so only an error there is reported to the listener
            // as onCacheFileError.
            fileStage = true;
            out = new RandomAccessFile(tempFile, "rw");
            // Truncating to offset drops the old bytes when a 200 answer restarts the download at
            // 0.
            out.setLength(offset);
            out.seek(offset);
            fileStage = false;
            // Publishing cachedLength and headersReceived together under the lock releases
            // waitForHeaders.
            synchronized (lock) {
                cachedLength = offset;
                headersReceived = true;
                lock.notifyAll();
            }

            boolean eof = total >= 0 && offset >= total;
            if (!eof) {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                while (hasDemand()) {
                    // While loading is paused only a preload waits; a request being served keeps
                    // reading. The timed wait rechecks demand and the pause every 200 ms.
                    if (HttpProxyCacheServer.paused && connections.get() == 0) {
                        // preloads wait while loading is paused
                        synchronized (lock) {
                            lock.wait(WAIT_STEP_MS);
                        }
                        continue;
                    }
                    int read = in.read(buffer);
                    if (read == -1) {
                        eof = true;
                        break;
                    }
                    fileStage = true;
                    out.write(buffer, 0, read);
                    fileStage = false;
                    synchronized (lock) {
                        // A chunk is counted only after it is written, so requests never read past
                        // the written bytes.
                        cachedLength += read;
                        lock.notifyAll();
                    }
                    notifyProgress();
                    // Ends as soon as the known total is reached, without waiting for the stream
                    // to end.
                    if (total >= 0 && cachedLength >= total) {
                        eof = true;
                        break;
                    }
                }
            }
            // Without eof the reader stopped for lack of demand; the download file stays in place
            // for a later resume.
            if (eof) {
                fileStage = true;
                out.close();
                out = null;
                if (sourceLength < 0) {
                    sourceLength = cachedLength;
                    config.sourceInfoStorage.put(url, new SourceInfo(url, sourceLength, mime));
                }
                // The rename comes only after the file is written and closed, so the final name
                // only ever holds a complete file.
                if (!tempFile.renameTo(cacheFile)) {
                    throw new IOException("Can't rename " + tempFile + " to " + cacheFile);
                }
                completed = true;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException | RuntimeException e) {
            readError = e;
            LOG.error("Error loading " + url, e);
            CacheListener cacheListener = listener;
            if (fileStage && cacheListener != null) {
                cacheListener.onCacheFileError();
            }
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to write
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
            // Waiters are woken even after a failure, so they see the dead reader or the finished
            // file without waiting out a full step.
            synchronized (lock) {
                headersReceived = headersReceived || completed;
                lock.notifyAll();
            }
            finishLoading(completed);
        }
    }

    private void finishLoading(boolean completed) {
        // Every reader end, complete, stopped or failed, clears preloading and sends
        // onCacheLoadEnd; only completion also reports 100 percent and onCacheComplete.
        preloading = false;
        CacheListener cacheListener = listener;
        if (completed) {
            try {
                config.diskUsage.touch(cacheFile);
            } catch (IOException e) {
                LOG.error("Error touching " + cacheFile, e);
            }
            if (cacheListener != null) {
                cacheListener.onCacheAvailable(cacheFile.length(), url, 100);
                cacheListener.onCacheComplete(cacheFile, url, true);
            }
        }
        if (cacheListener != null) {
            cacheListener.onCacheLoadEnd(url);
        }
    }

    private void notifyProgress() {
        CacheListener cacheListener = listener;
        int percent = getCachedPercent();
        // Reports only when the percent changes, so a source is reported at most 101 times however
        // small the chunks.
        if (cacheListener != null && percent != lastPercent) {
            lastPercent = percent;
            cacheListener.onCacheAvailable(cachedLength, url, percent);
        }
    }

    private HttpURLConnection openConnection(long offset) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        Map<String, String> headers = config.headerInjector.addHeaders(url);
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        if (offset > 0) {
            // An open-ended range asks the source to resume at offset; a server that ignores it
            // answers 200, and readSource restarts at 0.
            connection.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return connection;
    }
}
