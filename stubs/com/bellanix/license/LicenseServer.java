package com.bellanix.license;

/**
 * Stand-in for the licence server, which can't be reached here: it refuses every package.
 */
public class LicenseServer {

    public static boolean isLicensed(String packageName) {
        return false;
    }
}
