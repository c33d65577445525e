/*
 * Records a pattern as the user drags across a 3x3 grid of circles. Touch points are hit-tested
 * against the cell centres, and each new cell is appended to pattern and flagged in drawn; a cell
 * jumped over in a straight line is added first. On release the listener receives a copy of the
 * cells. onDraw colours the dots and joining lines by displayMode and can hide them. The view is
 * measured square. clearPattern resets the cells, path and colour, and while input is disabled
 * touches are ignored until enableInput or initialize is called.
 */
package com.tc.safebox.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A 3x3 grid of cells the user draws a pattern on. Cells are numbered 0..8 row by row; the
 * listener gets the cells in the order they were drawn.
 */
public class LockPatternView extends View {
	private PatternListener listener;
	private final ArrayList<Integer> pattern = new ArrayList<Integer>();
	/**
	 * drawn mirrors pattern so that no cell is ever added twice.
	 */
	private final boolean[] drawn = new boolean[9];
	private DisplayMode displayMode = DisplayMode.Correct;
	private boolean inputEnabled = true;
	private boolean pathHidden;
	/**
	 * This is true from the first added cell until release. While it is set, onDraw also draws a
	 * line from the last cell to the finger at touchX and touchY.
	 */
	private boolean patternInProgress;
	private float touchX;
	private float touchY;
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(2 * density);
		circlePaint.setColor(Color.GRAY);
		dotPaint.setStyle(Paint.Style.FILL);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(6 * density);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	/** Starts afresh: no pattern, input on, correct colours. */
	public void initialize() {
		inputEnabled = true;
		clearPattern();
	}

	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 9; i++) {
			drawn[i] = false;
		}
		patternInProgress = false;
		displayMode = DisplayMode.Correct;
		invalidate();
	}

	public void enableInput() {
		inputEnabled = true;
	}

	public void disableInput() {
		inputEnabled = false;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	public void setOnPatternListener(PatternListener listener) {
		this.listener = listener;
	}

	public void setPathHidden(boolean hidden) {
		pathHidden = hidden;
		invalidate();
	}

	private float cellWidth() {
		return getWidth() / 3f;
	}

	private float cellHeight() {
		return getHeight() / 3f;
	}

	private float centerX(int cell) {
		return (cell % 3 + 0.5f) * cellWidth();
	}

	private float centerY(int cell) {
		return (cell / 3 + 0.5f) * cellHeight();
	}

	private float radius() {
		// The drawn circle's radius is a third of the smaller cell side.
		return Math.min(cellWidth(), cellHeight()) / 3f;
	}

	// the cell whose centre is within the hit radius of (x, y), or -1
	private int cellAt(float x, float y) {
		// A hit counts within 40% of the smaller cell side, slightly wider than the drawn circle.
		// For example, on a 300 px view a cell is 100 px, the hit radius is 40 and the circle
		// radius is 33.3.
		float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.4f;
		for (int cell = 0; cell < 9; cell++) {
			float dx = x - centerX(cell);
			float dy = y - centerY(cell);
			if (dx * dx + dy * dy <= hitRadius * hitRadius) {
				return cell;
			}
		}
		return -1;
	}

	private void addCell(int cell) {
		drawn[cell] = true;
		pattern.add(Integer.valueOf(cell));
	}

	// adds the cell under (x, y) if it is new, with the cell in between when the finger jumped
	// over one; returns true when a cell was added
	private boolean detectAndAdd(float x, float y) {
		int cell = cellAt(x, y);
		if (cell == -1 || drawn[cell]) {
			return false;
		}
		if (!pattern.isEmpty()) {
			int last = pattern.get(pattern.size() - 1).intValue();
			// Two cells have a cell between them only when both their row sum and column sum are
			// even. For example, 0 to 8 gives sums 2 and 2, so the middle is 1 * 3 + 1 = 4. From 0
			// to 5 the row sum is 1, so nothing is added.
			int rowSum = last / 3 + cell / 3;
			int colSum = last % 3 + cell % 3;
			if (rowSum % 2 == 0 && colSum % 2 == 0) {
				int middle = (rowSum / 2) * 3 + colSum / 2;
				if (!drawn[middle]) {
					addCell(middle);
				}
			}
		}
		addCell(cell);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The smaller of the two sizes is used for both sides, which keeps the cells square.
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed while input is off or the view is disabled.
		if (!inputEnabled || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			clearPattern();
			// fall through: the finger may already be on the first cell
		case MotionEvent.ACTION_MOVE:
			// wasEmpty catches the event in which the first cell is added, so onPatternStart fires
			// once per pattern.
			boolean wasEmpty = pattern.isEmpty();
			// Points batched into this event are tested too, so a fast swipe does not skip cells.
			for (int i = 0; i < event.getHistorySize(); i++) {
				detectAndAdd(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			detectAndAdd(event.getX(), event.getY());
			touchX = event.getX();
			touchY = event.getY();
			if (wasEmpty && !pattern.isEmpty()) {
				patternInProgress = true;
				if (listener != null) {
					listener.onPatternStart();
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// The pattern stays shown after release until clearPattern or the next touch down. A
			// release with no cells is reported as a cancel.
			patternInProgress = false;
			if (listener != null) {
				if (pattern.isEmpty()) {
					listener.onPatternCancelled();
				} else {
					// The listener gets a copy, so its list is unaffected when the view later
					// clears its own.
					listener.onPatternDetected(new ArrayList<Integer>(pattern));
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (listener != null) {
				listener.onPatternCancelled();
			}
			return true;
		}
		return false;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x00, 0x99, 0x66);
		dotPaint.setColor(color);
		pathPaint.setColor(color);
		float radius = radius();
		for (int cell = 0; cell < 9; cell++) {
			canvas.drawCircle(centerX(cell), centerY(cell), radius, circlePaint);
			// Drawn cells get a filled dot a third of the radius wide. Other cells, and every cell
			// while the path is hidden, get a small outline a sixth of the radius.
			if (drawn[cell] && !pathHidden) {
				canvas.drawCircle(centerX(cell), centerY(cell), radius / 3f, dotPaint);
			} else {
				canvas.drawCircle(centerX(cell), centerY(cell), radius / 6f, circlePaint);
			}
		}
		if (pathHidden || pattern.isEmpty()) {
			return;
		}
		// Joins consecutive cells in the order they were drawn.
		for (int i = 1; i < pattern.size(); i++) {
			int from = pattern.get(i - 1).intValue();
			int to = pattern.get(i).intValue();
			canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), pathPaint);
		}
		if (patternInProgress) {
			int last = pattern.get(pattern.size() - 1).intValue();
			canvas.drawLine(centerX(last), centerY(last), touchX, touchY, pathPaint);
		}
	}
}
