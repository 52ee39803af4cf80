/*
 * Enumerates SIM states, each carrying a short string code that toString returns, and maps the
 * TelephonyManager SIM_STATE_* integers onto them.
 */
package sdoj.oisp;

import android.telephony.TelephonyManager;

public enum SimState
{
  SIM_STATE_UNKNOW("uk"), SIM_STATE_ABSENT("error_absent"), SIM_STATE_NETWORK_LOCKED("error_netLocked"), SIM_STATE_PIN_REQUIRED("error_pinReq"), SIM_STATE_PUK_REQUIRED("error_pukReq"), SIM_STATE_READY("ready");

  /**
   * Every constant's constructor overwrites this initial value with its own code.
   */
  private String value = "uk";

  public static SimState fromCode(int code) {
    SimState result;
    switch (code) {
    case TelephonyManager.SIM_STATE_ABSENT:
      result = SIM_STATE_ABSENT;
      break;
    case TelephonyManager.SIM_STATE_PIN_REQUIRED:
      result = SIM_STATE_PIN_REQUIRED;
      break;
    case TelephonyManager.SIM_STATE_PUK_REQUIRED:
      result = SIM_STATE_PUK_REQUIRED;
      break;
    case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
      result = SIM_STATE_NETWORK_LOCKED;
      break;
    case TelephonyManager.SIM_STATE_READY:
      result = SIM_STATE_READY;
      break;
    default:
      // Any code not listed above, including TelephonyManager's own unknown state, maps here.
      result = SIM_STATE_UNKNOW;
    }

    return result;
  }

  private SimState(String value) {
    this.value = value;
  }

  @Override
  public String toString() {
    return this.value;
  }
}
