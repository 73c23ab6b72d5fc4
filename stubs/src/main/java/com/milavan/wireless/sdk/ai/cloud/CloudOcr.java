/*
 * Stand-in for the cloud OCR service that reads the text on a waybill photo (a vendor's server,
 * not to be had here): the "photo" it is fed is read as the text it shows (UTF-8), so a file
 * holding the waybill's text reads back as that text. An empty or unreadable file reads as null.
 */
package com.milavan.wireless.sdk.ai.cloud;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CloudOcr {

    public static String recognizeText(File image) {
        try {
            String text = new String(Files.readAllBytes(image.toPath()), StandardCharsets.UTF_8).trim();
            return text.isEmpty() ? null : text;
        } catch (Exception e) {
            return null;
        }
    }
}
