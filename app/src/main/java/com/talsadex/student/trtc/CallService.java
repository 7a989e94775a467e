/*
 * Runs as a foreground service that sets up the Tencent IM SDK and the TRTC calling component, but
 * only in the app's main process. start launches the service when it is not already running.
 * onCreate posts the foreground notification first, then initializes IM, registers a delegate that
 * only logs call events, and logs in with the user data stored in MMKV. onDestroy only detaches
 * that delegate from the shared calling instance.
 */
package com.talsadex.student.trtc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.talsadex.baselib.ext.KLog;
import com.talsadex.student.R;
import com.talsadex.student.entity.user.UserInfo;
import com.talsadex.student.trtc.model.TRTCCalling;
import com.talsadex.student.trtc.model.TRTCCallingDelegate;
import com.talsadex.student.trtc.model.impl.TRTCCallingImpl;
import com.blankj.utilcode.util.ServiceUtils;
import com.tencent.imsdk.session.SessionWrapper;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.imsdk.v2.V2TIMSDKListener;
import com.tencent.mmkv.MMKV;

import java.util.List;
import java.util.Map;

public class CallService extends Service {
    private static final String TAG = "TRTC相关:";

    // Tencent IM SDKAppID placeholder
    private static final int SDK_APP_ID = 0;

    /**
     * Set only by initTRTCCallingData in the main process, so it stays null in other processes;
     * onDestroy checks for that.
     */
    private TRTCCalling mTRTCCalling;
    /**
     * Delegate registered on the shared calling instance: each call event is written to the error
     * log, and the three media callbacks at the end do nothing.
     */
    private TRTCCallingDelegate mTRTCCallingDelegate = new TRTCCallingDelegate() {
        @Override
        public void onError(int code, String msg) {
            KLog.INSTANCE.e(TAG + "onError发生错误" + msg);
        }

        @Override
        public void onInvited(String sponsor, List<String> userIdList, boolean isFirstCall, int callType) {
            KLog.INSTANCE.e(TAG + "onInvited:" + userIdList.toString());
        }

        @Override
        public void onGroupCallInviteeListUpdate(List<String> userIdList) {
            KLog.INSTANCE.e(TAG + "onGroupCallInviteeListUpdate:" + userIdList.toString());
        }

        @Override
        public void onUserEnter(String userId) {
            KLog.INSTANCE.e(TAG + "onUserEnter:" + userId);
        }

        @Override
        public void onUserLeave(String userId) {
            KLog.INSTANCE.e(TAG + "onUserLeave:" + userId);
        }

        @Override
        public void onReject(String userId) {
            KLog.INSTANCE.e(TAG + "onUserLeave:" + userId);
        }

        @Override
        public void onNoResp(String userId) {
            KLog.INSTANCE.e(TAG + "onNoResp:" + userId);
        }

        @Override
        public void onLineBusy(String userId) {
            KLog.INSTANCE.e(TAG + "onLineBusy:" + userId);
        }

        @Override
        public void onCallingCancel() {
            KLog.INSTANCE.e(TAG + "onCallingCancel:通话取消");
        }

        @Override
        public void onCallingTimeout() {
            KLog.INSTANCE.e(TAG + "onCallingTimeout:通话超时");
        }

        @Override
        public void onCallEnd() {
            KLog.INSTANCE.e(TAG + "onCallingTimeout:通话结束");
        }

        @Override
        public void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
        }

        @Override
        public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean isAudioAvailable) {
        }
    };

    private static final int NOTIFICATION_ID = 1001;

    public static void start(Context context) {
        // When the service already runs, no intent is sent at all.
        if (ServiceUtils.isServiceRunning(CallService.class)) {
            return;
        }
        Intent starter = new Intent(context, CallService.class);
        // From Android O a background start must use startForegroundService, which requires the
        // service to call startForeground soon after; onCreate does that as its first step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(starter);
        } else {
            context.startService(starter);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, CallService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any SDK work, so the foreground requirement is met even when the setup below
        // is slow or skipped.
        startForeground(NOTIFICATION_ID, createForegroundNotification());
        // IM and calling setup happen only in the main process; in any other process the service
        // only shows its notification.
        if (SessionWrapper.isMainProcess(this)) {
            V2TIMSDKConfig config = new V2TIMSDKConfig();
            config.setLogLevel(3);
            // Connection state changes arrive here but are not acted on.
            V2TIMManager.getInstance().initSDK(this, SDK_APP_ID, config, new V2TIMSDKListener() {
                @Override
                public void onConnecting() {
                }

                @Override
                public void onConnectSuccess() {
                }

                @Override
                public void onConnectFailed(int code, String error) {
                }
            });
            // Calling setup and login start right after initSDK, without waiting for
            // onConnectSuccess.
            initTRTCCallingData();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    private Notification createForegroundNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The same id names the channel created below and is given to the builder, so on O and
        // later the notification is shown under this channel.
        String CHANNEL_ID = "notification_channel_id_01";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "TRTC Foreground Service Notification", importance);
            notificationChannel.setDescription("Channel description");
            notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
            notificationChannel.enableVibration(true);
            // createNotificationChannel is skipped if no NotificationManager is returned; the
            // notification is still built with this channel id.
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("");
        builder.setWhen(System.currentTimeMillis());
        return builder.build();
    }

    private void initTRTCCallingData() {
        // The delegate is added before the stored user is checked, so call events are still logged
        // when no user is saved and login is skipped.
        mTRTCCalling = TRTCCallingImpl.sharedInstance(this);
        mTRTCCalling.addDelegate(mTRTCCallingDelegate);
        UserInfo userInfo = MMKV.defaultMMKV().decodeParcelable("user_info", UserInfo.class);
        // With no stored user there is no login, and the delegate stays registered.
        if (userInfo == null) {
            return;
        }
        // The login id comes from the user's device record, and the stored password is passed to
        // login as the token.
        String userId = userInfo.getSimsDevice().getDeviceSimsId();
        String userToken = userInfo.getSimsPassword();
        // Passing null as the callback means the result of the login is not observed here.
        mTRTCCalling.login(SDK_APP_ID, userId, userToken, null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // This check covers processes where initTRTCCallingData never ran; only the delegate is
        // removed, and the shared calling instance stays as it is.
        if (mTRTCCalling != null) {
            mTRTCCalling.removeDelegate(mTRTCCallingDelegate);
        }
    }
}
