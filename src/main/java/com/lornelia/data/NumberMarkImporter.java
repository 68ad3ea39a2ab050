/*
 * Reads the first entry of the bundled presistent/numbermark.zip asset as comma-separated lines
 * and inserts one PublicNumberMark per line through the DAO it was given.
 * NumberMarkDatabase.onCreate runs it inside callBatchTasks, and when it finishes it tells
 * NumberMarkManager that local marks are ready.
 */
package com.lornelia.data;

import android.content.res.AssetManager;

import com.j256.ormlite.dao.Dao;
import com.obrorio.data.model.NumberMark;
import com.obrorio.data.model.PublicNumberMark;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

/**
 * 导入本地的号码库
 */
final class NumberMarkImporter implements Callable {
    private NumberMarkDatabase database;
    private Dao dao;

    NumberMarkImporter(NumberMarkDatabase database, Dao dao) {
        this.database = database;
        this.dao = dao;
    }

    @Override
    public final Object call() throws Exception {
        AssetManager assetManager = this.database.context.getAssets();
        InputStream inputStream = assetManager.open("presistent/numbermark.zip");
        ZipInputStream zipInputStream = new ZipInputStream(inputStream);
        try {
            // Only the first zip entry is read, and the reader below consumes it to its end.
            zipInputStream.getNextEntry();
            BufferedReader br = new BufferedReader(new InputStreamReader(zipInputStream));

            String line;
            while ((line = br.readLine()) != null) {
                // Quotes are removed before splitting, so the line "5","5551234","10","3" gives id
                // 5, number 5551234, category 10 and count 3.
                line = line.replace("\"", "");
                String[] data = line.split(",");
                PublicNumberMark mark = new PublicNumberMark();
                mark.setId(Integer.valueOf(data[0]));
                mark.setNumber(data[1]);
                // The category is referenced only by its id, which should match a row seeded in
                // onCreate.
                mark.setMark(new NumberMark(Integer.valueOf(data[2])));
                mark.setCount(Integer.valueOf(data[3]));
                mark.resetData(0L);
                dao.create(mark);
            }
            br.close();
        } finally {
            zipInputStream.close();
        }

        // Reached only if every line was imported without throwing.
        NumberMarkManager.getInstance().loadLocalMarks();
        return null;
    }
}
