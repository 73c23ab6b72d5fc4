/*
 * Response model for an mtop call. getData overrides the BaseOutDo accessor to return the typed
 * Data, which holds a response code and message plus per-message results carrying waybill number,
 * opCode, uuid and error text.
 */
package com.milavan.wireless.bundle.delivery.api.bean;

import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class ScanReceiveMessageResponse extends BaseOutDo {

    public Data data;

    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        public List<ReceiveScanMessage> messages;
        public String respCode;
        public String resMessage;
    }

    public static class ReceiveScanMessage {
        public String errorDescription;
        public String waybillNo;
        public String opCode;
        public String uuid;
    }
}
