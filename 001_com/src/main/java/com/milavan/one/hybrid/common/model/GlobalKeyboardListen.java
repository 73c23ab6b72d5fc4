package com.milavan.one.hybrid.common.model;

/**
 * A listen for every key and every action; filed under "global".
 */
public class GlobalKeyboardListen extends KeyboardListen {
    public GlobalKeyboardListen() {
        super(-1, -1);
    }

    @Override
    public String getKey() {
        return "global";
    }
}
