/*
 * Handles a tap on a slider page. A non-empty banner link is opened through LinkOpener on the host
 * activity and the ad click is reported with the banner id; an empty link does nothing.
 */
package ir.melverex.jomlak.adapter;

import android.view.View;

import ir.melverex.nitro.Pushe.LinkOpener;

final class SliderClickListener implements View.OnClickListener {
    private SliderPagerAdapter adapter;

    SliderClickListener(SliderPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.adapterItem.getLink().isEmpty()) {
            new LinkOpener(adapter.adapter.host.activity).openLink(adapter.adapterItem.getLink(), true);
            adapter.adapter.host.sendAdClick(adapter.adapterItem.getId());
        }
    }
}
