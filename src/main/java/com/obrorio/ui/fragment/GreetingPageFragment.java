/*
 * Shows greeting pages in a ViewPager with a title indicator, plus a line naming the current reply
 * voice. GreetingPresenter loads the pages and drives the four ContentCallback methods, which
 * switch among the content, loading and error layouts; a tap on the error layout retries. The
 * bound views exist only from onCreateView to onDestroyView. onDestroyView also destroys the
 * presenter and unregisters from EventBus, whose two subscriptions refresh the reply-voice line on
 * the main thread.
 */
package com.obrorio.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.b_2;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obrorio.R;
import com.obrorio.VvmManager;
import com.obrorio.contact.AuthorityStore;
import com.lornelia.data.GreetingPage;
import com.obrorio.data.callforward.CallForwardImpl;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.event.ContextualModelEvent;
import com.obrorio.h5.H5Fragment;
import com.obrorio.listener.ContentCallback;
import com.obrorio.presenter.GreetingPresenter;
import com.obrorio.ui.callforward.CustomGreetingFragment;
import com.obrorio.ui.dialog.BaseDialogFragment;
import com.obrorio.contextual.ContextualManager;
import com.obrorio.widget.AutoVerticalScrollTextView;
import com.obrorio.widget.ViewPagerTitleLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GreetingPageFragment extends BaseFragment implements ContentCallback {

    @Bind(R.id.indicator)
    ViewPagerTitleLayout indicator;
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.layout_content)
    LinearLayout layoutContent;
    @Bind(R.id.layout_loading)
    LinearLayout layoutLoading;
    @Bind(R.id.layout_error)
    LinearLayout layoutError;
    @Bind(R.id.tvCurReplyVoice)
    AutoVerticalScrollTextView tvCurReplyVoice;
    private GreetingPresenter presenter;
    private GreetingPagerAdapter pagerAdapter;
    /**
     * Page selected after each showItems; it is 0 unless other code in the package assigns it.
     */
    int initialPage;

    public GreetingPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter and pager adapter are built once per fragment, so they are ready when
        // onActivityCreated wires the pager.
        this.presenter = new GreetingPresenter(getActivity(), this);
        this.pagerAdapter = new GreetingPagerAdapter(getActivity(), this.getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_greeting_page_new, container, false);
        ButterKnife.bind(this, view);
        // Registration is paired with the unregister in onDestroyView; EventBus rejects
        // registering the same subscriber twice, so the pair must stay balanced when the view is
        // recreated.
        EventBus.getDefault().register(this);
        return view;
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // load runs after the pager has its adapter, so showItems can fill the pager as soon as
        // results arrive.
        this.viewPager.setAdapter(this.pagerAdapter);
        this.indicator.setViewPager(this.viewPager);
        this.indicator.setHasTitleDivider(false);
        this.indicator.setOnPageChangeListener(new PageChangeListener(this));
        this.presenter.load();
        BaseDialogFragment.DialogHelper.init(getActivity());
        refreshReplyVoice();
    }

    private void refreshReplyVoice() {
        ContextualModel model = ContextualManager.getInstance(this.getActivity()).getCurrentModel();
        // Case choice: a contextual model that is active now supplies the reply voice name;
        // otherwise, including when there is no model, the name of the current call-forward
        // greeting is shown.
        if (model != null && ContextualManager.getInstance(this.getActivity()).isModelActiveNow(model)) {
            this.tvCurReplyVoice.setText(this.getResources().getString(R.string.content_current_contextual_nodel_reply_voice, new Object[]{model.getReplyVoiceName()}));
        } else {
            this.tvCurReplyVoice.setText(this.getResources().getString(R.string.content_current_reply_voice, new Object[]{VvmManager.getInstance().getCallForwardManager().getCurrentGreeting().getName()}));
        }

    }

    //问候语切换更新提示
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void replyVoiceChange(CallForwardImpl baseFrame) {
        refreshReplyVoice();
    }

    //场景模式状态更新刷新显示文本
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateContextualModel(ContextualModelEvent baseFrame) {
        refreshReplyVoice();
    }

    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        this.presenter.destroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public final void showItems(List<GreetingPage> items) {
        // layoutContent is null once the view is unbound, so a result arriving after onDestroyView
        // is ignored here; hideLoading has the same guard.
        if (this.layoutContent != null) {
            this.layoutContent.setVisibility(View.VISIBLE);
            this.layoutError.setVisibility(View.GONE);
            this.layoutLoading.setVisibility(View.GONE);
            // Pages are replaced before notifyDataSetChanged is called and the pager moves to
            // initialPage.
            this.pagerAdapter.pages = items;
            this.pagerAdapter.notifyDataSetChanged();
            this.viewPager.setCurrentItem(this.initialPage);
        }

    }

    @Override
    public final void showLoading() {
        this.layoutContent.setVisibility(View.GONE);
        this.layoutError.setVisibility(View.GONE);
        this.layoutLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideLoading() {
        if (this.layoutLoading != null) {
            this.layoutLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public final void showError() {
        this.layoutContent.setVisibility(View.GONE);
        this.layoutError.setVisibility(View.VISIBLE);
        this.layoutLoading.setVisibility(View.GONE);
    }

    @OnClick({R.id.layout_error})
    void doRetry() {
        // When b_2.d returns false for the app context, a disconnected toast is shown; otherwise
        // the presenter loads again.
        if (!b_2.d(this.getAppContext())) {
            this.showToast(R.string.toast_network_disconnect);
        } else {
            this.presenter.load();
        }

    }

    static final class GreetingPagerAdapter extends FragmentStatePagerAdapter {
        List<GreetingPage> pages;
        private boolean hasAddPage;

        public GreetingPagerAdapter(Context context, FragmentManager fragmentManager) {
            super(fragmentManager);
            // The extra page is added only when AuthorityStore reports authority 21 as not
            // granted.
            this.hasAddPage = !AuthorityStore.getInstance(context).isAuthorized(21);
        }

        @Override
        public final int getItemPosition(Object object) {
            // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged drops every existing page
            // fragment and calls getItem again for each position.
            return -2;
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Example: with three pages and hasAddPage set, getCount is 4; position 3 gets the
            // fixed title string here and a CustomGreetingFragment in getItem, while positions 0
            // to 2 read the page list.
            return this.hasAddPage && position == this.getCount() - 1 ? "自录" : this.pages.get(position).getTypeName();
        }

        @Override
        public final Fragment getItem(int position) {
            // Each greeting page becomes an H5Fragment built from its URL, its type name and the
            // file id of the current greeting.
            return this.hasAddPage && position == this.getCount() - 1 ? new CustomGreetingFragment() : H5Fragment.newInstance(this.pages.get(position).getUrl(), this.pages.get(position).getTypeName(), VvmManager.getInstance().getCallForwardManager().getCurrentGreeting().getFileID());
        }

        @Override
        public final int getCount() {
            // Before the first showItems, pages is null, so the pager shows no pages, not even the
            // extra one.
            return this.pages == null ? 0 : (this.hasAddPage ? this.pages.size() + 1 : this.pages.size());
        }
    }

}
