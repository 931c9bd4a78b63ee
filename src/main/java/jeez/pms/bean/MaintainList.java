package jeez.pms.bean;

// 保养list
public class MaintainList {
}
