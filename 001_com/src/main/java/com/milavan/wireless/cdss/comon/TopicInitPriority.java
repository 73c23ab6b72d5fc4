package com.milavan.wireless.cdss.comon;

/**
 * Order in which need-login topics are initialised.
 */
public enum TopicInitPriority {
    HIGH(1), MIDDLE(2), LOW(3);

    private final int level;

    TopicInitPriority(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
