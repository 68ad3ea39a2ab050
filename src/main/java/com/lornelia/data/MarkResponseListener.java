/*
 * Completes a request that switched interception for one type key. On success or code 200005 it
 * records the enabled flag for the key in the manager's interceptTypeStates and calls
 * onForwardStatesChanged. Each response, success or not, is posted as a NetworkEvent, and the
 * manager's forward-state-changing flag is cleared, so the flag is also reset after a failure.
 */
package com.lornelia.data;

import com.android.volley.Response;
import com.obrorio.event.NetworkEvent;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

final class MarkResponseListener
  implements Response.Listener
{
  private NumberMarkManager manager;
  private int key;
  private boolean enabled;
  
  MarkResponseListener(NumberMarkManager manager, int key, boolean enabled)
  {
    this.manager = manager;
    this.key = key;
    this.enabled = enabled;
  }
  
  @Override
  public final void onResponse(Object response)
  {
    ResultEntity result = (ResultEntity)response;
    if ((result.isSuccess()) || (result.getCode() == 200005))
    {
      this.manager.interceptTypeStates.put(this.key, this.enabled);
      NumberMarkManager.onForwardStatesChanged(this.manager);
    }
    EventBus.getDefault().post(new NetworkEvent(result));
    NumberMarkManager.setForwardStateChanging(this.manager, false);
  }
}
