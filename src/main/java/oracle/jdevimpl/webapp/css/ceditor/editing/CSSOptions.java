/*
 * Holds the six CSS editing switches that the options panel loads into its controls and saves
 * back, found under KEY_SETTINGS. copyTo copies every switch onto another instance and toString
 * lists each with its value.
 */
package oracle.jdevimpl.webapp.css.ceditor.editing;

import oracle.javatools.util.Copyable;

public final class CSSOptions implements Copyable
{
    /**
     * Key under which the options panel looks up this object in its traversable context; the
     * stored value must be a CSSOptions for that lookup's cast to succeed.
     */
    public static final String KEY_SETTINGS = "CSSEditingOptions";
    
    /**
     * Defaults: every switch is on except openBraceSameLineOption, so a fresh instance makes the
     * panel select the own-line radio button.
     */
    private boolean autoAsteriskOption = true;
    private boolean autoCommentEndOption = true;
    private boolean openBraceSameLineOption = false; /* instead of next line */
    private boolean autoBraceEndOption = true;
    private boolean moveOpenBraceOption = true;
    private boolean alignCloseBraceOption = true;
    
    public Object copyTo(Object target)
    {
        // A null target gets a new instance; a non-null target must be a CSSOptions or the cast
        // throws ClassCastException, and all six of its fields are overwritten.
        CSSOptions copy = (null != target) ? (CSSOptions) target
                                          : new CSSOptions();
        copy.autoAsteriskOption = this.autoAsteriskOption;
        copy.autoCommentEndOption = this.autoCommentEndOption;
        copy.openBraceSameLineOption = this.openBraceSameLineOption;
        copy.autoBraceEndOption = this.autoBraceEndOption;
        copy.moveOpenBraceOption = this.moveOpenBraceOption;
        copy.alignCloseBraceOption = this.alignCloseBraceOption;
            
        return copy;
    }
    
    /**
     * One "name: value" line per switch, each ending in a newline; only the move-brace label keeps
     * the Option suffix of its field name.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("autoAsterisk: " + autoAsteriskOption);
        sb.append("\n");
        sb.append("autoCommentEnd: " + autoCommentEndOption);
        sb.append("\n");
        sb.append("openBraceSameLine: " + openBraceSameLineOption);
        sb.append("\n");
        sb.append("autoBraceEnd: " + autoBraceEndOption);
        sb.append("\n");
        sb.append("moveOpenBraceOption: " + moveOpenBraceOption);
        sb.append("\n");
        sb.append("alignCloseBrace: " + alignCloseBraceOption);
        sb.append("\n");
        return sb.toString();
    }
    
    public boolean getAutoAsterisk()
    {
        return autoAsteriskOption;
    }
    
    public void setAutoAsterisk(boolean autoAsterisk)
    {
        this.autoAsteriskOption = autoAsterisk;
    }
    
    public boolean getAutoCommentEnd()
    {
        return autoCommentEndOption;
    }
    
    public void setAutoCommentEnd(boolean autoCommentEnd)
    {
        this.autoCommentEndOption = autoCommentEnd;
    }
    
    public boolean getOpenBraceSameLine()
    {
        return openBraceSameLineOption;
    }
    
    /**
     * True means the brace stays on the same line; false means it goes on its own line.
     */
    public void setOpenBraceSameLine(boolean sameLine)
    {
        this.openBraceSameLineOption = sameLine;
    }
    
    public boolean getAutoBraceEnd()
    {
        return autoBraceEndOption;
    }
    
    public void setAutoBraceEnd(boolean autoBraceEnd)
    {
        this.autoBraceEndOption = autoBraceEnd;
    }
    
    public boolean getMoveOpenBrace()
    {
        return moveOpenBraceOption;
    }
    
    public void setMoveOpenBrace(boolean moveOpenBrace)
    {
        this.moveOpenBraceOption = moveOpenBrace;
    }
    
    public boolean getAlignCloseBrace()
    {
        return alignCloseBraceOption;
    }
    
    public void setAlignCloseBrace(boolean alignCloseBrace)
    {
        this.alignCloseBraceOption = alignCloseBrace;
    }
}
