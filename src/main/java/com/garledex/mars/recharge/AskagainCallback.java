/*
 * Lets a caller show a permission request and report the allow choice through UserResponse.
 */
package com.garledex.mars.recharge;

public interface AskagainCallback {
    void showRequestPermission(UserResponse response);

    interface UserResponse {
        void result(boolean allow);
    }
}
