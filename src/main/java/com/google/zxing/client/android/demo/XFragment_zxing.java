package com.google.zxing.client.android.demo;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import hyl.xsdk.R;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEventBusUtils;
import hyl.xsdk.sdk.api.android.other_api.eventbus.XEvent_EventBus;
import hyl.xsdk.sdk.api.android.utils.L;
import hyl.xsdk.sdk.framework.view.fragment.XFragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 扫码fragment: 后置相机预览, 取预览帧中扫描框(XTempData_zxing.ScanViewWidth x ScanViewHeight 像素, 居中)
 * 里的部分用 zxing 解码; 读到后发 EventBus 事件 XEvent_EventBus(tag "zxing", obj 为读到的文本),
 * 过 RESCAN_DELAY 毫秒再继续扫描. 需要相机权限, 没有时向用户申请.
 */
public class XFragment_zxing extends XFragment implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EVENT_TAG = "zxing";
    /**
     * 读到一个码后, 过这么久(毫秒)再继续扫描
     */
    private static final long RESCAN_DELAY = 2000;
    private static final int REQUEST_CAMERA = 1;

    private SurfaceView surfaceView;
    private View scanFrame;
    private boolean hasSurface;
    private Camera camera;
    private int previewWidth, previewHeight;
    /**
     * 预览画面相对相机数据顺时针转的角度
     */
    private int displayOrientation;
    private final MultiFormatReader reader = new MultiFormatReader();
    private final ExecutorService decodeExecutor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Runnable requestFrameRunnable = new Runnable() {
        @Override
        public void run() {
            requestFrame();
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
        scanFrame = view.findViewById(R.id.x_zxing_scan_frame);
        ViewGroup.LayoutParams params = scanFrame.getLayoutParams();
        params.width = XTempData_zxing.ScanViewWidth;
        params.height = XTempData_zxing.ScanViewHeight;
        scanFrame.setLayoutParams(params);
        surfaceView = view.findViewById(R.id.x_zxing_surfaceview);
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        closeCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) return;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (hasSurface) {
                openCamera();
            }
        } else {
            toast(getString(R.string.x_zxing_no_camera));
        }
    }

    @Override
    public void onDestroy() {
        closeCamera();
        decodeExecutor.shutdownNow();
        super.onDestroy();
    }

    /**
     * 打开后置相机, 开始预览并取第一帧
     */
    private void openCamera() {
        if (camera != null) return;
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId == -1) {
            toast(getString(R.string.x_zxing_no_camera));
            return;
        }
        try {
            camera = Camera.open(cameraId);
            // 与屏幕方向一致的预览角度(Camera.setDisplayOrientation 文档的算法, 后置相机)
            int degrees = 0;
            switch (getActivity().getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_90: degrees = 90; break;
                case Surface.ROTATION_180: degrees = 180; break;
                case Surface.ROTATION_270: degrees = 270; break;
            }
            displayOrientation = (info.orientation - degrees + 360) % 360;
            camera.setDisplayOrientation(displayOrientation);
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            requestFrame();
        } catch (Exception e) {
            L.sdk(e);
            closeCamera();
            toast(getString(R.string.x_zxing_no_camera));
        }
    }

    private void closeCamera() {
        mainHandler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void requestFrame() {
        if (camera != null) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        if (data == null || camera == null) {
            requestFrame();
            return;
        }
        // 界面尺寸在主线程读, 解码在后台线程
        final int viewWidth = surfaceView.getWidth();
        final int viewHeight = surfaceView.getHeight();
        final int frameWidth = scanFrame.getWidth();
        final int frameHeight = scanFrame.getHeight();
        decodeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, viewWidth, viewHeight, frameWidth, frameHeight);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onDecoded(text);
                    }
                });
            }
        });
    }

    /**
     * 解码一帧(NV21, 只用亮度部分)中扫描框对应的区域
     *
     * @return 读到的文本, 没有读到为null
     */
    private String decode(byte[] data, int viewWidth, int viewHeight, int frameWidth, int frameHeight) {
        byte[] luminance = data;
        int dataWidth = previewWidth, dataHeight = previewHeight;
        if (displayOrientation % 180 != 0) {
            // 竖屏: 把亮度转成与画面同向, 横向的条码才能按行读出
            luminance = new byte[previewWidth * previewHeight];
            for (int y = 0; y < previewHeight; y++) {
                for (int x = 0; x < previewWidth; x++) {
                    luminance[x * previewHeight + previewHeight - 1 - y] = data[y * previewWidth + x];
                }
            }
            dataWidth = previewHeight;
            dataHeight = previewWidth;
        }
        // 预览铺满 SurfaceView, 扫描框居中: 按比例换算到数据坐标
        int width = dataWidth, height = dataHeight;
        if (viewWidth > 0 && viewHeight > 0 && frameWidth > 0 && frameHeight > 0) {
            width = Math.min(dataWidth, frameWidth * dataWidth / viewWidth);
            height = Math.min(dataHeight, frameHeight * dataHeight / viewHeight);
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, dataWidth, dataHeight,
                (dataWidth - width) / 2, (dataHeight - height) / 2, width, height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private void onDecoded(String text) {
        if (camera == null) return;
        if (text == null) {
            requestFrame();
            return;
        }
        XEvent_EventBus event = new XEvent_EventBus(EVENT_TAG);
        event.obj = text;
        XEventBusUtils.postEvent(event);
        mainHandler.postDelayed(requestFrameRunnable, RESCAN_DELAY);
    }
}
