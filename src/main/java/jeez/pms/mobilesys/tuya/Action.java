/*
 * A drawing action with a stroke colour (blue by default) and a path; move, line and draw do
 * nothing here.
 */
package jeez.pms.mobilesys.tuya;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;

public class Action {
	public int color;
	public Path path;

	Action(int _color) {
		this.color = _color;
	}

	Action() {
		this.color = Color.BLUE;
	}

	public void move(float x, float y) {
	}

	public void line(float x, float y) {
	}

	public void draw(Canvas canvas) {
	}

}
