/*
 * Extracts the asset archive presistent/location.zip into a presistent folder under the app's
 * files directory, on whatever thread runs it. When it finishes, it sends message 103 to the
 * owning ContactSetup's handler. ContactSetup.ensureAreaDb schedules it only when
 * presistent/location.db is missing, so once the archive has produced that file, later starts skip
 * the copy.
 */
package com.obrorio.contact.loader;

import android.content.Context;

import com.jaldedor.log.AppLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class AreaDbCopyTask implements Runnable {
    private ContactSetup setup;

    AreaDbCopyTask(ContactSetup setup) {
        this.setup = setup;
    }

    @Override
    public final void run() {
        AppLogger.info("copyAreaDatebase begin...");
        try {
            Context context = this.setup.context.getApplicationContext();
            String file = "presistent/location.zip";
            // Every entry name is resolved under this folder. An entry named location.db therefore
            // lands exactly where ensureAreaDb looks for it.
            String path = this.setup.context.getFilesDir().getPath() + File.separator + "presistent";
            File destDir = new File(path);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            // Unpack the bundled area database archive into the files directory
            InputStream zipStream = context.getAssets().open(file);
            ZipInputStream zipInputStream = new ZipInputStream(zipStream);
            ZipEntry entry = zipInputStream.getNextEntry();
            // A single 1 MiB buffer is reused for all entries. Each read returns bytes of the
            // current entry only and signals that entry's end with -1, which the count <= 0 test
            // catches.
            byte[] buffer = new byte[1048576];
            while (entry != null) {
                if (entry.isDirectory()) {
                    new File(path + File.separator + entry.getName()).mkdir();
                } else {
                    File outputFile = new File(path + File.separator + entry.getName());
                    // If the file already exists, createNewFile leaves it alone and the
                    // FileOutputStream then truncates it, so a rerun overwrites earlier output
                    // instead of appending.
                    outputFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    while (true) {
                        int count = zipInputStream.read(buffer);
                        if (count <= 0) {
                            break;
                        }
                        fos.write(buffer, 0, count);
                    }
                    fos.close();
                }
                entry = zipInputStream.getNextEntry();
            }
            zipInputStream.close();
        } catch (IOException e2) {
            e2.printStackTrace();
        }
        AppLogger.info("copyAreaDatebase end...");
        // An IOException above is only printed. The end log and message 103 still follow, so the
        // handler is notified even when the copy stopped partway.
        this.setup.handler.sendEmptyMessage(103);
    }
}
