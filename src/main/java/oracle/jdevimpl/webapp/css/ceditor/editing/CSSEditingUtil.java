package oracle.jdevimpl.webapp.css.ceditor.editing;

import java.net.URL;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.ide.Context;
import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;
import oracle.ide.model.ProjectContent;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.model.J2eeSettings;
import oracle.jdevimpl.webapp.common.html.HtmlUtils;
import oracle.jdevimpl.webapp.css.CSSExtensionResource;

public class CSSEditingUtil
{
    public static int getImportInsertionOffset(int offset, Context context)
    {
    	// TODO - finish this method
        return 0;
    }  

    public static void insertImport(int offset, Document document, 
            URL url, Context context)
    {
        offset = getImportInsertionOffset(offset, context);
        // A null result from addURLToProject leaves the document untouched.
        url = HtmlUtils.addURLToProject(url, context, 
            CSSExtensionResource.get("ADD_STYLE_SHEET_TO_PROJECT"), "",
            CSSExtensionResource.get("SAVE_STYLE_SHEET_FILE"), true);
        
        Project p = context.getProject();
        if (url != null)
          try
          {
            String relURL = null;
            ContentSet set = ProjectContent.getInstance(p).getContentSet(
                J2eeSettings.WEB_CONTENT_SET_KEY);
            // With a web content set, the path is made relative to it and prefixed with "/".
            // Without one, the file system path of the URL is used.
            if (set != null)
              relURL = "/" + set.toRelativePath(url);
            else
              relURL = URLFileSystem.getPath(url);
            
            // The surrounding newlines put the rule on its own line, e.g. "\n@import
            // url('/css/site.css');\n".
            String importStatement = "\n@import url('" + relURL + "');\n";
            document.insertString(offset, importStatement, null);
          }
          catch (BadLocationException ble)
          { }
    }
}
