/*
 * Profile of a user signed in through a third platform: the platform's token and openid, nickname,
 * avatar link and the LoginType it came from.
 */
package com.fendanix.hiione.ui.model;

import com.fendanix.hiione.ui.enums.LoginType;

/**
 * User of a third platform (WeChat, QQ). access_token and openid come from WeChat's token reply.
 */
public class ThirdUserInfo {

    /**
     * access_token has a getter but no setter, so an instance filled only through this class's
     * setters keeps it null.
     */
    private String access_token;
    private String openid;
    private String nickname;
    private String headimgurl;
    /**
     * type is null until setType is called.
     */
    private LoginType type;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public LoginType getType() {
        return type;
    }

    public void setType(LoginType type) {
        this.type = type;
    }
}
