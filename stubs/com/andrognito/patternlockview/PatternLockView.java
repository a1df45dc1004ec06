/*
 * Stand-in for the pattern-lock library's view, which no registry here serves: a 3x3 grid of dots
 * that the user draws on by touch. The members are named as this project calls them.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    private static final int SIZE = 3;
    private static final int MODE_WRONG = 2;
    // A touch selects a dot when it lies within this share of a cell's side from the dot's centre.
    private static final float HIT_RADIUS = 0.35f;

    private final List<Dot> pattern = new ArrayList<>();
    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean inStealthMode;
    private boolean drawing;
    private int viewMode;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeWidth(12f);
    }

    /** Adds a listener. */
    public void a(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    /** Clears the pattern and tells the listeners. */
    public void a() {
        pattern.clear();
        drawing = false;
        viewMode = 0;
        invalidate();
        for (PatternLockViewListener listener : listeners) {
            listener.b();
        }
    }

    /** Hides the drawn dots and path. */
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    /** 0 draws the pattern as normal, 2 as wrong. */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        fingerX = event.getX();
        fingerY = event.getY();
        switch (event.getActionMasked()) {
            // Every down starts a pattern and every up reports one, even if no dot was hit; the
            // library view starts a pattern only when the down hits a dot, reports the pattern as
            // cleared otherwise, and reports on up only a pattern that is not empty.
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = 0;
                drawing = true;
                for (PatternLockViewListener listener : listeners) {
                    listener.a();
                }
                addDotAt(fingerX, fingerY);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        addDotAt(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    addDotAt(fingerX, fingerY);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    addDotAt(fingerX, fingerY);
                    drawing = false;
                    for (PatternLockViewListener listener : listeners) {
                        listener.b(new ArrayList<>(pattern));
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                a();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private float cellWidth() {
        return getWidth() / (float) SIZE;
    }

    private float cellHeight() {
        return getHeight() / (float) SIZE;
    }

    private float centerX(int column) {
        return (column + 0.5f) * cellWidth();
    }

    private float centerY(int row) {
        return (row + 0.5f) * cellHeight();
    }

    /**
     * Only the dot under the point is added, so a straight move from cell 0 to cell 2 gives just
     * those two dots; the library view also adds the dot passed over on a row, column or diagonal.
     */
    private void addDotAt(float x, float y) {
        int column = (int) (x / cellWidth());
        int row = (int) (y / cellHeight());
        if (x < 0 || y < 0 || column >= SIZE || row >= SIZE) {
            return;
        }
        float radius = HIT_RADIUS * Math.min(cellWidth(), cellHeight());
        if (Math.hypot(x - centerX(column), y - centerY(row)) > radius) {
            return;
        }
        Dot dot = Dot.a(row, column);
        if (pattern.contains(dot)) {
            return;
        }
        pattern.add(dot);
        for (PatternLockViewListener listener : listeners) {
            listener.a(new ArrayList<>(pattern));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int drawnColor = viewMode == MODE_WRONG ? Color.rgb(0xE5, 0x39, 0x35) : Color.rgb(0x07, 0x5E, 0x54);
        boolean showPattern = !inStealthMode;
        float radius = Math.min(cellWidth(), cellHeight()) / 10f;

        pathPaint.setColor(drawnColor);
        if (showPattern) {
            for (int i = 1; i < pattern.size(); i++) {
                Dot from = pattern.get(i - 1);
                Dot to = pattern.get(i);
                canvas.drawLine(centerX(from.b()), centerY(from.a()), centerX(to.b()), centerY(to.a()), pathPaint);
            }
            if (drawing && !pattern.isEmpty()) {
                Dot last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.b()), centerY(last.a()), fingerX, fingerY, pathPaint);
            }
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean drawn = showPattern && pattern.contains(Dot.a(row, column));
                dotPaint.setColor(drawn ? drawnColor : Color.GRAY);
                canvas.drawCircle(centerX(column), centerY(row), drawn ? radius * 1.5f : radius, dotPaint);
            }
        }
    }

    /** One dot of the grid; there is one instance per row and column. */
    public static class Dot {

        private static final Dot[][] DOTS = new Dot[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) {
                    DOTS[row][column] = new Dot(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** The dot at that row and column. */
        public static Dot a(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("row and column must be 0 to " + (SIZE - 1));
            }
            return DOTS[row][column];
        }

        /** Row. */
        public int a() {
            return row;
        }

        /** Column. */
        public int b() {
            return column;
        }

        @Override
        public String toString() {
            return "(Row = " + row + ", Col = " + column + ")";
        }
    }
}
