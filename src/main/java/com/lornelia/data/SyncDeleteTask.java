/*
 * Pushes locally recorded deletions to the server in the background, after first syncing pending
 * read marks. Records of every type except 2 are read from the DeleteRecord table, deleted from
 * it, and then sent one at a time.
 */
package com.lornelia.data;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.obrorio.VvmManager;
import com.obrorio.data.message.DeleteRecord;
import com.obrorio.data.message.MessageManager;

import java.sql.SQLException;
import java.util.List;

/**
 * 同步删除任务
 */
final class SyncDeleteTask implements Runnable {
    SyncDeleteTask(DataManager mgr) {

    }

    @Override
    public final void run() {
        VvmManager.getInstance().getMessageHandler().syncPendingReads();
        MessageManager messageManager = VvmManager.getInstance().getMessageHandler();
        try {
            Dao<DeleteRecord, Integer> dao = CommonDatabaseHelper.getInstance().getDeleteRecordDao();
            QueryBuilder<DeleteRecord, Integer> builder = dao.queryBuilder();
            // Rows of type 2 stay in the table and are not sent by this task.
            List<DeleteRecord> deleteRecords = builder.where().ne("type", 2).query();

            AppLogger.info("待同步删除%d条", deleteRecords.size());
            // The rows are removed from the table before any remote call is made.
            dao.delete(deleteRecords);
            for (DeleteRecord record : deleteRecords) {
                // Type 0 sends both number and content through syncDeleteToServer. Every other
                // type read here sends only the content to deleteRemote.
                if (record.getType() == 0) {
                    messageManager.syncDeleteToServer(record.getNumber(), record.getContent());
                } else {
                    MessageManager.deleteRemote(record.getContent());
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

}
