/*
 * Tests that the screenshot listener started with the host reports every new MediaStore image. An
 * image under a Screenshots folder gives 76 with its path as the message; any other image gives
 * only 78. MediaStoreFake must be installed before SdkHost.start so the observer registers against
 * it. The assertions follow each insert with no looper idling.
 */
package com.lorvera.rhsdk.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.provider.MediaStore;

import com.lorvera.rhsdk.MediaStoreFake;
import com.lorvera.rhsdk.SdkHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotListenManagerTest {

    @Test
    public void screenshotRowReportsItsPathOtherImagesOnlyTheEvent() {
        MediaStoreFake.install();
        SdkHost host = SdkHost.start();
        addImage("/storage/emulated/0/DCIM/Camera/IMG_0001.jpg");
        // A camera path produces only the 78 event code.
        assertEquals(List.of(1, 78), host.results);
        String shot = "/storage/emulated/0/Pictures/Screenshots/Screenshot_0002.png";
        addImage(shot);
        assertEquals(List.of(1, 78, 76), host.results);
        // Index 2 is the message for the 76 report, and it is the inserted path.
        assertEquals(shot, host.messages.get(2));
    }

    @Test
    public void aSecondStartLeavesNoObserverBehindAfterStop() {
        MediaStoreFake.install();
        SdkHost host = SdkHost.start();
        // The host has already started listening; starting again and then stopping once must leave
        // no observer, since the later screenshot insert adds no code.
        ScreenShotListenManager manager = ScreenShotListenManager.getInstance(host.activity);
        manager.startListen(host.activity);
        manager.stopListen(host.activity);
        addImage("/storage/emulated/0/Pictures/Screenshots/Screenshot_0003.png");
        assertEquals(List.of(1), host.results);
    }

    private static void addImage(String path) {
        ContentValues values = new ContentValues();
        // Each row carries only the file path and the current time as its date taken.
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
}
