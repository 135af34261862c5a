package com.telvevio.ad.adtimingsdk;

/**
 * The app key and placement ids that initForJava stores for the ad wrappers.
 */
public class TELVEVIOAdtimingConstants {
	public static String adt_appKey;
	public static String adt_bannerId;
	public static String adt_interId;
	public static String adt_videoId;
}
