package com.milavan.bgx.mtop;

import java.util.HashMap;
import java.util.Map;

/**
 * One MTOP call: API name, version and string parameters.
 */
public class CNMtopRequest {

    private final String mApi;
    private final String mVersion;
    private final Map<String, String> mDataParam;

    private CNMtopRequest(Builder builder) {
        mApi = builder.mApi;
        mVersion = builder.mVersion;
        mDataParam = builder.mDataParam;
    }

    public String getApi() {
        return mApi;
    }

    public String getVersion() {
        return mVersion;
    }

    public Map<String, String> getDataParam() {
        return mDataParam;
    }

    public static class Builder {
        private String mApi;
        private String mVersion = "1.0";
        private Map<String, String> mDataParam = new HashMap<>();

        public Builder setApi(String api) {
            mApi = api;
            return this;
        }

        public Builder setVersion(String version) {
            mVersion = version;
            return this;
        }

        public Builder setDataParam(Map<String, String> dataParam) {
            mDataParam = dataParam == null ? new HashMap<String, String>() : dataParam;
            return this;
        }

        public CNMtopRequest build() {
            return new CNMtopRequest(this);
        }
    }
}
