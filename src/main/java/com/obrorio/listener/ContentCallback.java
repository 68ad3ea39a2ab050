/*
 * Callbacks for showing a loading state, a loaded list of greeting pages, or an error.
 */
package com.obrorio.listener;

import com.lornelia.data.GreetingPage;

import java.util.List;

public interface ContentCallback {
	void showLoading();
	void showItems(List<GreetingPage> items);
	void hideLoading();
	void showError();
}
