/*
 * For every number in the message database provider it calls NumberMarkManager.applyMarkState,
 * then notifies the message handler once after the loop rather than once per number.
 */
package com.lornelia.data;

import com.obrorio.VvmManager;

final class ClearMarksRunnable
  implements Runnable
{
  private NumberMarkManager manager;
  
  ClearMarksRunnable(NumberMarkManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void run()
  {
    for (String number : VvmManager.getInstance().getMessageHandler().getDbProvider().getAllNumbers()) {
      NumberMarkManager.applyMarkState(number);
    }
    VvmManager.getInstance().getMessageHandler().notifyMessageChange();
  }
}
