package com.rentenix.filemanager;

import static org.junit.Assert.assertEquals;

import com.tools.apps.filemanager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theManifestStartsTheAppWithItsResources() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals("File Manager", app.getString(R.string.app_name));
    }
}
