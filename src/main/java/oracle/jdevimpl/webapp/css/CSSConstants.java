/*
 * Holds one shared string constant; the private constructor prevents creating instances.
 */
package oracle.jdevimpl.webapp.css;

public final class CSSConstants
{
  private CSSConstants()
  {
  }

  public static final String CSS_EXTENSION_ID = "oracle.css";
}
