package com.milavan.cs.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of the text-to-waybill API: the waybill fields read from the text.
 */
public class WaybillOcrRO extends BaseOutDo {

    private Result data;

    @Override
    public Result getData() {
        return data;
    }

    public void setData(Result data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "WaybillOcrRO{" + (data == null || data.data == null ? "null" : data.data.name + "," + data.data.mobilePhone) + "}";
    }

    public static class Result {
        public WaybillOcr data;
    }

    public static class WaybillOcr {
        public String uuid;
        public String name;
        public String mobilePhone;
        public String originText;
        public AddressDetail addressDetailVO;
    }

    public static class AddressDetail {
        public String prov;
        public String city;
        public String district;
        public String suggestAddr;
    }
}
