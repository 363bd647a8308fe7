/*
 * Starts the push SDK and registers one listener, which does real work only when a notification is
 * tapped: if the notification carries extras, the app is launched at its splash screen with those
 * extras attached. Registration ids are logged, and every other callback is left empty. The
 * listener captures the context given to initPush and uses it for every later launch, so that
 * context must stay valid for as long as notifications can be opened.
 */
package app.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.melvetro.recipe.SplashActivity;
import com.drarorix.push.PushSDK;
import com.drarorix.push.api.IPushMessageListener;
import com.drarorix.push.entity.MCmdMessage;
import com.drarorix.push.entity.MCustomMessage;
import com.drarorix.push.entity.MNotificationMessage;
import com.drarorix.push.entity.MPushMessage;
import com.drarorix.push.entity.PushClientType;

import app.util.Logger;

public class PushManager {
    private static final String TAG = "PushManger";

    public static void initPush(final Context context) {
        PushSDK.init(context);
        PushSDK.registerPushMessageListener(new IPushMessageListener() {
            @Override
            public void onNotifyMessageArrived(MNotificationMessage mNotificationMessage, PushClientType pushClientType) {

            }

            @Override
            public void onNotifyMessageOpened(MNotificationMessage mNotificationMessage, PushClientType pushClientType) {
                // A null message is ignored rather than opening the app.
                if (mNotificationMessage != null) {
                    final String extras = mNotificationMessage.notificationExtras;
                    Logger.logDebug(TAG, "extras:" + extras);
                    // TextUtils.isEmpty treats null and an empty string alike, so tapping a
                    // notification without extras does nothing here.
                    if (!TextUtils.isEmpty(extras)) {
                        // 点击跳转应用
                        Intent intent = new Intent(context, SplashActivity.class);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK; without it, Android throws when an application
                        // context is passed in.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The extras string is passed on unchanged under the key push_data for the
                        // launched screen to read.
                        intent.putExtra("push_data", extras);
                        context.startActivity(intent);
                    }
                }
            }

            @Override
            public void onNotifyMessageDismiss(MNotificationMessage mNotificationMessage, PushClientType pushClientType) {

            }

            @Override
            public void onMessage(MCustomMessage mCustomMessage, PushClientType pushClientType) {

            }

            @Override
            public void onConnected(boolean connected, PushClientType pushClientType) {

            }

            @Override
            public void onRegister(String registrationId, PushClientType pushClientType) {
                // The id is only logged; nothing here stores it.
                Logger.logDebug(TAG, "onRegister rid:" + registrationId);
            }

            @Override
            public void onCommandResult(MCmdMessage mCmdMessage, PushClientType pushClientType) {

            }

            @Override
            public void onTagOperatorResult(MPushMessage mPushMessage, PushClientType pushClientType) {

            }

            @Override
            public void onCheckTagOperatorResult(MPushMessage mPushMessage, PushClientType pushClientType) {

            }

            @Override
            public void onAliasOperatorResult(MPushMessage mPushMessage, PushClientType pushClientType) {

            }

            @Override
            public void onFeedbackOperatorResult(MPushMessage mPushMessage, PushClientType pushClientType) {

            }
        });
    }

}
