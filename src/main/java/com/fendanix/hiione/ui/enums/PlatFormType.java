package com.fendanix.hiione.ui.enums;

/**
 * 登录QQ消息类型
 */
public enum PlatFormType {

    qq_auth_ok,//QQ授权成功
    qq_auth_error,//QQ授权异常
    qq_auth_cancle,//QQ授权取消
    qq_getuser_ok,//QQ获取用户信息成功
    qq_getuser_fail,//QQ获取用户信息失败

    /**
     * WeChat results have no separate auth success or cancel states.
     */
    wx_getuser_ok,
    wx_getuser_fail,
    wx_fail

}
