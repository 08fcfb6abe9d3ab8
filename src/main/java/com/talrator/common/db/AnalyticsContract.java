package com.talrator.common.db;

import java.util.UUID;

/**
 * Names shared by the analytics records.
 */
public class AnalyticsContract {
	/**
	 * Identifies this run of the app; every event it records carries it.
	 */
	public static final String SESSION_ID = UUID.randomUUID().toString();
}
