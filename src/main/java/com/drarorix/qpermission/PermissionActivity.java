/*
 * Runs one permission request inside a 1×1 activity. requestPermissions parks the listener in the
 * static pendingRequest and starts the activity, and startRequest in onCreate takes that listener
 * and has it issue the request. A permission result or an activity result calls finish, which
 * passes the result to the listener 500 ms later; if onDestroy comes first, it cancels that and
 * dispatches instead. The lifecycle flags report returns and re-resumes to PermissionEvents.
 */
package com.drarorix.qpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.drarorix.qpermission.callback.RequestListener;

import lib.permission.core.util.MainHandler;
import lib.permission.core.util.PermissionEvents;
import lib.permission.core.util.PermissionLog;

import java.util.Arrays;

/**
 * 处理权限请求的界面
 */
public class PermissionActivity extends Activity {

    /**
     * Hand-off slot between requestPermissions and the next onCreate that holds a single listener;
     * a newer request answers the old one and replaces it.
     */
    public static RequestListener pendingRequest;
    private Runnable finishRunnable;
    /**
     * Set to null after dispatch, so the listener receives exactly one result from either the
     * delayed runnable or onDestroy.
     */
    private RequestListener listener;

    /**
     * Both arrays stay null unless onRequestPermissionsResult ran, so other exit paths dispatch
     * null, null.
     */
    private String[] permissions;
    private int[] grantResults;
    /**
     * True between onStop and onStart; it tells onActivityResult whether the activity went fully
     * to the background.
     */
    private boolean stopped;
    private boolean hasResumed;

    @Override
    public void finish() {
        // The isFinishing guard makes repeated finish calls post the runnable only once.
        if (!isFinishing()) {
            super.finish();
            if (finishRunnable == null) {
                finishRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PermissionEvents.onFinish(PermissionActivity.this);
                        if (listener != null) {
                            listener.dispatchResult(permissions, grantResults);
                            listener = null;
                        }
                    }
                };
            }
            // If the activity is destroyed within these 500 ms, onDestroy removes this runnable,
            // and then PermissionEvents.onFinish is never called.
            MainHandler.postDelayed(finishRunnable, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!stopped) {
            //未经过onStop就返回时，单独处理权限结果
            PermissionEvents.onActivityReturned(this);
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.x = 0;
        attributes.y = 0;
        // Centered with a 1×1 size, the window shows nothing while the system permission UI runs.
        attributes.height = 1;
        attributes.width = 1;
        window.setAttributes(attributes);
        startRequest();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainHandler.removeCallbacks(finishRunnable);
        // Reached only if the delayed runnable has not dispatched yet.
        if (listener != null) {
            listener.dispatchResult(permissions, grantResults);
            listener = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按了Back键,但不finish当前Activity
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.permissions = permissions;
        this.grantResults = grantResults;
        PermissionLog.print("onRequestPermissionsResult:" + Arrays.toString(grantResults));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (hasResumed) {
            //再次回到前台时
            PermissionEvents.onResumeAgain(this);
        }
        hasResumed = true;
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        stopped = true;
    }

    /**
     * 请求权限
     */
    public static void requestPermissions(Context context, RequestListener listener) {
        if (context == null || listener == null) {
            return;
        }
        try {
            // A listener that no onCreate has picked up yet is answered with null, null before it
            // is replaced.
            if (pendingRequest != null) {
                pendingRequest.dispatchResult(null, null);
            }
            pendingRequest = listener;
            Intent intent = new Intent(context, PermissionActivity.class);
            // Needed because the context may be something other than an Activity, such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // If the launch throws, the slot is emptied and the listener is answered with null,
            // null, so it is still called once.
            PermissionEvents.onLaunchFailed(context);
            pendingRequest = null;
            if (listener != null) {
                listener.dispatchResult(null, null);
            }
        }
    }

    private void startRequest() {
        // Taking the listener and clearing the slot below means a second onCreate, such as after
        // recreation, finds null and goes down the onNoRequest path.
        listener = pendingRequest;
        if (listener != null) {
            PermissionLog.log("startRequest");
            PermissionEvents.onRequestStart(this);
            // The listener issues the request through this activity; the answer returns through
            // onRequestPermissionsResult or onActivityResult, and both call finish.
            listener.requestPermission(this);
        } else {
            PermissionEvents.onNoRequest(this);
            finish();
        }
        pendingRequest = null;
    }
}
