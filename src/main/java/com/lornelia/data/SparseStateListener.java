/*
 * Replaces the manager's interceptTypeStates with the SparseBooleanArray from a successful
 * response and then calls onForwardStatesChanged. Unlike MarkResponseListener it takes the whole
 * set at once and accepts only success, not code 200005. A NetworkEvent is posted for every
 * response.
 */
package com.lornelia.data;

import android.util.SparseBooleanArray;

import com.android.volley.Response;
import com.obrorio.event.NetworkEvent;
import com.obrorio.net.ResultEntity;

import org.greenrobot.eventbus.EventBus;

final class SparseStateListener
  implements Response.Listener
{
  private NumberMarkManager manager;
  
  SparseStateListener(NumberMarkManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onResponse(Object response)
  {
    ResultEntity result = (ResultEntity)response;
    if (result.isSuccess())
    {
      this.manager.interceptTypeStates = (SparseBooleanArray)result.getResult();
      NumberMarkManager.onForwardStatesChanged(this.manager);
    }
    EventBus.getDefault().post(new NetworkEvent(result));
  }
}
