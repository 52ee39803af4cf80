/*
 * Stand-in for the channel SDK's real-name certification callback (the SDK is a sign-in and
 * billing service that is not part of this project).
 */
package fly.fish.othersdk;

public interface GetCertificationInfoCallback {
    void callback(boolean issuccess, String hasAdult, String age);
}
