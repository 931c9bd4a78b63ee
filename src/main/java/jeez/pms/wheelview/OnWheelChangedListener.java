package jeez.pms.wheelview;

/**
 * Receives both the previous and the new value of a wheel.
 */
public interface OnWheelChangedListener {
	/**
	 * 在滑轮已经改变过了之后被回调
	 * @param wheel  滑轮
	 * @param oldValue 原来的值
	 * @param newValue  新的值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
