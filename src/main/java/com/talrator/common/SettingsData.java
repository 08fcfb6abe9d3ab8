/*
 * Plain Gson target for the server's settings answer. The outer object holds one settings object,
 * which carries update, activation, channel and cross-promotion fields, and a cross-promotion
 * lists its buttons. Gson maps JSON keys to fields by name, so the fields keep the keys'
 * underscored spelling, and renaming a field silently drops that value. Keys missing from the
 * answer leave objects null and primitives false or 0.
 */
package com.talrator.common;

import java.util.List;

/**
 * The server's settings answer, <code>{"settings": {...}}</code>, as read by Gson.
 */
public class SettingsData {
	/**
	 * Null if the answer had no settings key.
	 */
	private Settings settings;

	public Settings getSettings() {
		return settings;
	}

	public static class Settings {
		private boolean new_version_available;
		private String new_version_url;
		private String new_version_image;
		private String new_version_size;
		private int update_interval;
		private boolean is_activated;
		private boolean evaluation_expired;
		private boolean init_channel_sdk;
		private boolean init_channel_ads;
		/**
		 * Null when the answer carries no crosspromotion key.
		 */
		private Crosspromotion crosspromotion;

		public boolean isNew_version_available() {
			return new_version_available;
		}

		public String getNew_version_url() {
			return new_version_url;
		}

		public String getNew_version_image() {
			return new_version_image;
		}

		public String getNew_version_size() {
			return new_version_size;
		}

		public int getUpdate_interval() {
			return update_interval;
		}

		public boolean isIs_activated() {
			return is_activated;
		}

		public boolean isEvaluation_expired() {
			return evaluation_expired;
		}

		public boolean isInit_channel_sdk() {
			return init_channel_sdk;
		}

		public boolean isInit_channel_ads() {
			return init_channel_ads;
		}

		public Crosspromotion getCrosspromotion() {
			return crosspromotion;
		}
	}

	/**
	 * A cross-promotion campaign shown to the player.
	 */
	public static class Crosspromotion {
		private int id;
		private String type;
		private String title;
		private String text;
		/**
		 * May be null or empty; CrossPromotion checks both before it takes the first button.
		 */
		private List<Button> buttons;

		public int getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getText() {
			return text;
		}

		public List<Button> getButtons() {
			return buttons;
		}
	}

	/**
	 * A button of a cross-promotion and the URL it opens.
	 */
	public static class Button {
		private String location;
		private String type;
		private String url;

		public String getLocation() {
			return location;
		}

		public String getType() {
			return type;
		}

		public String getUrl() {
			return url;
		}
	}
}
