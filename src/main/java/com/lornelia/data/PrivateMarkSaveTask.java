/*
 * Runs inside callBatchTasks from PrivateMarkHandler and inserts each marked number from the
 * result as a PrivateNumberMark. For each entry it also applies the type id to the stored messages
 * and asks CallDialog to refresh that number's mark through the application context. It returns
 * null because the batch caller uses no value.
 */
package com.lornelia.data;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.dao.Dao;
import com.obrorio.MyApplication;
import com.obrorio.data.model.MarkedNumber;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.net.MarkResult;
import com.obrorio.net.ResultEntity;
import com.obrorio.widget.CallDialog;

import java.util.concurrent.Callable;

final class PrivateMarkSaveTask
  implements Callable
{
  private PrivateMarkHandler handler;
  private ResultEntity result;
  private Dao dao;
  
  PrivateMarkSaveTask(PrivateMarkHandler handler, ResultEntity result, Dao dao)
  {
    this.handler = handler;
    this.result = result;
    this.dao = dao;
  }
  
  @Override
  public final Object call()
    throws Exception
  {
    AppLogger.info("privateMarkHandler result.getResult().getDataList().size() " + ((MarkResult)this.result.getResult()).getDataList().size());
    for (MarkedNumber markedNumber : ((MarkResult)this.result.getResult()).getDataList())
    {
      // The cast requires each list entry to be a PrivateNumberMark; any other MarkedNumber throws
      // ClassCastException and ends the loop.
      this.dao.create((PrivateNumberMark)markedNumber);
      NumberMarkManager.applyTypeMark(markedNumber.getNumber(), markedNumber.getMark().getTypeId());
      CallDialog.refreshMark(MyApplication.appContext, markedNumber.getNumber());
    }
    return null;
  }
}
