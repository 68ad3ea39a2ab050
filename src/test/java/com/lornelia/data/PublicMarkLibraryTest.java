package com.lornelia.data;

import static org.junit.Assert.assertEquals;

import com.obrorio.data.model.PublicNumberMark;
import com.obrorio.BackendRule;
import com.obrorio.ui.AppRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class PublicMarkLibraryTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void publicLibraryLandsInTheMarkDatabase() throws Exception {
        backend.signIn();
        // The server's public library gathers the marks of all its accounts.
        NumberMarkManager.getInstance().uploadNumbers("02166660000", 11, new AppRun.Ignore());
        AppRun.settle();
        NumberMarkManager.getInstance().updatePublicMarks();
        AppRun.settle();
        // The mark database refuses the main thread.
        List<PublicNumberMark> marks = Executors.newSingleThreadExecutor().submit(new Callable<List<PublicNumberMark>>() {
            @Override
            public List<PublicNumberMark> call() throws Exception {
                return NumberMarkDatabase.getInstance().getNumberDao().queryForEq("number", "02166660000");
            }
        }).get();
        assertEquals(11, marks.get(0).getMark().getTypeId());
        assertEquals(1, marks.get(0).getCount());
    }
}
