/*
 * Names the three sign-in channels: QQ, WX and phone.
 */
package com.fendanix.hiione.ui.enums;

public enum LoginType {
    QQ,
    WX,
    PHONE
}
