/*
 * Starts the app's listed service components, at most once per threshold window. run() compares
 * the current time in seconds with the stored last-restart time and skips if they lie within
 * threshold seconds. Otherwise it records the new time and calls startService for each component
 * ServiceUtils returns. A SecurityException from any step ends the pass with a warning.
 */
package cn.jpush.android.service;

import android.content.ComponentName;
import android.content.Intent;

import cn.jpush.android.PushPreferences;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.ServiceUtils;

import java.util.List;

final class ServiceRestarter implements Runnable {
	final PushService service;
	final long threshold;

	ServiceRestarter(PushService service, long threshold) {
		this.service = service;
		this.threshold = threshold;
	}

	@Override
	public final void run() {
		try {

			// Seconds, matching the unit of the stored restart time and of threshold.
			long nowInSecond = System.currentTimeMillis() / 1000;
			long latestRestartTime = PushPreferences.getLastRestartTime();
			new StringBuilder(strings[3]).append(nowInSecond).append(strings[0]).append(latestRestartTime);
			Logger.debug();

			// -1 means no restart has been recorded, so the throttle is skipped. Math.abs also
			// blocks a restart when the clock has moved backwards: with now at 10000, a last time
			// of 9000 or 11000 and a threshold of 1800, the difference is 1000 or -1000, and both
			// fall within the window.
			if ( -1 != latestRestartTime ) {
				long difference = nowInSecond - latestRestartTime;
				if ( Math.abs(difference) <= threshold ) {
					new StringBuilder(strings[2]).append(difference);
					Logger.verbose();
					return;
				}
			}

			List<ComponentName> componentNames = ServiceUtils.getServiceComponents(service.getApplicationContext());

			// Recorded before any startService call, so a pass that fails partway still counts for
			// the window.
			PushPreferences.setLastRestartTime(nowInSecond);

			// A null component list is treated as empty.
			int numberOfComponents = componentNames != null ? componentNames.size() : 0;

			for (int i = 0; i < numberOfComponents; i++) {
				Intent intent = new Intent();
				intent.setComponent(componentNames.get(i));
				// From API 12, intents skip stopped packages unless this flag is set, so it lets
				// components of stopped apps be started.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
					intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
				}
				service.startService(intent);
			}
		} catch(SecurityException e){
			Logger.warn(strings[4], strings[1]);
			e.printStackTrace();
		}
	}

	private static final String[] strings;

	// Decodes the string table
	static {
		String[] decoded = new String[5];
		String encoded = "";
		int step = -1;
		int slot = 0;
		outer: while (true) {
			char[] chars = encoded.toCharArray();
			int length = chars.length;
			int pos;
			int pending;
			if (length == 1) {
				pos = 0;
				pending = 1;
			} else {
				pos = 0;
				pending = 0;
			}
			while (true) {
				if (pending != 0) {
					int keyIndex = pos;
					while (true) {
						char ch = chars[pos];
						int key;
						switch (keyIndex % 5) {
						case 0:
							key = 36;
							break;
						case 1:
							key = 18;
							break;
						case 2:
							key = 118;
							break;
						case 3:
							key = 64;
							break;
						default:
							key = 69;
							break;
						}
						chars[pos] = (char) (ch ^ key);
						keyIndex++;
						if (length != 0) {
							break;
						}
						pos = length;
					}
					pos = keyIndex;
					pending = 0;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (step) {
					case 0:
						decoded[slot] = value;
						encoded = "";
						slot = 2;
						step = 1;
						break;
					case 1:
						decoded[slot] = value;
						encoded = "";
						step = 2;
						slot = 3;
						break;
					case 2:
						decoded[slot] = value;
						slot = 4;
						encoded = "";
						step = 3;
						break;
					case 3:
						decoded[slot] = value;
						strings = decoded;
						break outer;
					default:
						decoded[slot] = value;
						encoded = "";
						step = 0;
						slot = 1;
						break;
					}
					break;
				}
				pending = 1;
			}
		}
	}

}
