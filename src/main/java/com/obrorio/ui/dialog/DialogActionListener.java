package com.obrorio.ui.dialog;

/**
 * Older name of OnActionCallback: a dialog's action, run by the DialogHelper dialogs like any
 * OnActionCallback.
 */
public interface DialogActionListener extends OnActionCallback {
}
