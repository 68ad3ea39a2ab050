package com.obrorio.contact;

/**
 * A confirm dialog holder whose dialog the button listeners close.
 */
public interface Dismissible {
    void dismiss();
}
