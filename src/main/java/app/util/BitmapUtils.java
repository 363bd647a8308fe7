/*
 * Frees Bitmap memory and writes bitmaps to disk: JPEG into the app's external "images" directory
 * and PNG into a file the caller chooses. saveJpegToCache reuses recycleBitmaps to free the bitmap
 * once it is written, while savePngToFile leaves the bitmap to its caller. Failures are printed
 * and reported as "" or null instead of being thrown.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * 回收多个Bitmap对象
     *
     * @param bitmaps 要被回收的对象
     */
    public static void recycleBitmaps(Bitmap... bitmaps) {
        // A null or empty varargs array does nothing, and null or already recycled entries are
        // skipped, so passing the same bitmap twice is harmless.
        if (bitmaps != null && bitmaps.length > 0) {
            try {
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            } catch (Throwable e) {
                // A Throwable ends the loop, so bitmaps after the one that failed stay unrecycled.
                e.printStackTrace();
            }
        }
    }


    /**
     * 保存图片到图片缓存文件夹，保存成功后回收bitmap
     *
     * @param fileName 文件名
     * @param bitmap   Bitmap
     * @return 本地保存的完整路径，失败时为""
     */
    public static String saveJpegToCache(Context context, String fileName, Bitmap bitmap) {
        String imagePath = context.getExternalFilesDir("images").getAbsolutePath();
        File dir = new File(imagePath);
        if (!dir.exists()) {
            // mkdirs also creates missing parent directories; its result is not checked, so a
            // failure surfaces when the stream opens.
            dir.mkdirs();
        }
        File targetFile = new File(imagePath, fileName);
        try (FileOutputStream fos = new FileOutputStream(targetFile)) {
            // 80 is the quality on the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            // The bitmap is recycled only after a successful write. After a failure the caller
            // still holds a usable bitmap, but after success the bitmap must not be drawn again.
            recycleBitmaps(bitmap);
            return targetFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 保存bitmap为PNG格式
     *
     * @param bitmap   要保存的bitmap对象
     * @param destFile 保存的文件
     * @return 返回保存bitmap的文件
     */
    public static File savePngToFile(Bitmap bitmap, File destFile) {
        FileOutputStream out = null;
        try {
            if (bitmap == null || destFile == null) {
                return null;
            }
            // An existing file is kept and then truncated when the stream opens, so its old
            // content is overwritten.
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            out = new FileOutputStream(destFile);
            // PNG is lossless, so the encoder ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return destFile;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This finally block closes the stream on every path where it was opened, including
            // the successful return.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
