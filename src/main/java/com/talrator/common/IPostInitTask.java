package com.talrator.common;

/**
 * Task run once, when the settings from the server have been read.
 */
public interface IPostInitTask {
	/**
	 * Takes no arguments and returns nothing, so a task can report back only through shared state.
	 */
	void run();
}
