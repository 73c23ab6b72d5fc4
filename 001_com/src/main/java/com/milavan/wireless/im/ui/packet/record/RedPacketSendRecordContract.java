/*
 * Declares what the record screen must offer its data source: replace the list with a first page,
 * or append a further page, each with a total.
 */
package com.milavan.wireless.im.ui.packet.record;

import java.util.List;

public class RedPacketSendRecordContract {

    public interface View {
        void bindDataSource(String totalAmount, List<RedPacketSendRecordItem> data);
        void updateDataSource(String totalAmount, List<RedPacketSendRecordItem> data);
    }

}
