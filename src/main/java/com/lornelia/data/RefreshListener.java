package com.lornelia.data;

import com.android.volley.q;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

final class RefreshListener
  implements q
{
  private NumberMarkManager manager;
  
  RefreshListener(NumberMarkManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void a(Object response)
  {
    // Posts the manager itself only on success. A failure posts nothing.
    if (((ResultEntity)response).isSuccess()) {
      EventBus.getDefault().post(this.manager);
    }
  }
}
