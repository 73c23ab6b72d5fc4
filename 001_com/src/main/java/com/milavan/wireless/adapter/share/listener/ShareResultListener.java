package com.milavan.wireless.adapter.share.listener;

import com.milavan.wireless.adapter.share.ShareType;

/**
 * Hears the share menu: a target chosen, or the menu cancelled (cancel true, no type).
 */
public interface ShareResultListener {
    void click(boolean cancel, ShareType shareType);
}
