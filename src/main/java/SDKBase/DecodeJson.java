package SDKBase;

import org.json.JSONObject;

/**
 * Reads a message's own fields out of Unity's JSON.
 */
public interface DecodeJson {
    void decodeJson(JSONObject jsonMsg);
}
