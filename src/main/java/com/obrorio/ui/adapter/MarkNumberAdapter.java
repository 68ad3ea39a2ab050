/*
 * Lists phone numbers the user has marked, showing each number, its mark name and its area. The
 * area comes from AreaLookup: a result returned at once is shown directly, and a later answer
 * arrives through MarkNumberLookupCallback, which writes it only if the row still shows the same
 * number.
 */
package com.obrorio.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.contact.AreaLookup;
import com.obrorio.data.model.MarkNumber;

import java.util.List;

public final class MarkNumberAdapter extends BaseAdapter {
    private List<MarkNumber> marks;

    public MarkNumberAdapter(List<MarkNumber> marks) {
        this.marks = marks;
    }

    @Override
    public final int getCount() {
        return marks.size();
    }

    @Override
    public final Object getItem(int position) {
        return marks.get(position);
    }

    @Override
    public final long getItemId(int i) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            Context context = viewGroup.getContext();
            view = LayoutInflater.from(context).inflate(R.layout.item_mark_number, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        String number = marks.get(i).getNumber();
        holder.numberView.setText(number);
        holder.markView.setText(marks.get(i).getMarkName());
        // 查询号码归属地
        String area = AreaLookup.lookupArea(viewGroup.getContext(), number,
                new MarkNumberLookupCallback(this, holder.numberView, holder.areaView));
        // An empty immediate result leaves the area text unchanged until the callback sets it.
        if (!TextUtils.isEmpty(area)) {
            holder.areaView.setText(area);
        }
        return view;
    }

    private static final class ViewHolder {
        private TextView numberView;
        private TextView markView;
        private TextView areaView;

        private ViewHolder(View parent) {
            numberView = (TextView) parent.findViewById(R.id.tvNumber);
            markView = (TextView) parent.findViewById(R.id.tvMark);
            areaView = (TextView) parent.findViewById(R.id.tvArea);
        }
    }
}
