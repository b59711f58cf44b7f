/*
 * Saves, lists, counts, marks read and deletes NotifyMessage rows through the application's shared
 * LiteOrm instance. The list, count and mark-read methods scope rows to the logged-in user by
 * matching accountId against the user's openId. They first check that the NotifyMessage table
 * exists and that a user is logged in. If either check fails, queryMessages returns null,
 * countUnreadSystemMessages returns 0 and markSystemMessagesRead writes nothing.
 */
package com.fendanix.hiione.ui.db;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.fendanix.hiione.MyApplication;
import com.fendanix.hiione.ui.db.entity.NotifyMessage;
import com.fendanix.hiione.ui.enums.MsgType;
import com.fendanix.hiione.ui.model.LoginUserModel;

import java.util.HashMap;
import java.util.List;

public class DBUtils {

    /**
     * 存储消息
     */
    public static void saveMessage(NotifyMessage message) {
        // save returns the row id, and it is copied onto the entity so the caller holds the id
        // that deleteMessage expects.
        long id = MyApplication.getLiteOrm().save(message);
        message.setId(id);
    }

    /**
     * 查询消息
     */
    public static List<NotifyMessage> queryMessages() {
        List<NotifyMessage> list = null;
        // If the table is missing or nobody is logged in, list stays null rather than becoming an
        // empty list, so callers must check for null.
        boolean isTableCreated = MyApplication.getLiteOrm().getTableManager().isSQLTableCreated("NotifyMessage");
        if (isTableCreated) {
            LoginUserModel user = MyApplication.getInstance().getLoginUser();
            if (user != null) {
                String openId = user.getOpenId();
                QueryBuilder<NotifyMessage> qb = new QueryBuilder<>(NotifyMessage.class);
                qb.where("accountId = ?", openId);
                // Newest messages come first, ordered by the time column descending.
                qb.orderBy("time desc");
                list = MyApplication.getLiteOrm().query(qb);
            }
        }
        return list;
    }

    public static long countUnreadSystemMessages() {
        long count = 0;
        boolean isTableCreated = MyApplication.getLiteOrm().getTableManager().isSQLTableCreated("NotifyMessage");
        if (isTableCreated) {
            LoginUserModel user = MyApplication.getInstance().getLoginUser();
            if (user != null) {
                String openId = user.getOpenId();
                QueryBuilder<NotifyMessage> qb = new QueryBuilder<>(NotifyMessage.class);
                // The three conditions are joined with AND: system messages only, still unread,
                // and owned by the current account.
                qb.where("msgType = ?", MsgType.systemMsg.getValue());
                qb.whereAnd("isRead = ?", false);
                qb.whereAnd("accountId = ?", openId);
                count = MyApplication.getLiteOrm().queryCount(qb);
            }
        }
        return count;
    }

    public static void markSystemMessagesRead() {
        boolean isTableCreated = MyApplication.getLiteOrm().getTableManager().isSQLTableCreated("NotifyMessage");
        LoginUserModel user = MyApplication.getInstance().getLoginUser();
        if (isTableCreated && user != null) {
            // Only the isRead column is written, so every other column of the matched rows keeps
            // its value.
            ColumnsValue cv = new ColumnsValue(new HashMap<String, Object>() {
                {
                    put("isRead", true);
                }
            });
            // Every system message of the current account is matched, whether it was already read
            // or not.
            WhereBuilder wb = new WhereBuilder(NotifyMessage.class).and("msgType = ?", MsgType.systemMsg.getValue())
                    .and("accountId = ?", user.getOpenId());
            // ConflictAlgorithm.Fail makes the update stop on a constraint conflict instead of
            // replacing rows.
            MyApplication.getLiteOrm().update(wb, cv, ConflictAlgorithm.Fail);
        }
    }

    /**
     * 删除消息
     */
    public static void deleteMessage(long id) {
        // The row is matched by its _id column alone.
        WhereBuilder wb = new WhereBuilder(NotifyMessage.class).and("_id=?", id);
        MyApplication.getLiteOrm().delete(wb);
    }
}
