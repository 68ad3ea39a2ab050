/*
 * Fills the yellow page table from the first entry of the bundled presistent/yellow_page.zip
 * asset, reading GBK-encoded lines of id, number and a third text field, then marks
 * YellowPageManager initialized. NumberMarkDatabase.onCreate runs it inside a DAO batch with its
 * own catch.
 */
package com.lornelia.data;

import com.j256.ormlite.dao.Dao;
import com.obrorio.contextual.YellowPageManager;
import com.obrorio.data.model.YellowPage;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;
import java.util.zip.ZipInputStream;

final class YellowPageImporter implements Callable {
    private NumberMarkDatabase database;
    private Dao dao;

    YellowPageImporter(NumberMarkDatabase database, Dao dao) {
        this.database = database;
        this.dao = dao;
    }

    @Override
    public final Object call() throws Exception {
        BufferedReader br = null;
        try {
            InputStream inputStream = database.context.getAssets().open("presistent/" + "yellow_page.zip");
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            zipInputStream.getNextEntry();
            // GBK is named explicitly here, while the number mark import decodes with the platform
            // default.
            br = new BufferedReader(new InputStreamReader(zipInputStream, "GBK"));

            String line;
            while ((line = br.readLine()) != null) {
                // Quotes are removed before splitting, as in the number mark import, so
                // "7","5551234","text" yields id 7, number 5551234 and the third field.
                line = line.replace("\"", "");
                String[] data = line.split(",");
                YellowPage yellowPage = new YellowPage();
                yellowPage.setId(Integer.valueOf(data[0]));
                yellowPage.setNumber(data[1]);
                yellowPage.setYellowPage(data[2]);

                dao.create(yellowPage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                br.close();
            }
        }

        YellowPageManager.getInstance(database.context).markInitialized(true);
        return null;
    }
}
