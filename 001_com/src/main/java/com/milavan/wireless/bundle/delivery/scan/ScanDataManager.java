/*
 * Keeps one ScanDataStore per type in a static map. A store is created the first time a type is
 * requested, so every later call with that type returns the same store.
 */
package com.milavan.wireless.bundle.delivery.scan;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScanDataManager {

    private static Map<Integer, ScanDataStore> datas = new LinkedHashMap<Integer, ScanDataStore>();

    public static ScanDataStore getScanDataStore(@Type int type){
        ScanDataStore dataStore = datas.get(type);
        if (dataStore == null){
            dataStore = new ScanDataStore();
        }
        datas.put(type, dataStore);
        return dataStore;
    }
}
