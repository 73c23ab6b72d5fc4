package com.milavan.wireless.im.message.creator;

import com.milavan.wireless.im.message.Message;

/**
 * A step every message the message service creates goes through, in registration order.
 */
public interface MessageCreatePipeline {
    Message apply(Message message);
}
