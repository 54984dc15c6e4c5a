/*
 * Covers the view with a 20 by 20 grid of grey cells and clears them under the finger.
 * onTouchEvent marks cells in uncovered, counts them, sets revealed once more than 30% are clear,
 * redraws and passes the fraction to the listener. onDraw paints every cell still covered, or
 * nothing once revealed. While revealed, touches are refused and the listener is not called, until
 * reset() clears the grid and the flag.
 */
package bravofen.aur.jeeto.Class;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

/**
 * A grey cover over the card beneath it that a finger wipes away. Each scratch reports the
 * uncovered fraction; past REVEALED the whole card shows and it takes no more scratches until
 * reset(), so one reveal is reported once.
 */
public class ScratchCard extends View {

    private static final int CELLS = 20;
    private static final float REVEALED = 0.3f;

    /**
     * Indexed [column][row]; true means the cell is no longer painted.
     */
    private final boolean[][] uncovered = new boolean[CELLS][CELLS];
    private final Paint paint = new Paint();
    private boolean revealed;
    private OnScratchListener onScratchListener;

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    public void setOnScratchListener(OnScratchListener onScratchListener) {
        this.onScratchListener = onScratchListener;
    }

    public void reset() {
        for (boolean[] row : uncovered) {
            Arrays.fill(row, false);
        }
        revealed = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Cell sizes are floats so the grid spans the whole view even when its size is not a
        // multiple of 20.
        float cellWidth = (float) getWidth() / CELLS, cellHeight = (float) getHeight() / CELLS;
        for (int x = 0; x < CELLS; x++) {
            for (int y = 0; y < CELLS; y++) {
                // Once revealed, no cell is painted, even those never touched.
                if (!revealed && !uncovered[x][y]) {
                    canvas.drawRect(x * cellWidth, y * cellHeight, (x + 1) * cellWidth, (y + 1) * cellHeight, paint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Besides ending scratching after the reveal, this guards the divisions by width and
        // height below; returning false leaves the event unhandled.
        if (revealed || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // The finger wipes a square of five by five cells around it.
        int cellX = (int) (event.getX() * CELLS / getWidth()), cellY = (int) (event.getY() * CELLS / getHeight());
        // The bounds clamp the block at the edges: a touch at the top-left corner gives cell 0,0
        // and clears only cells 0 to 2 each way, 9 cells instead of 25, and an x equal to the
        // width gives cell 20 and clears columns 18 and 19.
        for (int x = Math.max(0, cellX - 2); x <= Math.min(CELLS - 1, cellX + 2); x++) {
            for (int y = Math.max(0, cellY - 2); y <= Math.min(CELLS - 1, cellY + 2); y++) {
                uncovered[x][y] = true;
            }
        }
        // Counts the whole grid rather than the newly wiped cells, so a cell wiped twice counts
        // once.
        int count = 0;
        for (boolean[] row : uncovered) {
            for (boolean cell : row) {
                count += cell ? 1 : 0;
            }
        }
        float visible = (float) count / (CELLS * CELLS);
        // Strictly above 0.3: with 400 cells the card reveals at the 121st cleared cell, not the
        // 120th.
        revealed = visible > REVEALED;
        invalidate();
        if (onScratchListener != null) {
            // Called on every accepted touch, including the one that reveals, with a fraction
            // between 0 and 1.
            onScratchListener.onScratch(this, visible);
        }
        return true;
    }
}
