/*
 * Event carrying a WeChat login result: an integer error code and a code string.
 */
package com.fendanix.hiione.ui.event;

/**
 * 登录事件
 */

public class WxchatLogInEvent {

    public int errCode;
    public String code;

    public WxchatLogInEvent(int errCode, String code) {
        this.errCode = errCode;
        this.code = code;
    }
}
