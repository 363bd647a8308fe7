/*
 * Holds the five settings a cache proxy is built from, as public final fields fixed once by the
 * constructor. generateCacheFile joins cacheDir with the name the generator gives a url, so a url
 * always maps to a file under the cache directory.
 */
package app.proxycache;

import com.melvetro.video.cache.file.DiskUsage;
import com.melvetro.video.cache.file.FileNameGenerator;
import com.melvetro.video.cache.headers.HeaderInjector;
import com.melvetro.video.cache.sourcestorage.SourceInfoStorage;

import java.io.File;

/**
 * Settings of a cache proxy: where and under which names files are cached, the disk limit, the
 * source info store and the request headers.
 */
public class ProxyConfig {

    public final File cacheDir;
    public final FileNameGenerator fileNameGenerator;
    public final DiskUsage diskUsage;
    public final SourceInfoStorage sourceInfoStorage;
    public final HeaderInjector headerInjector;

    public ProxyConfig(File cacheDir, FileNameGenerator fileNameGenerator, DiskUsage diskUsage,
                       SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        this.cacheDir = cacheDir;
        this.fileNameGenerator = fileNameGenerator;
        this.diskUsage = diskUsage;
        this.sourceInfoStorage = sourceInfoStorage;
        this.headerInjector = headerInjector;
    }

    /**
     * Only builds the path; the file itself is not created or checked here.
     */
    public File generateCacheFile(String url) {
        return new File(cacheDir, fileNameGenerator.generate(url));
    }
}
