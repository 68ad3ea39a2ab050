/*
 * Positive button of the delete prompt. It clears the adapter selection and starts
 * DeleteNumbersTask on the thread pool with the numbers captured here. It then dismisses the
 * prompt and drops the fragment's reference to it.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

import com.obrorio.task.ThreadPools;

import java.util.List;

final class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
  final List numbers;
  
  final
		  NumberMenuActionListener owner;
  
  DeleteConfirmListener2(NumberMenuActionListener owner, List numbers) {
    this.owner = owner;
    this.numbers = numbers;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {
    owner.fragment.adapter.clearSelection();
    ThreadPools.execute(new DeleteNumbersTask(this));
    dialog.dismiss();
    owner.fragment.dialog = null;
  }
}
