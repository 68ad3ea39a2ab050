/*
 * Carries the outcome of an operation on a ContextualModel: the model itself plus an integer
 * result code, where only code 0 counts as success.
 */
package com.obrorio.event;

import com.obrorio.data.model.ContextualModel;

public final class ContextualModelEvent {

  private ContextualModel model;

  private int resultCode;

  public ContextualModelEvent(ContextualModel model, int resultCode) {
    this.model = model;
    this.resultCode = resultCode;

  }

  public final int getResultCode() {
    return resultCode;
  }

  public final ContextualModel getModel() {
    return model;
  }

  /**
   * Any nonzero code, whether negative or positive, reports failure.
   */
  public final boolean isSuccessful() {
    return resultCode == 0;
  }

  @Override public final String toString() {
    return "ContextualModelEvent{" +
        "contextualModel=" + model +
        ", isSuccessful=" + isSuccessful() +
        '}';
  }
}
