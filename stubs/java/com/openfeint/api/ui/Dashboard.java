/*
 * Stand-in for the OpenFeint SDK's Dashboard; there is no OpenFeint UI here. It keeps the
 * page last opened.
 */
package com.openfeint.api.ui;

public class Dashboard {
	private static String sPage;

	/**
	 * Records the page only; OpenFeint opens its dashboard.
	 */
	public static void open() {
		sPage = "dashboard";
	}

	public static void openLeaderboards() {
		sPage = "leaderboards";
	}

	public static void openLeaderboard(String leaderboardId) {
		sPage = "leaderboard/" + leaderboardId;
	}

	public static void openAchievements() {
		sPage = "achievements";
	}
}
