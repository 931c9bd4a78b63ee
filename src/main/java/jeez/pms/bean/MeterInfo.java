package jeez.pms.bean;

/**
 * @Description: 抄表信息
 */

public class MeterInfo {
}
