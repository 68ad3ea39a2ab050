/*
 * Filters a directory listing for the update service's apk files. In exact mode it accepts only
 * the current apkName plus ".apk". Otherwise it accepts names that start with "vvm", end with
 * "apk" and do not contain the current apkName.
 */
package com.obrorio.service;

import java.io.File;
import java.io.FilenameFilter;

final class ApkFileFilter implements FilenameFilter {
    private UpdateVersionService service;
    private boolean exactMatch;
    
    ApkFileFilter(UpdateVersionService inService, boolean isExact) {
        this.service = inService;
        this.exactMatch = isExact;
    }
    
    @Override
    public boolean accept(File dir, String filename) {
        if (exactMatch) {
            return filename.equals(this.service.apkName + ".apk");
        }
        return filename.startsWith("vvm")
                && !filename.contains(this.service.apkName)
                && filename.endsWith("apk");
    }
    
}
