package com.telneza.perfectkick2014.downjoy;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
