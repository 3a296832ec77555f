package com.seldanix.view;

/**
 * Forwards result points reported by the decoder to the viewfinder view.
 */
public final class ViewfinderResultCallback implements com.google.zxing.ResultPointCallback {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	/**
	 * Each point the decoder reports is passed straight to the view, unchanged and unfiltered.
	 */
	@Override
	public void foundPossibleResultPoint(com.google.zxing.ResultPoint resultPoint) {
		viewfinderView.addResultPoint(resultPoint);
	}
}
