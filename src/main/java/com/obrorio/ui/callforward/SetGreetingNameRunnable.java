/*
 * Runs on the UI thread to put the name chosen by DefaultGreetingNameTask into the recording
 * screen's name field.
 */
package com.obrorio.ui.callforward;

final class SetGreetingNameRunnable implements Runnable {

	private DefaultGreetingNameTask owner;
	private String name;

	SetGreetingNameRunnable(DefaultGreetingNameTask task, String s) {
		this.owner = task;
		this.name = s;
	}

	@Override
	public final void run() {
		owner.owner.activity.nameEdit.setText(this.name);
	}
}
