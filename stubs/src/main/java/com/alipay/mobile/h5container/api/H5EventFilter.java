/*
 * Stand-in for the Nebula H5 container's event filter: the action names a plugin asks for in
 * onPrepare, read by the container to route bridge calls.
 */
package com.alipay.mobile.h5container.api;

import java.util.LinkedHashSet;
import java.util.Set;

public class H5EventFilter {

    private final Set<String> actions = new LinkedHashSet<>();

    public void addAction(String action) {
        if (action != null) {
            actions.add(action);
        }
    }

    public Set<String> getActions() {
        return actions;
    }
}
