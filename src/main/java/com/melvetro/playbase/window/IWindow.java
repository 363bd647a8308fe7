/*
 * Contract for a floating window view: callers show or close it, optionally with animators, turn
 * dragging on or off, resize its layout, register an OnWindowListener for show and close
 * callbacks, and ask whether it is currently displayed.
 */
package com.melvetro.playbase.window;

import android.animation.Animator;

/**
 * 窗口接口类
 */
public interface IWindow {

    /**
     * Constants shared by every implementation; the interface itself gives them no unit or use.
     */
    int DURATION_ANIMATION = 200;
    int MIN_MOVE_DISTANCE = 20;

    /**
     * 是否可拖动
     */
    void setDragEnable(boolean enabled);

    /**
     * 显示浮窗View
     *
     * @param animators 动画
     */
    boolean show(Animator... animators);

    /**
     * 显示浮窗View
     */
    boolean show();

    /**
     * 关闭浮窗View
     *
     * @param animators 动画
     */
    void close(Animator... animators);

    /**
     * 关闭浮窗View
     */
    void close();

    /**
     * 改变窗口显示属性
     */
    void updateWindowViewLayout(int width, int height);

    /**
     * Registered through setOnWindowListener below.
     */
    interface OnWindowListener {
        /**
         * 窗口显示回调
         */
        void onShow();

        /**
         * 窗口关闭回调
         */
        void onClose();

    }

    void setOnWindowListener(IWindow.OnWindowListener onWindowListener);

    /** 窗口是否已显示 */
    boolean isWindowShow();
}
