/*
 * Tests pass this constant's name to InitPlatformBridge as the SDK type.
 */
package SDKBase;

public enum enSDKType
{
    enSDKType_AGame
}
