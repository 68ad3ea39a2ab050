package com.obrorio.ui.conversation;

/**
 * Runnable that calls the captured fragment's showContent(true) each time it runs.
 */
final class ConversationRefreshTask implements Runnable {
  
  private ConversationFragment fragment;
  
  ConversationRefreshTask(ConversationFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public final void run() {
    fragment.showContent(true);
  }
}
