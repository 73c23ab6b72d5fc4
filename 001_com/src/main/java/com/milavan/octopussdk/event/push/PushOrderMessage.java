package com.milavan.octopussdk.event.push;

import com.milavan.octopussdk.observer.IMessage;

/**
 * A push message: its numeric type, and the notification it carries.
 */
public class PushOrderMessage implements IMessage {
    public long messageType;
    public NotifyDataModel notifyDataModel;

    public static class NotifyDataModel {
        public String message_type;
        public String alert_title;
        public String alert_content;
        public String forward_url;
    }
}
