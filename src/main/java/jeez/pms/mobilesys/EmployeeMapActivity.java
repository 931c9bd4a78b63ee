package jeez.pms.mobilesys;

/**
 * This class declares no members and extends no Activity class, so it has no behavior.
 */
public class EmployeeMapActivity {
}
