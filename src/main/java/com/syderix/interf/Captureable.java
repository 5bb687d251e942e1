/*
 * Declares what a barcode scanning screen must supply: handling of a decoded result with its
 * bitmap and scale, plus viewfinder, handler and camera manager.
 */
package com.syderix.interf;

import android.graphics.Bitmap;
import android.os.Handler;

import com.syderix.camera.CameraManager;
import com.syderix.view.ViewfinderView;
import com.google.zxing.Result;

public interface Captureable {

	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor);
	
	public ViewfinderView getViewfinderView();
	
	public Handler getHandler();
	
	public CameraManager getCameraManager();
	
	public void drawViewfinder();
}
