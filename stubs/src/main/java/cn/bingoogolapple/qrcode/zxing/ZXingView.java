// Stand-in for the BGA QR code scanner (cn.bingoogolapple.qrcode.zxing): the camera part is a plain stand-in
// (see QRCodeView) that sees the picture named in the system property "motor.camera" (a file path; none by
// default) once each time it is opened; decoding a QR code from an image file is done for real with zxing core.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    /** The picture in front of the camera: a file path (none by default). */
    public static final String CAMERA_PROPERTY = "motor.camera";

    private boolean seen;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Spotting with the camera open reads the code in the picture it sees, once while it stays open. */
    @Override
    public void startSpot() {
        super.startSpot();
        String picture = System.getProperty(CAMERA_PROPERTY, "");
        if (!seen && !picture.isEmpty()) {
            seen = true;
            decodeQRCode(picture);
        }
    }

    @Override
    public void stopCamera() {
        super.stopCamera();
        seen = false;
    }

    /** Decodes the code in the picture at the path and tells the delegate (null when none is found). */
    public void decodeQRCode(String picturePath) {
        String result = decode(picturePath);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mDelegate != null) {
                mDelegate.onScanQRCodeSuccess(result);
            }
        });
    }

    private static String decode(String picturePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
