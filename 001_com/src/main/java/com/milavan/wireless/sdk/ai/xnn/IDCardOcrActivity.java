package com.milavan.wireless.sdk.ai.xnn;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.milavan.wireless.sdk.ai.OcrCaptureActivity;

import java.io.File;
import java.util.Map;

/**
 * Reads an ID card photo with the on-device reader. The extra "inverse" asks for the back side:
 * a photo of the other side answers null.
 */
@Route(path = "/ocr/idcard")
public class IDCardOcrActivity extends OcrCaptureActivity {

    public static class OcrResult {
        public String name;
        public String number;
        public String sex;
        public String ethnicity;
        public String birth;
        public String address;
        public String authority;
        public String expiry;
        public String side;
        public String image;
    }

    @Override
    protected void read(File photo) {
        Map<String, String> fields = IdCardOcr.recognize(photo);
        String wanted = getIntent().getBooleanExtra("inverse", false) ? "back" : "front";
        if (fields == null || !wanted.equals(fields.get("side"))) {
            answer(null);
            return;
        }
        OcrResult result = new OcrResult();
        result.name = fields.get("name");
        result.number = fields.get("number");
        result.sex = fields.get("sex");
        result.ethnicity = fields.get("ethnicity");
        result.birth = fields.get("birth");
        result.address = fields.get("address");
        result.authority = fields.get("authority");
        result.expiry = fields.get("expiry");
        result.side = fields.get("side");
        result.image = photo.getAbsolutePath();
        answer(result);
    }
}
