/*
 * On a successful response it stores the result's MarkResult time under public_mark_last_update
 * and posts the manager on the default EventBus; a failed response changes nothing and posts
 * nothing.
 */
package com.lornelia.data;

import com.android.volley.Response;
import com.obrorio.net.MarkResult;
import com.obrorio.net.ResultEntity;
import com.obrorio.util.AppHelper;

import org.greenrobot.eventbus.EventBus;

final class LastUpdateListener
  implements Response.Listener
{
  private NumberMarkManager manager;
  
  LastUpdateListener(NumberMarkManager manager)
  {
    this.manager = manager;
  }
  
  @Override
  public final void onResponse(Object response)
  {
    ResultEntity result = (ResultEntity)response;
    if (result.isSuccess())
    {
      AppHelper.putLong("public_mark_last_update", ((MarkResult)result.getResult()).getTime());
      EventBus.getDefault().post(this.manager);
    }
  }
}
