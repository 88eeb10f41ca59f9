// Stands in for the BannerSlider library (ss.com.bannerslider, no longer served): one slide.
package bannerslider.banners;

public abstract class Banner {
}
