package com.dramevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.dramevio.AppTestBase;
import com.dramevio.fragment.FindFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startOpensOnTheFindTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        assertTrue(shown instanceof FindFragment);
        assertTrue(main.findViewById(R.id.MyBottemFindTxt).isSelected());
        final StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.stickyList);
        waitFor("the floors", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals("1.0.0", com.dramevio.utils.common.Preferences.getVersion());
    }
}
