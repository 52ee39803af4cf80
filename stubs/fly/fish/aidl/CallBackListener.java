/*
 * Stand-in for the channel SDK's launch-init callback (the SDK is a sign-in and billing service
 * that is not part of this project).
 */
package fly.fish.aidl;

public interface CallBackListener {
    void callback(int Code, boolean ExitBox);
}
