// Stand-in for the BGAQRCode scanner view (cn.bingoogolapple.qrcode), which no registry serves: a
// camera scanner, and no camera exists on the JVM, so starting a scan reports to the delegate that
// the camera could not be opened.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.BarcodeType;
import cn.bingoogolapple.qrcode.core.QRCodeView;

import java.util.Map;

public class ZXingView extends QRCodeView {
    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(BarcodeType type, Map<?, ?> hints) {
    }

    public void startSpot() {
        if (delegate != null) delegate.onScanQRCodeOpenCameraError();
    }

    public void onDestroy() {
        delegate = null;
    }
}
