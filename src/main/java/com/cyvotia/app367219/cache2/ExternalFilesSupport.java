package com.cyvotia.app367219.cache2;

/**
 * Holds the support status of the ExternalFilesDir
 */
public final class ExternalFilesSupport {

	private static boolean supported = false;
	
	/**
	 * Probes by reflection once, at class load. A missing method leaves supported false instead of
	 * failing.
	 */
	static
	{
		//attempt to force a class loading error by using the new method
		try {
			Class.forName("android.content.Context").getDeclaredMethod("getExternalFilesDir", String.class);
			
			//if here, then this method exists
			supported = true;
		} catch (ClassNotFoundException e) {
			//should never occur
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {}
	}
	
	public static boolean isSupported()
	{
		return supported;
	}
}
