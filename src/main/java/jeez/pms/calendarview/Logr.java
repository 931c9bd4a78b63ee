package jeez.pms.calendarview;

/**
 * Debug logger. Logging is disabled, so these calls do nothing.
 */
final class Logr {

  /**
   * Both overloads have empty bodies, so every message and parameter is ignored.
   */
  public static void d(String msg, Object... params) {
  }

  public static void d(String msg) {
  }
}
