/*
 * Handles data-sync callbacks from the reflected library. Each update row is parsed from JSON into
 * a trail object, the parsed batch is saved to the local SQLite store, and only trails whose uuid
 * was not stored before are forwarded to the trail receive listeners. convertToLocalClass maps the
 * library's two UpdateInfoDO class names onto the local UpdateInfoDO model that onUpdate declares.
 */
package com.milavan.wireless.transfer.octans.dorado;

import android.text.TextUtils;

import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.octans.TrailReceiveListener;
import com.milavan.wireless.octans.persistence.OctansSQLiteDAO;
import com.milavan.wireless.octans.persistence.TrailInfoOption;
import com.milavan.wireless.octans.trail.TrailContext;
import com.milavan.wireless.octans.trail.TrailDownload;
import com.milavan.wireless.octans.trail.dto.OrderDispatchTrailInfoDTO;
import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;
import com.milavan.wireless.reflection.BaseInvocationHandler;
import com.milavan.wireless.transfer.locus.model.DataRowDO;
import com.milavan.wireless.transfer.locus.model.DataSyncMethod;
import com.milavan.wireless.transfer.locus.model.UpdateInfoDO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
  * Description:数据同步监听器（DataUpdateListener）
  */
public class CDSSDataUpdateListener extends BaseInvocationHandler {

    private static final String CLS_UPDATEINFODO = "com.milavan.wireless.cdss.data.UpdateInfoDO";
    private static final String CLS_UPDATEINFODO_V2 = "com.milavan.wireless.cdss.protocol.model.UpdateInfoDO";

    public CDSSDataUpdateListener() {
        super("com.milavan.wireless.cdss.DataUpdateListener");
    }

    // com.milavan.wireless.cdss.DataUpdateListener
    public synchronized void onUpdate(String errorCode,
                                      UpdateInfoDO updateInfo) {
        LogUtil.i("cdss-octans", "TrailDataUpdateListener.onUpdate enter, errorCode=" + errorCode + ",updateInfo=" + updateInfo + ",now in thread:" + Thread.currentThread().getName());
        // A missing topic or an empty batch ends the call before any query, save or callback;
        // errorCode is only logged, never checked.
        if (updateInfo == null || updateInfo.topic == null || updateInfo.childList == null
                || updateInfo.childList.isEmpty()) {
            return;
        }

        // 1.查询此bizType对应的已存储起来的TrailInfos
        TrailInfoOption trailInfoOption = new TrailInfoOption();
        trailInfoOption.userId = TrailContext.getInstance().getUserId();
        trailInfoOption.bizType = updateInfo.topic;
        List<TrailInfoDTO> dbTrailInfoDTOs = OctansSQLiteDAO.getInstance().queryTrailInfos(trailInfoOption);
        LogUtil.i("cdss-octans", "TrailDataUpdateListener.onUpdate query db, dbTrailInfoDTOs=" + dbTrailInfoDTOs);

        // This set must be built before saveTrails runs, because afterwards every parsed trail
        // would already be stored and nothing would be forwarded. For example, stored uuids {A, B}
        // and parsed {A, C} save both A and C, but only C reaches the listeners.
        Set<String> dbUuidSet = new HashSet<String>();
        for (TrailInfoDTO dbTrailInfo : dbTrailInfoDTOs) {
            dbUuidSet.add(dbTrailInfo.uuid);
        }

        // 2.解析TrailInfos，并保存到DB库中
        List<TrailInfoDTO> trailInfoDTOs = new ArrayList<TrailInfoDTO>();
        List<DataRowDO> childList = updateInfo.childList;
        for (DataRowDO dataRowDO : childList) {
            TrailInfoDTO trailInfoDTO = parseTrailInfoDTO(updateInfo.topic, dataRowDO);
            // A row that fails to parse yields null and is dropped, so one bad row does not stop
            // the rest of the batch.
            if (trailInfoDTO != null) {
                trailInfoDTOs.add(trailInfoDTO);
            }
        }
        saveTrails(updateInfo.topic, trailInfoDTOs);

        // 3.回调数据接收监听器
        // 依据之前已存下的轨迹对解析的轨迹进行过滤
        List<TrailInfoDTO> distinctTrailInfoDTOs = new ArrayList<TrailInfoDTO>();
        for (TrailInfoDTO trailInfoDTO : trailInfoDTOs) {
            if (!dbUuidSet.contains(trailInfoDTO.uuid)) {
                distinctTrailInfoDTOs.add(trailInfoDTO);
            }
        }
        LogUtil.i("cdss-octans", "TrailDataUpdateListener.onUpdate, distinctTrailInfoDTOs=" + distinctTrailInfoDTOs);
        // Listeners are not called when every parsed trail was already stored.
        TrailReceiveListener listener = TrailDownload.getInstance().getTrailReceiveListenerHolder();
        if (!distinctTrailInfoDTOs.isEmpty() && listener != null) {
            listener.onReceive(updateInfo.topic, distinctTrailInfoDTOs);
        }
    }

