/*
 * Keeps trail points in a local SQLite table. A save validates each DTO, copies its common fields
 * into a row, and packs type-specific extras into a JSON feature column; a query rebuilds DTOs
 * from rows and restores the extras by bizType. One lazily created singleton owns the open helper,
 * which is built from TrailContext's context, so that context must be set before the first
 * getInstance. Every public method is synchronized on the instance and closes the helper in
 * finally, so each call opens and closes the database itself.
 */
package com.milavan.wireless.octans.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.octans.OctansConstants.BizTypes;
import com.milavan.wireless.octans.OctansConstants.Log;
import com.milavan.wireless.octans.trail.TrailContext;
import com.milavan.wireless.octans.trail.dto.OrderDispatchTrailInfoDTO;
import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 基于SQlite实现的轨迹存储DAO
 *
 */
public class OctansSQLiteDAO implements OctansDAO {

    /**
     * 单例实例
     */
    private static OctansDAO instance = null;

    /**
     * 数据库助手
     */
    private OctansSQLiteOpenHelper octansSQLiteOpenHelper;

    /**
     * 私有构造函数
     */
    private OctansSQLiteDAO(){
        // The context is read once, at first creation; a context set in TrailContext later does
        // not reach this helper.
        Context context = TrailContext.getInstance().getContext();
        octansSQLiteOpenHelper = new OctansSQLiteOpenHelper(context);
    }

    /**
     * The synchronized lazy check guarantees a single instance, and so a single open helper, even
     * under concurrent first calls.
     */
    public static synchronized OctansDAO getInstance(){
        if(instance == null){
            instance = new OctansSQLiteDAO();
        }
        return instance;
    }

    /**
     * 检查轨迹数据的合法性
     *
     * @param trailInfoDTO 轨迹数据
     *
     * @return boolean
     */
    private boolean checkTrailInfoDTO(TrailInfoDTO trailInfoDTO){
        // A point is rejected when it is null, when timestamp or userId is zero or negative, or
        // when bizKey or uuid is null. lon and lat are not checked, so (0, 0) passes. uuid matters
        // because the table's UNIQUE uuid column drives replacement on insert.
        if(trailInfoDTO == null){
            return false;
        }

        if(trailInfoDTO.timestamp <= 0){
            return false;
        }

        if(trailInfoDTO.bizKey == null){
            return false;
        }

        if(trailInfoDTO.userId <= 0){
            return false;
        }

        if(trailInfoDTO.uuid == null){
            return false;
        }

        return true;
    }

    /**
     * 构造扩展字段数据
     *
     * @param bizType 任务类型
     * @param trailInfoDTO 轨迹数据
     *
     * @return String
     */
    private String buildFeature(String bizType, TrailInfoDTO trailInfoDTO){
        // Only the order-dispatch type gets a senderDistance entry; every other type stores "{}".
        // If the cast or the put throws, the error is logged and whatever was built so far,
        // usually "{}", is still returned.
        JSONObject jsonTrail = new JSONObject();
        try {
            if (BizTypes.TRAIL_ORDERDISPATCH.equals(bizType)) {
                OrderDispatchTrailInfoDTO orderDispatchTrailInfoDTO = (OrderDispatchTrailInfoDTO) trailInfoDTO;
                jsonTrail.put("senderDistance", orderDispatchTrailInfoDTO.senderDistance);
            }
        } catch (Exception e){
            LogUtil.e(Log.DEFAULT_TAG, "OctansSQLiteDAO.buildFeature fail, bizType="+bizType+", trailInfoDTO="+trailInfoDTO, e);
        }
        return jsonTrail.toString();
    }

    @Override
    public synchronized long saveTrailInfo(String bizType, TrailInfoDTO trailInfoDTO) {
        LogUtil.i(Log.DEFAULT_TAG, "OctansSQLiteDAO.saveTrailInfo() enter bizType=" + bizType + ", trailInfoDTO="+ trailInfoDTO);

        // Invalid input returns -1, the same value SQLite's insert uses for failure, so callers
        // check a single sentinel.
        if(TextUtils.isEmpty(bizType)){
            return -1;
        }
        if(!checkTrailInfoDTO(trailInfoDTO)){
            return -1;
        }

        SQLiteDatabase db = null;
        try {
            db = octansSQLiteOpenHelper.getWritableDatabase();
            if (db != null) {
                ContentValues values = new ContentValues();
                values.put(COL_BIZ_TYPE, bizType);
                values.put(COL_USER_ID, trailInfoDTO.userId);
                values.put(COL_BIZ_KEY, trailInfoDTO.bizKey);
                values.put(COL_TIMESTAMP, trailInfoDTO.timestamp);
                values.put(COL_LON, trailInfoDTO.lon);
                values.put(COL_LAT, trailInfoDTO.lat);
                values.put(COL_UUID, trailInfoDTO.uuid);
                values.put(COL_FEATURE, buildFeature(bizType, trailInfoDTO));

                // Because uuid is UNIQUE, CONFLICT_REPLACE deletes an existing row with the same
                // uuid and inserts the new one under a fresh _id. Saving the same point twice
                // therefore leaves one row. ret is the new row id, or -1 if the insert failed.
                long ret = db.insertWithOnConflict(TABLE_NAME, "", values, SQLiteDatabase.CONFLICT_REPLACE);
                return ret;
            } else {
                LogUtil.w(Log.DEFAULT_TAG, "OctansSQLiteDAO.saveTrailInfo db=null"+ ", bizType="+bizType + ", trailInfoDTO=" + trailInfoDTO);
            }
        } catch (Throwable e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansSQLiteDAO.saveTrailInfo fail"+ ", bizType="+bizType + ", trailInfoDTO=" + trailInfoDTO, e);
        } finally {
            // Closing the helper closes the database after every call, so the next call reopens
            // it.
            octansSQLiteOpenHelper.close();
        }

        // Reached when the database could not be opened or an exception was caught.
        return -1;
    }

