package com.milavan.octopussdk;

import java.util.Map;

/**
 * The engine's gateway calls (a Command rule's requestAPI); the answer comes back to the engine as an
 * MtopMessage through {@link com.milavan.octopussdk.event.mtop.MtopAdapter}.
 */
public interface IMtop {
    void doRequest(String api, String apiVersion, Map<String, String> data);
}
