/*
 * Computes view-type keys for messages using the same "right_"/"left_" plus type-text hash as
 * ViewHolderFactory.makeKey. It adds no image-ratio or template or navigation suffix, so its image
 * keys differ from the factory's. A null type maps to the unknown key for the sender's side.
 */
package com.milavan.wireless.im.ui.viewholder;

import com.milavan.wireless.im.message.Message;
import com.milavan.wireless.im.message.MessageType;

public class ViewTypeGenerator {

    private int makeKey(boolean menSelf, String msgTypeText) {
        StringBuilder keybuilder = new StringBuilder();
        keybuilder.append(menSelf ? "right" : "left").append("_").append(msgTypeText);
        return keybuilder.toString().hashCode();
    }

    public int generate(Message message) {
        if (message.getMsgType() == null) {
            return generateUnknown(message);
        } else {
            String msgTypeText = message.getMsgType().getText();
            return makeKey(message.isMsgSender(), msgTypeText);
        }
    }

    public int generateUnknown(Message message) {
        return makeKey(message.isMsgSender(), MessageType.UNKNOWN.getText());
    }

}
