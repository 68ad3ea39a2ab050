/*
 * Full-width progress dialog fragment that shows a text taken from its arguments. newInstance
 * stores the text under "content" and optionally an int under "code". onCreateDialog reads them
 * back, installs ProgressKeyListener and sizes the window. The listener forwards the code to a
 * host activity that implements BackKeyListener. The lifecycle callbacks are mirrored to
 * AnalysisModule and ApplicationStateMonitor.
 */
package com.obrorio.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blueware.agent.android.api.v2.TraceFieldInterface;
import com.blueware.agent.android.instrumentation.Instrumented;
import com.pelrovo.agent.android.core.background.ApplicationStateMonitor;
import com.pelrovo.agent.android.module.analysis.AnalysisModule;
import com.obrorio.R;

@Instrumented
public class ProgressFragment extends DialogFragment  implements TraceFieldInterface {

  private TextView contentText;
  
  public static ProgressFragment newInstance(String content, int code) {
    ProgressFragment fragment = newInstance(content);
    // getArguments() returns the bundle the one-argument factory just set, so the code is added to
    // it. Instances created without a code read 0 later, as Bundle.getInt does for a missing key.
    fragment.getArguments().putInt("code", code);
    return fragment;
  }
  
  public static ProgressFragment newInstance(String content) {
    ProgressFragment fragment = new ProgressFragment();
    Bundle bundle = new Bundle();
    bundle.putString("content", content);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  @Override
  public Dialog onCreateDialog(Bundle paramBundle) {
    Dialog dialog = new Dialog(getActivity(), R.style.BaseTheme_Dialog_Progress);
    dialog.setOnKeyListener(new ProgressKeyListener(this));
    dialog.setContentView(R.layout.dialog_progress);
    this.contentText = (TextView)dialog.findViewById(R.id.tv_content);
    this.contentText.setText(getArguments().getString("content"));
    ViewGroup.LayoutParams attributes = dialog.getWindow().getAttributes();
    DisplayMetrics metrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
    Rect rect = new Rect();
    // rect.top is where the visible frame begins. For example, on a 1920-pixel-high display with
    // rect.top 72, the dialog gets height 1848 and the full display width.
    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    // Fill the screen below the status bar
    attributes.height = metrics.heightPixels - rect.top;
    attributes.width = metrics.widthPixels;
    return dialog;
  }

  @Override
  public void onPause() {
    super.onPause();
    AnalysisModule.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    AnalysisModule.onResume();
  }

  @Override
  public void onStart() {
    super.onStart();
    ApplicationStateMonitor.getInstance().activityStarted();
  }

  @Override
  public void onStop() {
    super.onStop();
    ApplicationStateMonitor.getInstance().activityStopped();
  }

  /**
   * Implemented by the host activity to receive key presses from the dialog together with the code
   * given to newInstance. The return value decides whether the key is consumed.
   */
  public interface BackKeyListener {
    boolean onKeyBack(int code);
  }
}
