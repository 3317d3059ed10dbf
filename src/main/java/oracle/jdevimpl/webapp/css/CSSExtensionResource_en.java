/*
 * English bundle that adds no entries; its inherited getContents supplies every key and value of
 * the base bundle.
 */
package oracle.jdevimpl.webapp.css;

public class CSSExtensionResource_en extends CSSExtensionResource
{
}
