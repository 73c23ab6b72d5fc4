/*
 * Receives trails pushed for a business type that were not stored before.
 */
package com.milavan.wireless.octans;

import com.milavan.wireless.octans.trail.dto.TrailInfoDTO;

import java.util.List;

public interface TrailReceiveListener {
    void onReceive(String bizType, List<TrailInfoDTO> trails);
}
