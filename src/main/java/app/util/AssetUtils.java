/*
 * Reads a text file from the app's bundled assets into one string with a single blocking call.
 */
package app.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AssetUtils {

    /**
     * 同步读取Assets目录下的文本资源文件
     * @param fileName 文件名（相对于Assets根目录）
     */
    public static String readAssetText(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // try-with-resources closes the reader and the asset stream beneath it on both success and
        // failure.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // readLine strips line terminators and none are added back, so lines "a" and "b"
                // come out as "ab".
                sb.append(line);
            }
        } catch (IOException e) {
            // An open or read error is only printed, and the caller gets the text gathered before
            // it, or "" if none was.
            e.printStackTrace();
        }
        return sb.toString();
    }

}
