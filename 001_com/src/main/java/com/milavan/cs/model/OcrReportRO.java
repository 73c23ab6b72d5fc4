package com.milavan.cs.model;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * Reply of the OCR report API: whether the report was taken.
 */
public class OcrReportRO extends BaseOutDo {

    private Boolean data;

    @Override
    public Boolean getData() {
        return data;
    }

    public void setData(Boolean data) {
        this.data = data;
    }
}
