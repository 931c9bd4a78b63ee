/*
 * Static holder for the dispatch entity shared across the dispatch screens.
 */
package jeez.pms.mobilesys.dispatch;

import jeez.pms.bean.DispatchEntity;

/**
 * 通用，缓存派工实体
 * 
 */
public class DispatchHelper {
	public static DispatchEntity dispatchEntity;
}
