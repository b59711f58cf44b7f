package com.fendanix.hiione.ui.event;

import com.fendanix.hiione.ui.enums.LoginType;

public class ShareEvent {
    public LoginType loginType;
    /**
     * WeChat's share result code (BaseResp.ErrCode), kept as a plain int.
     */
    public int errCode;

    public ShareEvent(LoginType loginType, int errCode) {
        this.loginType = loginType;
        this.errCode = errCode;
    }
}
