/*
 * Stand-in for the OpenFeint SDK (com.openfeint.api); its servers are gone. One player is
 * signed in on this device.
 */
package com.openfeint.api;

import com.openfeint.api.resource.CurrentUser;

public class OpenFeint {
	private static final CurrentUser sCurrentUser = new CurrentUser();

	public static CurrentUser getCurrentUser() {
		return sCurrentUser;
	}
}
