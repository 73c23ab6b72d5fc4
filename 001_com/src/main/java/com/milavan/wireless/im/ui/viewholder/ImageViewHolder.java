package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.android.anyimageview.AnyImageView;
import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.ImageMessageContent;
import com.milavan.wireless.im.ui.MessageReSendProxy;

/**
 * An image message, shown in a frame of the image's nearest ratio.
 */
public class ImageViewHolder extends UserViewHolder {

    private static final int BASE = 360;
    private final WidthHeightRatio ratio;

    public ImageViewHolder(View itemView, ViewDirection direction, WidthHeightRatio ratio, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
        this.ratio = ratio;
    }

    @Override
    protected void bindContent(Message message) {
        ImageView image = contentView(new AnyImageView(itemView.getContext()));
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (ratio.getValue() >= 1) {
            params.width = BASE;
            params.height = (int) (BASE / ratio.getValue());
        } else {
            params.height = BASE;
            params.width = (int) (BASE * ratio.getValue());
        }
        image.setLayoutParams(params);
        image.setBackgroundColor(0xFFCFD8DC);
        ImageMessageContent c = message.getMessageContent(ImageMessageContent.class);
        IImageAdapter images = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
        if (images != null && c != null) {
            images.loadImage(image, c.getUrl());
        }
    }
}
