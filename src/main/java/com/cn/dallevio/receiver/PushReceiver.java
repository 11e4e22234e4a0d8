/*
 * Handles two JPush broadcasts. When a notification is tapped, all its extras are copied into a
 * new JpushActivity intent. A custom message is forwarded as a local broadcast carrying its
 * message and extras, but only while MainActivity.isForeground is true; otherwise it is dropped.
 */
package com.cn.dallevio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.cn.dallevio.activity.JpushActivity;
import com.cn.dallevio.activity.MainActivity;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送接收：点开通知打开 JpushActivity，自定义消息转给前台的 MainActivity
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 通知的内容（cn.jpush.android.ALERT 等）原样交给 JpushActivity
            Intent i = new Intent(context, JpushActivity.class);
            i.putExtras(intent);
            // Needed to start an activity from a receiver context, which is not an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            if (MainActivity.isForeground) {
                Intent msgIntent = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
                msgIntent.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                msgIntent.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
                // LocalBroadcastManager delivers the message only inside this app's process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(msgIntent);
            }
        }
    }
}
