/*
 * Pairs a stored topic record with its optional database schema and a lock flag. New models start
 * locked, so TopicManager's queries skip them until saveTopic unlocks them.
 */
package com.milavan.wireless.cdss.core;

import com.milavan.wireless.cdss.protocol.model.SchemaConfigDO;

import java.io.Serializable;

public class TopicModel implements Serializable {

    /**
     * Topic 信息
     */
    public TopicDO topicDO;

    /**
     * DB Config，如果当前topic属于DB Topic
     */
    public SchemaConfigDO dbSchemaConfig;

    /**
     * Init or Data is locked
     */
    public boolean locked = true;

    /**
     * Reports only whether a schema exists, not its content, and returns fixed text when topicDO
     * is null.
     */
    @Override
    public String toString() {
        if (topicDO == null) {
            return "TopicDO is null";
        } else {
            return "Topic[" + topicDO.topic + ", v " + topicDO.version + ", L-seq " + topicDO.localSequence + ", R-seq " + topicDO.remoteSequence + ", Schema is " + (dbSchemaConfig != null ? "not null" : "null") + ",CurrentUserId " + topicDO.userId + "]" +
                    " Priority is " + topicDO.priority;
        }
    }
}
