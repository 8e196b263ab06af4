package com.veltato.motor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** The phone's gallery: answers a screen's "pick a picture" with a new picture on the device. */
public final class Album {

    private Album() {
    }

    /** Expects the screen to open the album, picks a new picture there; answers its file. */
    public static File pickFor(Activity screen) throws IOException {
        Intent album = AppFlow.nextStarted(5);
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File picture = File.createTempFile("album", ".png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", picture);
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return picture;
    }
}
