/*
 * Click handler that tells the guide fragment's finish listener the guide is done. It does nothing
 * when no listener is set.
 */
package com.obrorio.ui;

import android.view.View;

final class GuideClickListener implements View.OnClickListener
{
	private GuideFragment fragment;
	
	GuideClickListener(GuideFragment fragment)
	{
		this.fragment = fragment;
	}

	public final void onClick(View view)
	{
		if(fragment.finishListener != null)
		{
			fragment.finishListener.onFinish();
		}
	}
}
