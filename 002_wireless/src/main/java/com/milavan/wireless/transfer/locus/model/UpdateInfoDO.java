/*
 * Serializable holder for one sync update: its topic, its sequence number and its data rows.
 */
package com.milavan.wireless.transfer.locus.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UpdateInfoDO implements Serializable {

    public String topic;

    /**
     * 数据序列号.
     */
    public String sequence;

    /**
     * The list starts empty rather than null, but setChildList can still set it to null, so
     * readers check for both.
     */
    public List<DataRowDO> childList = new ArrayList<DataRowDO>();

    @Override
    public String toString() {
        // childList is left out of this text, so two updates with different rows can print the
        // same.
        return "UpdateInfoDO{" + "topic='" + topic + '\'' + ", sequence='" + sequence + '\'' + '}';
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSequence() {
        return sequence;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public List<DataRowDO> getChildList() {
        return childList;
    }

    public void setChildList(List<DataRowDO> childList) {
        this.childList = childList;
    }
}
