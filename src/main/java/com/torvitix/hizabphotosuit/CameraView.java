/*
 * Shows a live camera preview on a SurfaceView and lets the caller switch between the back and
 * front cameras and take pictures. The surface callbacks drive the lifecycle: surfaceCreated opens
 * the default camera through openCamera, surfaceChanged starts the preview only if that open
 * succeeded, and surfaceDestroyed stops and releases the camera. The fields camera, previewActive,
 * flashMode and displayOrientation are shared by all of these methods. startFrontCamera and
 * startBackCamera release the current camera and reopen a different one, so they need a camera
 * that is already open. Any IOException while opening shows a dialog whose only button ends the
 * process.
 */
package com.torvitix.hizabphotosuit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

class CameraView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Surface holder handed to each opened camera as its preview display.
	 */
	SurfaceHolder holder;
	Camera camera;
	/**
	 * Target size passed to chooseOptimalPreviewSize when choosing preview and picture sizes.
	 */
	int viewWidth;
	int viewHeight;
	Context context;
	/**
	 * Set by openCamera; surfaceChanged reads it to decide whether to start the preview.
	 */
	boolean previewActive = false;
	int cameraStatus = 0;
	CameraView(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.viewWidth=width;
		this.viewHeight=height;
		holder = getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		// Rotation and preview start wait for this callback, so the preview only runs once the
		// surface has a size.
		if (previewActive) {
			camera.setDisplayOrientation(90);
			camera.startPreview();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Releasing here frees the camera for other apps; the null check covers an open that
		// failed.
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
	boolean frontCameraFound=false;
	/**
	 * Read by startBackCamera: 0 turns flash off, 1 turns it on and 2 sets it to auto; other
	 * values leave the flash setting unchanged.
	 */
	boolean mirrored=false;
	int displayOrientation=90;
	int flashMode=0;
	
	public final void takePicture(Camera.PictureCallback pictureCallback) {
		camera.takePicture(null, null, pictureCallback);
	}

	@SuppressLint("NewApi")
	public final boolean startFrontCamera() {
		int cameraCount = 0;

		if (Camera.getNumberOfCameras() > 1) {
			camera.stopPreview();
			camera.release();

			int cameraId = -1;
			// Search for the front facing camera
			// get the number of cameras
			cameraCount = Camera.getNumberOfCameras();
			// for every camera check
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(camIdx, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = camIdx;
					Log.d("cam", "Camera found");
					break;
				}
			}
			try {
				String model = getDeviceName();
				camera = Camera.open(cameraId);
				camera.setPreviewDisplay(holder);
				Camera.Parameters p = camera.getParameters();
				
				// The XT910 model keeps its default preview and picture sizes; every other model
				// gets the chosen size for both.
				if(!model.contains("XT910"))
				{
				Camera.Size size = chooseOptimalPreviewSize(viewWidth,
						viewHeight, p);
				p.setPreviewSize(size.width, size.height);
				p.setPictureSize(size.width, size.height);
				}
				camera.setParameters(p);
				camera.setDisplayOrientation(90);
				
				camera.startPreview();
			}

			catch (IOException e) {
				showErrorDialog();
				e.printStackTrace();
				previewActive = false;
			}
			frontCameraFound = true;
			displayOrientation = 270;
		} else {
			cameraStatus = 1;
			frontCameraFound = false;
		}
		return frontCameraFound;
	}
	
	@SuppressLint("NewApi")
	public final int startBackCamera() {
		int cameraCount = 0;
		if (Camera.getNumberOfCameras() > 0) {
			camera.stopPreview();
			camera.release();

			int cameraId = -1;
			// Search for the back facing camera
			// get the number of cameras
			cameraCount = Camera.getNumberOfCameras();
			// for every camera check
			for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				Camera.getCameraInfo(camIdx, cameraInfo);
				if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					cameraId = camIdx;
					Log.d("cam", "Camera found");
					break;
				}
			}
			try {
				String model = getDeviceName();
				camera = Camera.open(cameraId);
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(90);
				Camera.Parameters p = camera.getParameters();
				if (flashMode == 0) {

					p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				} else if (flashMode == 1) {
					Log.d("max", "moel---" + model);
					// Nexus 4 gets torch mode when flash is requested; every other model gets
					// plain flash-on.
					if (model.contains("Nexus 4"))
						p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					else
						p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);

				}

				else if (flashMode == 2) {

					p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				}
				if(!model.contains("XT910"))
				{
				Camera.Size size = chooseOptimalPreviewSize(viewWidth,
						viewHeight, p);
				p.setPreviewSize(size.width, size.height);
				p.setPictureSize(size.width, size.height);
				}
				camera.setParameters(p);
				camera.startPreview();
				
				// Resets the angle to 90 so getAngle matches the back camera again.
				displayOrientation = 90;
			}

			catch (IOException e) {
				showErrorDialog();
				e.printStackTrace();
				previewActive = false;
			}

			cameraStatus = 1;
		}
		return cameraStatus;
	}
	public String getDeviceName() {
		String model = Build.MODEL;
		Log.d("max", model);
		return model;
	}
	/**
	 * Compares each size's width/height against the view's height/width, matching a landscape
	 * sensor size to a view turned 90 degrees. For a 720x1280 view the target is about 1.78, so
	 * 1920x1080 (1.78) qualifies and 640x480 (1.33) is skipped; among sizes that qualify, the one
	 * whose height is nearest 1280 wins, so 1080 beats 720.
	 */
	private static Camera.Size chooseOptimalPreviewSize(int width, int height,
			Camera.Parameters parameters) {
		final double ASPECT_TOLERANCE = 0.1;
		double targetRatio = (double) height / width;

		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();

		if (sizes == null)
			return null;

		// Try to find an size match aspect ratio and size
		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		for (Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - height) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - height);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the
		// requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - height) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - height);
				}
			}
		}
		return optimalSize;
	}
	public final void resumePreview() {
		if (camera != null) {
			camera.startPreview();
		}
	}
	

	/**
	 * Empty override: the view lays out no children.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

	}

	public int getAngle() {
		return displayOrientation;
	}

	public Camera getCamera() {
		return camera;
	}

	private boolean openCamera() {
		// Locked on this view so the release-and-reopen runs as one step; any earlier camera is
		// released first because only one client may hold it.
		synchronized (this) {
			if (camera != null) {
				camera.release();
				camera = null;
			}
			try {

				camera = Camera.open();
				Camera.Parameters p = camera.getParameters();
				String model = getDeviceName();
				Log.d("max", "moel---" + model);
				// Flash is only set here for mode 1; modes 0 and 2 keep the driver default until
				// startBackCamera runs.
				if (flashMode == 1) {
				if (model.contains("Nexus 4"))
					p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				else
					p.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				}
				if(!model.contains("XT910"))
				{
				Camera.Size size = chooseOptimalPreviewSize(viewWidth,
						viewHeight, p);
				p.setPreviewSize(size.width, size.height);
				p.setPictureSize(size.width, size.height);
				}
				camera.setParameters(p);
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(90);
				previewActive = true;
			}

			catch (Exception e) {
				showErrorDialog();
				e.printStackTrace();
				previewActive = false;
			}
		}
		return previewActive;
	}

	/**
	 * Modal and not cancelable; pressing OK calls System.exit, ending the whole process.
	 */
	private void showErrorDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		dialog.setCancelable(false);
		dialog.setTitle("Camera Failed!");
		dialog.setMessage("Sorry could not connect to camera service."
				+ "Camera is in use by another application"
				+ " please restart your phone!");

		dialog.setButton("OK", new DialogInterface.OnClickListener() {
			public final void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				System.exit(0);
			}
		});
		dialog.show();
	}
}
