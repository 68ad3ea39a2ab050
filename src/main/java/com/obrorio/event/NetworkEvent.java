/*
 * Carries no state: both constructors store nothing, so only the event's type matters.
 */
package com.obrorio.event;

import com.obrorio.net.ResultEntity;

public final class NetworkEvent {

  public NetworkEvent() {
    // empty constructor
  }

  public NetworkEvent(ResultEntity result) {
    // empty constructor
  }
}
