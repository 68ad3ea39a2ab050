/*
 * Handles the server reply to marking one number with a type. Success, or code 200005 which is
 * treated the same way, takes manager.markLock, drops the number from markCache and updates the
 * private mark row and the message type. A mark of 0 deletes the private row and restores the
 * public mark's type, or 0 when no public mark exists; any other mark is applied and then inserted
 * or updated. Any other reply changes nothing.
 */
package com.lornelia.data;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.obrorio.data.model.NumberMark;
import com.obrorio.data.model.PrivateNumberMark;
import com.obrorio.data.model.PublicNumberMark;
import com.obrorio.net.ResultCallback;
import com.obrorio.net.ResultEntity;

import java.sql.SQLException;

final class MarkNumberHandler
  implements ResultCallback
{
  private NumberMarkManager manager;
  private String number;
  private int mark;
  
  MarkNumberHandler(NumberMarkManager manager, String number, int mark)
  {
    this.manager = manager;
    this.number = number;
    this.mark = mark;
  }
  
  @Override
  public final void onResult(ResultEntity result)
    throws SQLException
  {
    AppLogger.info("markNumber result " + result);
    if ((result.isSuccess()) || (result.getCode() == 200005)) {
      synchronized (this.manager.markLock)
      {
        // This DAO holds PrivateNumberMark rows; the public mark is read separately through
        // getNumberDao.
        Dao<PrivateNumberMark, Integer> dao = NumberMarkDatabase.getInstance().getPublicMarkDao();
        // Removing the cache entry makes the next lookup for this number read the updated state.
        this.manager.markCache.remove(this.number);
        if (this.mark == 0)
        {
          // Mark removed: fall back to the public mark, if any
          DeleteBuilder<PrivateNumberMark, Integer> deleteBuilder = dao.deleteBuilder();
          deleteBuilder.where().eq("number", this.number);
          deleteBuilder.delete();
          PublicNumberMark publicMark = NumberMarkDatabase.getInstance().getNumberDao().queryBuilder().where().eq("number", this.number).queryForFirst();
          if (publicMark == null) {
            // With neither a private nor a public mark left, the type is reset to 0.
            NumberMarkManager.applyTypeMark(this.number, 0);
          } else {
            NumberMarkManager.applyTypeMark(this.number, publicMark.getMark().getTypeId());
          }
        }
        else
        {
          NumberMarkManager.applyTypeMark(this.number, this.mark);
          PrivateNumberMark newMark = new PrivateNumberMark();
          newMark.setNumber(this.number);
          newMark.setMark(new NumberMark(this.mark));
          PrivateNumberMark oldMark = dao.queryBuilder().where().eq("number", this.number).queryForFirst();
          AppLogger.info("oldMark " + oldMark);
          if (oldMark == null)
          {
            dao.create(newMark);
          }
          else
          {
            // Reusing the stored id makes update overwrite the existing row, so this path keeps
            // one private row per number.
            newMark.setId(oldMark.getId());
            dao.update(newMark);
          }
        }
      }
    }
  }
}
