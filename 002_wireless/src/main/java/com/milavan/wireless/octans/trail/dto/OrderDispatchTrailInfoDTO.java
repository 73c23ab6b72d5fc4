/*
 * Extends a trail point with the distance to the sender, adds it to the text form, and names that
 * field's key in SENDER_DISTANCE, whose value matches the field name.
 */
package com.milavan.wireless.octans.trail.dto;

public class OrderDispatchTrailInfoDTO extends TrailInfoDTO {

    public static final String SENDER_DISTANCE = "senderDistance";

    /**
     * 连续定位数据中，最新的一条数据到寄件人的距离
     */
    public double senderDistance;

    @Override
    public String toString() {
        return "TrailInfoDTO{" +
                "userId=" + userId +
                ", bizKey='" + bizKey + '\'' +
                ", timestamp=" + timestamp +
                ", lon=" + lon +
                ", lat=" + lat +
                ", uuid='" + uuid + '\'' +
                ", senderDistance=" + senderDistance +
                '}';
    }
}
