/*
 * Background job queued by VvmManager.shutdown that deletes every public number-mark row, then
 * clears all contextual models; a failed delete is only printed, so the model clearing still runs.
 */
package com.obrorio;

import com.obrorio.contextual.ContextualManager;
import com.lornelia.data.NumberMarkDatabase;

import java.sql.SQLException;

final class ClearAccountTask implements Runnable {
    private VvmManager manager;

    ClearAccountTask(VvmManager manager){
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {

            NumberMarkDatabase.getInstance().getPublicMarkDao().deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // getInstance is called first with the app context and its result is discarded before the
        // static delete.
        ContextualManager.getInstance(manager.config.context);
        ContextualManager.deleteAllContextualModels();
    }
}
