package org.ixvanix.device.manager;

import java.io.File;

/**
 * Install locations used by this module.
 */
public class InstallDeviceInfo {

    private static final String SDK_DATA_FOLDER = "sdk-data"; //$NON-NLS-1$

    /**
     * Get the SDK data folder, "sdk-data" in the user's home. user.home is read at each call.
     * 
     * @return SDK data folder path
     */
    public static String getTizenSDKDataPath() {
        return System.getProperty("user.home") + File.separator + SDK_DATA_FOLDER; //$NON-NLS-1$
    }
}
