/*
 * A hold-to-record button for voice messages. A press first passes a chain of checks, then opens a
 * reused dialog and starts the speech engine with this object as its callback. The engine answers
 * through onBegin, onVolume, onError, onCancel and onResult, which update the dialog, run a
 * countdown and hand the finished file to RecordCompleteListener. Sliding the finger above the
 * button marks the take as cancelled, and releasing it stops or cancels the engine. The flags
 * pressed, stopped, cancelling and prepared are shared by the touch handler and the engine
 * callbacks, and the button stays disabled from release until the engine's closing callback.
 */
package com.obrorio.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.b_2;
import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.speex.SpeechCallback;
import com.obrorio.speex.SpeechEngine;
import com.obrorio.speex.SpeechEngineFactory;
import com.obrorio.util.AppHelper;
import com.obrorio.util.PhoneNumbers;

public class RecordButton extends Button implements SpeechCallback {

    /**
     * Caps a take at 59050 ms. Each onTick shows the whole seconds left, truncated, so 59050 shows
     * "59s" and 1050 shows "1s". onFinish stops the engine through stopRecording even while the
     * finger is still down. It is started only from onBegin, so the count runs from when the
     * engine is ready, not from the press.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(59050L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            countdownText.setText(millisUntilFinished / 1000L + "s");
        }

        @Override
        public void onFinish() {
            stopRecording();
        }
    };
    private ProgressBar progressBar;
    /**
     * Receives the finished file from onResult; while it is null, results are dropped without
     * notice.
     */
    private RecordButton.RecordCompleteListener recordCallback;
    private RecordStartListener touchListener;
    private Dialog dialog;
    private ImageView deleteIcon;
    /**
     * True while the finger is above the button's top edge; stopRecording then cancels the take
     * instead of stopping it.
     */
    private boolean cancelling;
    /**
     * Set by an accepted ACTION_DOWN and cleared on release; stopRecording does nothing while it
     * is false.
     */
    private boolean pressed;
    /**
     * Lets the engine get at most one stop or cancel per take, whichever of the release, the
     * dismiss listener, the countdown or an error gets there first.
     */
    private boolean stopped;
    /**
     * Set when onError gets code 16, so the next onResult is dropped instead of reaching the
     * listener; onResult clears it again.
     */
    private boolean noRecordPermission;
    private ImageView voiceIcon;
    /**
     * Becomes true in onBegin; until then ACTION_MOVE keeps the volume area hidden behind the
     * spinner.
     */
    private boolean prepared;
    /**
     * Checked on every press: an empty number, or one that fails PhoneNumbers.isChinaMobile and is
     * not the literal 12599, blocks recording.
     */
    private String num;
    /**
     * This and the other dialog views stay null until the first accepted press builds the dialog.
     */
    private TextView statusText;
    private View volumeContainer;

