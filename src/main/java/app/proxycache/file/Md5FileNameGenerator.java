/*
 * Names a cache file after Md5Utils.stringMd5 of the whole url, query included, so urls that
 * differ only in their query get different files. The extension comes from the path part alone.
 */
package app.proxycache.file;

import android.text.TextUtils;

import com.melvetro.video.cache.file.FileNameGenerator;

import app.util.Md5Utils;

/**
 * MD5 of the url, keeping the url's file extension (e.g. ".mp4") when it has a short one.
 */
public class Md5FileNameGenerator implements FileNameGenerator {

    private static final int MAX_EXTENSION_LENGTH = 4;

    @Override
    public String generate(String url) {
        String extension = getExtension(url);
        String name = Md5Utils.stringMd5(url);
        return TextUtils.isEmpty(extension) ? name : name + "." + extension;
    }

    private String getExtension(String url) {
        String path = url;
        // Query and fragment are cut off before looking for a dot.
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // The dot must come after the last slash and leave at most four characters. "/v/a.mp4"
        // gives "mp4", while "/v/a.mpeg4" and "/v.d/a" give none.
        if (dot > slash && dot + 2 + MAX_EXTENSION_LENGTH > path.length()) {
            return path.substring(dot + 1);
        }
        return "";
    }
}
