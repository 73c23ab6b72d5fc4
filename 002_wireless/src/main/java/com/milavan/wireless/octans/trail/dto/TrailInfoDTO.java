/*
 * Carries one trail point: user, business key, time, longitude and latitude, plus an identifier.
 */
package com.milavan.wireless.octans.trail.dto;

public class TrailInfoDTO {

    public long userId;

    public String bizKey;

    public long timestamp;

    public double lon;

    public double lat;

    public String uuid;

    /**
     * Joins bizType, userId, bizKey and timestamp with no separator, e.g. "a", 12, "k", 5 gives
     * "a12k5"; a null bizKey adds "null"; the result is returned, not stored in uuid.
     */
    public String genUuid(String bizType) {
        StringBuilder uuid = new StringBuilder(bizType);
        uuid.append(userId).append(bizKey).append(timestamp);
        return uuid.toString();
    }

    @Override
    public String toString() {
        return "TrailInfoDTO{" +
                "userId=" + userId +
                ", bizKey='" + bizKey + '\'' +
                ", timestamp=" + timestamp +
                ", lon=" + lon +
                ", lat=" + lat +
                ", uuid='" + uuid + '\'' +
                '}';
    }
}
