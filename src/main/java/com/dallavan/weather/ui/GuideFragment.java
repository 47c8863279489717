/*
 * Shows a four-page swipeable guide, where each page pairs an instruction text with an image,
 * under a dot indicator and a single button that either moves forward or closes the guide. The
 * toolbar back icon, and the button on the last page, both call refreshActivity, which pops the
 * back stack to remove this fragment. A page-change listener keeps the button label matched to the
 * current page. PAGE_COUNT ties the adapter size, the listener and the button check together, so
 * it must match the length of both resource arrays in GuidePagerAdapter.
 */
package com.dallavan.weather.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.fried.freeapp.live.weather.forecast.R;

import me.relex.circleindicator.CircleIndicator;

public class GuideFragment extends BaseWallpaperFragment {

    /**
     * Number of guide pages; index PAGE_COUNT - 1 = 3 is treated as the final page by both the
     * listener and the button.
     */
    private static final int PAGE_COUNT = 4;
    private ViewPager viewPager;
    private TextView buttonNext;

    @Override
    public void refreshActivity() {
        // Pops the top back-stack entry rather than finishing the activity, so the screen that
        // added this fragment with addToBackStack shows again.
        requireActivity().getSupportFragmentManager().popBackStack();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_widget_guide, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(v -> refreshActivity());

        viewPager = view.findViewById(R.id.view_pager);
        GuidePagerAdapter pagerAdapter = new GuidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Keeps the button label in step with the page, e.g. selecting position 3 shows "got it"
        // and going back to 2 shows "next"; it uses buttonNext, which is assigned further down in
        // this method.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == PAGE_COUNT - 1) {
                    buttonNext.setText(R.string.got_it);
                } else {
                    buttonNext.setText(R.string.next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

        CircleIndicator indicator = view.findViewById(R.id.indicator);
        // The indicator takes its dots from the pager's adapter, which is set above.
        indicator.setViewPager(viewPager);
        buttonNext = view.findViewById(R.id.btn_next);
        // On the last page (index 3) the guide closes; otherwise the pager moves one page forward,
        // e.g. from 1 to 2, and that selection also updates the label through the listener.
        buttonNext.setOnClickListener(v -> {
            int position = viewPager.getCurrentItem();
            if (position == PAGE_COUNT - 1) {
                refreshActivity();
            } else {
                viewPager.setCurrentItem(position + 1);
            }
        });
    }

    /**
     * Creates each guide page on demand from parallel resource arrays indexed by page position.
     */
    public class GuidePagerAdapter extends PagerAdapter {

        /**
         * Entry i of this array and of stepImageIds together form page i; both need PAGE_COUNT
         * entries, or instantiateItem indexes past the end.
         */
        private int[] stepTextIds = new int[]{R.string.widget_step_1, R.string.widget_step_2,
                R.string.widget_step_3, R.string.widget_step_4};
        private int[] stepImageIds = new int[]{R.drawable.step_1, R.drawable.step_2,
                R.drawable.step_3, R.drawable.step_4};

        GuidePagerAdapter() {

        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Inflating with attachToRoot false and then adding the view by hand lets the method
            // return the page view itself as the page's key object.
            LayoutInflater inflater = (LayoutInflater) requireActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.layout_widget_step, container, false);
            TextView textView = layout.findViewById(R.id.text_view);
            textView.setText(stepTextIds[position]);

            ImageView imageView = layout.findViewById(R.id.image_view);
            imageView.setImageResource(stepImageIds[position]);

            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The key object is the view returned by instantiateItem, so the cast is always to
            // that page view.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Since the key object is the view itself, an identity check is enough to match a page
            // to its view.
            return view == object;
        }
    }
}
