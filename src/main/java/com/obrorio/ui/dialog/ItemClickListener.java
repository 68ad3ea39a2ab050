/*
 * List item click handler for a dialog. It notifies the SelectionCallback without the clicked
 * position, then dismisses the dialog. Either one may be null and is then skipped.
 */
package com.obrorio.ui.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class ItemClickListener implements AdapterView.OnItemClickListener {
  private SelectionCallback callback;
  private Dialog dialog;
  
  ItemClickListener(SelectionCallback callback, Dialog dialog) {
    this.callback = callback;
    this.dialog = dialog;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (callback != null)
      callback.onSelected(); 
    if (dialog != null)
      dialog.dismiss(); 
  }
}
