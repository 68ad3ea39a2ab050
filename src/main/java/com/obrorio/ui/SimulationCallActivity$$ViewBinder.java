/*
 * Connects fourteen view fields of SimulationCallActivity to the views in its layout and
 * disconnects them again. bind asks the finder to look up each id in source and cast the found
 * view to the field's declared type. The quoted field description goes into the error raised when
 * an id is missing or the type does not match. unbind sets the same fourteen fields back to null.
 * ButterKnife.bind on the activity reaches this class by its generated name.
 */
package com.obrorio.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.obrorio.R;

/**
 * Generic over T so the binder also serves subclasses of SimulationCallActivity; it writes the
 * activity's fields directly, so those fields cannot be private.
 */
public class SimulationCallActivity$$ViewBinder<T extends SimulationCallActivity> implements ButterKnife.ViewBinder<T> {
	/**
	 * Each field takes two steps: findRequiredView fails instead of returning null for a missing
	 * id, then castView converts the View to the field type, so once bind returns every listed
	 * field is set.
	 */
	@Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
		View view;
		view = finder.findRequiredView(source, R.id.img_head, "field 'imgHead'");
		target.imgHead = finder.castView(view, R.id.img_head, "field 'imgHead'");
		view = finder.findRequiredView(source, R.id.tv_reminder, "field 'tvReminder'");
		target.tvReminder = finder.castView(view, R.id.tv_reminder, "field 'tvReminder'");
		view = finder.findRequiredView(source, R.id.tv_countdown, "field 'tvCountdown'");
		target.tvCountdown = finder.castView(view, R.id.tv_countdown, "field 'tvCountdown'");
		view = finder.findRequiredView(source, R.id.layout_top, "field 'layoutTop'");
		target.layoutTop = finder.castView(view, R.id.layout_top, "field 'layoutTop'");
		view = finder.findRequiredView(source, R.id.tv_trun_msg, "field 'tvTrunMsg'");
		target.tvTrunMsg = finder.castView(view, R.id.tv_trun_msg, "field 'tvTrunMsg'");
		view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
		target.progressBar = finder.castView(view, R.id.progressBar, "field 'progressBar'");
		view = finder.findRequiredView(source, R.id.layout_center, "field 'layoutCenter'");
		target.layoutCenter = finder.castView(view, R.id.layout_center, "field 'layoutCenter'");
		view = finder.findRequiredView(source, R.id.layout_bottom, "field 'layoutBottom'");
		target.layoutBottom = finder.castView(view, R.id.layout_bottom, "field 'layoutBottom'");
		view = finder.findRequiredView(source, R.id.tv_last_five_secod, "field 'tvLastFiveSecod'");
		target.tvLastFiveSecod = finder.castView(view, R.id.tv_last_five_secod, "field 'tvLastFiveSecod'");
		view = finder.findRequiredView(source, R.id.btn_hangup, "field 'btnHangup'");
		target.btnHangup = finder.castView(view, R.id.btn_hangup, "field 'btnHangup'");
		view = finder.findRequiredView(source, R.id.layout_show_satrt, "field 'layoutShowSatrt'");
		target.layoutShowSatrt = finder.castView(view, R.id.layout_show_satrt, "field 'layoutShowSatrt'");
		view = finder.findRequiredView(source, R.id.layout_show_end, "field 'layoutShowEnd'");
		target.layoutShowEnd = finder.castView(view, R.id.layout_show_end, "field 'layoutShowEnd'");
		view = finder.findRequiredView(source, R.id.layout_last, "field 'layoutLast'");
		target.layoutLast = finder.castView(view, R.id.layout_last, "field 'layoutLast'");
		view = finder.findRequiredView(source, R.id.btn_handfree, "field 'btnHandfree'");
		target.btnHandfree = finder.castView(view, R.id.btn_handfree, "field 'btnHandfree'");
	}

	/**
	 * Clears exactly the fields bind assigned, so views of a torn-down layout are no longer
	 * reachable through the activity.
	 */
	@Override public void unbind(T target) {
		target.imgHead = null;
		target.tvReminder = null;
		target.tvCountdown = null;
		target.layoutTop = null;
		target.tvTrunMsg = null;
		target.progressBar = null;
		target.layoutCenter = null;
		target.layoutBottom = null;
		target.tvLastFiveSecod = null;
		target.btnHangup = null;
		target.layoutShowSatrt = null;
		target.layoutShowEnd = null;
		target.layoutLast = null;
		target.btnHandfree = null;
	}
}
