/*
 * Two inspection target kinds that InspectionFactory switches on.
 */
package jeez.pms.bean;

public enum InspectionTypeEnum {
	EQUIP,
	AREA
}
