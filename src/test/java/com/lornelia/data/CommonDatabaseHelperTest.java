package com.lornelia.data;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.dao.Dao;
import com.obrorio.data.message.DeleteRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonDatabaseHelperTest {

    @Test
    public void createsItsTablesAndKeepsARow() throws Exception {
        Dao<DeleteRecord, Integer> dao = CommonDatabaseHelper.getInstance().getDeleteRecordDao();
        dao.create(DeleteRecord.create("13800000001", "seq-1"));
        List<DeleteRecord> rows = dao.queryForEq("number", "13800000001");
        assertEquals(1, rows.size());
        assertEquals("seq-1", rows.get(0).getContent());
    }
}
