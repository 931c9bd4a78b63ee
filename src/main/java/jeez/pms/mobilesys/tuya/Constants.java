/*
 * Static fields shared across the sketch-pad code: a string list, a flag value, an undo stack of
 * tools, a list of actions and a bitmap.
 */
package jeez.pms.mobilesys.tuya;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class Constants {
	public static ArrayList<String> LIST;
	public static final int FLAG_HOMEKEY_DISPATCHED = 0x80000000;
	
	public static ArrayList<ISketchPadTool> m_undoStack = new ArrayList<ISketchPadTool>();
	public static ArrayList<Action> actionList = new ArrayList<Action>();
	
	public static Bitmap bitmap;

}
