// Stand-in for the BGAQRCode scanner view (cn.bingoogolapple.qrcode), which no registry serves: a
// camera scanner. Starting a scan opens the back camera (android.hardware.Camera) and decodes each
// preview frame (NV21, its luminance at the preview size) with ZXing; the first code read stops the
// scan and goes to the delegate, a frame without one is skipped, and a camera that can't be opened is
// reported as such.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

public class ZXingView extends QRCodeView implements Camera.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;
    private Camera.Size previewSize;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ALL, the only type, reads every format that ZXing knows; the hints go to its reader. */
    @SuppressWarnings("unchecked")
    public void setType(BarcodeType type, Map<?, ?> hints) {
        reader.setHints((Map<DecodeHintType, ?>) hints);
    }

    public void startSpot() {
        if (camera != null) return;
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) delegate.onScanQRCodeOpenCameraError();
            return;
        }
        previewSize = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void stopSpot() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera frameCamera) {
        if (camera == null) return;
        Result result;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(data,
                    previewSize.width, previewSize.height, 0, 0, previewSize.width, previewSize.height, false))));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        stopSpot();
        if (delegate != null) delegate.onScanQRCodeSuccess(result.getText());
    }

    public void onDestroy() {
        stopSpot();
        delegate = null;
    }
}
