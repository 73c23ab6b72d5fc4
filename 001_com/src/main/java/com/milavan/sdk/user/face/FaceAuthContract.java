package com.milavan.sdk.user.face;

/**
 * The courier's face verification: the states a screen shows, and the request to verify.
 */
public interface FaceAuthContract {

    interface View {
        void onNotVerified();

        void onAuthReviewing();

        void onAuthSucceeded();

        void onAuthFailed();
    }

    interface Helper {
        void requestAuth();
    }
}
