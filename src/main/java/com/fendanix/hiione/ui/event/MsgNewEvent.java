/*
 * Event for a new message: msgType defaults to the system value and msgNum to 0, and the message
 * constructor takes msgType from the message.
 */
package com.fendanix.hiione.ui.event;

import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.ui.enums.MsgType;

public class MsgNewEvent {

    public int msgType = MsgType.systemMsg.getValue();
    public long msgNum = 0;
    public NotifyMessage message;

    public MsgNewEvent() {
    }

    public MsgNewEvent(NotifyMessage message) {
        this.message = message;
        this.msgType = message.getMsgType();
    }
}
