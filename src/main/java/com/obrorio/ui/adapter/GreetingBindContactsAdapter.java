/*
 * Backs a list of greetings, each row showing the greeting's name, a count of its items, a play or
 * download button, and an expandable menu to change, rebind or delete it. getView builds a fresh
 * row and ViewHolder on every call and wires a chain of listeners. PlaybackListener swaps the
 * button icon, PlayClickListener toggles playback of the local file, and the download listener is
 * given the play listener for the case where the file is missing. The adapter listens to each
 * row's expand and collapse. It keeps one row open at a time and remembers that greeting's id so
 * the state survives rebuilt rows.
 */
package com.obrorio.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jaldedor.log.AppLogger;
import com.obrorio.R;
import com.obrorio.data.model.GreetingBindContacts;
import com.obrorio.net.DownloadManager;
import com.obrorio.ui.BaseActivity;
import com.obrorio.ui.ChangeGreetingActivity;
import com.obrorio.ui.SelectContactsActivity;
import com.obrorio.ui.callforward.GreetingItemView;
import com.obrorio.ui.dialog.CustomDialog;
import com.obrorio.util.AnalyticsTracker;
import com.obrorio.voice.playback.VoicePlayer;
import com.obrorio.widget.ExpandCollapseView;
import com.obrorio.widget.RoundProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class GreetingBindContactsAdapter extends BaseAdapter implements ExpandCollapseView.OnExpandCollapseListener {

    /**
     * PlayClickListener reads this through holder.getAdapter() to resolve the greeting file path.
     */
    Activity activity;
    List<GreetingBindContacts> greetings;
    String greetingId;
    boolean editable = true;
    /**
     * Local path of the last greeting file whose download completed.
     */
    String downloadedPath;

    private LayoutInflater inflater;
    /**
     * The row whose expansion was last reported or restored; onExpand collapses it when a
     * different row opens.
     */
    private ExpandCollapseView currentExpandedView;
    /**
     * Id of the expanded greeting, or null when none is open; getView compares each row's id with
     * it, ignoring case.
     */
    private String expandId;

    public GreetingBindContactsAdapter(Activity activity) {
        this.activity = activity;
        this.greetings = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
    }

    void showNetworkError(int code) {
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToastRes(R.string.toast_network_disconnect);
        } else {
            Toast.makeText(activity, R.string.toast_network_disconnect, Toast.LENGTH_SHORT).show();
        }
    }

    void showToast(String message) {
        // Uses the activity's own toast helper when it is a BaseActivity, and a plain short Toast
        // otherwise.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showToast(message);
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    static void showToast(GreetingBindContactsAdapter adapter, int resId) {
        adapter.showNetworkError(resId);
    }

    static void setDownloadedPath(GreetingBindContactsAdapter adapter, String path) {
        adapter.downloadedPath = path;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return greetings.size();
    }

    @Override
    public Object getItem(int position) {
        return greetings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable across setGreetings.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row gets its own
        // ViewHolder and listener objects.
        convertView = inflater.inflate(R.layout.listitem_greeting_bind_contacts, parent, false);
        ViewHolder holder = new ViewHolder(convertView);
        // The expand listener stays detached until the row's saved state is applied and is
        // reattached at the end, so restoring that state cannot reach onExpand or onCollapse.
        holder.expandedView.setOnExpandCollapseListener(null);

        final GreetingBindContacts greeting = greetings.get(position);
        holder.greeting = greeting;

        holder.tvGreetingTitle.setText(greeting.getGreetingName());
        // A greeting with null items counts as 0; three items show "已指定3人".
        int count = greeting.getItems() == null ? 0 : greeting.getItems().size();
        holder.tvGreetingCount.setText(String.format("已指定%s人", count));

        holder.expandedView.getChildAt(0).setOnClickListener(new ExpandClickListener(holder));

        VoicePlayer player = VoicePlayer.getInstance(activity, false);
        PlaybackListener playListener = new PlaybackListener(holder);
        PlayClickListener clickListener = new PlayClickListener(holder, player, greeting, playListener);
        GreetingDownloadListener downloadListener = new GreetingDownloadListener(holder, greeting, clickListener);
        // The local file decides the button. If it exists, clicks toggle playback and the icon
        // shows stop while this exact path is playing. Otherwise the play icon is shown and clicks
        // go to the download click listener.
        File file = new File(greeting.getFile(activity));
        if (file.exists()) {
            boolean isPlaying = player.isPlayingPath(greeting.getFile(activity));
            holder.progressBar.setShowBottom(false);
            holder.progressBar.setBackgroundResource(isPlaying ? R.drawable.btn_stop_greeting_small
                    : R.drawable.btn_play_greeting_small);
            holder.progressBar.setOnClickListener(clickListener);
        } else {
            holder.progressBar.setShowBottom(false);
            holder.progressBar.setBackgroundResource(R.drawable.btn_play_greeting_small);
            holder.progressBar.setOnClickListener(new GreetingDownloadClickListener(holder, greeting, downloadListener));
        }

        holder.progressBar.setProgress(0L);

        // equalsIgnoreCase(null) is false, so with no remembered id every row starts collapsed.
        boolean isExoand = greeting.getId().equalsIgnoreCase(expandId);
        AppLogger.info("expandId:" + expandId);
        AppLogger.info("greeting.getId():" + greeting.getId());
        AppLogger.info("isExoand:" + isExoand);
        if (isExoand) {
            currentExpandedView = holder.expandedView;
            holder.expandedView.expand(false);
        } else {
            holder.expandedView.collapse(false);
        }
        // The tag holds the greeting id that onExpand stores and onCollapse compares.
        holder.expandedView.setTag(greeting.getId());
        holder.expandedView.setOnExpandCollapseListener(this);

        return convertView;
    }

    /**
     * Null just empties the list; either way the adapter is refreshed.
     */
    public void setGreetings(List<GreetingBindContacts> greetings) {
        this.greetings.clear();
        if (greetings != null) {
            this.greetings.addAll(greetings);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public void onExpand(ExpandCollapseView view) {
        // Collapsing the previously open row keeps at most one row expanded; expanding the same
        // view again does not collapse it.
        if (currentExpandedView != null && currentExpandedView != view) {
            currentExpandedView.collapse(true);
        }

        currentExpandedView = view;
        // Depends on the tag set in getView; a view without a tag would throw a
        // NullPointerException here.
        expandId = view.getTag().toString();
    }

    /**
     * expandId is cleared when the collapsing view is tagged with the recorded greeting id.
     * Other views leave it untouched.
     */
    @Override
    public void onCollapse(ExpandCollapseView view) {
        // GreetingItemView rows also have their download state display switched off when they
        // collapse.
        if (view instanceof GreetingItemView) {
            GreetingItemView itemView = (GreetingItemView) view;
            itemView.showDownloadState(false);
        }
        Object tag = view.getTag();
        if (tag != null && tag.toString().equalsIgnoreCase(expandId)) {
            expandId = null;
        }
    }

    /**
     * True only while a task for this url exists and has not finished; no task counts as not
     * downloading.
     */
    public static boolean isDownloading(String url) {
        DownloadManager.DownloadTask downloadTask = DownloadManager.getInstance().getTask(url);
        if (downloadTask != null) {
            return !downloadTask.isFinished();
        }
        return false;
    }

    class ViewHolder {
        @Bind(R.id.expanded_view)
        ExpandCollapseView expandedView;
        @Bind(R.id.greeting_view_btn)
        RoundProgressBar progressBar;
        @Bind(R.id.tv_greeting_title)
        TextView tvGreetingTitle;
        @Bind(R.id.tv_greeting_count)
        TextView tvGreetingCount;
        @Bind(R.id.greeting_view_tip)
        TextView greetingViewTip;
        @Bind(R.id.ic_indicate)
        TextView icIndicate;
        @Bind(R.id.menu_change_greeting)
        TextView menuChangeGreeting;
        @Bind(R.id.vgSelect)
        LinearLayout vgSelect;
        @Bind(R.id.menu_edit_contacts)
        TextView menuEditContacts;
        @Bind(R.id.vgBind)
        LinearLayout vgBind;
        @Bind(R.id.menu_delete)
        TextView menuDelete;
        @Bind(R.id.vgShare)
        LinearLayout vgShare;
        /**
         * Greeting shown in this row; getView sets it right after construction, and each action
         * below reads it.
         */
        GreetingBindContacts greeting;
        final GreetingBindContactsAdapter adapter = GreetingBindContactsAdapter.this;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }

        GreetingBindContactsAdapter getAdapter() {
            return GreetingBindContactsAdapter.this;
        }

        @OnClick(R.id.vgSelect)
        void doChangeGreeting() {
            // Passes the whole greeting as extra "bind" with a fixed title; each action of this
            // holder reports 3 to its analytics call.
            Intent intent = new Intent(activity, ChangeGreetingActivity.class);
            intent.putExtra("bind", greeting);
            intent.putExtra("title", "更换应答语");
            activity.startActivity(intent);
            AnalyticsTracker.setReplyVoiceEntry(3);
        }

        @OnClick(R.id.vgBind)
        void doEditContacts() {
            // Contact editing is opened with the greeting's greetingId, not the getId value used
            // for expansion.
            SelectContactsActivity.startWithReplyVoice(activity, activity.getString(R.string.title_edit_contacts),
                    greeting.getGreetingId());
            AnalyticsTracker.bindReplyVoiceContactEvent(3);
        }

        @OnClick(R.id.vgShare)
        void doDelete() {
            AnalyticsTracker.shareReplyVoiceEvent(3);
            // Nothing is deleted here; the dialog's positive button gets a
            // DeleteGreetingClickListener for this holder and the negative button a
            // DismissClickListener.
            new CustomDialog.Builder(activity).setMessage("您确认删除该条指定号码应答语吗？")
                    .setPositiveButton("确认", new DeleteGreetingClickListener(ViewHolder.this))
                    .setNegativeButton("取消", new DismissClickListener(ViewHolder.this)).create().show();
        }
    }
}
