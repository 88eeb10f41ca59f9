// Stands in for the BannerSlider library: tap on a slide.
package bannerslider.events;

public interface OnBannerClickListener {
    void onClick(int position);
}
