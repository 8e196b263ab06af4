package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.FileObserver;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.veltato.motor.controller.MainActivity;
import com.veltato.motor.screenshotsshare.ScreenShotFileObserverManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A screenshot taken on any screen offers to share it or save it into the gallery. */
@RunWith(RobolectricTestRunner.class)
public class ScreenShotShareTest {

    @After
    public void closeScreens() {
        // closeAll settles first, so the requests the main screen sent answer before it is
        // destroyed.
        AppFlow.closeAll();
    }

    @Test
    public void aNewScreenshotOpensTheShareDialogAndIsSavedToTheGallery() throws Exception {
        AppFlow.useBackendStandIn();
        AppFlow.register("13721000701", "shot21");
        AppFlow.logIn("13721000701", "shot21");
        // the phone has taken screenshots before, and has a camera folder
        File shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots");
        shots.mkdirs();
        File camera = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        camera.mkdirs();
        // No extras are passed; the main screen relies on the login state that the previous steps
        // left.
        AppFlow.track(Robolectric.buildActivity(MainActivity.class));
        AppFlow.settle();

        File shot = new File(shots, "Screenshot_20260101-101010.png");
        ImageIO.write(new BufferedImage(36, 64, BufferedImage.TYPE_INT_RGB), "png", shot);
        // The picture is fully written before the event fires, so the dialog decodes a complete
        // 36-pixel-wide image.
        closedAfterWriting(shot);
        AppFlow.settle();

        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        ImageView shown = share.findViewById(R.id.show_iv);
        // Width 36 matches the PNG written above, so this proves the dialog shows that screenshot.
        assertEquals(36, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        share.findViewById(R.id.create_poster_iv).performClick();
        AppFlow.settle();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().stream()
                .anyMatch(i -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(i.getUri())));
        // The camera folder starts out empty, so exactly one file means the save copied the
        // picture once.
        assertEquals(1, camera.listFiles().length);
    }

    /**
     * The phone's kernel tells the screenshots folder's watcher that the file was closed after
     * writing; the host here reports only the file's creation and changes.
     */
    private static void closedAfterWriting(File file) throws Exception {
        // The watcher is a private field of the singleton manager; renaming it makes this lookup
        // throw NoSuchFieldException.
        Field watcher = ScreenShotFileObserverManager.class.getDeclaredField("mObserver");
        watcher.setAccessible(true);
        ((FileObserver) watcher.get(ScreenShotFileObserverManager.INSTANCE))
                .onEvent(FileObserver.CLOSE_WRITE, file.getName());
    }
}
