package com.milavan.wireless.cdss.core.persistence;

import com.milavan.wireless.cdss.protocol.model.UpwardRequestDO;
import com.milavan.wireless.cdss.protocol.model.UpwardRequestOption;

import java.util.List;
import java.util.Map;

public interface UpwardRequestDAO {
    Map<UpwardRequestDO, String> saveUpwardRequest(List<UpwardRequestDO> list);

    void deleteUpwardRequest(UpwardRequestOption option);

    void deleteUpwardRequests(List<UpwardRequestOption> options);

    List<UpwardRequestDO> queryUpwardRequestList(UpwardRequestOption option);

    void updateUpwardRequestStatus(UpwardRequestOption option);
}
