package jeez.pms.wheelview;

/**
 * The two calls mark the start and end of one wheel scroll.
 */
public interface OnWheelScrollListener {
    /**
     * 滚动已经开始了的回调
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * 当滚动被停止的时候的回调
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(WheelView wheel);
}
