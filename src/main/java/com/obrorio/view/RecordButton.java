/*
 * Press-and-hold voice message button. A touch-down checks storage, the target number, the enabled
 * state and w.l, then shows a reusable dialog and starts a SpeexRecorder with this button as its
 * listener. Sliding above the button's top edge marks the recording for cancelling, and lifting
 * the finger cancels or stops it. The recorder's callbacks update the dialog and pass the finished
 * file to the RecordCallback. The flags pressing, recording, sent and cancelPending carry the
 * gesture's state between the touch handler and those callbacks.
 */
package com.obrorio.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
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

import com.obrorio.R;
import com.obrorio.util.ContactUtils;
import com.obrorio.speex.Recorder;
import com.obrorio.speex.RecordEventListener;
import com.obrorio.speex.impl.SpeexRecorder;

public class RecordButton extends Button implements RecordEventListener {
    private String num;

    /**
     * True while the finger is above the button; decides in stopRecording whether the recorder is
     * cancelled or stopped.
     */
    private boolean cancelPending;
    /**
     * Cleared on each accepted touch-down and set once the recording has been stopped, cancelled,
     * finished or has failed, so stopRecording acts on the recorder at most once per gesture.
     */
    private boolean sent;

    // 录音动画
    private ProgressBar progressBar;
    private com.obrorio.widget.VolumeView volumeView;
    private ImageView deleteIcon;
    private TextView hintView;
    private View volumeContainer;

    TextView countdownView;
    /**
     * Started in onRecordStarted and cancelled in stopRecording; it receives this button as its
     * first argument.
     */
    private CountDownTimer countdown = new RecordCountdown(this, 59050, 1000);

    private boolean pressing;
    private boolean recording;
    private RecordTouchListener touchListener;

    private Dialog recordDialog;

    /**
     * Null when the view is created in the layout editor; otherwise a SpeexRecorder that reports
     * back through the RecordEventListener methods below.
     */
    Recorder recorder;
    private RecordCallback recordCallback;

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordButton(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setBackgroundResource(R.drawable.bg_record_btn_5_0);
        if (!isInEditMode()) {
            Context context = getContext();
            recorder = new SpeexRecorder(context);
        }
    }

    /**
     * Safe to call repeatedly, since it dismisses only a dialog that exists and is showing.
     */
    final void dismissDialog() {
        if (recordDialog != null && recordDialog.isShowing()) {
            recordDialog.dismiss();
        }
    }

