/*
 * Clickable text span that draws its text underlined, in the selector text color taken from the
 * activity's resources.
 */
package com.obrorio.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.obrorio.R;

final class LinkSpan extends ClickableSpan
{

    /**
     * Tapping does nothing, so the span only changes how the text looks.
     */
    public final void onClick(View view)
    {
    }

    public final void updateDrawState(TextPaint textpaint)
    {
        super.updateDrawState(textpaint);
        textpaint.setColor(activity.getResources().getColor(R.color.selector_text_color));
        textpaint.setUnderlineText(true);
    }

    private AutoMsgGuideActivity activity;
    LinkSpan(AutoMsgGuideActivity instance)
    {
        activity = instance;
    }


}
