package com.milavan.octopussdk;

import java.util.Map;

/**
 * Where the engine reports its hits (rule triggered, UI shown).
 */
public interface IOctopusLog {
    void hit(String module, String event, Map<String, String> args);
}
