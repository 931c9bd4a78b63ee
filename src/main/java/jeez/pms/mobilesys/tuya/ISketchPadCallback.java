/*
 * Callbacks that receive the SketchPadView with its touch-down or touch-up events, plus a notice
 * when it is destroyed.
 */
package jeez.pms.mobilesys.tuya;

import android.view.MotionEvent;

public interface ISketchPadCallback {

	void onTouchDown(SketchPadView sketchPadView, MotionEvent e);

	void onTouchUp(SketchPadView sketchPadView, MotionEvent e);

	void onDestroy(SketchPadView sketchPadView);

}
