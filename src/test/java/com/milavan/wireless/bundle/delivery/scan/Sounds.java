package com.milavan.wireless.bundle.delivery.scan;

import android.app.Application;
import android.content.res.AssetFileDescriptor;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the asset sounds the media player is given, by their place in the packed assets.
 */
final class Sounds {

    final List<String> played = new ArrayList<>();

    Sounds(Application app) throws IOException {
        final Map<DataSource, String> names = new HashMap<>();
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
        for (String name : app.getAssets().list("")) {
            if (name.endsWith(".mp3") || name.endsWith(".wav")) {
                // left open: closing a descriptor is not supported on this host's module settings
                AssetFileDescriptor afd = app.getAssets().openFd(name);
                names.put(DataSource.toDataSource("asset@" + afd.getStartOffset()), name);
            }
        }
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String name = names.get(source);
            if (name != null) {
                played.add(name);
            }
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
    }

    String last() {
        return played.isEmpty() ? null : played.get(played.size() - 1);
    }
}
