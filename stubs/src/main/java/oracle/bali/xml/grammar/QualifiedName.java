/*
 * Stand-in for the XML grammar's qualified name: an element's namespace and local name, optionally
 * narrowed by one attribute's name and value (a <link href="..."> rather than any <link>).
 */
package oracle.bali.xml.grammar;

import java.util.Objects;

/**
 * In this stub, a value type naming an element with an optional attribute and value: equality
 * compares all five parts, and toString gives e.g. {ns}link[href=a.css].
 */
public final class QualifiedName
{
    private final String _namespace;
    private final String _localName;
    private final String _attributeNamespace;
    private final String _attributeName;
    private final String _attributeValue;

    private QualifiedName(String namespace, String localName, String attributeNamespace, String attributeName,
                          String attributeValue)
    {
        _namespace = namespace;
        _localName = localName;
        _attributeNamespace = attributeNamespace;
        _attributeName = attributeName;
        _attributeValue = attributeValue;
    }

    public static QualifiedName getQualifiedName(String namespace, String localName)
    {
        return new QualifiedName(namespace, localName, null, null, null);
    }

    public static QualifiedName getQualifiedName(String namespace, String localName, String attributeNamespace,
                                                 String attributeName, String attributeValue)
    {
        return new QualifiedName(namespace, localName, attributeNamespace, attributeName, attributeValue);
    }

    public String getNamespace()
    {
        return _namespace;
    }

    public String getName()
    {
        return _localName;
    }

    public String getAttributeName()
    {
        return _attributeName;
    }

    public String getAttributeValue()
    {
        return _attributeValue;
    }

    public boolean equals(Object o)
    {
        if (!(o instanceof QualifiedName))
        {
            return false;
        }
        QualifiedName q = (QualifiedName) o;
        return Objects.equals(_namespace, q._namespace) && Objects.equals(_localName, q._localName) &&
               Objects.equals(_attributeNamespace, q._attributeNamespace) &&
               Objects.equals(_attributeName, q._attributeName) && Objects.equals(_attributeValue, q._attributeValue);
    }

    public int hashCode()
    {
        return Objects.hash(_namespace, _localName, _attributeName, _attributeValue);
    }

    public String toString()
    {
        return (_namespace == null? "": "{" + _namespace + "}") + _localName +
               (_attributeName == null? "": "[" + _attributeName + "=" + _attributeValue + "]");
    }
}
