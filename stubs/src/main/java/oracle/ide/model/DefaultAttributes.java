/* Stand-in for the host's DefaultAttributes: Attributes as a bit set; EMPTY_ATTRIBUTES cannot change. */
package oracle.ide.model;

public class DefaultAttributes implements Attributes
{
    public static final Attributes EMPTY_ATTRIBUTES = new DefaultAttributes()
    {
        public boolean set(int attribute)
        {
            throw new UnsupportedOperationException();
        }
    };

    private int _bits;

    /** Returns true if the flag was not set before. */
    public boolean set(int attribute)
    {
        boolean was = isSet(attribute);
        _bits |= attribute;
        return !was;
    }

    /** Returns true if the flag was set before. */
    public boolean clear(int attribute)
    {
        boolean was = isSet(attribute);
        _bits &= ~attribute;
        return was;
    }

    public boolean isSet(int attribute)
    {
        return (_bits & attribute) == attribute;
    }
}
