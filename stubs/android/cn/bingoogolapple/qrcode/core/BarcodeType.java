// Stand-in for the BGAQRCode scanner library (cn.bingoogolapple.qrcode), which no registry serves:
// the kinds of code a scan looks for. See zxing.ZXingView.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    ALL
}
