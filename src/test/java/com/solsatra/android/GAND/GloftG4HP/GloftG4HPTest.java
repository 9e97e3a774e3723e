package com.solsatra.android.GAND.GloftG4HP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solsatra.glf.GL2JNIView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.engine.EngineCalls;

@RunWith(RobolectricTestRunner.class)
public class GloftG4HPTest {
    @Test
    public void startsTheGameWithItsViewOnScreen() {
        EngineCalls.clear();
        ActivityController<GloftG4HP> c = Robolectric.buildActivity(GloftG4HP.class).setup();
        assertEquals("init", EngineCalls.list().get(0));
        assertTrue(EngineCalls.list().get(1).startsWith("setPaths "));
        assertTrue(EngineCalls.list().contains("getViewSettings"));
        assertTrue(((android.view.ViewGroup) c.get().findViewById(android.R.id.content)).getChildAt(0) instanceof GL2JNIView);
        c.pause().stop().destroy();
    }
}
