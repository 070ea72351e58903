// A small stand-in for the banner slider library (ss.com.bannerslider), which no registry serves.
package ss.com.bannerslider.viewholder;

import android.widget.ImageView;

import ss.com.bannerslider.ImageLoadingService;

/** The ImageView of the slide on show, and the loader that fills it. */
public class ImageSlideViewHolder {

    public ImageView imageView;
    private final ImageLoadingService imageLoadingService;

    public ImageSlideViewHolder(ImageView imageView, ImageLoadingService imageLoadingService) {
        this.imageView = imageView;
        this.imageLoadingService = imageLoadingService;
    }

    public void bindImageSlide(String url) {
        if (imageLoadingService == null) {
            throw new IllegalStateException("Slider.init(ImageLoadingService) was not called");
        }
        imageLoadingService.loadImage(url, imageView);
    }
}
