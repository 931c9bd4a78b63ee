/*
 * Two ways an input value is entered: by hand (Handler) or by scanning (Scan).
 */
package jeez.pms.bean;

public enum InputTypeEnum {
	/**
	 * Handler:手动
	 */
	Handler,
	/**
	 * Scan:扫描
	 */
	Scan
}
