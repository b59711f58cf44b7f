/*
 * Wraps the MobclickAgent analytics calls used by the app: public event-id strings for click
 * tracking, a sign-in report keyed by login type, and pass-through helpers for event and pause
 * reporting.
 */
package com.fendanix.hiione.utils.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.fendanix.hiione.ui.enums.LoginType;

/**
 * 友盟数据统计
 */
public class UmengUtils {

    /*******************************事件的名称**********************************/
    public static String advertItemClick = "advert_item_click"; // 广告详情列表

    public static String advertItemCommentClick = "advert_item_comment_click"; // 广告详情列表 - 评论
    public static String advertItemShareClick = "advert_item_share_click"; // 广告详情列表 - 分享

    public static String msgSystemClick = "msg_system_click";          // 消息  - 系统消息的选项
    public static String cashDrawClick = "cash_draw_click";           // 体现按钮点击量
    public static String confirmQuitAccount = "confirm_quit_account";  // 退出登录

    /**
     * 根据登录方式统计用户登录
     */
    public static void onProfileSignIn(LoginType loginType, String userId) {
        // QQ and WX logins are reported with a provider tag and the user id, and every other type
        // sends only the user id; a null loginType throws NullPointerException at the switch.
        switch (loginType) {
            case QQ:
                MobclickAgent.a("qq", userId);
                break;
            case WX:
                MobclickAgent.a("WX", userId);
                break;
            default:
                MobclickAgent.c(userId);
        }
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.a(context, eventId);
    }

    public static void onPause() {
        MobclickAgent.b();
    }

}
