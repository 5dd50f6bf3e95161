/*
 * Runs a repeating barcode scan. initView gives the on-screen frame and the decode area the same
 * pixel size and arms one decode. The camera starts only while the camera permission is held,
 * either in onResume or right after the permission is granted. Each result is posted as an event,
 * and a delayed rescan then arms the next single decode. The callback and rescan reach each other
 * through barcodeView, so that field must be set before either runs.
 */
package com.google.zxing.client.android.demo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CameraPreview;
import com.journeyapps.barcodescanner.Size;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEventBusUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.framework.view.fragment.XFragment;

/**
 * 扫码fragment: 用 zxing-android-embedded 的 BarcodeView 打开后置相机预览, 解码居中的扫描框
 * (XTempData_zxing.ScanViewWidth x ScanViewHeight 像素)里的部分; 读到后发 EventBus 事件
 * XEvent_EventBus(tag "zxing", obj 为读到的文本), 过 RESCAN_DELAY 毫秒再继续扫描.
 * 需要相机权限, 没有时向用户申请.
 */
public class XFragment_zxing extends XFragment {

    public static final String EVENT_TAG = "zxing";
    /**
     * 读到一个码后, 过这么久(毫秒)再继续扫描
     */
    private static final long RESCAN_DELAY = 2000;
    private static final int REQUEST_CAMERA = 1;

    private BarcodeView barcodeView;

    /**
     * decodeSingle stops after one result, so this callback arms the next decode through rescan.
     * The 2000 ms gap keeps a code still in view from being posted again straight away.
     */
    private final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            XEvent_EventBus event = new XEvent_EventBus(EVENT_TAG);
            event.obj = result.getText();
            XEventBusUtils.postEvent(event);
            barcodeView.postDelayed(rescan, RESCAN_DELAY);
        }
    };

    /**
     * The callback reads this field only when it runs, so declaring it after callback does no
     * harm.
     */
    private final Runnable rescan = new Runnable() {
        @Override
        public void run() {
            barcodeView.decodeSingle(callback);
        }
    };

    @Override
    public int getContentView() {
        return R.layout.x_fragment_zxing;
    }

    @Override
    public int[] getOnClickListenerViewIds() {
        return null;
    }

    @Override
    public void initView(View view) {
        setXTitleBar_Hide();
        // 扫描框: 界面上画的框和解码的区域一样大
        View scanFrame = view.findViewById(R.id.x_zxing_scan_frame);
        ViewGroup.LayoutParams params = scanFrame.getLayoutParams();
        params.width = XTempData_zxing.ScanViewWidth;
        params.height = XTempData_zxing.ScanViewHeight;
        scanFrame.setLayoutParams(params);
        barcodeView = view.findViewById(R.id.x_zxing_barcode_view);
        // Example: with ScanViewWidth 600 and ScanViewHeight 400, the drawn frame and the centred
        // decode rectangle are both 600 x 400 px, so codes outside the drawn frame are not read.
        barcodeView.setFramingRectSize(new Size(XTempData_zxing.ScanViewWidth, XTempData_zxing.ScanViewHeight));
        // This only arms decoding; frames are decoded once resume has started the preview.
        barcodeView.decodeSingle(callback);
        // 没有后置相机或打开失败
        barcodeView.addStateListener(new CameraPreview.StateListener() {
            @Override
            public void cameraError(Exception error) {
                toast(getString(R.string.x_zxing_no_camera));
            }

            @Override public void previewSized() {}
            @Override public void previewStarted() {}
            @Override public void previewStopped() {}
            @Override public void cameraClosed() {}
        });
        // The user's answer comes back in onRequestPermissionsResult under REQUEST_CAMERA.
        if (!hasCameraPermission()) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    private boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without the permission the camera is never opened here; it is started later from
        // onRequestPermissionsResult.
        if (hasCameraPermission()) {
            barcodeView.resume();
        }
    }

    @Override
    public void onPause() {
        // Drops a pending rescan so it cannot arm decoding while the camera is stopped.
        barcodeView.removeCallbacks(rescan);
        barcodeView.pause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        // An empty grantResults, as when the request is interrupted, counts as a denial and shows
        // the no-camera toast.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the fragment is already resumed, onResume will not run again, so the camera is
            // started here; otherwise onResume starts it.
            if (isResumed()) {
                barcodeView.resume();
            }
        } else {
            toast(getString(R.string.x_zxing_no_camera));
        }
    }
}
