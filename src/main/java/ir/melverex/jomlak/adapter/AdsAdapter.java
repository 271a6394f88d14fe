/*
 * Binds Banner ads into rows of the ads_item layout. bindItem shows or hides each optional part of
 * the row by whether the matching Banner field is empty, and resets the hidden parts so a recycled
 * row does not keep the previous ad's content. A banner with images gets a ViewPager slider backed
 * by SliderPagerAdapter, which uses a FragmentManager taken from the FragmentManagerProvider at
 * bind time. The action button and the slider pages open the banner link through LinkOpener and
 * report the click with host.sendAdClick. bindItem, isViewHolderOf and isItemOf come from
 * BaseAdsAdapter and take the item as Object, so a Banner can be bound without a list position.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.model.Banner;
import ir.melverex.nitro.NitroBase;
import ir.melverex.nitro.Library.PageIndicator.PageIndicatorView;
import ir.melverex.nitro.Library.PageIndicator.animation.type.AnimationType;
import com.makeramen.roundedimageview.RoundedImageView;
import ir.melverex.nitro.Pushe.LinkOpener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is binder list of ads
 */
public final class AdsAdapter extends BaseAdsAdapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private List<Banner> items = new ArrayList<>();
    /**
     * host and context are package-visible because AdsMenuClickListener, SliderPagerAdapter and
     * SliderClickListener reach them through this adapter.
     */
    JomlakManager host;
    Context context;
    /**
     * Queried on every bind of a banner that has images, not once at construction.
     */
    private FragmentManagerProvider fragmentManagerProvider;

    public AdsAdapter(final JomlakManager host, FragmentManagerProvider fragmentManagerProvider) {
        this.host = host;
        this.fragmentManagerProvider = fragmentManagerProvider;
        this.context = host.context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.ads_item, parent, false);
        return new AdViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder , items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Object _item) {

        // These casts run before the try block, so a wrong holder or item type throws
        // ClassCastException to the caller; isViewHolderOf and isItemOf let callers check first.
        AdViewHolder mHolder = (AdViewHolder) holder;
        Banner item = (Banner) _item;
             try {
                 // Text parts follow one rule: an empty value hides the view and clears its text,
                 // and any other value makes it visible with that text.
                 if (item.getTitle().isEmpty()){
                     mHolder.titleView.setVisibility(View.GONE);
                     mHolder.titleView.setText("");
                 }else {
                     mHolder.titleView.setVisibility(View.VISIBLE);
                     mHolder.titleView.setText(item.getTitle());
                 }
                 if (item.getLittleDescription().isEmpty()){
                     mHolder.littleDescriptionView.setVisibility(View.GONE);
                     mHolder.littleDescriptionView.setText("");
                 }else {
                     mHolder.littleDescriptionView.setVisibility(View.VISIBLE);
                     mHolder.littleDescriptionView.setText(item.getLittleDescription());
                 }
                 if (item.getIcon().isEmpty()){
                     mHolder.iconImage.setVisibility(View.GONE);
                     // Setting resource 0 removes the drawable a recycled row may still show from
                     // an earlier ad.
                     mHolder.iconImage.setImageResource(0);
                 }else {
                     mHolder.iconImage.setVisibility(View.VISIBLE);
                     host.loadImage(mHolder.iconImage, item.getIcon(), new NitroBase.ActionListener() {
                         @Override
                         public void onSuccess() {

                         }

                         @Override
                         public void onFailure() {

                         }
                     });
                 }
                 // With no images the slider and indicator are hidden, the divider is shown in
                 // their place, and the pager's adapter is dropped so no old pages remain.
                 if (item.getImages().length() <= 0){
                     mHolder.slider.setVisibility(View.GONE);
                     mHolder.pageIndicator.setVisibility(View.GONE);
                     mHolder.divider.setVisibility(View.VISIBLE);
                     mHolder.slider.setAdapter(null);
                 }
                 else {
                     mHolder.slider.setVisibility(View.VISIBLE);
                     mHolder.pageIndicator.setVisibility(View.VISIBLE);
                     // INVISIBLE rather than GONE, so the divider keeps its space in the layout
                     // while the slider is shown.
                     mHolder.divider.setVisibility(View.INVISIBLE);

                     // A pager still holding an adapter from an earlier bind has its views removed
                     // and its adapter cleared before the new adapter is set.
                     if (mHolder.slider.getAdapter() != null) {
                         mHolder.slider.removeAllViews();
                         mHolder.slider.setAdapter(null);
                     }
                     // Keeps up to three pages on each side of the current one alive.
                     mHolder.slider.setOffscreenPageLimit(3);
                     mHolder.slider.setAdapter(new SliderPagerAdapter(this , fragmentManagerProvider.getFragmentManager() , item));
                     // The slider starts on the last image; with 4 images it opens at index 3, and
                     // the indicator is set to the same index before it is attached to the pager
                     // to follow swipes.
                     mHolder.slider.setCurrentItem(item.getImages().length() - 1);
                     mHolder.pageIndicator.setSelection(mHolder.slider.getCurrentItem());
                     mHolder.pageIndicator.setAnimationType(AnimationType.THIN_WORM);
                     mHolder.pageIndicator.setRadius(4);
                     mHolder.pageIndicator.setViewPager(mHolder.slider);

                 }
                 if (item.getDescriptionTitle().isEmpty()){
                     mHolder.titleDescriptionView.setVisibility(View.GONE);
                     mHolder.titleDescriptionView.setText("");
                 }else {
                     mHolder.titleDescriptionView.setVisibility(View.VISIBLE);
                     mHolder.titleDescriptionView.setText(item.getDescriptionTitle());
                 }
                 if (item.getDescription().isEmpty()){
                     mHolder.descriptionView.setVisibility(View.GONE);
                     mHolder.descriptionView.setText("");
                 }else {
                     mHolder.descriptionView.setVisibility(View.VISIBLE);
                     mHolder.descriptionView.setText(item.getDescription());
                 }
                 // The button shows only when both button text and link are non-empty; text with
                 // an empty link hides it. When hidden, its listener and clickability are cleared
                 // so a recycled row cannot open an old link.
                 if (item.getButtonText().isEmpty() || item.getLink().isEmpty()){
                     mHolder.actionButton.setVisibility(View.GONE);
                     mHolder.actionButton.setText("");
                     mHolder.actionButton.setOnClickListener(null);
                     mHolder.actionButton.setClickable(false);
                 }else {
                     mHolder.actionButton.setVisibility(View.VISIBLE);
                     mHolder.actionButton.setText(item.getButtonText());
                     mHolder.actionButton.setClickable(true);
                     mHolder.actionButton.setOnClickListener(new View.OnClickListener() {
                         @Override
                         public void onClick(View v) {
                             // The link is opened first and the click is then reported with the
                             // banner id.
                             new LinkOpener(host.activity).openLink(item.getLink(), true);
                             host.sendAdClick(item.getId());
                         }
                     });
                 }
                 // The menu listener is attached on every bind, whatever the banner contains.
                 mHolder.menuImage.setOnClickListener(new AdsMenuClickListener(this));
            } catch (Exception e) {
                  e.printStackTrace();
                  // Binding failures are printed and reported under the "ItemAds ,
                  // onBindViewHolder" tag rather than thrown.
                  host.ErrorHandler("ItemAds , onBindViewHolder", e.toString());
            }
    }

    @Override
    public boolean isViewHolderOf(RecyclerView.ViewHolder holder) {
        return holder instanceof AdViewHolder;
    }

    @Override
    public boolean isItemOf(Object item) {
        return item instanceof Banner;
    }


    /**
     * Static, so a holder keeps no reference to the adapter that made it.
     */
    public static final class AdViewHolder extends RecyclerView.ViewHolder {


        protected TextView titleView;
        protected TextView littleDescriptionView;
        protected TextView titleDescriptionView;
        protected TextView descriptionView;
        protected RoundedImageView iconImage;
        protected ImageView menuImage;
        protected View divider;
        protected Button actionButton;
        protected ViewPager slider;
        protected PageIndicatorView pageIndicator;

        AdViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.TvTitle);
            littleDescriptionView = itemView.findViewById(R.id.TvLittleDescription);
            titleDescriptionView = itemView.findViewById(R.id.TvTitleDescription);
            descriptionView = itemView.findViewById(R.id.TvDescription);
            iconImage = itemView.findViewById(R.id.RImIcon);
            menuImage = itemView.findViewById(R.id.ImMenu);
            divider = itemView.findViewById(R.id.VDivider);
            actionButton = itemView.findViewById(R.id.BtnClick);
            pageIndicator = itemView.findViewById(R.id.pageIndicatorView);
            slider = itemView.findViewById(R.id.VpSlider);
            View relativeLayoutSlider = itemView.findViewById(R.id.RlSlider);
            View layoutDescription = itemView.findViewById(R.id.LiDescription);
            View layoutOrActions = itemView.findViewById(R.id.LiParent);
        }
    }


    //supplies the FragmentManager used by the image slider
    public interface FragmentManagerProvider{
        /**
         * Called during bindItem for each banner with images, so it must return a usable manager
         * at that moment.
         */
        FragmentManager getFragmentManager();
    }

}
