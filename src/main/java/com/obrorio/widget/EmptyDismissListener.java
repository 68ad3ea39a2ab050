/*
 * Dismiss listener for the blacklist prompt that does nothing; the runnable passed in is ignored.
 */
package com.obrorio.widget;

import android.content.DialogInterface;

final class EmptyDismissListener
  implements DialogInterface.OnDismissListener
{
  EmptyDismissListener(BlacklistDialogRunnable blacklistDialogRunnable)
  {
  }

  @Override
  public final void onDismiss(DialogInterface dialog)
  {
  }
}
