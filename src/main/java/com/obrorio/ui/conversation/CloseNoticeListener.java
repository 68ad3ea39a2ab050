/*
 * Dialog button that only dismisses its dialog; the fragment passed to it is not kept.
 */
package com.obrorio.ui.conversation;

import android.content.DialogInterface;

final class CloseNoticeListener implements DialogInterface.OnClickListener {
	CloseNoticeListener(ConversationFragment fragment) {
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
