// Stands in for the BannerSlider library (ss.com.bannerslider, no longer served): a horizontal
// pager of image slides; remote slides load through Universal Image Loader once it is set up.
package bannerslider.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bannerslider.banners.Banner;
import bannerslider.banners.DrawableBanner;
import bannerslider.banners.RemoteBanner;
import bannerslider.events.OnBannerClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Each setBanners call appends one screen-wide, centre-cropped ImageView per banner to a plain
 * scrolling strip, and a tap reports that banner's index counted across all appended slides.
 * Remote images stay blank unless Universal Image Loader was initialised before the call.
 */
public class BannerSlider extends android.widget.HorizontalScrollView {
    private final LinearLayout strip;
    private final List<Banner> banners = new ArrayList<>();
    private OnBannerClickListener listener;

    public BannerSlider(Context context) {
        this(context, null);
    }

    public BannerSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setBanners(List<Banner> list) {
        for (final Banner b : list) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setTag(b);
            if (b instanceof DrawableBanner) {
                image.setImageResource(((DrawableBanner) b).getDrawable());
            } else if (b instanceof RemoteBanner && ImageLoader.getInstance().isInited()) {
                ImageLoader.getInstance().displayImage(((RemoteBanner) b).getUrl(), image);
            }
            final int position = banners.size();
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(position);
                    }
                }
            });
            banners.add(b);
            strip.addView(image, new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void removeAllBanners() {
        banners.clear();
        strip.removeAllViews();
    }

    public List<Banner> getBanners() {
        return banners;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
}
