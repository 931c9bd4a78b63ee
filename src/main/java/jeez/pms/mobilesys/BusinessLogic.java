/*
 * Declares an empty public class with no fields or methods.
 */
package jeez.pms.mobilesys;

public class BusinessLogic {
}
