package com.milavan.wireless.cdss.core.enums;

/**
 * State of a stored upload: WAIT until the server has taken it.
 */
public enum UpwardRequestStatus {
    WAIT(0), SENT(1);

    private final int status;

    UpwardRequestStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public static boolean isValid(int status) {
        for (UpwardRequestStatus s : values()) {
            if (s.status == status) {
                return true;
            }
        }
        return false;
    }
}
