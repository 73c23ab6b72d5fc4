package com.milavan.wireless.cdss.core.persistence;

import com.milavan.wireless.cdss.CDSSContext;
import com.milavan.wireless.cdss.core.enums.UpwardRequestStatus;
import com.milavan.wireless.cdss.protocol.model.DataRowDO;
import com.milavan.wireless.cdss.protocol.model.UpwardRequestDO;
import com.milavan.wireless.cdss.protocol.model.UpwardRequestOption;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bound user's row uploads waiting for the server, over UpwardRequestSqliteDAO.
 */
public class UpwardRequestManager {
    private static final UpwardRequestManager sInstance = new UpwardRequestManager();

    public static UpwardRequestManager getInstance() {
        return sInstance;
    }

    /**
     * Stores the rows as waiting uploads of the bound user; the map gives each stored upload its
     * local id.
     */
    public Map<UpwardRequestDO, String> saveUpwardRequest(String topic, List<DataRowDO> rows) {
        List<UpwardRequestDO> list = new ArrayList<>();
        for (DataRowDO row : rows) {
            UpwardRequestDO request = new UpwardRequestDO();
            request.userId = CDSSContext.getBindUser();
            request.topic = topic;
            request.localId = row.localId;
            request.uuid = row.uuid;
            request.data = row.data;
            request.method = row.method;
            request.status = UpwardRequestStatus.WAIT.getStatus();
            list.add(request);
        }
        return UpwardRequestSqliteDAO.getInstance().saveUpwardRequest(list);
    }

    /**
     * The bound user's waiting uploads by topic, oldest first.
     */
    public Map<String, List<UpwardRequestDO>> getWaitUpwardRequest() {
        Map<String, List<UpwardRequestDO>> result = new LinkedHashMap<>();
        UpwardRequestOption option = new UpwardRequestOption();
        option.userId = CDSSContext.getBindUser();
        option.status = UpwardRequestStatus.WAIT.getStatus();
        List<UpwardRequestDO> list = UpwardRequestSqliteDAO.getInstance().queryUpwardRequestList(option);
        if (list == null) {
            return result;
        }
        for (UpwardRequestDO request : list) {
            List<UpwardRequestDO> topicList = result.get(request.topic);
            if (topicList == null) {
                topicList = new ArrayList<>();
                result.put(request.topic, topicList);
            }
            topicList.add(request);
        }
        return result;
    }

    /**
     * Drops an upload the server has answered.
     */
    public void removeUpwardRequest(String topic, String localId) {
        UpwardRequestOption option = new UpwardRequestOption();
        option.userId = CDSSContext.getBindUser();
        option.topic = topic;
        option.localId = localId;
        if (option.localId == null || option.localId.isEmpty()) {
            return;
        }
        UpwardRequestSqliteDAO.getInstance().deleteUpwardRequest(option);
    }
}
