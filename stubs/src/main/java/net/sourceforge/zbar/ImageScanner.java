/*
 * Stand-in for the ZBar library (native code that does not load here): scans a "Y800" image for
 * the enabled symbologies, decoding with the zxing library.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {

    private static final Map<Integer, BarcodeFormat> FORMATS = new HashMap<>();

    static {
        FORMATS.put(Symbol.EAN8, BarcodeFormat.EAN_8);
        FORMATS.put(Symbol.UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(Symbol.UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(Symbol.EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.I25, BarcodeFormat.ITF);
        FORMATS.put(Symbol.CODABAR, BarcodeFormat.CODABAR);
        FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
        FORMATS.put(Symbol.PDF417, BarcodeFormat.PDF_417);
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Symbol.CODE93, BarcodeFormat.CODE_93);
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    /** symbology id (0: all) -> enabled */
    private final Map<Integer, Boolean> mEnabled = new HashMap<>();
    private boolean mAllEnabled = true;
    private SymbolSet mResults = new SymbolSet();

    public void setConfig(int symbology, int config, int value) {
        if (config != Config.ENABLE) {
            return;
        }
        if (symbology == 0) {
            mAllEnabled = value != 0;
            mEnabled.clear();
        } else {
            mEnabled.put(symbology, value != 0);
        }
    }

    private boolean isEnabled(int symbology) {
        Boolean enabled = mEnabled.get(symbology);
        return enabled != null ? enabled : mAllEnabled;
    }

    /**
     * @return the number of symbols found (0 for none or an image it cannot read)
     */
    public int scanImage(Image image) {
        mResults = new SymbolSet();
        if (image == null || image.getData() == null || !"Y800".equals(image.getFormat())
                || image.getData().length < image.getWidth() * image.getHeight()) {
            return 0;
        }
        List<BarcodeFormat> formats = new ArrayList<>();
        Map<BarcodeFormat, Integer> ids = new HashMap<>();
        for (Map.Entry<Integer, BarcodeFormat> entry : FORMATS.entrySet()) {
            if (isEnabled(entry.getKey())) {
                formats.add(entry.getValue());
                ids.put(entry.getValue(), entry.getKey());
            }
        }
        if (formats.isEmpty()) {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            mResults.add(new Symbol(ids.get(result.getBarcodeFormat()), result.getText()));
        } catch (NotFoundException e) {
            return 0;
        }
        return mResults.size();
    }

    public SymbolSet getResults() {
        return mResults;
    }
}
