/*
 * Replaces the whole private mark table with the server's list. It empties markCache, then under
 * manager.markLock deletes every row and, if the list is not empty, saves the entries in one DAO
 * batch through PrivateMarkSaveTask. An empty list therefore leaves the table empty.
 */
package com.lornelia.data;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.dao.Dao;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.net.MarkResult;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;

final class PrivateMarkHandler
  implements ResultCallback<MarkResult>
{
  final NumberMarkManager manager;
  
  PrivateMarkHandler(NumberMarkManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onResult(ResultEntity<MarkResult> result)
    throws Exception
  {
    AppLogger.info("privateMarkHandler result " + result);
    this.manager.markCache.evictAll();
    synchronized (this.manager.markLock)
    {
      Dao<PrivateNumberMark, Integer> dao = NumberMarkDatabase.getInstance().getPublicMarkDao();
      // Deleting before inserting makes the server's list the complete set, so marks missing from
      // it are dropped.
      dao.deleteBuilder().delete();
      if (!result.getResult().getDataList().isEmpty()) {
        dao.callBatchTasks(new PrivateMarkSaveTask(this, result, dao));
      }
    }
  }
}
