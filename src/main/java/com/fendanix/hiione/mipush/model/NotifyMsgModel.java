package com.fendanix.hiione.mipush.model;

import com.fendanix.hiione.ui.db.entity.NotifyMessage;

/**
 * Content of a push message: {"msg":{...}}.
 */
public class NotifyMsgModel {

    private NotifyMessage msg;

    public NotifyMessage getMsg() {
        return msg;
    }
}
