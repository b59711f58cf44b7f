package com.fendanix.hiione.ui.event;

import com.fendanix.hiione.ui.enums.LoginType;

public class ShareEvent {
    public LoginType loginType;
    /**
     * Plain int, so no enum limits which share types can arrive.
     */
    public int shareType;

    public ShareEvent(LoginType loginType, int shareType) {
        this.loginType = loginType;
        this.shareType = shareType;
    }
}
