package com.fendanix.hiione.ui.db.entity;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;

import java.io.Serializable;

/**
 * A pushed message, stored in table NotifyMessage: id is the row id (column _id), read is column
 * isRead. accountId is the openId of the user it was stored for; time is in milliseconds.
 */
@Table("NotifyMessage")
public class NotifyMessage implements Serializable {

    @PrimaryKey
    @Column("_id")
    private long id;
    private String accountId;
    private int msgType;
    private String content;
    private String url;
    private long time;
    @Column("isRead")
    private boolean read;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
