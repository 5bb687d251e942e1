/*
 * Base for QR-code scanning screens. onResume creates a fresh CameraManager, a main-thread handler
 * and a decode thread. Once the preview surface exists, the camera is opened, the preview started
 * and one frame requested. Each frame is decoded on the decode thread. On success, the result, a
 * thumbnail bitmap and its scale go to the main handler, which calls handleDecode. On failure or
 * restart_preview, the next frame is requested, so scanning loops one frame at a time. onPause
 * clears pending messages, stops the thread and closes the camera.
 */
package com.melrobex.vinser.base;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.melrobex.vinser.R;
import com.melrobex.vinser.util.DialogUtil;
import com.syderix.camera.CameraManager;
import com.syderix.config.Res;
import com.syderix.interf.Captureable;
import com.syderix.view.ViewfinderView;

import java.io.IOException;

/**
 * 二维码扫描：onResume打开相机，预览显示在preview_view(取景框viewfinder_view之下)，
 * 预览帧在解码线程用zxing解码，结果在主线程交给handleDecode
 */
public abstract class BaseScan2Activity extends BaseActivity implements Captureable, SurfaceHolder.Callback {

	private CameraManager cameraManager;
	private ViewfinderView viewfinderView;
	private SurfaceView surfaceView;
	/**
	 * Records whether the preview surface exists, which can stay true across a pause. It decides
	 * whether onResume opens the camera at once or waits for surfaceCreated.
	 */
	private boolean hasSurface = false;
	/** 主线程：接收解码结果 */
	private Handler handler;
	/** 解码线程 */
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	/** 设置布局，布局中要有preview_view和viewfinder_view */
	protected abstract void setContentViewRes();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The subclass sets the layout first, because the two views are looked up by id right
		// after.
		setContentViewRes();
		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		setViewsContent();
		setViewsListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		cameraManager = new CameraManager();
		// Recreated on each resume, since onPause clears this handler's queue. The decode thread
		// posts its results here.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == Res.Ids.decode_succeeded) {
					Bundle data = msg.getData();
					handleDecode((Result) msg.obj, (Bitmap) data.getParcelable("barcode"), data.getFloat("scale"));
				} else if (msg.what == Res.Ids.decode_failed || msg.what == Res.Ids.restart_preview) {
					// Success does not request another frame. After a decode, scanning stays
					// stopped until a restart_preview message arrives, such as the one showDialog
					// sends when its dialog is dismissed.
					requestDecode();
				}
				return true;
			}
		});
		// A new thread each resume, because onPause quits the previous one and a quit
		// HandlerThread cannot be restarted.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The frame bytes are in obj, and the width and height in arg1 and arg2, matching
				// decode's parameters.
				decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				return true;
			}
		});
		SurfaceHolder holder = surfaceView.getHolder();
		// If the surface survived the pause it is ready now; otherwise surfaceCreated opens the
		// camera later.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	public void onPause() {
		// Pending results are dropped and decoding is stopped before the camera is closed, so
		// nothing reaches handleDecode after the pause.
		handler.removeCallbacksAndMessages(null);
		decodeThread.quit();
		cameraManager.closeDriver();
		// While the surface exists, the callback stays registered so that surfaceDestroyed can
		// still clear the flag.
		if (!hasSurface) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			cameraManager.openDriver(holder);
			cameraManager.startPreview();
			// Requests the first frame. Every later request comes from the main handler.
			requestDecode();
		} catch (IOException e) {
			// If opening throws, no frame is requested, so no decoding starts.
			e.printStackTrace();
		}
	}

	private void requestDecode() {
		cameraManager.requestPreviewFrame(decodeHandler, Res.Ids.decode);
	}

	/** 在解码线程运行 */
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		try {
			// Only the decode thread touches reader, so one instance serves every frame.
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			Message message = Message.obtain(handler, Res.Ids.decode_succeeded, result);
			Bundle bundle = new Bundle();
			bundle.putParcelable("barcode", Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
					source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			// The ratio of thumbnail width to source width; for example, a 160 px thumbnail of a
			// 640 px source gives 0.25.
			bundle.putFloat("scale", (float) source.getThumbnailWidth() / source.getWidth());
			message.setData(bundle);
			message.sendToTarget();
		} catch (ReaderException e) {
			handler.sendEmptyMessage(Res.Ids.decode_failed);
		} finally {
			// In finally, so the reader is reset after both successful and failed attempts.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			// The guard keeps a repeated creation callback from opening the camera a second time.
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	protected void showProgress() {
		DialogUtil.showRequestProgressDialog(this);
	}

	protected void dismissProgress() {
		DialogUtil.dismissDialog();
	}

	/** 显示扫描到的文字，关闭后继续扫描 */
	protected void showDialog(String text) {
		DialogUtil.showTipsDialog(this, text).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Resumes scanning once the user closes the dialog, by asking the main handler for
				// the next frame.
				handler.sendEmptyMessage(Res.Ids.restart_preview);
			}
		});
	}

	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
}
