package com.obrorio.ui;

import android.view.MotionEvent;
import android.view.View;

final class ContactTouchListener
        implements android.view.View.OnTouchListener
{

    /**
     * The letter hint hides on the first touch (ACTION_DOWN). Returning false lets the list
     * still handle the touch.
     */
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {
            fragment.letterHint.setVisibility(View.GONE);
            return false;
        } else
        {
            return false;
        }
    }

    private AllContanctsFragment fragment;
    ContactTouchListener(AllContanctsFragment instance)
    {
        fragment = instance;
    }
}
