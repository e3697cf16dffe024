package com.welnera.herbalife.util;

/**
 * Holds app-wide constants shared by other classes.
 */
public class Config {
	/**
	 * Size of the service thread pool.
	 */
	public static final int G_SERVICE_THREAD_POOL_SIZE = 6;
}
