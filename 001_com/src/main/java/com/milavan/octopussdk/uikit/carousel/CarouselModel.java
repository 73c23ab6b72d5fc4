package com.milavan.octopussdk.uikit.carousel;

import java.io.Serializable;

/**
 * One picture of the mask layer and where tapping it leads.
 */
public class CarouselModel implements Serializable {
    public final String contentId;
    public final String subId;
    public final String imgUrl;
    public final String forwardUrl;

    public CarouselModel(String contentId, String subId, String imgUrl, String forwardUrl) {
        this.contentId = contentId;
        this.subId = subId;
        this.imgUrl = imgUrl;
        this.forwardUrl = forwardUrl;
    }
}
