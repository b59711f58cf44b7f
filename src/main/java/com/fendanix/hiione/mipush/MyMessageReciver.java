/*
 * Handles push messages from the MiPush SDK and turns them into stored counts, events and screen
 * launches. Arriving messages, whether pass-through or notification, go through dealWithNewMsg,
 * which parses the JSON content into a NotifyMsgModel. Cash-type messages increment a per-alias
 * counter in SpCache. Other messages are tagged with the logged-in user's openId, saved through
 * DBUtils and followed by a count of unread system messages. Either way a MsgNewEvent carrying the
 * count is posted on RxBus. Notification taps go through dealWIthNotifyClick, which picks the
 * screen to open from the login state and the message type.
 */
package com.fendanix.hiione.mipush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fendanix.devlib.rxbus.RxBus;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.manager.LoginManager;
import com.fendanix.hiione.mipush.model.NotifyMsgModel;
import com.fendanix.hiione.ui.activity.CashGetListActivity;
import com.fendanix.hiione.ui.activity.MymsgActivity;
import com.fendanix.hiione.ui.activity.StartActivity;
import com.fendanix.hiione.ui.db.DBUtils;
import com.fendanix.hiione.ui.enums.MsgType;
import com.fendanix.hiione.ui.event.MsgNewEvent;
import com.fendanix.hiione.ui.model.LoginUserModel;
import com.fendanix.hiione.utils.GsonUtils;
import com.fendanix.hiione.utils.SpCache;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MyMessageReciver extends PushMessageReceiver {

    private final String tag = "MyMessageReciver";
    private String mRegId;
    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    //透传消息到达
    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.v(tag, "onReceivePassThroughMessage is called. " + message.getMessageId() + "/n"
                + message.getContent() + "/n" + message.getTitle() + "/n" + message.getTopic());
        // Pass-through messages share the arrival path with shown notifications, so both kinds
        // update counters, the database and RxBus subscribers the same way.
        dealWithNewMsg(message);
    }

    //点击通知栏后mipush.new_msg消息会推动到此段代码中
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Log.v(tag, "onNotificationMessageClicked is called. " + message.toString());

        if (context != null) {
            // A null context would make every startActivity call below fail, so the tap is
            // ignored.
            dealWIthNotifyClick(context, message);
        }
    }

    //收到非透传消息
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        dealWithNewMsg(message);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Log.v(tag, "onCommandResult is called. " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Log.v(tag, "onReceiveRegisterResult is called. " + message.toString());
    }

    private void dealWIthNotifyClick(Context context, MiPushMessage message) {
        String msg = message.getContent();
        if (!TextUtils.isEmpty(msg)) {
            NotifyMsgModel model = GsonUtils.fromJson(msg, NotifyMsgModel.class);
            // Empty, unparsable or payload-less content ends here without opening any screen.
            if ((model == null) || (model.getMsg() == null) || (context == null)) return;

            // Login state picks the destination: a logged-in user goes straight to a content
            // screen, otherwise the app is started from StartActivity.
            if (LoginManager.getInstance().isLoggedIn()) {
                Log.i("NotificationReceiver", "the app process is alive");
                // The message type is an int compared with the enum's value; only cash messages
                // open CashGetListActivity, and every other type opens MymsgActivity.
                if (model.getMsg().getMsgType() == MsgType.cashMsg.getValue()) {
                    Intent intent = new Intent(context, CashGetListActivity.class);
                    // NEW_TASK is required because the receiver's context is not an Activity and
                    // cannot start one into an existing task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, MymsgActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {  //启动应用
                Intent intent = new Intent(context, StartActivity.class);
                // SINGLE_TOP with CLEAR_TOP reuses a StartActivity already in the task and removes
                // the activities above it, instead of stacking a second copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 收到消息
     *
     * @param message
     */
    private void dealWithNewMsg(MiPushMessage message) {
        // The log text names onNotificationMessageArrived even when the call comes from the
        // pass-through callback.
        Log.v(tag, "onNotificationMessageArrived is called. " + message.toString());
        String msg = message.getContent();
        if (!TextUtils.isEmpty(msg)) {
            NotifyMsgModel model = GsonUtils.fromJson(msg, NotifyMsgModel.class);
            if (model == null || model.getMsg() == null) {
                return;
            } else {
                if (model.getMsg().getMsgType() == MsgType.cashMsg.getValue()) {
                    // The alias is appended to a fixed prefix, so each alias keeps its own count;
                    // for example, alias "u1" reads and writes "SP_HIIONE_CASHMSGNUM_KEYu1".
                    String key = "SP_HIIONE_CASHMSGNUM_KEY" + message.getAlias(); // 按alias分开统计
                    // Read, add one, write back: a stored 2 becomes 3, and 3 is what the event
                    // reports.
                    int accumulate = SpCache.getInt(key, 0) + 1;
                    SpCache.putInt(key, accumulate);
                    MsgNewEvent event = new MsgNewEvent(model.getMsg());
                    event.msgNum = accumulate;
                    RxBus.getInstance().send(event);
                } else {
                    LoginUserModel userModel = MyApplication.getInstance().getLoginUser();
                    if (userModel != null) {
                        // When nobody is logged in, the account id keeps whatever value the JSON
                        // carried.
                        model.getMsg().setAccountId(userModel.getOpenId()); // 赋值登陆用户的openId
                    }
                    // 保存消息到数据库
                    DBUtils.saveMessage(model.getMsg());
                    // 刷新未读数
                    MsgNewEvent event = new MsgNewEvent(model.getMsg());
                    // The count is taken after the save, so it reflects the database with this
                    // message already inserted.
                    event.msgNum = DBUtils.countUnreadSystemMessages();
                    RxBus.getInstance().send(event);
                }
            }
        }
    }
}