    /**
     * True shows only the progress bar while waiting for the recorder to start; false shows the
     * volume meter, the slide-to-cancel hint and the countdown. Both rely on the dialog views
     * created on the first accepted touch-down.
     */
    private void setProgressShown(boolean shown) {
        if (shown) {
            hintView.setText("");
            volumeContainer.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            countdownView.setVisibility(View.GONE);
        } else {
            hintView.setText("手指上滑，取消发送");
            volumeContainer.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            countdownView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onRecordStarted() {
        setProgressShown(false);
        countdown.start();
        // Set after the start so ACTION_MOVE only brings back the volume meter once recording is
        // really under way.
        recording = true;
    }

    @Override
    public final void onVolumeChanged(int value) {
        if (volumeView.isShown()) {
            // Divides the reported value into bands of 50 and caps the level at 5: 180 gives 3,
            // 300 gives 6, which becomes 5.
            volumeView.setImageLevel(Math.min(5, value / 50));
        }
    }

    @Override
    public final void onRecordError(int msgId, String confirmMsg) {
        // Marks the gesture as handled so the finger's release does not also stop or cancel the
        // recorder.
        sent = true;

        if (getContext() instanceof Activity) {
            NoticeBar
                    .make((Activity) getContext(), confirmMsg, NoticeBar.DEFAULT_STYLE).show();
        }

        dismissDialog();
    }

    @Override
    public final void onRecordFinished(String path, long duration,
                                String amrStreamBase64) {
        if (recordCallback != null) {
            // The callback gets the Base64 stream, the file path and the duration; the dialog is
            // dismissed after it returns.
            recordCallback.onRecorded(amrStreamBase64, path, duration);
        }

        dismissDialog();

        if (!sent) sent = true;
    }

    @Override
    public final void onRecordStopped() {
        dismissDialog();
    }

    public final void stopRecording() {
        // Acts only during an accepted press, which also guarantees that recordDialog has been
        // created.
        if (pressing) {
            setText("按住 留言");
            countdown.cancel();
            if (!sent) {
                sent = true;
                // 取消当前录音（不再发送）
                if (cancelPending) {
                    recorder.cancel();
                } else {
                    recorder.stop();
                    recordDialog.getWindow().setBackgroundDrawableResource(
                            R.drawable.bg_record_dialog_30);
                }
            }
        }
    }

    public String getNum() {
        return num;
    }

    public RecordCallback getRecordCallback() {
        return recordCallback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // The checks run in order and the first failure wins, so at most one toast
                // appears; the number passes if ContactUtils accepts it or it equals 12599.
                boolean recordable = true;

                NoticeBar.cancelAll();

                if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    recordable = false;
                    Toast.makeText(getContext(), R.string.toast_no_SD_card_for_prompt_tone, Toast.LENGTH_LONG).show();
                } else if (TextUtils.isEmpty(getNum())) {
                    recordable = false;
                    Toast.makeText(getContext(),
                            R.string.toast_add_leave_message_contact, Toast.LENGTH_SHORT).show();
                } else if (!ContactUtils.isSupportedNumber(num) && !num.equals("12599")) {
                    recordable = false;
                    Toast.makeText(getContext(), R.string.toast_not_suport, Toast.LENGTH_SHORT).show();
                } else if (!isEnabled()) {
                    recordable = false;
                } else if (!android.support.v4.app.w.l(getContext())) {
                    recordable = false;
                    Toast.makeText(getContext(), "当前网络已断开", Toast.LENGTH_LONG).show();
                }

                if (recordable) {
                    pressing = true;
                    recording = false;

                    if (touchListener != null) {
                        touchListener.onTouchStart();
                    }

                    sent = false;
                    cancelPending = false;
                    setText("松开发送");
                    setBackgroundResource(R.drawable.btn_record_default_pressed_holo_light);

                    // The dialog and its views are created once, on the first accepted press, and
                    // reused; setProgressShown and ACTION_MOVE rely on the view fields filled
                    // here.
                    if (recordDialog == null) {
                        recordDialog = new Dialog(getContext(),
                                R.style.MyTheme_Dialog_RecordMessage);
                        recordDialog.getWindow().setBackgroundDrawableResource(
                                R.drawable.bg_record_dialog_80);
                        recordDialog.setCancelable(false);

                        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_voice_old, null);
                        progressBar = (ProgressBar) layout.findViewById(R.id.progressBar_voice);
                        volumeView = (com.obrorio.widget.VolumeView) layout.findViewById(R.id.img_voice);
                        deleteIcon = (ImageView) layout.findViewById(R.id.image_voicedelete);
                        hintView = (TextView) layout.findViewById(R.id.tv_voicetext);
                        volumeContainer = layout.findViewById(R.id.volume_container);
                        countdownView = (TextView) layout.findViewById(R.id.tv_countdown);

                        recordDialog.setContentView(layout);

                        WindowManager.LayoutParams lp = recordDialog.getWindow().getAttributes();
                        lp.gravity = Gravity.BOTTOM;
                        // With bottom gravity, lp.y places the dialog the given distance above the
                        // bottom of the window.
                        lp.y = android.support.v4.app.w.a(getContext(), 80.0F);

                        recordDialog.setOnDismissListener(new DismissListener(this));
                    }

                    recordDialog.getWindow().setBackgroundDrawableResource(R.drawable.bg_record_dialog_80);
                    setProgressShown(true);
                    recordDialog.show();
                    // Starts with the progress view showing; onRecordStarted later switches to the
                    // volume view.
                    recorder.start(this);
                    break;
                }
                // Returning false from the down event means the rest of this gesture is not
                // delivered to the button.
                return false;

            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the button's top edge.
                if (event.getY() < 0) {
                    volumeContainer.setVisibility(View.GONE);
                    deleteIcon.setVisibility(View.VISIBLE);
                    hintView.setText("松开手指，取消发送");
                    cancelPending = true;
                } else {
                    // Before recording starts the progress view stays up, so the volume meter is
                    // only restored once recording is under way.
                    if (recording) {
                        volumeContainer.setVisibility(View.VISIBLE);
                        deleteIcon.setVisibility(View.GONE);
                    }
                    hintView.setText("手指上滑，取消发送");
                    cancelPending = false;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 录音对话框仍在显示时先禁用按钮
                if (recordDialog != null && recordDialog.isShowing()) {
                    setEnabled(false);
                }

                // stopRecording still needs pressing to be true, so pressing is cleared only
                // afterwards.
                dismissDialog();
                stopRecording();
                setBackgroundResource(R.drawable.bg_record_btn_5_0);
                pressing = false;

                break;
        }

        return true;
    }

    public void setMyTouch(RecordTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setRecordCallback(RecordCallback recordCallback) {
        this.recordCallback = recordCallback;
    }

}
