package com.seldanix.view;

/**
 * Forwards result points reported by the decoder to the viewfinder view.
 */
public final class ViewfinderResultCallback implements com.a.a.o {

	private final ViewfinderView viewfinderView;

	public ViewfinderResultCallback(ViewfinderView viewfinderView) {
		this.viewfinderView = viewfinderView;
	}

	@Override
	public void a(com.a.a.n resultPoint) {
		viewfinderView.addResultPoint(resultPoint);
	}
}
