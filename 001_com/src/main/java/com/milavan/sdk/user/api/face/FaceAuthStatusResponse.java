package com.milavan.sdk.user.api.face;

/**
 * The courier's face verification status: -1 not verified, 0 reviewing, 1 succeeded, 2 failed.
 */
public class FaceAuthStatusResponse {
    public int status = -1;
}
