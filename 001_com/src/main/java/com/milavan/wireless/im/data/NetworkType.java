package com.milavan.wireless.im.data;

public enum NetworkType {
    NETWORK_NONE, NETWORK_WIFI, NETWORK_CLASS_4_G, NETWORK_CLASS_3_G, NETWORK_CLASS_2_G, NETWORK_UNKNOWN
}
