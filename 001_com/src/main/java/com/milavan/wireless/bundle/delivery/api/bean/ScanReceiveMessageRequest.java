/*
 * Request payload made of a list of scan messages plus one BaseInfo block shared by all of them.
 * Every field is a public string, so formatting of times, codes and identifiers is left to whoever
 * fills them.
 */
package com.milavan.wireless.bundle.delivery.api.bean;

import java.util.List;

public class ScanReceiveMessageRequest {

    public List<ScanMessage> scanMessages;

    public BaseInfo deliveryBaseInfo;

    public static class BaseInfo {
        public String clientProgramRole;
        public String orgCode;
        public String userCode;
        public String cpCode;
        public String pdaCode;
        public String opTerminal;
        public String deviceType;
    }

    public static class ScanMessage {
        public String waybillNo;
        public String expType;
        public String empCode;
        public String opTime;
        public String issueType;
        public String opCode;
        public String recieverSignOff;
        public String uuid;
    }
}
