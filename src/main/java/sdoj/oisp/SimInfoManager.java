/*
 * Reads per-slot SIM data by reflection on android.telephony.MSimTelephonyManager, fetched as the
 * "phone_msim" system service. When that yields nothing, it falls back to a lazily created
 * DefaultSimInfo. invokeMultiSim calls the named one-int method with the slot index and returns
 * the supplied default on null inputs or any reflection error. Each public getter then converts
 * the raw result or defers to the fallback. Every method is synchronized on the instance.
 */
package sdoj.oisp;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SimInfoManager implements SimInfoProvider {

	private final String subscriberIdMethod = "getSubscriberId";

	/**
	 * Created once by getDefaultSimInfo and reused for every fallback.
	 */
	private DefaultSimInfo defaultSimInfo = null;

	private synchronized Object invokeMultiSim(Context context, SimSlot simSlot, String method, Object defaultValue) {
		if (isSimValid(context, simSlot) && !StringUtil.isEmpty(method)) {
			try {
				Class c = Class.forName("android.telephony.MSimTelephonyManager");
				final Object tm = context.getSystemService("phone_msim");
				Method m = c.getMethod(method, int.class);
				// The raw return value is passed back as is, so a method returning null is treated
				// by callers the same as a failed call.
				return m.invoke(tm, simSlot.getIndex());
			} catch (Exception e) {
			}
		}
		return defaultValue;
	}

	private synchronized String getSimStringProp(Context context, SimSlot simSlot, String method, String defaultValue) {
		String result = null;
		if (isSimValid(context, simSlot) && !StringUtil.isEmpty(method)) {
			Object obj = invokeMultiSim(context, simSlot, method, defaultValue);
			// The reflected value is cast to String; null falls back to the supplied default.
			result = (obj != null) ? (String) obj : defaultValue;
		}
		if (StringUtil.isEmpty(result)) {
			// An empty or null result becomes "uk", so these getters return "uk" rather than null
			// or an empty string.
			result = SimState.SIM_STATE_UNKNOW.toString();
		}
		return result;
	}

	private synchronized DefaultSimInfo getDefaultSimInfo() {
		if (this.defaultSimInfo == null) {
			this.defaultSimInfo = new DefaultSimInfo();
		}
		return this.defaultSimInfo;
	}

	private synchronized boolean isSimValid(Context context, SimSlot simSlot) {
		return ((context != null) && (simSlot != null));
	}

	@Override
	public synchronized SimSlot getDataSim(Context context) {
		// Returned as is when the context is null.
		SimSlot result = SimSlot.SIM_UK;
		if (context != null) {
			// 判断SIM1是否激活且有网络
			SimSlot sim1 = SimSlot.SIM1;
			// Default "0" keeps parseInt working when reflection fails. SIM1 is checked first, so
			// it wins when both slots report DATA_CONNECTED.
			int state = Integer.parseInt(String.valueOf(invokeMultiSim(context, sim1, "getDataState", "0")));
			if (state == TelephonyManager.DATA_CONNECTED) {
				result = sim1;
				return result;
			}

			// 判断SIM2是否激活且有网络
			SimSlot sim2 = SimSlot.SIM2;
			state = Integer.parseInt(String.valueOf(invokeMultiSim(context, sim2, "getDataState", "0")));
			if (state == TelephonyManager.DATA_CONNECTED) {
				result = sim2;
				return result;
			}

			// Reached only when neither slot reports DATA_CONNECTED. The active-SIM list is
			// checked before deferring to the fallback.
			List sims = getActiveSims(context);
			// Reached only when neither slot reports DATA_CONNECTED. It delegates only if at least one
			// card is present.
			if ((result == SimSlot.SIM_UK) && (sims != null) && (sims.size() > 0)) {
				result = getDefaultSimInfo().getDataSim(context);
			}

		}
		return result;
	}

	@Override
	public synchronized SimState getSimState(Context context, SimSlot simSlot) {
		Object obj = invokeMultiSim(context, simSlot, "getSimState", null);
		SimState result = SimState.SIM_STATE_UNKNOW;
		if (obj != null) {
			// The reflected Integer is mapped by fromCode; any unlisted code gives
			// SIM_STATE_UNKNOW.
			result = SimState.fromCode((Integer) obj);
		} else {
			result = getDefaultSimInfo().getSimState(context, simSlot);
		}
		return result;
	}

	@Override
	public synchronized List getActiveSims(Context context) {
		List result = null;
		if (context != null) {
			result = new ArrayList();
			// 判断有无SIM卡
			if (hasIccCard(context, SimSlot.SIM1)) {
				// The list holds slot indexes from getIndex, not SimSlot values. Both cards
				// present gives SIM1's index followed by SIM2's.
				result.add(SimSlot.SIM1.getIndex());
			}
			if (hasIccCard(context, SimSlot.SIM2)) {
				result.add(SimSlot.SIM2.getIndex());
			}
		}
		// A null context or no detected card defers the whole answer to the fallback.
		if ((result == null) || (result.size() == 0)) {
			result = getDefaultSimInfo().getActiveSims(context);
		}
		return result;
	}

	@Override
	public synchronized NetworkType getNetworkType(Context context, SimSlot simSlot) {
		Object obj = invokeMultiSim(context, simSlot, "getNetworkType", null);
		NetworkType result = NetworkType.NETWORK_TYPE_UNKNOWN;
		if (obj != null) {
			result = NetworkType.fromCode((Integer) obj);
		} else {
			result = getDefaultSimInfo().getNetworkType(context, simSlot);
		}
		return result;
	}

	@Override
	public synchronized String getSubscriberId(Context context, SimSlot simSlot) {
		// The fallback value is computed first, even when reflection later succeeds, and is passed
		// in as the default.
		return getSimStringProp(context, simSlot, subscriberIdMethod, getDefaultSimInfo().getSubscriberId(context,
				simSlot));
	}

	@Override
	public synchronized String getSimSerialNumber(Context context, SimSlot simSlot) {
		return getSimStringProp(context, simSlot, "getSimSerialNumber", getDefaultSimInfo().getSimSerialNumber(context,
				simSlot));
	}

	@Override
	public synchronized String getSimOperator(Context context, SimSlot simSlot) {
		return getSimStringProp(context, simSlot, "getSimOperator", getDefaultSimInfo().getSimOperator(context, simSlot));
	}

	public synchronized boolean hasIccCard(Context context, SimSlot simSlot) {
		Object obj = invokeMultiSim(context, simSlot, "hasIccCard", null);
		boolean result = false;
		if (obj != null) {
			// A reflected Boolean is unboxed; null means the call failed and the fallback decides.
			result = (Boolean) obj;
		} else {
			result = getDefaultSimInfo().hasIccCard(context, simSlot);
		}
		return result;
	}
}
