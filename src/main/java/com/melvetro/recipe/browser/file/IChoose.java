/*
 * Contract for a file picker: store a receiver with use, start picking with choose, then feed the
 * activity result back.
 */
package com.melvetro.recipe.browser.file;

import android.content.Intent;

import androidx.annotation.Nullable;

public interface IChoose<T> {

    /**
     * 选择文件的支持:
     * 1.拍照
     * 2.选择相册中的图片
     */
    public void choose();

    /**
     * 设置需要回传的接收值
     */
    public IChoose<T> use(T t);

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
}
