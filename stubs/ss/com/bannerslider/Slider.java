// A small stand-in for the banner slider library (ss.com.bannerslider), which no registry serves.
package ss.com.bannerslider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

/**
 * Shows one slide of its adapter at a time in an ImageView and moves on to the next one
 * (back to the first after the last) every interval milliseconds.
 */
public class Slider extends FrameLayout {

    private static ImageLoadingService imageLoadingService;

    /**
     * This stub shows slides in one plain ImageView, so there is no swiping between slides and no
     * indicator dots, both of which the library's slider has.
     */
    private final ImageView slideView;
    private SliderAdapter adapter;
    private int interval;
    private int selectedSlide;

    private final Runnable nextSlide = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getItemCount() > 0) {
                showSlide((selectedSlide + 1) % adapter.getItemCount());
            }
        }
    };

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        slideView = new ImageView(context);
        addView(slideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public static void init(ImageLoadingService service) {
        imageLoadingService = service;
    }

    public void setAdapter(SliderAdapter adapter) {
        this.adapter = adapter;
        showSlide(0);
    }

    public void setInterval(int interval) {
        this.interval = interval;
        scheduleNext();
    }

    public void setSelectedSlide(int position) {
        showSlide(position);
    }

    private void showSlide(int position) {
        removeCallbacks(nextSlide);
        if (adapter == null || position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        selectedSlide = position;
        adapter.onBindImageSlide(position, new ImageSlideViewHolder(slideView, imageLoadingService));
        scheduleNext();
    }

    private void scheduleNext() {
        removeCallbacks(nextSlide);
        if (adapter != null && interval > 0 && adapter.getItemCount() > 1) {
            postDelayed(nextSlide, interval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleNext();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextSlide);
        super.onDetachedFromWindow();
    }
}
