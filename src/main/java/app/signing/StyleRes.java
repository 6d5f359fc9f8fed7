/*
 * Declares one compile-time int constant for other code to reference.
 */
package app.signing;

public final class StyleRes {
  public static final int styleRes = 2131886420;
}
