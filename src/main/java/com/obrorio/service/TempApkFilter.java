/*
 * Accepts file names that start with "vvm" and end with "temp".
 */
package com.obrorio.service;

import java.io.File;
import java.io.FilenameFilter;

final class TempApkFilter implements FilenameFilter {

    TempApkFilter(UpdateVersionService inService) {
    }
    
    @Override
    public boolean accept(File dir, String filename) {
        return filename.startsWith("vvm") && filename.endsWith("temp");
    }
}
