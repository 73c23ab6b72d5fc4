/*
 * Filter for OctansSQLiteDAO.queryTrailInfos. bizType and a positive userId are required, while a
 * null bizKey matches every key.
 */
package com.milavan.wireless.octans.persistence;

/**
 * 轨迹查询选项
 */
public class TrailInfoOption {
    /**
     * 当前登录用户id
     */
    public long userId;

    /**
     * 任务类型
     */
    public String bizType;

    /**
     * 任务单号
     */
    public String bizKey;

    @Override
    public String toString() {
        return "TrailInfoOption{" +
                "userId=" + userId +
                ", bizType='" + bizType + '\'' +
                ", bizKey='" + bizKey + '\'' +
                '}';
    }
}
