/*
 * Stand-in for the OpenFeint SDK's Achievement; its servers are gone. An achievement
 * unlocks on this device, new the first time.
 */
package com.openfeint.api.resource;

import java.util.HashSet;
import java.util.Set;

public class Achievement {
	public interface UnlockCB {
		void onSuccess(boolean newUnlock);

		void onFailure(String exceptionMessage);
	}

	private static final Set<String> sUnlocked = new HashSet<>();
	public final String resourceID;

	public Achievement(String resourceID) {
		this.resourceID = resourceID;
	}

	public void unlock(UnlockCB cb) {
		boolean newUnlock;
		synchronized (sUnlocked) {
			newUnlock = sUnlocked.add(resourceID);
		}
		// Always succeeds. onFailure is never called here.
		cb.onSuccess(newUnlock);
	}
}
