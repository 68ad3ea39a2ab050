/*
 * Batch task that stores each publicly marked number from a MarkResult in the public mark table
 * and updates the type shown for it. For each entry, a private mark for the same number, if one
 * exists, replaces the public one when choosing the type id. That type goes to the stored messages
 * only when the number appears among the message database's numbers, while refreshItemType on the
 * handler's manager runs for every entry.
 */
package com.lornelia.data;

import com.j256.ormlite.dao.Dao;
import com.obrorio.VvmManager;
import com.obrorio.data.model.MarkedNumber;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.data.model.PublicNumberMark;
import com.obrorio.net.MarkResult;
import com.obrorio.net.ResultEntity;

import java.util.List;
import java.util.concurrent.Callable;

final class MarkListSaveTask
  implements Callable
{
  private PublicMarkHandler handler;
  private ResultEntity result;
  private Dao publicMarkDao;
  private Dao privateMarkDao;
  
  MarkListSaveTask(PublicMarkHandler handler, ResultEntity result, Dao publicMarkDao, Dao privateMarkDao)
  {
    this.handler = handler;
    this.result = result;
    this.publicMarkDao = publicMarkDao;
    this.privateMarkDao = privateMarkDao;
  }
  
  @Override
  public final Object call()
    throws Exception
  {
    // Read once before the loop, so every contains check below uses the same list of numbers.
    List<String> numbers = VvmManager.getInstance().getMessageHandler().getDbProvider().getAllNumbers();
    for (MarkedNumber markedNumber : ((MarkResult)this.result.getResult()).getDataList())
    {
      // The public row is saved with the server's mark even when a private mark overrides it
      // below.
      this.publicMarkDao.create((PublicNumberMark)markedNumber);
      // A private mark for the same number takes precedence
      MarkedNumber privateMark = (PrivateNumberMark)this.privateMarkDao.queryBuilder().where().eq("number", markedNumber.getNumber()).queryForFirst();
      if (privateMark != null) {
        markedNumber = privateMark;
      }
      if (numbers.contains(markedNumber.getNumber())) {
        NumberMarkManager.applyTypeMark(markedNumber.getNumber(), markedNumber.getMark().getTypeId());
      }
      // Called for every entry, including numbers with no stored message, unlike applyTypeMark
      // above.
      this.handler.manager.refreshItemType(markedNumber.getNumber(), markedNumber.getMark().getTypeId());
    }
    return null;
  }
}
