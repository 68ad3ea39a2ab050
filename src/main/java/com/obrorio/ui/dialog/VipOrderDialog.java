/*
 * Modal dialog for choosing one of three combo options and ordering. show() builds the dialog,
 * inflates the layout, looks up its views and registers this object as the click listener for each
 * of them. onClick then keeps exactly one combo view selected, or closes the dialog. The dialog
 * cannot be cancelled with back or an outside touch, so only the close and order views dismiss it.
 */
package com.obrorio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrorio.R;

public final class VipOrderDialog implements View.OnClickListener {
	
  private TextView comboOneView;
  
  private TextView comboThreeView;
  
  private TextView comboTwoView;
  
  private TextView titleView;
  
  private Context context;
  
  /**
   * Created anew on each show(); null before the first call.
   */
  private Dialog dialog;
  
  private Button orderButton;
  
  private ImageView closeButton;

  
  public VipOrderDialog(Context context) {
	  this.context = context;
  }
  
  public final void show() {
	  dialog = new CustomDialog.Builder(context).create();
	  View view = View.inflate(context, R.layout.dialog_order_vip, null);
	  comboOneView = (TextView)view.findViewById(R.id.tv_combo1);
	  comboTwoView = (TextView)view.findViewById(R.id.tv_combo2);
	  comboThreeView = (TextView)view.findViewById(R.id.tv_combo3);
	  orderButton = (Button)view.findViewById(R.id.btn_order);
	  closeButton = (ImageView)view.findViewById(R.id.img_close);
	  titleView = (TextView)view.findViewById(R.id.tv_title);
	  // The first combo is the initial selection.
	  comboOneView.setSelected(true);
	  comboOneView.setOnClickListener(this);
	  comboTwoView.setOnClickListener(this);
	  comboThreeView.setOnClickListener(this);
	  orderButton.setOnClickListener(this);
	  closeButton.setOnClickListener(this);
	  this.dialog.setContentView(view);
	  this.dialog.setCanceledOnTouchOutside(false);
	  this.dialog.setCancelable(false);
	  this.dialog.show();
  }
  
  @Override
  public final void onClick(View v) {
	  switch (v.getId()) {
	  default:
	  	return;
	  // Close and order both end by dismissing the dialog if it is showing.
	  case R.id.img_close:
	  	if (dialog != null && dialog.isShowing())
	  		dialog.dismiss(); 
	  	return;
	  case R.id.btn_order:
	  	if (!TextUtils.isEmpty(null)) {
	  		if (dialog != null && dialog.isShowing())
	  			dialog.dismiss(); 
	  		return;
	  	} 
	  	if (dialog != null && dialog.isShowing())
	  		dialog.dismiss(); 
	  	return;
	  // Breaks out to the code after the switch, which selects the first combo and clears the
	  // other two.
	  case R.id.tv_combo1:
	  	break;
	  case R.id.tv_combo2:
	  	this.comboTwoView.setSelected(true);
	  	this.comboOneView.setSelected(false);
	  	this.comboThreeView.setSelected(false);
	  	return;
	  case R.id.tv_combo3:
	  	this.comboThreeView.setSelected(true);
	  	this.comboOneView.setSelected(false);
	  	this.comboTwoView.setSelected(false);
	  	return;
	  } 
	  this.comboOneView.setSelected(true);
	  this.comboTwoView.setSelected(false);
	  this.comboThreeView.setSelected(false);
  }
  
  /**
   * titleView is only assigned in show(), so this must be called after show(); it sets the fixed
   * tip string whatever type is passed.
   */
  public final void updateTip(int type) {
	  this.titleView.setText(this.context.getResources().getString(R.string.content_dialog_order_to_vip_tip));
  }
}
