/* Stand-in for the host's URLTextField: a text field holding a file path or URL. */
package oracle.ide.net;

import java.net.URL;

import javax.swing.JTextField;

public class URLTextField extends JTextField
{
    public void setURL(URL url)
    {
        setText(url == null? "": "file".equals(url.getProtocol())? URLFileSystem.getPath(url): url.toExternalForm());
    }

    /** The URL of the text (a path without protocol is a file), or null if the text is blank. */
    public URL getURL()
    {
        String text = getText().trim();
        return text.isEmpty()? null: URLFactory.newURL(text);
    }
}
