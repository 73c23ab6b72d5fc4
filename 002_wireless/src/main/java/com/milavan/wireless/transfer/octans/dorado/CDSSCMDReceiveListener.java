/*
 * Receives clear-data commands through a proxy of the library's CommandReceiveListener and deletes
 * the locally stored trails for the given topic.
 */
package com.milavan.wireless.transfer.octans.dorado;

import com.milavan.wireless.locus.util.LogUtil;
import com.milavan.wireless.octans.persistence.OctansSQLiteDAO;
import com.milavan.wireless.reflection.BaseInvocationHandler;

public class CDSSCMDReceiveListener extends BaseInvocationHandler {

    public CDSSCMDReceiveListener() {
        super("com.milavan.wireless.cdss.CommandReceiveListener");
    }

    // com.milavan.wireless.cdss.CommandReceiveListener
    public boolean onClearDataCommand(String topic) {
        LogUtil.i("cdss-octans", "TrailCommandReceiveListener.onClearDataCommand() enter topic=" + topic);
        // The DAO's result is returned unchanged to the proxy caller.
        return OctansSQLiteDAO.getInstance().clearTrailInfos(topic);
    }

}
