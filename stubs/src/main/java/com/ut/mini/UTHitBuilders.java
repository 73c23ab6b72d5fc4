/*
 * Stand-in for the UT analytics SDK's hit builders: the vendor SDK is served by no public
 * registry. A hit is a flat map of fields, as the SDK's own builders make.
 */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTHitBuilders {

    public static final String FIELD_PAGE = "_page";
    public static final String FIELD_EVENT_ID = "_eventId";
    public static final String FIELD_ARG1 = "_arg1";

    /** Event id of a page hit. */
    public static final int EVENT_PAGE = 2001;
    /** Event id of a control (click) hit. */
    public static final int EVENT_CONTROL = 2101;

    public static class UTHitBuilder {
        protected final Map<String, String> mHit = new HashMap<>();

        public UTHitBuilder setProperties(Map<String, String> properties) {
            if (properties != null) {
                mHit.putAll(properties);
            }
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }

    /**
     * A custom event named eventLabel, on the page set with setEventPage.
     */
    public static class UTCustomHitBuilder extends UTHitBuilder {
        public static final int EVENT_CUSTOM = 19999;

        public UTCustomHitBuilder(String eventLabel) {
            mHit.put(FIELD_EVENT_ID, String.valueOf(EVENT_CUSTOM));
            mHit.put(FIELD_ARG1, eventLabel);
        }

        public UTCustomHitBuilder setEventPage(String page) {
            if (page != null) {
                mHit.put(FIELD_PAGE, page);
            }
            return this;
        }
    }

    /**
     * A click on control controlName of page pageName.
     */
    public static class UTControlHitBuilder extends UTHitBuilder {
        public UTControlHitBuilder(String pageName, String controlName) {
            mHit.put(FIELD_PAGE, pageName);
            mHit.put(FIELD_EVENT_ID, String.valueOf(EVENT_CONTROL));
            mHit.put(FIELD_ARG1, pageName + "_" + controlName);
        }
    }
}
