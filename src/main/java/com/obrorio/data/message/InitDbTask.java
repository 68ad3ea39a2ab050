/*
 * Runnable that runs the DAO's repairStatus on the database thread right after MessageManager.init
 * creates the DAO.
 */
package com.obrorio.data.message;

final class InitDbTask implements Runnable {
  private MessageManager manager;

  InitDbTask(MessageManager manager) {
    this.manager = manager;
  }

  @Override
  public final void run() {
    manager.dbProvider.repairStatus();
  }
}
