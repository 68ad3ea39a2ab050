/*
 * Empty holder class; its constructor ignores the fragment it is given.
 */
package com.obrorio.ui.conversation;

final class ConversationRequestListener {
	ConversationRequestListener(ConversationFragment fragment) {
	}
}
