/*
 * Flags a change to the message list: refresh and readChange start false and can only ever be set
 * to true.
 */
package com.obrorio.event;

public final class MessageEvent {

  private boolean readChange;

  private boolean refresh;

  public MessageEvent() {
  }

  /**
   * Sets refresh to true whatever the argument, so new MessageEvent(false) still reports
   * isRefresh() as true.
   */
  public MessageEvent(boolean refresh) {
    this.refresh = true;
  }

  public final boolean isRefresh() {
    return refresh;
  }

  public final void markReadChange(boolean readChange) {
    this.readChange = true;
  }

  @Override public final String toString() {
    return "MessageEvent{" +
        "message=" + null +
        ", isRefresh=" + refresh +
        ", isReadChange=" + readChange +
        ", isTranslate=" + false +
        ", isIvrChange=" + false +
        '}';
  }
}
