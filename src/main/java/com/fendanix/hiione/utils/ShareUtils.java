/*
 * Shares a web page link to WeChat through the Tencent open SDK, either to a chat or to Moments.
 * It builds a webpage message with a title, a description and a 150 by 150 launcher-icon
 * thumbnail, then wraps it in a send request. The request is sent only if WeChat is installed;
 * otherwise a toast is shown and false is returned.
 */
package com.fendanix.hiione.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.R;

/**
 * 微信分享
 */
public class ShareUtils {

    public static boolean shareWebpage(Context context, String webUrl, String title, String description,
                                       boolean isWechatMoment){
        // 初始化一个WXWebpageObject对象

        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = webUrl;
        // 用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        // The thumbnail is decoded and encoded before the install check, so this work happens even
        // when sharing then fails.
        Bitmap thumb = BitmapFactory.decodeResource(MyApplication.getInstance().getResources(), R.mipmap.ic_launcher);
        Bitmap thumbBMP = Bitmap.createScaledBitmap(thumb, 150, 150, true);
        thumb.recycle();
        // Passing true recycles the scaled bitmap once its PNG bytes are taken.
        msg.thumbData = Util.bitmapToBytes(thumbBMP, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransactionId("webpage"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // True selects the Moments timeline scene; false selects a one-to-one chat session.
        if (isWechatMoment) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.showToast(context, "你还没有安装微信哦!");
            return false;
        } else {
            // 调用api接口发送数据到微信
            api.sendReq(req);
            return true;
        }
    }
    private static String buildTransactionId(String type) {
        // Appends the current millisecond time, so type webpage at 12345 ms gives webpage12345; a
        // null type gives the digits alone.
        return type==null?String.valueOf(System.currentTimeMillis()):type+System.currentTimeMillis();
    }

}
