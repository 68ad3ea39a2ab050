package com.obrorio.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;

import com.lornelia.data.NumberMarkManager;
import com.obrorio.BackendRule;
import com.obrorio.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TransferManagerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void interceptSwitchRoundTripsThroughTheServer() throws Exception {
        backend.signIn();
        TransferManagerActivity screen = Robolectric.buildActivity(TransferManagerActivity.class).setup().get();
        CompoundButton cheat = (CompoundButton) screen.findViewById(R.string.content_mark_type_cheat_call);
        cheat.setChecked(true);
        AppRun.settle();

        // The sync replaces every local state with the server's.
        NumberMarkManager.getInstance().syncForwardState();
        AppRun.settle();
        assertEquals(Collections.singletonList("11"), NumberMarkManager.getInstance().getInterceptTypes());
        assertTrue(cheat.isChecked());
    }
}
