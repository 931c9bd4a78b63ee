package jeez.pms.mobilesys.tuya;

import android.graphics.Canvas;

/**
 * A drawing tool of the sketch pad. Each stroke is one tool object that follows the finger
 * (touchDown, touchMove, touchUp) and can draw itself again.
 */
public interface ISketchPadTool {
	void draw(Canvas canvas);

	boolean hasDraw();

	void touchDown(float x, float y);

	void touchMove(float x, float y);

	void touchUp(float x, float y);
}
