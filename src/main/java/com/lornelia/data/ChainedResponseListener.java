/*
 * Forwards each response to the wrapped listener first, then posts the manager on the default
 * EventBus only when the ResultEntity reports success, so subscribers see the event after the
 * wrapped listener has handled the response.
 */
package com.lornelia.data;

import com.android.volley.Response;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

final class ChainedResponseListener
  implements Response.Listener
{
  private NumberMarkManager manager;
  private Response.Listener listener;
  
  ChainedResponseListener(NumberMarkManager manager, Response.Listener listener)
  {
    this.manager = manager;
    this.listener = listener;
  }
  
  @Override
  public final void onResponse(Object response)
  {
    ResultEntity result = (ResultEntity)response;
    this.listener.onResponse(result);
    if (result.isSuccess()) {
      EventBus.getDefault().post(this.manager);
    }
  }
}
