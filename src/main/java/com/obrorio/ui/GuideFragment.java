package com.obrorio.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obrorio.R;

/**
 * 新手指引：左右滑动的功能介绍页。最后一页的按钮，或在最后一页继续向左滑，结束指引并通知宿主。
 * The host (StartActivity, GuideActivity) receives the end through OnGuideFinishListener.
 */
public class GuideFragment extends Fragment {

    /**
     * 指引结束回调
     */
    public interface OnGuideFinishListener {
        void onFinish();
    }

    OnGuideFinishListener finishListener;
    ViewPager pager;
    int[] pages = new int[]{R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};
    GestureDetector gestureDetector;
    private Button startButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnGuideFinishListener) {
            finishListener = (OnGuideFinishListener) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_guide, container, false);
        pager = (ViewPager) view.findViewById(R.id.vpGuide);
        startButton = (Button) view.findViewById(R.id.btGuideStart);
        // Opened from the about screen, the button only closes the introduction.
        boolean isFromAboutFragment = getArguments() != null
                && getArguments().getBoolean("isFromAboutFragment", false);
        startButton.setText(isFromAboutFragment ? R.string.button_guide_back : R.string.button_guide_start);
        startButton.setOnClickListener(new GuideClickListener(this));
        startButton.setVisibility(pages.length == 1 ? View.VISIBLE : View.GONE);
        pager.setAdapter(new GuidePagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                startButton.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        gestureDetector = new GestureDetector(getActivity(), new LastPageFlingListener());
        pager.setOnTouchListener(new GuideTouchListener(this));
        return view;
    }

    /**
     * 最后一页向左快速滑动时结束指引
     */
    private final class LastPageFlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 != null && e2 != null && e1.getX() - e2.getX() > 100
                    && Math.abs(velocityX) > Math.abs(velocityY)) {
                if (finishListener != null) {
                    finishListener.onFinish();
                }
                return true;
            }
            return false;
        }
    }

    private final class GuidePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(pages[position]);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
