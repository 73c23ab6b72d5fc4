/*
 * Storage contract for trail points grouped by business type, plus the table and column names that
 * the SQLite implementation writes and queries.
 */
package com.milavan.wireless.octans.persistence;

import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import java.util.List;

/**
 * 轨迹存储DAO
 *
 */
public interface OctansDAO {

    /**
     * These names must match the literal column names in OctansSQLiteOpenHelper's create
     * statement, since queries and inserts use these constants.
     */
    String TABLE_NAME = "trail";

    String COL_USER_ID = "userId";
    String COL_BIZ_TYPE = "bizType";
    String COL_BIZ_KEY = "bizKey";
    String COL_TIMESTAMP = "timestamp";
    String COL_LON = "lon";
    String COL_LAT = "lat";
    String COL_UUID = "uuid";
    String COL_FEATURE = "feature";

    /**
     * 新增轨迹数据
     *
     * @param bizType 任务类型
     * @param trailInfo 轨迹数据
     * @return long
     */
    long saveTrailInfo(String bizType, TrailInfoDTO trailInfo);

    /**
     * 新增轨迹数据
     *
     * @param bizType 任务类型
     * @param trailInfoList 轨迹数据列表
     * @return boolean
     */
    boolean saveTrailInfoList(String bizType, List<TrailInfoDTO> trailInfoList);

    /**
     * 查询轨迹数据
     *
     * @param query TrailInfoOption
     * @return List<TrailInfoDTO>
     */
    List<TrailInfoDTO> queryTrailInfos(TrailInfoOption query);

    /**
     * 清理轨迹数据
     *
     * @param bizType 任务类型
     * @return boolean
     */
    boolean clearTrailInfos(String bizType);
}
