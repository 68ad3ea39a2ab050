/*
 * A push-to-talk button that drives a RecordListener. A long press starts a recording that ends
 * when the finger lifts, and onClick, when it is called, toggles a listening state on and off.
 * While a long-press recording is active, onTouchEvent treats the finger above the button's top
 * edge as a pending cancel, so release then cancels instead of finishing. Touches are refused with
 * a message while recording is disabled or the daily send limit is reached. A listener must be set
 * before touches arrive, and reset restores the idle label and flags.
 */
package com.obrorio.ui.assiststant;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.blueware.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;

public class RecordButton extends Button implements View.OnClickListener, View.OnLongClickListener
{
    public interface RecordListener
    {
        void startRecord();

        void showMessage(String message);

        void finishRecord();

        void showCancelHint();

        void hideCancelHint();

        void cancelRecord();
    }

    /**
     * Called in every touch path, including the refusal messages, so it must be set before the
     * first touch.
     */
    private RecordListener listener;
    /**
     * True only from onLongClick until release or cancel; gates the gesture handling in
     * onTouchEvent.
     */
    private boolean recording;
    /**
     * Set by both onLongClick and onClick; onClick reads it to choose between starting and
     * finishing.
     */
    private boolean listening;
    /**
     * Recomputed on each move while recording, read on release, then cleared.
     */
    private boolean cancelPending;
    /**
     * Starts false, so every touch is refused until setRecordEnable(true) is called.
     */
    private boolean enabled;

    public RecordButton( Context context )
    {
        super( context );
        init();
    }

    public RecordButton( Context context, AttributeSet attrs )
    {        //@formatter:off
        this( context, attrs,
                R.style.ButtonAppTheme);
        //@formatter:on
    }

    public RecordButton( Context context, AttributeSet attrs, int defStyle )
    {
        super( context, attrs, defStyle );
        init();
    }

    @TargetApi( Build.VERSION_CODES.LOLLIPOP )
    public RecordButton( Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes )
    {
        super( context, attrs, defStyleAttr, defStyleRes );
        init();
    }

    private void init()
    {
        BitmapFactoryInstrumentation.decodeResource( getResources(), R.drawable.ic_assistant_voice_normal );
        // The long press is detected by super.onTouchEvent, which is why it only fires when
        // touches reach it.
        setOnLongClickListener( this );
    }

    @Override
    protected void onDraw( Canvas canvas )
    {
        super.onDraw( canvas );
    }

    /**
     * 参数代表按钮长按后能否正常响应按键，true表示可正常响应，false表示不响应
     */
    public void setRecordEnable( boolean recordEnable )
    {
        this.enabled = recordEnable;
        setBackgroundResource( recordEnable ? R.drawable.bg_record_btn_5_0 : R.drawable.btn_record_default_disabled_holo_light );
    }

    @Override
    public boolean onTouchEvent( MotionEvent event )
    {//允许录音情况下，才允许触摸视图
        boolean success = false;
        // Refused touches skip super.onTouchEvent and return false; for a down event that means
        // the rest of the gesture is not delivered, so the message appears once per gesture and no
        // press state or long click happens.
        if(!enabled){
            listener.showMessage("需要启用语音发邮件功能哦！");
        }
        else if ( EmailAssistant.isOverDailyLimit() )
        {
            listener.showMessage("你发送邮件次数已超过当天限制，请明天再发送");
        }
        else
        {
            // Before a long press fires, events go straight to super so the framework can detect
            // the hold.
            if ( recording )
            {
                if ( event.getAction() == MotionEvent.ACTION_UP )
                {
                    AppLogger.verbose( "up" );

                    listening = false;
                    recording = false;
                    setKeepScreenOn( false );

                    if ( cancelPending )
                    {
                        listener.cancelRecord();
                    }
                    else
                    {
                        listener.finishRecord();
                    }

                    // Cleared after the decision so the next recording starts without a pending
                    // cancel.
                    cancelPending = false;
                }
                else if ( event.getAction() == MotionEvent.ACTION_CANCEL )
                {
                    // A cancelled gesture always cancels the recording, wherever the finger was.
                    listening = false;
                    recording = false;
                    setKeepScreenOn( false );
                    cancelPending = false;
                    listener.cancelRecord();
                }
                else if ( event.getAction() == MotionEvent.ACTION_MOVE )
                {
                    // getY is relative to the button's top, so y = -20 means the finger slid above
                    // it and arms the cancel; moving back to y = 15 disarms it and hides the hint.
                    if ( event.getY() < 0 )
                    {
                        cancelPending = true;
                        listener.showCancelHint();
                    }
                    else
                    {
                        cancelPending = false;
                        listener.hideCancelHint();
                    }
                }
            }
            // Reached for every event once enabled and under the limit, keeping pressed-state
            // handling and long-press detection working during a recording.
            success = super.onTouchEvent( event );
        }
        return success;
    }

    /**
     * Re-enables long click, which onClick turns off while listening, and restores the idle label.
     */
    public final void reset()
    {
        this.listening = false;
        this.recording = false;
        setKeepScreenOn( false );
        setLongClickable( true );
        clearFocus();
        super.setText("按住说话");
        setPressed( false );
    }

    /**
     * This mode never sets recording, so the move and release handling in onTouchEvent does not
     * apply to it; long click stays off while listening so a hold cannot start a second recording.
     */
    @Override
    public void onClick( View v )
    {
        if ( listening )
        {
            listening = false;
            setKeepScreenOn( false );
            setLongClickable( true );
            this.listener.finishRecord();
        }
        else
        {
            listening = true;
            setKeepScreenOn( true );
            this.listener.startRecord();
            setLongClickable( false );
        }
    }

    public void setOnRecordButtonListener( RecordListener listener )
    {
        this.listener = listener;
    }

    public final boolean isRecording()
    {
        return recording;
    }

    /**
     * Returning true consumes the long press, so releasing afterwards does not also count as a
     * click.
     */
    @Override
    public boolean onLongClick( View v )
    {
        // 长按直接开始录音
        setText("松开结束");
        listening = true;
        recording = true;
        setKeepScreenOn( true );
        listener.startRecord();
        return true;
    }
}
