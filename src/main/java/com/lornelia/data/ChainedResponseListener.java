package com.lornelia.data;

import com.android.volley.q;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

final class ChainedResponseListener
  implements q
{
  private NumberMarkManager manager;
  private q listener;
  
  ChainedResponseListener(NumberMarkManager manager, q listener)
  {
    this.manager = manager;
    this.listener = listener;
  }
  
  @Override
  public final void a(Object response)
  {
    ResultEntity result = (ResultEntity)response;
    // The wrapped listener runs first on every response. The manager is posted only on success.
    this.listener.a(result);
    if (result.isSuccess()) {
      EventBus.getDefault().post(this.manager);
    }
  }
}
