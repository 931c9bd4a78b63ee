package jeez.pms.bean;

public class ExamineTypeEnum {

	/**
     *检查类型
     */
    public static int DEPT = 1;     //部门检查
    public static int EMPLOYEE = 2; //员工检查
    /**
     * ORG has no initializer, so it is 0, the same as an unset int field.
     */
    public static int ORG;          //局级检查

}
