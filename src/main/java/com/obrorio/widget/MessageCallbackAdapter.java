/*
 * A MessageMarker that keeps a reference to a MessageInputView and declares no methods of its own.
 */
package com.obrorio.widget;

import com.obrorio.data.message.MessageMarker;

final class MessageCallbackAdapter implements MessageMarker {

    private MessageInputView input;

    MessageCallbackAdapter(MessageInputView speaker) {
        this.input = speaker;
    }

}
