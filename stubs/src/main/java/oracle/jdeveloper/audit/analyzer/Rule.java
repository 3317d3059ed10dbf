/*
 * Stand-in for the audit framework's rule, named by an extension resource
 * "<extension>.<category>.<rule>"; its label and message pattern are the "<rule>.label" and
 * "<rule>.message" entries of the extension's bundle.
 */
package oracle.jdeveloper.audit.analyzer;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Rule
{
    private final String _id;
    private final String _label;
    private final String _message;

    public Rule(String resourceName, ResourceBundle bundle)
    {
        String[] parts = resourceName.split("\\.");
        String rule = parts[parts.length - 1];
        _id = parts.length > 1? parts[parts.length - 2] + "." + rule: rule;
        _label = entry(bundle, rule + ".label", _id);
        _message = entry(bundle, rule + ".message", "{message}");
    }

    /** "<category>.<rule>", e.g. "css-category.semantic-error". */
    public String getId()
    {
        return _id;
    }

    public String getLabel()
    {
        return _label;
    }

    /** The rule's message with the reported message in place of {message}. */
    public String formatMessage(String message)
    {
        return _message.replace("{message}", String.valueOf(message));
    }

    public String toString()
    {
        return _label;
    }

    private static String entry(ResourceBundle bundle, String key, String fallback)
    {
        try
        {
            return bundle == null? fallback: bundle.getString(key);
        }
        catch (MissingResourceException e)
        {
            return fallback;
        }
    }
}
