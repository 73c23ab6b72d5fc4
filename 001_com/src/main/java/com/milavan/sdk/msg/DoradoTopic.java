package com.milavan.sdk.msg;

import com.milavan.sdk.msg.template.orm.DelivererMsgTemplate;
import com.milavan.wireless.cdss.Topic;
import com.milavan.wireless.cdss.comon.DbStoreTopicEnum;
import com.milavan.wireless.cdss.comon.TopicInitPriority;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's Dorado (CDSS) topics and the ORM class each one's rows are read into.
 */
public class DoradoTopic {
    public static final String MSG_TEMPLATE = DbStoreTopicEnum.DELIVERY_MSG_TEMPLATE.getTopic();

    private static final Map<String, Class<?>> ORM_CLASSES = new LinkedHashMap<>();

    static {
        ORM_CLASSES.put(MSG_TEMPLATE, DelivererMsgTemplate.class);
    }

    /**
     * The ORM class of topic; an unknown topic is refused.
     */
    public Class<?> getOrmClass(String topic) {
        Class<?> cls = ORM_CLASSES.get(topic);
        if (cls == null) {
            throw new IllegalArgumentException("未知的topic: " + topic);
        }
        return cls;
    }

    /**
     * The topics the app registers at its start (all need the courier's login).
     */
    public static Topic[] topics() {
        return new Topic[]{new Topic(MSG_TEMPLATE, "1.0", true, TopicInitPriority.HIGH.getLevel())};
    }
}
