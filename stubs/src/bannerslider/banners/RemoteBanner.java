// Stands in for the BannerSlider library: a slide loaded from a URL.
package bannerslider.banners;

public class RemoteBanner extends Banner {
    private final String url;

    public RemoteBanner(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
