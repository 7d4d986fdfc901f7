package com.dalleren.android.zxingfragmentlib;

import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalleren.android.zxingfragmentlib.common.executor.AsyncTaskExecInterface;
import com.dalleren.android.zxingfragmentlib.common.executor.HoneycombAsyncTaskExecInterface;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.hb.coffee.utils.Log;

/**
 * A fragment that shows the camera preview and decodes its frames with zxing. Subclasses inflate
 * their own view; the preview is added behind it as the first child of that view's root. Scanning
 * runs from onResume; each decoded code goes to the IResultCallback on the main thread, and
 * scanning goes on until stopScan (startScan resumes it).
 */
public class BarCodeScannerFragment extends Fragment implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	private static final String TAG = "BarCodeScannerFragment";

	public interface IResultCallback {
		void result(Result result);
	}

	private IResultCallback mCallBack;
	private final AsyncTaskExecInterface executor = new HoneycombAsyncTaskExecInterface();
	private final MultiFormatReader reader = new MultiFormatReader();
	private SurfaceView surfaceView;
	private Camera camera;
	private boolean hasSurface;
	private boolean scanning;
	private boolean decoding;

	public void setmCallBack(IResultCallback callBack) {
		mCallBack = callBack;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (view instanceof ViewGroup) {
			surfaceView = new SurfaceView(getActivity());
			((ViewGroup) view).addView(surfaceView, 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			surfaceView.getHolder().addCallback(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		scanning = true;
		if (hasSurface) {
			openCamera(surfaceView.getHolder());
		}
	}

	@Override
	public void onPause() {
		closeCamera();
		super.onPause();
	}

	/**
	 * Decodes preview frames again and hands the next code to the callback.
	 */
	public void startScan() {
		scanning = true;
		requestFrame();
	}

	/**
	 * Stops decoding; the preview keeps running.
	 */
	public void stopScan() {
		scanning = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (isResumed()) {
			openCamera(holder);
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

	private void openCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			if (camera == null) {
				Log.e(TAG, "no camera");
				return;
			}
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			requestFrame();
		} catch (Exception e) {
			Log.e(TAG, "camera: " + e);
			closeCamera();
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * Asks the camera for the next preview frame, one at a time while scanning.
	 */
	private void requestFrame() {
		if (camera != null && scanning && !decoding) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!scanning || data == null || camera != this.camera) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		decoding = true;
		executor.execute(new DecodeTask(size.width, size.height), data);
	}

	/**
	 * Decodes one NV21 preview frame (its luminance plane) off the main thread.
	 */
	private class DecodeTask extends AsyncTask<byte[], Void, Result> {
		private final int width;
		private final int height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected Result doInBackground(byte[]... frames) {
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], width,
						height, 0, 0, width, height, false);
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				return null;
			} finally {
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			decoding = false;
			if (result != null && scanning && mCallBack != null) {
				mCallBack.result(result);
			}
			requestFrame();
		}
	}
}
