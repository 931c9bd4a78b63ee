/*
 * Integer codes stored in EmployeeLocation.Type to tell kinds of location apart.
 */
package jeez.pms.bean;

public class EmployeeLocationType {

    public static int OUTWORK=0;//外出
    public static int TRAVELAPPLY=1;//出差申请
}
