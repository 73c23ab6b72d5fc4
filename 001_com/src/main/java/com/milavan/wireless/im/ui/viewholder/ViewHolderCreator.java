package com.milavan.wireless.im.ui.viewholder;

import android.view.View;

/**
 * Makes the holder of a view type over the row view the adapter inflated.
 */
public interface ViewHolderCreator {
    MessageViewHolder create(View convertView);
}
