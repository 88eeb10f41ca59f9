// Stands in for the BannerSlider library: a slide from a drawable resource.
package bannerslider.banners;

public class DrawableBanner extends Banner {
    private final int drawable;

    public DrawableBanner(int drawable) {
        this.drawable = drawable;
    }

    public int getDrawable() {
        return drawable;
    }
}
