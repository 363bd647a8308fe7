/*
 * Stand-in for Tencent Bugly's com.tencent.bugly.beta.Beta (the upgrade check). There is no update
 * server here, so every check finds no new version. A manual check that is not silent says so the
 * way Beta does, with a toast ("已经是最新版本"), on the main thread; an automatic or silent check
 * shows nothing. Before Bugly.init there is no context and nothing is shown. Only the members the
 * app calls are here.
 */
package com.tencent.bugly.beta;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tencent.bugly.Bugly;

public class Beta {
    public static final String NO_NEW_VERSION = "已经是最新版本";

    private Beta() {
    }

    public static void checkUpgrade(boolean isManual, boolean isSilence) {
        final Context context = Bugly.getContext();
        if (context == null || !isManual || isSilence) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, NO_NEW_VERSION, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
