/*
 * Bottom-anchored dialog for tagging a phone number. A grid of mark types sets type and selectType
 * through MarkTypeClickListener. The confirm button then either adds the number to the blacklist
 * on a worker thread, when type equals defaultType, or uploads the mark through NumberMarkManager.
 * When a listener is set, either path reports the number, the success flag and the selected label
 * to the OnMarkSelectedListener given to show, through MarkUploadResultRunnable on the main thread
 * or through MarkUploadCallback. The save flag adds a sixth blacklist cell, relabels cancel as a
 * save-contact button and gives the window the TYPE_PHONE type.
 */
package com.obrorio.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.lornelia.data.NumberMarkManager;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.util.AppHelper;

public final class MarkNumberDialog implements View.OnClickListener {

    /**
     * -1 means no mark type has been picked, and confirm then uploads nothing;
     * MarkTypeClickListener writes the chosen code here.
     */
    int type = -1;
    String number;
    OnMarkSelectedListener listener;
    /**
     * Label text of the picked grid cell, passed to the listener together with the result.
     */
    String selectType;
    /**
     * Code 1, the code the sixth grid cell assigns; it routes confirm to the blacklist path
     * instead of the mark upload.
     */
    static int defaultType = 1;
    private Dialog dialog;
    private boolean save;

    public MarkNumberDialog(Context context, String number) {
        this(context, number, false);
    }

    public MarkNumberDialog(Context context, String number, boolean save) {
        this.number = number;
        this.save = save;
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.dialog_mark_number, null);
        ((TextView) contentView.findViewById(R.id.tvNumber)).setText(this.number);
        ((ImageView) contentView.findViewById(R.id.ivClose)).setOnClickListener(this);
        GridView gridView = (GridView) contentView.findViewById(R.id.gvMarkType);
        // The same adapter instance goes to the click listener, so a pick can move the highlighted
        // cell.
        MarkTypeAdapter adapter = new MarkTypeAdapter(this.save);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new MarkTypeClickListener(this, context, adapter));
        TextView btnConfirm = (TextView) contentView.findViewById(R.id.tvConfirm);
        TextView cancelView = (TextView) contentView.findViewById(R.id.tvCancel);
        // In save mode the cancel button becomes a save-contact button, and onClick inserts the
        // contact when that id is clicked.
        cancelView.setText((this.save ? R.string.button_save_contact : R.string.dialog_negative));
        btnConfirm.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        dialog =
                new CustomDialog(context,
                        R.style.BaseTheme_Dialog_Invite);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM); // 位置
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;// 宽度
        if (this.save) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        dialog.getWindow().setAttributes(params);
        dialog.setCanceledOnTouchOutside(true);
    }

    public final void show(OnMarkSelectedListener listener) {
        // An empty number stops here: b_2.s is called with a message, the listener is not stored
        // and the dialog stays hidden.
        if (TextUtils.isEmpty(this.number)) {
            b_2.s("TextUtils.isEmpty(number)");
        } else {
            this.listener = listener;
            dialog.show();
        }
    }

    public final boolean isDefaultType() {
        return type == defaultType;
    }

    @Override
    public final void onClick(final View view) {
        // Every click reaching onClick dismisses first, so close, cancel and confirm all end the
        // dialog, even when confirm then does nothing.
        dialog.dismiss();
        switch (view.getId()) {
            case R.id.ivClose:
                AppLogger.info("ivClose");
                break;
            case R.id.tvCancel:
                if (this.save) {
                    AppHelper.insertContact(view.getContext(), this.number);
                }
                break;
            case R.id.tvConfirm:
                // When b_2.d returns false for this context, a disconnected toast is shown and
                // neither upload path runs.
                if (!b_2.d(view.getContext())) {
                    Toast.makeText(view.getContext(), R.string.toast_network_disconnect,
                            Toast.LENGTH_SHORT).show();
                    break;
                }
                AppLogger.info("number " + this.number + " type " + type + " selectType "
                        + this.selectType);
                // Worked case: picking the second cell sets type 12, which is not defaultType, so
                // the analytics event is reported and the number is uploaded with type 12. Picking
                // the sixth cell sets 1, and the blacklist task runs on the thread pool instead.
                if (type != -1) {
                    if (type == defaultType) {
                        ThreadPools.execute(new MarkUploadRunnable(this));
                    } else {
                        AnalyticsTracker.reportEvent(AnalyticsTracker.incomingCallMarkNumber);
                        final Context context = view.getContext();
                        NumberMarkManager.getInstance().uploadNumbers(this.number, type,
                                new MarkUploadCallback(this, context));
                    }
                }
                break;
        }
    }

    public interface OnMarkSelectedListener {
        void onMarkSelected(String number, boolean success, String type);
    }

    /**
     * Grid adapter holding six parallel label and icon arrays; count limits the grid to the first
     * five cells unless save mode is on, so the blacklist cell is hidden otherwise.
     */
    static final class MarkTypeAdapter extends BaseAdapter {
        /**
         * Position drawn with the selected icon; -1 highlights nothing.
         */
        int selectedPosition = -1;
        private int count = 5;
        private int[] icons;
        private int[] selectedIcons;
        private int[] labels;

        private MarkTypeAdapter(boolean save) {
            if (save) {
                count = 6;
            }
            labels = new int[] {
                    R.string.content_mark_type_harass_call, R.string.content_mark_type_adv,
                    R.string.content_mark_type_cheat_call,
                    R.string.content_mark_type_house_agency,
                    R.string.content_mark_type_insurance_finance,
                    R.string.content_add_blacklist
            };
            icons = new int[] {
                    R.drawable.ic_harass_call, R.drawable.ic_adv_sell,
                    R.drawable.ic_cheat_call, R.drawable.ic_house_agency,
                    R.drawable.ic_insurance_finance, R.drawable.ic_blacklist
            };
            selectedIcons = new int[] {
                    R.drawable.ic_harass_call_selected,
                    R.drawable.ic_adv_sell_selected,
                    R.drawable.ic_cheat_call_selected,
                    R.drawable.ic_house_agency_selected,
                    R.drawable.ic_insurance_finance_selected,
                    R.drawable.ic_blacklist_selected
            };
        }

        public final Integer getLabel(int index) {
            return labels[index];
        }

        @Override
        public final Object getItem(int position) {
            return getLabel(position);
        }

        @Override
        public final long getItemId(int position) {
            // Ids are unused; every row reports 0.
            return 0;
        }

        @Override
        public final int getCount() {
            return count;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on each call and convertView is not reused, so each refresh
            // redraws every cell's icon from selectedPosition.
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mark_type, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.ivImage);
            imageView.setImageResource(icons[position]);
            ((TextView) view.findViewById(R.id.tvMarkType)).setText(labels[position]);
            if (selectedPosition == position) {
                imageView.setImageResource(selectedIcons[position]);
            }
            return view;
        }
    }
}
