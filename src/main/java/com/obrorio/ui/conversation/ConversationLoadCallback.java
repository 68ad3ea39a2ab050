/*
 * Carries a number and its selection state into an asynchronous mark lookup. It hands the returned
 * MarkedNumber to the fragment's updateMark together with those captured values.
 */
package com.obrorio.ui.conversation;

import com.lornelia.data.NumberMarkManager;
import com.obrorio.data.model.MarkedNumber;

final class ConversationLoadCallback implements NumberMarkManager.MarkCallback {
  
  private ConversationFragment fragment;
  
  private String number;
  
  private boolean isSelected;
  
  ConversationLoadCallback(ConversationFragment fragment, String number, boolean isSelected) {
    this.fragment = fragment;
    this.number = number;
    this.isSelected = isSelected;
  }
  
  @Override
  public final void onResult(MarkedNumber markedNumber) {
    fragment.updateMark(number, markedNumber, isSelected);
  }
}
