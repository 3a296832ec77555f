/*
 * Starts a drag in RecommendDragGrid on long press. It snapshots the pressed item as a bitmap,
 * stores the item's size and the touch offsets in the grid's fields, hands the bitmap to
 * grid.startDrag, and hides the original item.
 */
package com.seldanix.view;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldanix.mobilely.R;

class DragGridLongClickListener implements
		android.widget.AdapterView.OnItemLongClickListener {

	/**
	 * Touch event captured at construction; its local and raw coordinates are read on every long
	 * click.
	 */
	private final MotionEvent event;

	final RecommendDragGrid grid;

	DragGridLongClickListener(RecommendDragGrid dragGrid, MotionEvent motionEvent) {
		grid = dragGrid;

		event = motionEvent;
	}

	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		boolean handled = false;
		int x = (int) event.getX();
		int y = (int) event.getY();

		grid.startPosition = position;
		grid.dragPosition = position;
		// Positions 0 and 1 stay fixed: for them the long click returns false and no drag starts.
		if (grid.startPosition <= 1) {

		} else {
			// getChildAt counts only visible children, so the adapter position is shifted by the
			// first visible position.
			ViewGroup itemView = (ViewGroup) grid.getChildAt(grid.dragPosition
					- grid.getFirstVisiblePosition());
			TextView textView = (TextView) itemView
					.findViewById(R.id.text_item);
			textView.setSelected(true);
			textView.setEnabled(false);
			grid.itemHeight = itemView.getHeight();
			grid.itemWidth = itemView.getWidth();
			grid.itemTotalCount =grid.getCount();
			// Number of items in the last, partly filled row; for example, 10 items in 4 columns
			// leaves 2.
			grid.itemRemainder = grid.itemTotalCount % grid.columnCount;
			if (grid.dragPosition != -1) {
				grid.pointInItemX = grid.downX - itemView.getLeft();
				grid.pointInItemY = grid.downY - itemView.getTop();
				// Raw minus local coordinate gives the grid's offset on the screen.
				grid.screenOffsetX = (int) (event.getRawX() - x);
				grid.screenOffsetY = (int) (event.getRawY() - y);
				// Destroying the old cache before enabling it makes getDrawingCache render the
				// item as it looks now, with its text selected and disabled.
				itemView.destroyDrawingCache();
				itemView.setDrawingCacheEnabled(true);
				Bitmap bitmap = Bitmap.createBitmap(itemView
						.getDrawingCache());
				grid.vibrator.vibrate(50L);
				grid.startDrag(bitmap, (int) event.getRawX(),
						(int) event.getRawY());
				grid.onDragStart();
				// Hidden so only the floating bitmap is seen while dragging.
				itemView.setVisibility(View.INVISIBLE);
				grid.isMoving = false;
				// Stops parent views from taking the following move events as a scroll.
				grid.requestDisallowInterceptTouchEvent(true);
				handled = true;
			}
		}
		return handled;
	}
}
