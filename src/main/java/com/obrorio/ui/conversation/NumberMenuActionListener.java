/*
 * Handles the item picked from a conversation's context menu for one number. It dismisses the
 * menu, then branches on the item's string-resource id. The branches cover calling back,
 * cancelling a mark, deleting, marking, entering batch mode, and adding to or removing from the
 * blacklist. Most branches hand off to a dialog or network request and pass this object to a small
 * callback class. Those callback classes read back its fragment, dialog, batchMode and isModify
 * fields.
 */
package com.obrorio.ui.conversation;

import android.support.v4.app.b_2;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.contact.BlacklistDialogHelper;
import com.obrorio.contact.ContactRecoverDialog;
import com.obrorio.contact2.BlacklistManager;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.startup.BatchOperateController;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.ui.dialog.MarkNumberDialog;
import com.obrorio.util.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

final class NumberMenuActionListener implements ContextMenuDialog.OnContextMenuItemListener {
  
  /**
   * When true, batch operate turns on the fragment's select-all flag. Delete then removes every
   * number from the database provider instead of only this one.
   */
  final boolean batchMode;
  
  final ConversationFragment fragment;
  
  final boolean isModify;
  
  final ContextMenuDialog dialog;
  
  /**
   * The single number that every menu action applies to.
   */
  private String number;
  
  NumberMenuActionListener(ConversationFragment fragment, ContextMenuDialog dialog, String number, boolean batchMode, boolean isModify) {
    this.fragment = fragment;
    this.dialog = dialog;
    this.number = number;
    this.batchMode = batchMode;
    this.isModify = isModify;
  }
  
  @Override
  public final void onItemSelected(int id) {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    // Unknown ids return at once. Only menu_remove_blacklist breaks out of the switch to the code
    // after it.
    switch (id) {
      default:
        return;
      
      case R.string.menu_callback:
        // A failure to start the call is caught and shown as a text message; the analytics event
        // below is reported either way.
        try {
          b_2.c(fragment.getHostContext(), this.number);
        } catch (Exception exception) {
          exception.printStackTrace();
          fragment.showMessageText("无法调用拨打电话功能");
        }
        AnalyticsTracker.reportEvent(AnalyticsTracker.inboxInterfaceCallBack);
        return;
      
      case R.string.menu_cancel_mark_number:
        // Cancel mark checks connectivity against the main activity. It then uploads this number
        // with value 0, and CancelMarkResponseListener shows the outcome.
        if (!b_2.d(fragment.mainActivity)) {
          fragment.showMessage(R.string.toast_network_disconnect);
          return;
        } 
        NumberMarkManager.getInstance().uploadNumbers(this.number, 0, new CancelMarkResponseListener(this));
        return;
      
      case R.string.menu_delete: {
        // Only this one number is queued for deletion; in batch mode DeleteNumbersTask ignores
        // this list.
        List<String> list = new ArrayList<>();
        list.add(this.number);
        AppLogger.info("number " + this.number);
        // The prompt is stored on the fragment so the confirm and cancel listeners can clear it
        // after dismissing.
        fragment.dialog = (new CustomDialog.Builder(fragment.getActivity()))
          .setTitleRes(R.string.title_dialog_prompt)
          .setMessageRes(R.string.content_dialog_if_delete_this_message)
          .setPositiveButton(R.string.dialog_positive, new DeleteConfirmListener2(this, list))
          .setNegativeButton(R.string.dialog_negative, new DeleteCancelListener2(this))
          .create();
        fragment.dialog.show();
        return;
      }
      
      case R.string.menu_fix_mark:
      case R.string.menu_mark_number:
        // The fixed number 12599 is refused before the network check, so it gets its own toast
        // even when offline.
        if ("12599".equals(this.number)) {
          fragment.showMessage(R.string.toast_can_not_mark_voice_mail_helper);
          return;
        } 
        if (!b_2.d(fragment.getHostContext())) {
          fragment.showMessage(R.string.toast_network_disconnect);
          return;
        } 
        // Only a new mark is reported to analytics; menu_fix_mark takes the same flow without the
        // event.
        if (id == R.string.menu_mark_number) {
          AnalyticsTracker.reportEvent(AnalyticsTracker.inboxInterfaceMarkNumber);
        }
        (new MarkNumberDialog(fragment.getHostContext(), this.number)).show(new MarkNumberCallback2(this));
        return;
      
      case R.string.menu_batch_operate:
        // The chosen number starts the batch selection before BatchOperateController switches the
        // UI to batch mode.
        fragment.adapter.addSelection(this.number);
        if (this.batchMode)
          fragment.selectAll = true; 
        BatchOperateController.getInstance().showBatchMode();
        AnalyticsTracker.reportEvent(AnalyticsTracker.inboxInterfaceBatchOperate);
        return;
      
      case R.string.menu_add_blacklist: {
        BlacklistDialogHelper blacklistDialogHelper = new BlacklistDialogHelper(fragment.mainActivity);
        // The helper is stored as the fragment's syncTask before any check, so it stays set even
        // when a check below returns early.
        fragment.syncTask = blacklistDialogHelper;
        List list = new ArrayList<>();
        list.add(this.number);
        AppLogger.info("numbers " + list);
        // The list holds only this number, so this is the same 12599 check used for marking.
        if (list.contains("12599")) {
          fragment.mainActivity.showPromptDialog(R.string.content_dialog_voice_helper_can_not_add_into_blacklist);
          return;
        } 
        // A number already in the loaded blacklist gets a short toast instead of the dialog.
        if (BlacklistManager.getInstance().loadBlacklist().contains(this.number)) {
          Toast.makeText(fragment.getActivity(), fragment.getString(R.string.toast_already_in_blacklist), 0).show();
          return;
        } 
        blacklistDialogHelper.show(list, new AddBlacklistCallback2(this));
        return;
      }
      
      case R.string.menu_remove_blacklist:
        break;
    } 
    // Reached only from menu_remove_blacklist. It asks ContactRecoverDialog to remove this one
    // number, and RemoveBlacklistCallback2 reports the result.
    List<String> list = new ArrayList<>(1);
    list.add(this.number);
    new ContactRecoverDialog(fragment.getHostActivity()).show(list, new RemoveBlacklistCallback2(this));
  }
}
