/*
 * Reads and writes LoginHistory rows through the ORMLite DAO from AccountDatabaseHelper. SQL
 * errors are printed and swallowed, and each method then returns a neutral value.
 */
package com.lornelia.data;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public final class LoginHistoryManager {

    private final Dao<LoginHistory, Integer> dao;

    public LoginHistoryManager() {
        AccountDatabaseHelper helper = AccountDatabaseHelper.getInstance();
        dao = helper.getLoginRecordDao();
    }

    /**
     * 记录一次登录，如果已经登录过则不记录
     *
     * @param type 登录方式
     * @param uid  登录账号
     */
    public final void recordLogin(String uid, int type) {
        try {
            // A record already exists when both type and uid match. An existing record is left
            // alone, so its date stays at the first login.
            List<LoginHistory> checkLogin = dao.queryBuilder().where()
                    .eq("type", type)
                    .and().eq("uid", uid).query();
            if (checkLogin == null || checkLogin.isEmpty()) {
                dao.create(new LoginHistory(uid, type));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除一条登陆记录
     *
     * @return 成功删除数量
     */
    public final int deleteRecord(LoginHistory history) {
        try {
            // Deletes by the generated id, so the argument must be a row read from the database.
            // Returns 0 on a SQL error.
            return dao.deleteById(history.id);
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 查询指定方式登录记录
     *
     * @param type 登录方式
     * @return 按日期倒序排列的登录记录
     */
    public final List<LoginHistory> queryByType(int type) {
        try {
            // orderBy with ascending false sorts newest date first. On error an empty list is
            // returned.
            return dao.queryBuilder().orderBy("date", false).where().eq("type", type).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return Collections.emptyList();
        }
    }

}
