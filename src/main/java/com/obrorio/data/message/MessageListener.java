/*
 * Callbacks for a changed record, message or number.
 */
package com.obrorio.data.message;

public interface MessageListener {
    void onRecordChanged(StateMessage message);

    void onMessageChanged(VMessage message);

    void onNumberChanged(String number);
}
