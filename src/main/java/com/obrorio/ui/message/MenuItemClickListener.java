/*
 * Handles a choice from the message context menu that MessageListPresenter.showMenuWithCallback
 * opens, and acts on the one message it was built for. The string resource id of the chosen title
 * selects the action: toggle the play mode, copy, run the caller's callback, resend, forward, or
 * ask before removing. Whatever the choice, the presenter's menu dialog is dismissed afterwards.
 */
package com.obrorio.ui.message;

import android.content.Intent;

import com.obrorio.R;
import com.obrorio.data.message.VMessage;
import com.obrorio.ui.dialog.ContextMenuDialog;
import com.obrorio.ui.dialog.CustomDialog;

final class MenuItemClickListener implements ContextMenuDialog.OnContextMenuItemListener {

    final VMessage message;

    MenuItemClickListener(MessageListPresenter presenter, VMessage message, Runnable runnable) {
        this.presenter = presenter;
        this.message = message;
        this.callback = runnable;
    }

    @Override
    public void onItemSelected(int titleRes) {
        // An id not listed here does nothing beyond the dismissal at the end.
        switch (titleRes) {
            case R.string.toast_switch_earpiece_play_mode:
            case R.string.toast_switch_loudspeaker_play_mode: {

                // Both play-mode titles lead to one toggle, which has a different name on each
                // activity type. Other activity types get no change.
                if (this.presenter.activity instanceof ChatActivity) {
                    final ChatActivity activity = (ChatActivity) this.presenter.activity;
                    activity.toggleSpeakerMode();
                } else if (this.presenter.activity instanceof AssistantChatActivity) {
                    final AssistantChatActivity assistantActivity = (AssistantChatActivity) this.presenter.activity;
                    assistantActivity.toggleEarpieceMode();
                }
            }
            break;
            case R.string.menu_copy: {
                presenter.copyMessageText(message);
            }
            break;
            case R.string.menu_collapse_abstract:
            case R.string.menu_translate: {
                // The callback is null when the menu was opened through showMenu, so translate and
                // collapse then do nothing.
                if (callback != null) {
                    callback.run();
                }
            }
            break;
            case R.string.menu_resend: {
                // Resend reuses onMessageClick: an e-mail is requeued, and any other message is
                // resubmitted and moved to index 0.
                presenter.onMessageClick(message);
            }
            break;
            case R.string.menu_forward: {
                // Forwarding hands the message body as plain text to whatever activity handles
                // this custom action.
                final Intent i = new Intent("vvm.intent.action.FORWARD");
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, message.body);
                presenter.activity.startActivity(i);
            }
            break;
            case R.string.menu_remove: {
                // Removal waits for the confirm dialog. ConfirmDeleteListener does the removal,
                // and CancelDeleteListener only closes the dialog.
                new CustomDialog
                        .Builder(presenter.activity)
                        .setTitleRes(R.string.dialog_default_title)
                        .setMessage("是否删除该条消息?")
                        .setPositiveButton(R.string.dialog_positive, new ConfirmDeleteListener(this))
                        .setNegativeButton(R.string.dialog_negative, new CancelDeleteListener(this))
                        .create()
                        .show();
            }
            break;
        }
        // menuDialog is non-null here, because showMenuWithCallback creates it before it installs
        // this listener.
        presenter.menuDialog.dismiss();
    }

    private Runnable callback;
    final MessageListPresenter presenter;
}
