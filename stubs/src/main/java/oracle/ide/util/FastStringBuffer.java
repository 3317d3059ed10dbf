/* Stand-in for the host's FastStringBuffer: an unsynchronized string builder. */
package oracle.ide.util;

public final class FastStringBuffer
{
    private final StringBuilder _sb;

    public FastStringBuffer()
    {
        _sb = new StringBuilder();
    }

    public FastStringBuffer(String s)
    {
        _sb = new StringBuilder(s);
    }

    public FastStringBuffer append(String s)
    {
        _sb.append(s);
        return this;
    }

    public int length()
    {
        return _sb.length();
    }

    public String toString()
    {
        return _sb.toString();
    }
}