    @Override
    public synchronized boolean saveTrailInfoList(String bizType, List<TrailInfoDTO> trailInfoDTOList) {
        LogUtil.i(Log.DEFAULT_TAG, "OctansSQLiteDAO.saveTrailInfoList() enter bizType=" + bizType + ", trailInfoDTOList="+ trailInfoDTOList);

        if(TextUtils.isEmpty(bizType)){
            return false;
        }
        if(trailInfoDTOList == null || trailInfoDTOList.isEmpty()){
            return false;
        }

        SQLiteDatabase db = null;
        try {
            db = octansSQLiteOpenHelper.getWritableDatabase();
            if (db != null) {
                // All inserts share one transaction, which the finally block ends.
                db.beginTransaction();

                for (TrailInfoDTO trailInfoDTO : trailInfoDTOList) {
                    // 校验数据的合法性
                    if(!checkTrailInfoDTO(trailInfoDTO)){
                        // Invalid items are skipped silently and do not change the boolean result.
                        continue;
                    }

                    ContentValues values = new ContentValues();
                    values.put(COL_BIZ_TYPE, bizType);
                    values.put(COL_USER_ID, trailInfoDTO.userId);
                    values.put(COL_BIZ_KEY, trailInfoDTO.bizKey);
                    values.put(COL_TIMESTAMP, trailInfoDTO.timestamp);
                    values.put(COL_LON, trailInfoDTO.lon);
                    values.put(COL_LAT, trailInfoDTO.lat);
                    values.put(COL_UUID, trailInfoDTO.uuid);
                    values.put(COL_FEATURE, buildFeature(bizType, trailInfoDTO));

                    long ret = db.insertWithOnConflict(TABLE_NAME, "", values, SQLiteDatabase.CONFLICT_REPLACE);
                    // A failed single insert is only logged; the loop continues with the next
                    // item.
                    if(ret == -1){
                        LogUtil.w(Log.DEFAULT_TAG, "OctansSQLiteDAO.saveTrailInfoList, insert fail" + ", bizType=" + bizType + ", trailInfoDTO=" + trailInfoDTO);
                    }
                }

                // true means the database was opened, not that any row was written. A list whose
                // items all fail validation still returns true.
                return true;
            } else {
                LogUtil.w(Log.DEFAULT_TAG, "OctansSQLiteDAO.saveTrailInfoList db=null"+ ", bizType="+bizType + ", trailInfoDTOList=" + trailInfoDTOList);
                return false;
            }
        } catch (Throwable e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansSQLiteDAO.saveTrailInfoList fail"+ ", bizType="+bizType + ", trailInfoDTOList=" + trailInfoDTOList, e);
        } finally {
            // Whenever db was obtained, the transaction is marked successful and ended. Rows
            // inserted before an exception are therefore committed. Each step has its own catch,
            // so an error there cannot skip closing the helper.
            if(db!=null){
                try {
                    db.setTransactionSuccessful();
                } catch (Throwable e){
                }

                try {
                    db.endTransaction();
                } catch (Throwable e){
                }
            }

            octansSQLiteOpenHelper.close();
        }

        // Reached after a caught exception, which returns false.
        return false;
    }

