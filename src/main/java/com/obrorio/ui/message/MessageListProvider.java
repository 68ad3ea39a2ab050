/*
 * Lets a host hand its MessageListPresenter to code that holds only this interface.
 */
package com.obrorio.ui.message;

public interface MessageListProvider {
	MessageListPresenter getPresenter();
}