    public RecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.ButtonAppTheme);
    }

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        init();
    }

    /**
     * Shared by all constructors. In a layout editor (isInEditMode) no engine is made, so recorder
     * stays null there.
     */
    private void init() {
        setBackgroundResource(R.drawable.bg_record_btn_5_0);
        if (!isInEditMode()) {
            recorder = SpeechEngineFactory.createLocalEngine(getContext());
        }
    }

    public RecordButton.RecordCompleteListener getRecordCallback() {
        return recordCallback;
    }

    public void setRecordCallback(RecordButton.RecordCompleteListener recordCallback) {
        this.recordCallback = recordCallback;
    }

    /**
     * Dismissing also fires the dialog's dismiss listener, which calls stopRecording, so closing
     * the dialog ends the take as well.
     */
    final void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setMyTouch(RecordStartListener listener) {
        touchListener = listener;
    }

    /**
     * true shows the spinner while the engine gets ready (from ACTION_DOWN); false, from onBegin,
     * swaps in the volume area, the countdown and the slide-up hint. The false branch leaves
     * deleteIcon alone, so a cancel icon shown by ACTION_MOVE stays visible. It needs the dialog's
     * views, so it only works after the first accepted press.
     */
    private void setProgressShown(boolean shown) {
        if (shown) {
            statusText.setText("");
            volumeContainer.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            countdownText.setVisibility(View.GONE);
        } else {
            statusText.setText("手指上滑，取消发送");
            volumeContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            countdownText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * DOWN validates and starts a take, MOVE switches cancel mode by finger height, and UP and
     * CANCEL end the take. handled is always true here, so it also serves as the true value passed
     * to setKeepScreenOn, pressed and setProgressShown.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = true;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean canRecord = true;
                ToastUtil.cancelAll();

                Context toastContext;
                int messageRes;
                // The checks run in this order and the first failure wins: storage not mounted, no
                // number, number not accepted, button disabled, no network. Every failure except
                // the disabled button shows a toast; durations 1 and 0 are Toast.LENGTH_LONG and
                // LENGTH_SHORT.
                if (!Environment.getExternalStorageState().equals("mounted")) {
                    canRecord = false;
                    toastContext = getContext();
                    messageRes = R.string.toast_no_SD_card_for_prompt_tone;
                    Toast.makeText(toastContext, messageRes, 1).show();
                } else if (TextUtils.isEmpty(getNum())) {
                    canRecord = false;
                    Toast.makeText(getContext(), R.string.toast_add_leave_message_contact, 0).show();
                } else {
                    if (!PhoneNumbers.isChinaMobile(num) && !num.equals("12599")) {
                        canRecord = false;
                        Toast.makeText(getContext(), R.string.toast_not_suport, 0).show();
                    } else {

                        // A disabled button means the previous take has not finished yet (see
                        // ACTION_UP), so the press is refused without a message.
                        if (!isEnabled()) {
                            canRecord = false;
                        } else {
                            if (!AppHelper.isNetworkConnected(getContext())) {
                                canRecord = false;
                                Toast.makeText(getContext(), "当前网络已断开", 1).show();
                            }
                        }
                    }
                }
                // The per-take flags are reset before the engine can call back, so a stopped or
                // cancelling value left from the last take cannot affect this one.
                if (canRecord) {
                    setKeepScreenOn(handled);
                    pressed = handled;
                    prepared = false;
                    cancelling = false;
                    if (touchListener != null) {
                        touchListener.onRecordStart();
                    }
                    stopped = false;
                    setText("松开发送");

                    setBackgroundResource(R.drawable.btn_record_default_pressed_holo_light);

                    // The dialog and its child views are built once and reused. The view fields
                    // are bound only here, so ACTION_MOVE and setProgressShown depend on this
                    // having run.
                    if (dialog == null) {
                        dialog = new Dialog(getContext(), R.style.BaseTheme_Dialog_RecordMessage);
                        dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_record_dialog_80);
                        dialog.setCancelable(false);
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_voice_old, null);
                        progressBar = ((ProgressBar) layout.findViewById(R.id.progressBar_voice));
                        voiceIcon = ((ImageView) layout.findViewById(R.id.img_voice));
                        deleteIcon = ((ImageView) layout.findViewById(R.id.image_voicedelete));
                        statusText = ((TextView) layout.findViewById(R.id.tv_voicetext));
                        volumeContainer = layout.findViewById(R.id.volume_container);
                        countdownText = ((TextView) layout.findViewById(R.id.tv_countdown));
                        dialog.setContentView(layout);

                        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
                        layoutParams.gravity = 80;
                        layoutParams.y = b_2.a(getContext(), 80F);

                        // Any dismissal, whether from release, error, cancel or result, runs
                        // stopRecording; the pressed and stopped guards make the extra call
                        // harmless.
                        dialog.setOnDismissListener(new OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                stopRecording();
                            }
                        });
                    }

                    // Reset on each press because a normal stop in stopRecording swaps in a
                    // different background.
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_record_dialog_80);
                    setProgressShown(handled);
                    dialog.show();
                    // From here on, engine callbacks arrive at this object's SpeechCallback
                    // methods.
                    recorder.start(this);
                    break;
                }
                // the press was rejected, so the gesture is not consumed
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Disables the button only if the dialog was still up; isEnabled() then rejects
                // new presses until the take ends (result, error or cancel).
                if (dialog != null && dialog.isShowing()) {
                    setEnabled(false);
                }
                setKeepScreenOn(false);
                // Both dismissDialog (through the listener) and the direct call below lead to
                // stopRecording. pressed is still true for the direct call, so the engine is
                // stopped even if the listener runs later. If the listener runs after pressed is
                // cleared, it does nothing.
                dismissDialog();
                stopRecording();

                // Back to the idle background that init also sets.
                setBackgroundResource(R.drawable.bg_record_btn_5_0);

                pressed = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // ACTION_MOVE only arrives after a DOWN that returned true, so the dialog views
                // exist here. A negative y means the finger is above the button's top edge, which
                // turns on cancel mode, and moving back below it turns cancel mode off. The volume
                // area comes back only after onBegin.
                if (event.getY() < 0) {
                    volumeContainer.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    statusText.setText("松开手指，取消发送");
                    cancelling = true;
                } else {
                    if (prepared) {
                        volumeContainer.setVisibility(View.VISIBLE);
                        deleteIcon.setVisibility(View.GONE);
                    }
                    statusText.setText("手指上滑，取消发送");
                    cancelling = false;
                }
                break;
        }

        return handled;
    }

    /**
     * Ends the current take. Outside a press it does nothing. Within one, every call restores the
     * label and stops the countdown, but only the first call reaches the engine: cancel in cancel
     * mode, otherwise stop and switch the dialog background.
     */
    public final void stopRecording() {
        if (pressed) {
            setText("按住 留言");
            countDownTimer.cancel();
            if (!stopped) {
                stopped = true;
                if (cancelling) {
                    recorder.cancel();
                } else {
                    recorder.stop();
                    dialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_record_dialog_30);
                }
            }
        }
    }

    @Override
    public final void onBegin() {
        AppLogger.debug("onPrepared");
        setProgressShown(false);
        countDownTimer.start();
        prepared = true;
    }

    @Override
    public final void onVolume(int volume) {
        if (voiceIcon.isShown()) {
            voiceIcon.setImageLevel(Math.min(5, volume / 50));
        }
    }

    @Override
    public final void onError(int errCode, String description) {
        AppLogger.info("errCode " + errCode + " des " + description);
        if (errCode == 16) {
            noRecordPermission = true;
            recorder.cancel();
        }
        stopped = true;
        if (getContext() instanceof Activity) {
            ToastUtil.showError((Activity) getContext(), description, ToastUtil.TYPE_ERROR).show();
        }
        dismissDialog();
        setEnabled(true);
    }

    @Override
    public final void onCancel() {
        AppLogger.debug("onCancel");
        dismissDialog();
        setEnabled(true);
    }

    @Override
    public final void onEnd() {

    }

    /**
     * Created in init and null in edit mode; start, stop and cancel go through it.
     */
    SpeechEngine recorder;

    @Override
    public final void onResult(String filePath, long duration, String wavFileName) {
        AppLogger.info("onRecordComplete duration " + duration + " noRecordPermission " + noRecordPermission);
        if (!noRecordPermission) {
            if (recordCallback != null) {
                recordCallback.onComplete(wavFileName, filePath, duration);
            }
        } else {
            noRecordPermission = false;
        }
        dismissDialog();
        if (!stopped) {
            stopped = true;
        }
        setEnabled(true);
    }

    public interface RecordCompleteListener {
        void onComplete(String wavFileName, String filePath, long duration);
    }

    /**
     * Bound with the dialog's views on the first accepted press; the countdown writes the
     * remaining seconds here.
     */
    TextView countdownText;

    public interface RecordStartListener {
        void onRecordStart();
    }

}
