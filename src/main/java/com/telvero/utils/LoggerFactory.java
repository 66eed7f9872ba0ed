package com.telvero.utils;

/**
 * The app's name for the ringtone part's LoggerFactory: the same logger, plus logStackTrace.
 */
public class LoggerFactory extends com.bribetec.tkringtone.LoggerFactory {

	public static void logStackTrace(Throwable trw) {
		printStackTrace(trw);
	}
}
