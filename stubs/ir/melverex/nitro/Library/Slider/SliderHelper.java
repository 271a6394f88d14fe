// Stand-in for the app's image slider library (published nowhere): joins a pager, its slides and a page indicator.
package ir.melverex.nitro.Library.Slider;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.melverex.nitro.Library.PageIndicator.PageIndicatorView;

public class SliderHelper {

    public interface OnSlider {
        int getCountSlide();

        Fragment getSlide(int position);

        FragmentManager getFragmentManager();
    }

    private AutoViewPager vpSlider;
    private PageIndicatorView pageIndicator;

    public SliderHelper setVpSlider(AutoViewPager vpSlider) {
        this.vpSlider = vpSlider;
        return this;
    }

    public SliderHelper setPageIndicator(PageIndicatorView pageIndicator) {
        this.pageIndicator = pageIndicator;
        return this;
    }

    /** Fills the pager with the slides and ties the indicator to it. */
    public SliderHelper Setup(final OnSlider slider) {
        vpSlider.setAdapter(new FragmentStatePagerAdapter(slider.getFragmentManager()) {
            @Override
            public int getCount() {
                return slider.getCountSlide();
            }

            @Override
            public Fragment getItem(int position) {
                return slider.getSlide(position);
            }
        });
        if (pageIndicator != null) pageIndicator.setViewPager(vpSlider);
        return this;
    }

    public void start() {
        vpSlider.startAutoScroll();
    }
}
