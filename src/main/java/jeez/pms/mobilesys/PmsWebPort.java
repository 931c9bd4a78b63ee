/*
 * Holds only one private string field set to "Login".
 */
package jeez.pms.mobilesys;

public class PmsWebPort {
	
	private String strLogin = "Login";
	
}
