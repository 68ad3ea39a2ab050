/*
 * Shows a read-only summary of three call-forwarding conditions: missed call, do-not-disturb and
 * unreachable. Each is read once in onCreate from a new CallForwardImpl and shown as either a
 * forwarding text or a closed text. An underlined bold link passes clicks to
 * OpenCallForwardSettingsListener, and onResume/onPause bracket the page for AnalyticsTracker.
 */
package com.obrorio.ui.callforward;

import android.graphics.Paint;
import android.os.Bundle;
import android.widget.TextView;

import com.obrorio.R;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.ui.BaseActivity;
import com.obrorio.util.AnalyticsTracker;

public class CallforwardTOAndoirdCallforward extends BaseActivity {

    private TextView tv_miss_content;
    private TextView tv_dnd_content;
    private TextView tv_noarrive_content;

    @Override
    protected final void exitScreen() {
        finish();
    }

    /**
     * 方法功能： 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("查看手机设置");
        setContentView(R.layout.activity_andoirdcallforward_layout);
        TextView tv_tolook = (TextView) findViewById(R.id.tv_tolook);
        tv_miss_content = (TextView) findViewById(R.id.tv_miss_content);
        tv_dnd_content = (TextView) findViewById(R.id.tv_dnd_content);
        tv_noarrive_content = (TextView) findViewById(R.id.tv_noarrive_content);
        CallForwardImpl callForward = new CallForwardImpl(this);

        // 加下划线
        tv_tolook.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // 加粗
        tv_tolook.getPaint().setFakeBoldText(true);
        tv_tolook.setOnClickListener(new OpenCallForwardSettingsListener(this));

        // The three states are read only here and not in onResume, so a change made elsewhere
        // shows only when the activity is created again.
        tv_miss_content.setText(callForward.isMissedCallEnabled() ? "转移到+8612599" : "已关闭");
        tv_dnd_content.setText(callForward.isDndEnabled() ? "转移到+8612599" : "已关闭");
        tv_noarrive_content.setText(callForward.isUnreachable() ? "转移到+8612599" : "已关闭");
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageStart here and pageEnd in onPause are paired, one pair for each period the page is
        // visible.
        AnalyticsTracker.pageStart((Object) this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsTracker.pageEnd((Object) this);
    }


}
