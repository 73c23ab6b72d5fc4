/*
 * Registers Bluetooth printer drivers with PrinterManager at startup, mapping each device name to
 * a printer class. doTask fetches the config service. initBluetoothPrinter then initializes
 * PrinterManager, parses a bundled raw JSON config and registers an Orange listener on the
 * PrinterDriver namespace, so a later remote config replaces the registered set. parse turns the
 * "drivers" array into PrinterModel entries, isValidPrinterModel drops incomplete ones, and
 * register maps a driver_class string onto one of seven known printer classes. PrinterManager is
 * initialized before either config source registers into it.
 */
package com.milavan.sdk.init;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.milavan.base.service.BgxConfigService;
import com.milavan.btlibrary.printer.BtpPrinter;
import com.milavan.btlibrary.printer.Hprt300Printer;
import com.milavan.btlibrary.printer.HprtPrinter;
import com.milavan.btlibrary.printer.JqPrinter;
import com.milavan.btlibrary.printer.PrinterManager;
import com.milavan.btlibrary.printer.Qr380Printer;
import com.milavan.btlibrary.printer.QrPrinter;
import com.milavan.btlibrary.printer.ZicoxPrinter;
import com.milavan.octopussdk.util.FileUtils;
import com.milavan.sdk.service.ServiceContainer;
import com.milavan.sdk.user.R;
import com.milavan.wireless.task.CNTask;
import com.taobao.orange.OConfigListener;
import com.taobao.orange.OrangeConfig;

import java.util.Map;

public class BlueToothPrinterTask extends CNTask {
    /**
     * Orange namespace used both to fetch the remote driver list and to filter listener callbacks.
     */
    private static final String PRINTER_DRIVER = "PrinterDriver";

    public BlueToothPrinterTask(String name, boolean runOnMainThread) {
        super(name, runOnMainThread);
    }

    @Override
    public void doTask() {
        // ServiceContainer supplies the shared config service; when none is registered the task
        // does nothing.
        BgxConfigService service = (BgxConfigService) ServiceContainer.getInstance().getService("ConfigService");
        if (service == null) {
            return;
        }
        initBluetoothPrinter(service.context);
    }

    private void initBluetoothPrinter(Context context) {
        OrangeConfig.getInstance().forceCheckUpdate();//强制更新一下
        OrangeConfig.getInstance().getCustomConfig(PRINTER_DRIVER, "");

        // PrinterManager is initialized before the local file or the listener registers printers
        // into it.
        PrinterManager.getInstance().init(context);

        // The bundled raw config gives a baseline driver list that exists before any remote config
        // arrives.
        String localConfig = FileUtils.readRaw(context, R.raw.local_print_config);
        if(!TextUtils.isEmpty(localConfig)){
            parse(localConfig);
        }

        OConfigListener listener = new OConfigListener() {
            @Override
            public void onConfigUpdate(String namespace, Map<String, String> args) {
                // Only the PrinterDriver namespace triggers a reload; other namespaces are
                // ignored.
                if(!TextUtils.isEmpty(namespace) && namespace.equals(PRINTER_DRIVER)){
                    String config = OrangeConfig.getInstance().getCustomConfig(PRINTER_DRIVER, "");
                    // An empty remote config leaves the current registrations in place, so a blank
                    // namespace never wipes all printers.
                    if(!TextUtils.isEmpty(config)){
                        // Clearing first makes the remote list replace the drivers registered from
                        // the local file instead of adding to them.
                        PrinterManager.getInstance().clearPrinter();
                        parse(config);
                    }
                }
            }
        };
        // The listener is registered after the local parse, so local entries are in place before
        // any remote update can clear them.
        OrangeConfig.getInstance().registerListener(new String[]{PRINTER_DRIVER}, listener, false);
    }

    /**
     * Expects JSON like {"drivers":[{"device_name":"X","driver_class":"JqPrinter"}]}; a missing or
     * empty drivers array registers nothing.
     */
    private void parse(String config) {
        if (!TextUtils.isEmpty(config)) {
            JSONObject json = JSON.parseObject(config);
            if (json.containsKey("drivers")) {
                JSONArray jsonArray = json.getJSONArray("drivers");
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        // Each entry is converted inside its own try, so one malformed element is
                        // printed and skipped while the rest still register.
                        try {
                            PrinterModel printerModel = jsonArray.getObject(i, PrinterModel.class);
                            if(isValidPrinterModel(printerModel)){
                                register(printerModel.device_name, printerModel.driver_class);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * A model is valid only when it is non-null and both device_name and driver_class are
     * non-empty.
     */
    private boolean isValidPrinterModel(PrinterModel printerModel){
        if(printerModel == null){
            return false;
        }
        if(TextUtils.isEmpty(printerModel.device_name)){
            return false;
        }
        if(TextUtils.isEmpty(printerModel.driver_class)){
            return false;
        }
        return true;
    }

    /**
     * Shape of one element of the drivers array; the field names match the JSON keys that fastjson
     * binds into them.
     */
    public static class PrinterModel {
        public String device_name;
        public String driver_class;
        public String desc;
    }

    /**
     * Repeats the emptiness checks on its own arguments, returning without registering when either
     * is empty.
     */
    private void register(final String device_name, final String driver_class) {
        if (TextUtils.isEmpty(device_name)) {
            return;
        }

        if (TextUtils.isEmpty(driver_class)) {
            return;
        }

        // Matching is on the exact class simple name; a driver_class outside these seven, for
        // example "HprtPrinter2", hits no case and registers nothing.
        switch (driver_class) {
            case "HprtPrinter":
                PrinterManager.getInstance().registerPrinter(device_name, HprtPrinter.class);
                break;
            case "Hprt300Printer":
                PrinterManager.getInstance().registerPrinter(device_name, Hprt300Printer.class);
                break;
            case "JqPrinter":
                PrinterManager.getInstance().registerPrinter(device_name, JqPrinter.class);
                break;
            case "ZicoxPrinter":
                PrinterManager.getInstance().registerPrinter(device_name, ZicoxPrinter.class);
                break;
            case "Qr380Printer":
                PrinterManager.getInstance().registerPrinter(device_name, Qr380Printer.class);
                break;
            case "QrPrinter":
                PrinterManager.getInstance().registerPrinter(device_name, QrPrinter.class);
                break;
            case "BtpPrinter":
                PrinterManager.getInstance().registerPrinter(device_name, BtpPrinter.class);
                break;
        }
    }
}
