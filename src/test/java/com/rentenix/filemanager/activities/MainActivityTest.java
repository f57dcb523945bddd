package com.rentenix.filemanager.activities;

import static org.junit.Assert.assertEquals;

import com.rentenix.filemanager.Screens;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void opensTheSavedFolderInATab() throws Exception {
        File folder = temp.newFolder("home");
        new File(folder, "Music").mkdir();
        new File(folder, "a.txt").createNewFile();
        MainActivity activity = Screens.startMain(folder).get();
        assertEquals(Arrays.asList("Music", "a.txt"), Screens.rows(activity));
        assertEquals(folder.getAbsolutePath(), Screens.currentTab(activity).getCurrentPath());
    }
}
