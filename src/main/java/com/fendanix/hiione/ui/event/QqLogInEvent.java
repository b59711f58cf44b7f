/*
 * Event pairing a PlatFormType outcome with an untyped data object that the receiver must cast
 * itself.
 */
package com.fendanix.hiione.ui.event;

import com.fendanix.hiione.ui.enums.PlatFormType;

/**
 * 登录事件
 */

public class QqLogInEvent {

    public PlatFormType platform;
    public Object data;

    public QqLogInEvent(PlatFormType platform, Object data) {
        this.platform = platform;
        this.data = data;
    }
}
