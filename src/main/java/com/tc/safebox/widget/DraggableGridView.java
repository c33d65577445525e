package com.tc.safebox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Lays its children out as square tiles, three to a row. A tap is reported to the item click
 * listener; a long press picks a tile up: dropped on another tile's place the tiles are reordered,
 * dropped on the delete band at the bottom (shown while dragging) a delete is requested. The last
 * child (the add tile) stays last and cannot be dragged.
 */
public class DraggableGridView extends ViewGroup {
	private static final int COLUMNS = 3;

	private AdapterView.OnItemClickListener itemClickListener;
	private GroupEventListener rearrangeListener;
	private final int touchSlop;
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private float downX;
	private float downY;
	private int downIndex = -1;
	private boolean moved;
	private boolean longPressed;
	// index of the tile being dragged, -1 when none
	private int dragIndex = -1;
	// tile dropped on the delete band, waiting for finishDelete
	private View deleteTile;

	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			if (downIndex != -1 && downIndex < getChildCount() - 1) {
				dragIndex = downIndex;
				getChildAt(dragIndex).setAlpha(0.7f);
				invalidate();
			}
		}
	};

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		deletePaint.setColor(Color.argb(0xcc, 0xdd, 0x22, 0x22));
		crossPaint.setColor(Color.WHITE);
		crossPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		setChildrenDrawingOrderEnabled(true);
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setRearrangeListener(GroupEventListener listener) {
		rearrangeListener = listener;
	}

	/** Ends a requested delete: true takes the tile away, false leaves it in its place. */
	public void finishDelete(boolean delete) {
		if (deleteTile != null && delete) {
			int index = indexOfChild(deleteTile);
			removeView(deleteTile);
			// the tiles behind it moved up one place
			if (rearrangeListener != null && index < getChildCount() - 1) {
				rearrangeListener.onGroupMoved(index, getChildCount() - 2);
			}
		}
		deleteTile = null;
	}

	private int tileSize() {
		return getWidth() / COLUMNS;
	}

	private int deleteBandTop() {
		return getHeight() - tileSize() / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int tile = width / COLUMNS;
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		int tileSpec = MeasureSpec.makeMeasureSpec(tile, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(tileSpec, tileSpec);
		}
		setMeasuredDimension(width, getDefaultSize(rows * tile + tile / 2, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int tile = (r - l) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			int left = (i % COLUMNS) * tile;
			int top = (i / COLUMNS) * tile;
			getChildAt(i).layout(left, top, left + tile, top + tile);
		}
	}

	// index of the child under (x, y), -1 when none
	private int indexAt(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop()
					&& y < child.getBottom()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		// the dragged tile is drawn last, over the others
		if (dragIndex == -1) {
			return i;
		}
		if (i == childCount - 1) {
			return dragIndex;
		}
		return i >= dragIndex ? i + 1 : i;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			downIndex = indexAt(x, y);
			moved = false;
			longPressed = false;
			dragIndex = -1;
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragIndex != -1) {
				View tile = getChildAt(dragIndex);
				tile.setTranslationX(x - downX);
				tile.setTranslationY(y - downY);
				invalidate();
			} else if (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop) {
				moved = true;
				removeCallbacks(longPressRunnable);
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPressRunnable);
			if (dragIndex != -1) {
				drop(x, y);
			} else if (!moved && !longPressed && itemClickListener != null) {
				int index = indexAt(x, y);
				View tile = index == -1 ? null : getChildAt(index);
				itemClickListener.onItemClick(null, tile, index, index);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressRunnable);
			if (dragIndex != -1) {
				putBack();
			}
			return true;
		}
		return false;
	}

	// returns the dragged tile to its place
	private View putBack() {
		View tile = getChildAt(dragIndex);
		tile.setTranslationX(0);
		tile.setTranslationY(0);
		tile.setAlpha(1f);
		dragIndex = -1;
		invalidate();
		return tile;
	}

	private void drop(float x, float y) {
		int from = dragIndex;
		View tile = putBack();
		if (y >= deleteBandTop()) {
			deleteTile = tile;
			if (rearrangeListener != null) {
				rearrangeListener.onGroupDeleteRequested(tile);
			}
			return;
		}
		if (x < 0 || x >= getWidth() || y < 0) {
			return;
		}
		int tileSize = tileSize();
		int to = ((int) y / tileSize) * COLUMNS + (int) x / tileSize;
		// the add tile keeps the last place
		if (to > getChildCount() - 2) {
			to = getChildCount() - 2;
		}
		if (to == from) {
			return;
		}
		removeView(tile);
		addView(tile, to);
		if (rearrangeListener != null) {
			rearrangeListener.onGroupMoved(from, to);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (dragIndex != -1) {
			int top = deleteBandTop();
			canvas.drawRect(0, top, getWidth(), getHeight(), deletePaint);
			float centerX = getWidth() / 2f;
			float centerY = (top + getHeight()) / 2f;
			float half = (getHeight() - top) / 4f;
			canvas.drawLine(centerX - half, centerY - half, centerX + half, centerY + half, crossPaint);
			canvas.drawLine(centerX - half, centerY + half, centerX + half, centerY - half, crossPaint);
		}
		super.dispatchDraw(canvas);
	}
}
