/*
 * Feeds a list of BannerBean items into the banner slider library. The slide count is the list
 * size, and each slide binds the bean's ImageName string into the library's view holder and
 * stretches it with FIT_XY. Errors in binding or scaling are caught and printed, so one bad item
 * does not stop the other slides.
 */
package com.garledex.mars.recharge;

import android.widget.ImageView;

import java.util.List;

import ss.com.bannerslider.adapters.SliderAdapter;
import ss.com.bannerslider.viewholder.ImageSlideViewHolder;

public class AdapterMainSlider extends SliderAdapter {

    /**
     * The list is stored by reference, so clearing or refilling it elsewhere changes what
     * getItemCount reports.
     */
    private List<BannerBean> bannrList = null;

    public AdapterMainSlider(List<BannerBean> arrayList) {
        this.bannrList = arrayList;
    }

    @Override
    public int getItemCount() {
        return bannrList.size();
    }

    @Override
    public void onBindImageSlide(int position, ImageSlideViewHolder imageSlideViewHolder) {

        try {
            final BannerBean bannerBean = bannrList.get(position);
            try {
                imageSlideViewHolder.bindImageSlide(bannerBean.getImageName());
            } catch (Exception e) {
                System.out.println("error bindImageSlide img==" + e);
            }
            try {
                // FIT_XY stretches the image to fill the slide and ignores its aspect ratio.
                imageSlideViewHolder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            } catch (Exception e) {
                System.out.println("error scale img==" + e);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
