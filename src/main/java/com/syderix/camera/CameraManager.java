/*
 * Wraps one android.hardware.Camera through a fixed order of calls. openDriver opens the camera
 * and binds it to a surface once, and startPreview starts the preview once. requestPreviewFrame
 * delivers one frame to a Handler per call, and only while previewing. closeDriver stops and
 * releases the camera so the cycle can run again.
 */
package com.syderix.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * 扫描用的相机：打开、预览、取一帧预览数据
 */
public class CameraManager {

	private Camera camera;
	private boolean previewing;

	/** 打开相机，预览显示到holder(竖屏) */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview; frame data stays in sensor orientation.
			camera.setDisplayOrientation(90);
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	/** 下一帧预览数据以消息message(arg1宽，arg2高，obj数据)发给handler */
	public void requestPreviewFrame(final Handler handler, final int message) {
		if (camera != null && previewing) {
			// One-shot, so the caller must request again for each further frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Camera.Size size = camera.getParameters().getPreviewSize();
					handler.obtainMessage(message, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/** 整帧的亮度数据(YUV的Y平面) */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// Uses the full frame without cropping or mirroring.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}
}
