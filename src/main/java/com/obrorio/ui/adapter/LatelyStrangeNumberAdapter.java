/*
 * Lists recent calls from unknown numbers, showing each entry's number, area, relative call time
 * and incoming-call count. Views are reused through a ViewHolder stored in the row's tag, so
 * findViewById runs only when a row is first inflated.
 */
package com.obrorio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.data.model.LatelyStrangeNumber;
import com.obrorio.util.AppUtils;

import java.util.List;

public final class LatelyStrangeNumberAdapter extends BaseAdapter {

    /**
     * The caller's list is held as given, so changes its owner makes appear once the adapter is
     * notified.
     */
    private List<LatelyStrangeNumber> numbers;

    public LatelyStrangeNumberAdapter(List<LatelyStrangeNumber> numbers) {
        this.numbers = numbers;
    }

    @Override
    public final int getCount() {
        return numbers.size();
    }

    @Override
    public final Object getItem(int i) {
        return getNumberAt(i);
    }

    private LatelyStrangeNumber getNumberAt(int i) {
        return numbers.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            Context context = viewGroup.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.item_lately_strange_number, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            // A reused view is expected to carry the ViewHolder that was set when it was inflated.
            holder = (ViewHolder) view.getTag();
        }
        holder.numberView.setText(getNumberAt(i).getNumber());
        holder.areaView.setText(getNumberAt(i).getArea());
        holder.timeView.setText(AppUtils.formatRelativeDateMarked(getNumberAt(i).getTime()));
        // The count is filled into the content_lately_incoming_call_count format string using the
        // list's context.
        holder.countView.setText(viewGroup.getContext().getString(
                R.string.content_lately_incoming_call_count, getNumberAt(i).getIncomingCallCount()));
        return view;
    }

    /**
     * Caches the four text views of a row.
     */
    private static final class ViewHolder {
        private TextView numberView;
        private TextView areaView;
        private TextView timeView;
        private TextView countView;

        private ViewHolder(View parent) {
            numberView = (TextView) parent.findViewById(R.id.tvNumber);
            areaView = (TextView) parent.findViewById(R.id.tvArea);
            timeView = (TextView) parent.findViewById(R.id.tvTime);
            countView = (TextView) parent.findViewById(R.id.tvIncomingCallCount);

        }
    }
}
