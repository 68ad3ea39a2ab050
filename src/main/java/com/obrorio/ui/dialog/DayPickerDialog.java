/*
 * Wraps a CustomDialog whose custom view is a list of day names, each row with a check box. Row
 * clicks go to DayCheckListener, which edits the adapter's selectedDays list. The positive
 * button's DayPickerOkListener dismisses the dialog and passes that same list to the callback
 * stored by show, while the negative one only dismisses. The dialog is built once, in the
 * constructor.
 */
package com.obrorio.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.obrorio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星期选择对话框
 *
 */
public final class DayPickerDialog {

	/** 周期适配对象 */
	DayAdapter adapter;

	private CustomDialog dialog;

	/** 确认按钮回调 */
	OnDaysSelectedListener callback;

	/**
	 * 初始化选择器
	 *
	 * @param context
	 */
	public DayPickerDialog(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_day_picker, null);
		ListView listView = (ListView) view.findViewById(R.id.lvDays);
		// The adapter uses the inflated view's context to load the day name array.
		adapter = new DayAdapter(view.getContext());
		listView.setAdapter(adapter);
		// Both button listeners keep this object so they can reach callback and adapter when
		// clicked.
		CustomDialog.Builder builder = new CustomDialog.Builder(context)
				.setCustomView(view)
				.setPositiveButton(R.string.dialog_positive, new DayPickerOkListener(this))
				.setNegativeButton(R.string.dialog_negative, new DayPickerCancelListener(this));
		dialog = builder.create();
	}

	/**
	 * 设置已被选择的星期
	 *
	 * @param selectedDays 选择的星期列表
	 */
	public final void setSelectedDays(List<Integer> selectedDays) {
		// The list is kept by reference, not copied: row clicks add to and remove from it, and
		// cancelling does not undo those changes.
		adapter.setSelectedDays(selectedDays);
	}

	/**
	 * 显示星期选择对话框
	 *
	 * @param listener 事件监听器
	 */
	public final void show(OnDaysSelectedListener listener) {
		// Replaces the callback on each show; with a null callback, confirming only dismisses.
		this.callback = listener;
		dialog.show();
	}

	/**
	 * 适配对象数据对象
	 *
	 */
	static final class DayAdapter extends BaseAdapter {

		/** 已选择的星期列表 */
		List<Integer> selectedDays;

		/** 星期列表数据 */
		private String[] dayNames;

		/**
		 * 初始化上下文
		 *
		 * @param context
		 */
		private DayAdapter(Context context) {
			// Row count and positions come from this array, so each selected index is a position
			// in it.
			dayNames = context.getResources().getStringArray(R.array.repeat_day);
			selectedDays = new ArrayList<>();
		}

		/**
		 * 设置已被选择的周期
		 *
		 * @param selectedDays 已被选择的周期索引
		 */
		public final void setSelectedDays(List<Integer> selectedDays) {
			// A null list is not checked here; contains in getView would then throw.
			this.selectedDays = selectedDays;
		}

		/**
		 * 获取已被选择的周期
		 *
		 * @return 已被选择的索引列表
		 */
		public final List<Integer> getSelectedDays() {
			return selectedDays;
		}

		@Override
		public final int getCount() {

			return dayNames.length;
		}

		@Override
		public final Object getItem(int position) {

			return dayNames[position];
		}

		@Override
		public final long getItemId(int position) {

			return position;
		}

		@SuppressWarnings("ConstantConditions")
		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder stored in their tag; new rows are inflated
			// without a parent.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_menu, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.titleView.setText(dayNames[position]);
			CheckBox checkBox = holder.checkBox;
			// The check state is set from the list on every bind, so a recycled row never keeps
			// another row's state.
			checkBox.setChecked(selectedDays.contains(position));

			ViewGroup layout = (ViewGroup) holder.titleView.getParent();
			// The listener goes on the title's parent layout, so a tap anywhere in that row
			// toggles it; a new listener is made on each bind with the current position.
			layout.setOnClickListener(new DayCheckListener(this, checkBox, position));

			return convertView;
		}
	}

	/**
	 * 视图控件持有者
	 *
	 */
	static final class ViewHolder {
		/** 标题视图 */
		private TextView titleView;

		/** 复选框 */
		private CheckBox checkBox;

		/**
		 * 初始化控件对象
		 *
		 * @param root 根视图
		 */
		private ViewHolder(View root) {
			titleView = (TextView) root.findViewById(R.id.tvTitle);
			checkBox = (CheckBox) root.findViewById(R.id.cbCheck);
		}
	}

	/**
	 * 选择完成回调接口
	 *
	 */
	public interface OnDaysSelectedListener {

		/**
		 * 确认按钮回调接口
		 *
		 * @param selectedDays 选择的星期索引列表
		 */
		void onDaysSelected(List<Integer> selectedDays);

	}

}
