package com.milavan.wireless.im.ui.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.wireless.adapter.AdapterManager;
import com.milavan.wireless.adapter.img.IImageAdapter;
import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.creator.TemplateMessageContent;
import com.milavan.wireless.im.ui.MessageReSendProxy;

/**
 * A title, image and description template message (public-account text-image messages share its
 * look).
 */
public class TitleImageDescTplViewHolder extends UserViewHolder {

    public TitleImageDescTplViewHolder(View itemView, ViewDirection direction, MessageReSendProxy reSender) {
        super(itemView, direction, reSender);
    }

    @Override
    protected void bindContent(Message message) {
        LinearLayout box = new LinearLayout(itemView.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box = contentView(box);
        if (box.getChildCount() == 0) {
            box.addView(new TextView(itemView.getContext()));
            box.addView(new ImageView(itemView.getContext()), new LinearLayout.LayoutParams(400, 225));
            box.addView(new TextView(itemView.getContext()));
        }
        TemplateMessageContent c = message.getMessageContent(TemplateMessageContent.class);
        ((TextView) box.getChildAt(0)).setText(c == null ? "" : c.getTitle());
        ((TextView) box.getChildAt(2)).setText(c == null ? "" : c.getDesc());
        IImageAdapter images = AdapterManager.getInstance().findAdapter(IImageAdapter.class);
        if (images != null && c != null) {
            images.loadImage((ImageView) box.getChildAt(1), c.getImage());
        }
    }
}