    @Override
    public synchronized List<TrailInfoDTO> queryTrailInfos(TrailInfoOption trailInfoOption) {
        LogUtil.i(Log.DEFAULT_TAG, "OctansSQLiteDAO.queryTrailInfos() enter trailInfoOption=" + trailInfoOption);

        List<TrailInfoDTO> resultList = new ArrayList<TrailInfoDTO>();
        // A null option, a null bizType or a userId of zero or less gives an empty list without
        // touching the database.
        if(trailInfoOption == null){
            return resultList;
        }
        if(trailInfoOption.bizType == null){
            return resultList;
        }
        if(trailInfoOption.userId <= 0 ){
            return resultList;
        }

        Cursor cursor = null;
        try {
            SQLiteDatabase db = octansSQLiteOpenHelper.getWritableDatabase();

            // 查询条件
            StringBuilder whereClause = new StringBuilder();
            // The where clause uses placeholders, and the argument list grows in the same order.
            // For example, bizType "trail_orderdispatch", userId 42 and bizKey "A1" give
            // "bizType=? and userId=? and bizKey=?" with ["trail_orderdispatch", "42", "A1"]. With
            // a null bizKey, the third condition and argument are both left out, so every key
            // matches.
            whereClause.append(COL_BIZ_TYPE).append("=? and ");
            whereClause.append(COL_USER_ID).append("=?");
            if (trailInfoOption.bizKey != null) {
                whereClause.append(" and ").append(COL_BIZ_KEY).append("=?");
            }

            List<String> selectionArgsList = new ArrayList<String>();
            selectionArgsList.add(trailInfoOption.bizType);
            selectionArgsList.add(String.valueOf(trailInfoOption.userId));
            if (trailInfoOption.bizKey != null) {
                selectionArgsList.add(trailInfoOption.bizKey);
            }

            // 查询
            cursor = db.query(TABLE_NAME,
                    null,
                    whereClause.toString(),
                    selectionArgsList.toArray(new String[selectionArgsList.size()]),
                    null,
                    null,
                    "timestamp desc ",
                    " 1000");
            // Rows come back newest first and capped at 1000, so older points beyond that are not
            // returned. Rows that fail to rebuild come back as null and are dropped.
            while (cursor != null && cursor.moveToNext()) {
                TrailInfoDTO trailInfoDTO = buildTrailInfoDTO(cursor);
                if (trailInfoDTO != null) {
                    resultList.add(trailInfoDTO);
                }
            }
        } catch (Throwable e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansSQLiteDAO.queryTrailInfos fail"+", trailInfoOption="+trailInfoOption, e);
        } finally {
            if(cursor != null){
                try {
                    cursor.close();
                } catch (Throwable e){
                }
            }

            // The cursor is closed before the helper, so the rows are fully read before the
            // database closes.
            octansSQLiteOpenHelper.close();
        }

        return resultList;
    }

    /**
     * 构造轨迹数据
     * @param cursor 数据源
     * @return TrailInfoDTO
     */
    private TrailInfoDTO buildTrailInfoDTO(Cursor cursor) {
        // Starts as a plain DTO and is replaced by the order-dispatch subtype when the row's
        // bizType matches, before the common fields are filled in. An empty feature leaves
        // senderDistance at its default, as does a missing key. Malformed JSON throws, which logs
        // and returns null, so the caller skips that row.
        TrailInfoDTO trailInfoDTO = new TrailInfoDTO();
        try {
            String bizType = cursor.getString(cursor.getColumnIndex(COL_BIZ_TYPE));
            if (BizTypes.TRAIL_ORDERDISPATCH.equals(bizType)) {
                trailInfoDTO = new OrderDispatchTrailInfoDTO();
                String feature = cursor.getString(cursor.getColumnIndex(COL_FEATURE));
                if (!TextUtils.isEmpty(feature)) {
                    JSONObject jsonTrail = new JSONObject(feature);
                    ((OrderDispatchTrailInfoDTO) trailInfoDTO).senderDistance = jsonTrail.optDouble("senderDistance", ((OrderDispatchTrailInfoDTO) trailInfoDTO).senderDistance);
                }
            }

            trailInfoDTO.userId = cursor.getLong(cursor.getColumnIndex(COL_USER_ID));
            trailInfoDTO.bizKey = cursor.getString(cursor.getColumnIndex(COL_BIZ_KEY));
            trailInfoDTO.timestamp = cursor.getLong(cursor.getColumnIndex(COL_TIMESTAMP));
            trailInfoDTO.lon = cursor.getDouble(cursor.getColumnIndex(COL_LON));
            trailInfoDTO.lat = cursor.getDouble(cursor.getColumnIndex(COL_LAT));
            trailInfoDTO.uuid = cursor.getString(cursor.getColumnIndex(COL_UUID));

            return trailInfoDTO;
        } catch (Exception e){
            LogUtil.e(Log.DEFAULT_TAG, "OctansSQLiteDAO.buildTrailInfoDTO fail, ", e);
            return null;
        }
    }

    @Override
    public synchronized boolean clearTrailInfos(String bizType) {
        LogUtil.i(Log.DEFAULT_TAG, "OctansSQLiteDAO.clearTrailInfos() enter");

        // Only null is rejected. An empty string matches no rows, because the save methods never
        // store an empty bizType.
        if(bizType == null){
            return false;
        }

        SQLiteDatabase db = null;
        try {
            db = octansSQLiteOpenHelper.getWritableDatabase();
            if(db == null){
                return false;
            }

            // Deletes every row of this bizType for all users. true is returned whatever the
            // number of deleted rows.
            db.delete(TABLE_NAME, " bizType=?", new String[]{bizType});
            return true;
        } catch (Throwable e) {
            LogUtil.e(Log.DEFAULT_TAG, "OctansSQLiteDAO.clearTrailInfos fail ", e);
            return false;
        } finally {
            octansSQLiteOpenHelper.close();
        }
    }
}