    private TrailInfoDTO parseTrailInfoDTO(String topic, DataRowDO dataRowDO) {
        if (dataRowDO == null) {
            return null;
        }

        String json = dataRowDO.data;
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        // 检测cdss回调中，dataRowDO是否是add
        if (DataSyncMethod.get(dataRowDO.method) != DataSyncMethod.ADD) {
            LogUtil.w("cdss-octans", "TrailDataUpdateListener.parseTrailInfoDTO() dataRowDO.method is not add, dataRowDO=" + dataRowDO);
        }

        TrailInfoDTO trailInfoDTO = new TrailInfoDTO();
        // The order-dispatch topic needs the subclass so that senderDistance can be set below.
        if ("trail_orderdispatch".equals(topic)) {
            trailInfoDTO = new OrderDispatchTrailInfoDTO();
        }

        try {
            // The JSONObject getters throw on a missing or mistyped key, so a row lacking userId,
            // bizKey, timestamp, lon or lat, or senderDistance for trail_orderdispatch, is
            // discarded.
            JSONObject jsonTrail = new JSONObject(json);
            // 公共的字段解析
            trailInfoDTO.userId = jsonTrail.getLong("userId");
            trailInfoDTO.bizKey = jsonTrail.getString("bizKey");
            trailInfoDTO.timestamp = jsonTrail.getLong("timestamp");
            trailInfoDTO.lon = jsonTrail.getDouble("lon");
            trailInfoDTO.lat = jsonTrail.getDouble("lat");
            // This uuid is the key that onUpdate compares against stored trails.
            trailInfoDTO.uuid = trailInfoDTO.genUuid(topic);

            // 个性化字段解析
            if ("trail_orderdispatch".equals(topic)) {
                ((OrderDispatchTrailInfoDTO)trailInfoDTO).senderDistance = jsonTrail.getDouble("senderDistance");
            }

        } catch (Exception e) {
            LogUtil.e("cdss-octans", "TrailDataUpdateListener.parseTrailInfoDTO fail", e);
            return null;
        }
        return trailInfoDTO;
    }

    private void saveTrails(String topic, List<TrailInfoDTO> trailInfoDTO) {
        // A failed save is only logged, and onUpdate still forwards the new trails.
        boolean success = OctansSQLiteDAO.getInstance().saveTrailInfoList(topic, trailInfoDTO);
        LogUtil.d("cdss-octans", "TrailDataUpdateListener.saveTrails, success=" + success);
    }

    @Override
    protected Class<?> convertToLocalClass(Class<?> remoteCls) {
        if (remoteCls == null) {
            return super.convertToLocalClass(remoteCls);
        }
        // The comparison ignores case, and both class names map to the same local model; any other
        // class goes to the base implementation.
        if (CLS_UPDATEINFODO.equalsIgnoreCase(remoteCls.getName())) {
            return UpdateInfoDO.class;
        } else if (CLS_UPDATEINFODO_V2.equalsIgnoreCase(remoteCls.getName())) {
            return UpdateInfoDO.class;
        }
        return super.convertToLocalClass(remoteCls);
    }

}
