package com.fendanix.hiione.ui.enums;

/**
 * Kind of a pushed message; use getValue for the int code it carries.
 */
public enum MsgType {

    systemMsg(0), //系统消息
    cashMsg(1); //提现消息

    private int value;

    MsgType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
