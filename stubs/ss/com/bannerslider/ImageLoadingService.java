// A small stand-in for the banner slider library (ss.com.bannerslider), which no registry serves.
package ss.com.bannerslider;

import android.widget.ImageView;

/** Loads the image at url into imageView; given once to Slider.init. */
public interface ImageLoadingService {

    void loadImage(String url, ImageView imageView);
}
