package jeez.pms.common;

/**
 * 
 * @描述： “接单”的表示状态的枚举类型
 */
public enum  DispatchReceiveEnum {
	/**默认状态*/
	Default,
	/**暂停状态*/
	Pause,
	/**开始状态*/
	Start,
	/**继续状态*/
	Continue
}
