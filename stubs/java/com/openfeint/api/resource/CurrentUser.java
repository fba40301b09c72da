/* Stand-in for the OpenFeint SDK's CurrentUser: the player signed in on this device. */
package com.openfeint.api.resource;

public class CurrentUser {
}
