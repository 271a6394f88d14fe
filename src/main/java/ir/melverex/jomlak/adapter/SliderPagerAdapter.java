/*
 * Supplies one ViewPagerFragment for each entry of a Banner's image JSON array. Each fragment
 * loads its image with loadImageFromWithCach and gets a SliderClickListener that opens the banner
 * link. As a FragmentStatePagerAdapter, it can have distant pages destroyed and rebuilt through
 * getItem, so the page count and images are read from the banner each time.
 */
package ir.melverex.jomlak.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ir.melverex.jomlak.model.Banner;
import ir.melverex.nitro.Library.Slider.ViewPagerFragment;

import org.json.JSONException;

final class SliderPagerAdapter extends FragmentStatePagerAdapter {

    final AdsAdapter adapter;
    final Banner adapterItem;

    SliderPagerAdapter(AdsAdapter adapter, FragmentManager fm ,Banner adapterItem) {
        super(fm);
        this.adapter = adapter;
        this.adapterItem = adapterItem;
    }

    @Override
    public int getCount() {
        return adapterItem.getImages().length();
    }

    @Override
    public Fragment getItem(int position) {
        ViewPagerFragment fragment = null;
        try {
            fragment = new ViewPagerFragment(adapter.context , false)
                    .loadImageFromWithCach(adapterItem.getImages().getString(position))
                    .setOnClickListener(new SliderClickListener(this));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fragment;
    }
}
