/* Stand-in for the XML metadata's immutable key of an element. */
package oracle.bali.xml.metadata;

import oracle.bali.xml.grammar.QualifiedName;

/**
 * In this stub, two keys are equal when their element names are equal.
 */
public final class ImmutableXmlKey implements XmlKey
{
    private final QualifiedName _element;

    private ImmutableXmlKey(QualifiedName element)
    {
        _element = element;
    }

    public static XmlKey createElementKey(QualifiedName element)
    {
        return new ImmutableXmlKey(element);
    }

    public QualifiedName getElementQualifiedName()
    {
        return _element;
    }

    public boolean equals(Object o)
    {
        return o instanceof ImmutableXmlKey && ((ImmutableXmlKey) o)._element.equals(_element);
    }

    public int hashCode()
    {
        return _element.hashCode();
    }

    public String toString()
    {
        return _element.toString();
    }
}
