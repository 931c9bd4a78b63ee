package jeez.pms.wheelview;

/**
 * Supplies a wheel's item text by index, with the count from getItemsCount.
 */
public interface WheelAdapter {
    /**
     * 获取items的数量
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * 返回滚轮的item内容字符串
     * @return the wheel item by {@code index}
     * @param index the item index
     */
    String getItem(int index);

    int getMaximumLength();
}
