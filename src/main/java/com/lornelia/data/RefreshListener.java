/*
 * Posts the manager on the default EventBus when a ResultEntity response reports success; a failed
 * response produces no event and no other effect.
 */
package com.lornelia.data;

import com.android.volley.Response;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

final class RefreshListener
  implements Response.Listener
{
  private NumberMarkManager manager;
  
  RefreshListener(NumberMarkManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onResponse(Object response)
  {
    if (((ResultEntity)response).isSuccess()) {
      EventBus.getDefault().post(this.manager);
    }
  }
}
