/*
 * Event pairing a PlatFormType outcome with a ThirdUserInfo. Both are public fields, set by the
 * only constructor.
 */
package com.fendanix.hiione.ui.event;

import com.fendanix.hiione.ui.enums.PlatFormType;
import com.fendanix.hiione.ui.model.ThirdUserInfo;

/**
 * 登录事件
 */

public class ThirdPlatformEvent {

    public PlatFormType platform;
    public ThirdUserInfo userInfo;

    public ThirdPlatformEvent(PlatFormType platform, ThirdUserInfo userInfo) {
        this.platform = platform;
        this.userInfo = userInfo;
    }

}
