/*
 * create builds a new map-backed SourceInfoStorage on each call. Nothing is written to disk, so
 * entries last only as long as that instance and release drops them all.
 */
package app.proxycache.storage;

import com.melvetro.video.cache.sourcestorage.SourceInfo;
import com.melvetro.video.cache.sourcestorage.SourceInfoStorage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Source info kept in memory for the life of the proxy.
 */
public final class SourceInfoStorageFactory {

    private SourceInfoStorageFactory() {
    }

    public static SourceInfoStorage create() {
        return new MemorySourceInfoStorage();
    }

    private static final class MemorySourceInfoStorage implements SourceInfoStorage {

        /**
         * ConcurrentHashMap rejects null keys and values, which get and put guard against.
         */
        private final Map<String, SourceInfo> infos = new ConcurrentHashMap<>();

        @Override
        public SourceInfo get(String url) {
            return url == null ? null : infos.get(url);
        }

        @Override
        public void put(String url, SourceInfo sourceInfo) {
            // A null url or info is ignored instead of throwing. A repeated url replaces the older
            // info.
            if (url != null && sourceInfo != null) {
                infos.put(url, sourceInfo);
            }
        }

        @Override
        public void release() {
            infos.clear();
        }
    }
}
