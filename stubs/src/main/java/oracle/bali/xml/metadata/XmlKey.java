/* Stand-in for the XML metadata key: names the element (and attribute value) a palette item creates. */
package oracle.bali.xml.metadata;

import oracle.bali.xml.grammar.QualifiedName;

public interface XmlKey
{
    QualifiedName getElementQualifiedName();
}
