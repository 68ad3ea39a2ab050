/*
 * Runs a search for the fragment's keyword. It creates and starts a task queue thread on first
 * use, and replaces any queued search with the new one.
 */
package com.obrorio.ui.conversation;

import android.text.TextUtils;

final class SearchTask implements java.lang.Runnable {
	private SearchResultFragment fragment;

	SearchTask(SearchResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		// An empty keyword queues no search.
		if (!TextUtils.isEmpty(fragment.keyword)) {
			boolean forIntercept = fragment.getArguments().getBoolean("intercept");
			com.obrorio.task.SearchTask task = new com.obrorio.task.SearchTask(fragment, fragment.keyword, forIntercept);
			if (fragment.searchTask == null) {
				fragment.searchTask = new com.obrorio.task.TaskQueueThread();
				fragment.searchTask.start();
			}
			fragment.searchTask.replaceTask(task);
		}
	}
}
