/*
 * Nine public mutable fields with no accessors, checks or XML mapping; callers read and write them
 * directly.
 */
package jeez.pms.bean;

public class DispatchData {
    public String dealcase;
    public String dbNumber;
    public String customer;
    public String explain;
    public String date;
    public String method;
    public int userId;
    public int typeid;
    public String typeTitle;
}
