package com.obrorio.ui;

import android.view.MotionEvent;
import android.view.View;

final class ContactTouchListener
        implements android.view.View.OnTouchListener
{

    /**
     * 0 is ACTION_DOWN, so the letter hint hides on the first touch. Returning false lets the list
     * still handle the touch.
     */
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        if (motionevent.getAction() == 0)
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
