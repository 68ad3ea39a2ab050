/*
 * Each time a finger lifts off the field, this opens the drop-down of the given auto-complete view
 * and resets the adapter's items. Returning false leaves the touch to the view's own handling, so
 * focus and cursor placement still work.
 */
package com.obrorio.widget;

import android.view.MotionEvent;
import android.view.View;

final class InputTouchListener implements View.OnTouchListener {

    InputTouchListener(MyAutoCompleteTextView dropTextView, MyAutoCompleteTextView.ContactAdapter contactAdapter) {
        this.view = dropTextView;
        this.listener = contactAdapter;
    }

    private MyAutoCompleteTextView view;
    private MyAutoCompleteTextView.ContactAdapter listener;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            view.showDropDown();
            listener.resetItems();
        }
        return false;
    }

}
