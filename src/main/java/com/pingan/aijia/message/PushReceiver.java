/*
 * Handles JPush broadcasts by their action: registration and unrecognised actions are only logged,
 * and received notifications have their title, alert and extras logged. Opened notifications have
 * their extras parsed as JSON, and custom messages are turned into a local notification. For a
 * custom message, processCustomMessage stores the extras in mExtras before getJpusType reads that
 * field, and the parsed type chooses which activity the notification opens. The notification
 * manager fetched there is kept in mNotiManager for cancelNotifaction.
 */
package com.pingan.aijia.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.pingan.aijia.MainActivity;
import com.pingan.aijia.R;
import com.pingan.aijia.homepage.HistoryTripActivity;
import com.pingan.aijia.message.adapter.MessageDetailAdapter;
import com.pingan.aijia.utils.GsonParser;
import com.pingan.aijia.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";
    private NotificationManager mNm;
    /**
     * Raw extras string of the last custom message, read by getJpusType.
     */
    private String mExtras;
    /**
     * Assigned only in processCustomMessage, so cancelNotifaction depends on this same instance
     * having handled a custom message first.
     */
    private NotificationManager mNotiManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == mNm) {
            mNm = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // The custom-message, notification and opened branches call methods on this bundle, so
        // they expect the broadcast to carry extras.
        Bundle bundle = intent.getExtras();
        Logger.d(TAG, "onReceive - " + intent.getAction() + ", extras: " + bundle);

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            Logger.d(TAG, "JPush用户注册成功");

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的自定义消息");
            Log.d(TAG, "[PushReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Logger.d(TAG, "接受到推送下来的通知");
            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Logger.d(TAG, "用户点击打开了通知");
            openNotification(context, bundle);
        } else {
            Logger.d(TAG, "Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Only logs the title, alert text and extras of the received notification.
     */
    private void receivingNotification(Context context, Bundle bundle) {
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        Logger.d(TAG, " title : " + title);
        String message = bundle.getString(JPushInterface.EXTRA_ALERT);
        Logger.d(TAG, "message : " + message);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Logger.d(TAG, "extras : " + extras);
    }

    private void openNotification(Context context, Bundle bundle) {
        String jsonMessage = bundle.getString(JPushInterface.EXTRA_EXTRA);
        String myKey = "";
        try {
            // Malformed extras are caught by the handler below and logged, and myKey then keeps
            // its empty default.
            JSONObject extrasJson = new JSONObject(jsonMessage);
            myKey = extrasJson.optString("myKey");
        } catch (Exception e) {
            Logger.w(TAG, "Unexpected: extras is not a valid json");
        }
    }

    // Shows a notification for a custom push message
    private void processCustomMessage(Context context, Bundle bundle) {

        String notifyMessage = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        mExtras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText(notifyMessage).setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setDefaults(Notification.DEFAULT_SOUND);
        Logger.e(TAG, "" + mExtras);
        String jpusType = "";
        try {
            if (mExtras != null) {
                // validates the extras as JSON before parsing the type
                new JSONObject(mExtras);
                jpusType = getJpusType();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = null;
        // Type "19" opens the trip history, and every other value, including an empty one, opens
        // MainActivity.
        switch (jpusType) {
            case MessageDetailAdapter.TRIP_MSG:
                intent = new Intent(context, HistoryTripActivity.class);
                break;
            default:
                intent = new Intent(context, MainActivity.class);
                break;
        }
        // With request code 0 and FLAG_UPDATE_CURRENT, a later message that targets the same
        // activity reuses and updates the existing PendingIntent rather than creating a new one.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pIntent);
        // Tapping the notification removes it.
        builder.setAutoCancel(true);
        Notification notification = builder.build();
        mNotiManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
        // Because the id is fixed at 0, each new custom message replaces the notification shown
        // for the previous one.
        mNotiManager.notify(0, notification);
    }

    public String getJpusType() {
        // This assumes the extras parse into a Message object. A null result would throw here.
        // Extras without a jpusType give an empty type.
        Message message = GsonParser.parseJson2Obj(mExtras, Message.class);
        return message.jpusType == null ? "" : message.jpusType;
    }

    /**
     * Cancels by id through mNotiManager; processCustomMessage always posts with id 0.
     */
    public void cancelNotifaction(int id) {
        mNotiManager.cancel(id); //取消通知
    }

    /**
     * Target type that the extras are parsed into; only its jpusType field is read.
     */
    public static class Message {
        public String jpusType;
    }
}
