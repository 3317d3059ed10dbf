/* Stand-in for the audit's model adapter of an XML (HTML) file: its XML model. */
package oracle.jdevimpl.audit.xml;

import oracle.bali.xml.model.XmlModel;

public class XmlModelAdapter
{
    private final XmlModel _model;

    public XmlModelAdapter(XmlModel model)
    {
        _model = model;
    }

    public XmlModel getXmlModel()
    {
        return _model;
    }
}
