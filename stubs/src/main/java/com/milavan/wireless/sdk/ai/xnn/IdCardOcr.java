/*
 * Stand-in for the on-device xNN ID card reader (native code and a model that cannot run here):
 * the "photo" it is fed is read as the card's printed text (UTF-8), one "label value" per line as
 * on the card (姓名, 性别, 民族, 出生, 住址, 公民身份号码 on the front; 签发机关, 有效期限 on the
 * back), and the fields found are given under name, sex, ethnicity, birth, address, number,
 * authority and expiry, with side "front" or "back". Nothing readable gives null.
 */
package com.milavan.wireless.sdk.ai.xnn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class IdCardOcr {

    private static final String[][] LABELS = {
            {"姓名", "name"}, {"性别", "sex"}, {"民族", "ethnicity"}, {"出生", "birth"}, {"住址", "address"},
            {"公民身份号码", "number"}, {"签发机关", "authority"}, {"有效期限", "expiry"}};

    public static Map<String, String> recognize(File image) {
        String text;
        try {
            text = new String(Files.readAllBytes(image.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
        Map<String, String> fields = new HashMap<>();
        for (String line : text.split("\\r?\\n")) {
            String trimmed = line.trim();
            for (String[] label : LABELS) {
                if (trimmed.startsWith(label[0])) {
                    fields.put(label[1], trimmed.substring(label[0].length()).trim());
                }
            }
        }
        if (fields.isEmpty()) {
            return null;
        }
        fields.put("side", fields.containsKey("authority") || fields.containsKey("expiry") ? "back" : "front");
        return fields;
    }
}
