/*
 * Posted to the UI thread by RemoveContactsRunnable after removal, it hides the owning activity's
 * progress indicator.
 */
package com.obrorio.ui;

final class HideProgressRunnable2 implements Runnable
{
	private RemoveContactsRunnable task;
	
	HideProgressRunnable2(RemoveContactsRunnable task)
	{
		this.task = task;
	}

	public final void run()
	{
		task.activity.setSupportProgressBarIndeterminateVisibility(false);
	}
}
