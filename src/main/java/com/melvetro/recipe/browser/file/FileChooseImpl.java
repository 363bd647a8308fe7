/*
 * Lets a web page's file input be filled from the photo gallery or from a fresh camera shot. A
 * caller stores the page's callback with use(), then choose() builds a chooser that offers a
 * gallery pick plus a camera capture aimed at a new file, and starts it from the host fragment.
 * The host must forward the activity result to onActivityResult. That method turns the returned
 * intent into a Uri array, or uses the camera file when no intent comes back, hands it to the
 * callback and then clears the callback. When the host is destroyed, this observer detaches and
 * drops the host and callback.
 */
package com.melvetro.recipe.browser.file;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.melvetro.recipe.RecipeApp;

import app.base.BaseFragment;
import app.util.PackageUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择文件的实现
 */
public class FileChooseImpl implements IChoose<ValueCallback<Uri[]>>,LifecycleObserver{

    private static final String TAG = "FileChooseImpl";
    /**
     * Owning fragment, used for its context and to start the chooser. It is set to null on
     * destroy, after which launchChooser does nothing.
     */
    private BaseFragment host;
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Where the camera is told to write its photo. It is also the answer when the camera returns
     * no intent.
     */
    private Uri cameraImageUri;
    /**
     * Passed to startActivityForResult. onActivityResult does not check it, so the host must
     * forward only this chooser's results.
     */
    private static final int REQUEST_CODE_CHOOSE = 201;

    public FileChooseImpl(BaseFragment hostIn){
        host = hostIn;
        if (host != null) {
            host.getLifecycle().addObserver(this);
        }
    }

    /**
     * 将结果返回给h5
     */
    private void deliverResult(Intent data){
        if (filePathCallback == null){
            return;
        }
        // Stays null when the intent has neither a data string nor clip data, so the callback then
        // receives null.
        Uri[] result = null;
        if (data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            // Example: three gallery picks with no data string give a three-element array in clip
            // order.
            if (clipData != null) {
                result = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    result[i] = clipData.getItemAt(i).getUri();
                }
            }
            // A single pick comes as the data string, several as clip data only.
            if (dataString != null) result = new Uri[]{Uri.parse(dataString)};
            else if (clipData == null) result = null;
            filePathCallback.onReceiveValue(result);
        }else{  //拍照返回结果为空.
            filePathCallback.onReceiveValue(new Uri[]{cameraImageUri});
        }
        // Cleared after answering so a later result cannot reach the same callback again.
        filePathCallback = null;
    }

    /**
     * 生成文件名
     * @return 文件名
     */
    private String buildImageFileName() {
        String imageName = "IMG_";
        // The name is "IMG_" followed by the current time in this pattern and then ".jpg".
        imageName += DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA));
        imageName += ".jpg";
        return imageName;
    }

    private void launchChooser(){
        // Without a context no directory or URI can be built, so nothing is launched.
        if (host == null || host.getContext() == null) return;
        Context hostContext = host.getContext();
        //通过意图调用相册或是相机.
        File pictureDirectory = hostContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String filename = buildImageFileName();
        File image = new File(pictureDirectory, filename);
        cameraImageUri = Uri.fromFile(image);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            cameraImageUri = FileProvider.getUriForFile(hostContext, PackageUtils.getFileProviderAuthority(RecipeApp.appContext),image);
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Lets the app that handles the capture intent access the photo URI.
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            hostContext.grantUriPermission(hostContext.getPackageName(), cameraImageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // With EXTRA_OUTPUT set, the camera writes the image to cameraImageUri and may return no
        // data intent; deliverResult answers with this URI in that case.
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Intent chooserIntent = Intent.createChooser(pickIntent, "选择照片");
        // The gallery pick is the chooser's main target, and the camera capture is added as an
        // extra entry.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        if (host != null) {
            host.startActivityForResult(chooserIntent,REQUEST_CODE_CHOOSE);
        }
    }

    /**
     * 处理调用了自定义文件选择器的结果
     */
    public void handleResult(int resultCode,Intent data){
        // Any other result code, such as a cancel, answers the page with null so its file input is
        // released.
        if (Activity.RESULT_OK == resultCode){
            deliverResult(data);
        }else{
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public void choose() {
        launchChooser();
    }

    @Override
    public FileChooseImpl use(ValueCallback<Uri[]> callback) {
        // Must be called before the result arrives. It returns this, so use(cb).choose() can be
        // chained.
        filePathCallback = callback;
        return this;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        handleResult(resultCode, data);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        if (host != null) {
            host.getLifecycle().removeObserver(this);
        }
        host = null;
        filePathCallback = null;
    }
}
