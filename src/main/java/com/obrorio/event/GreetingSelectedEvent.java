/*
 * Carries a single Greeting, which may be null, to whoever receives this event; toString embeds
 * the greeting's own toString.
 */
package com.obrorio.event;

import com.obrorio.data.callforward.Greeting;

public final class GreetingSelectedEvent {

  private Greeting greeting;

  public GreetingSelectedEvent(Greeting greeting) {
    this.greeting = greeting;
  }

  public final Greeting getGreeting() {
    return greeting;
  }

  @Override public final String toString() {
    return "GreetingSelectedEvent{" +
        "greeting=" + greeting +
        '}';
  }
}
