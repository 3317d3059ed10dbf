/*
 * Wraps a CSS explorer node's source text in a block comment as an undoable IDE command. On the
 * first doit call, the node's line and column range is turned into buffer offsets, then the end
 * marker is inserted before the start marker so the start offset stays valid. For selector nodes,
 * any comments already inside the rule are closed and reopened around, so the outer comment does
 * not end early. The offsets, the list of inner comments and the buffer's prior modified state are
 * kept in fields so that undo can remove the same markers and restore the modified flag.
 */
package oracle.jdevimpl.webapp.css.explorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.Pair;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;

public class CommentOutCommand extends Command
{

    /**
     * The command's context carries the source node and the explorer element, and the same two
     * objects are kept for doit and undo.
     */
    public CommentOutCommand(boolean isUndoable, String name, 
                      CSSSourceNode node, CSSExplorerNode explorerNode)
    {
        super(COMMAND_ID, isUndoable ? NORMAL : 2, name);

        Context cntxt = new Context();
        cntxt.setNode(node);
        cntxt.setElement(explorerNode);
        setContext(cntxt);
        
        _source = node;
        _elem = explorerNode;        
    }
    
    public int doit() throws Exception
    {
        // OK means success and 1 failure. Any exception is caught and turned into 1.
        int result = 1;
        
        try
            {
            // Each of doit and undo acquires the buffer and releases it in finally, whether the
            // edit succeeds or throws.
            TextBuffer buffer = _source.acquireTextBuffer();

            try
                {
                // The edit is opened before the write lock is taken, and finally releases them in
                // reverse order.
                buffer.beginEdit();
                buffer.writeLock();
                //  prepare for undo
                _wasDirty = buffer.isModified();

                //  set the comment start and end
                if(_startOffset == -1)
                    {             
                    _startOffset = buffer.getLineMap().getLineStartOffset(_elem.getStartLine() - 1);
                    _startOffset += _elem.getStartColumn() - 1;

                    //  include one more char for import nodes
                    if(_elem instanceof CSSImportNode) 
                        {
                        // Import nodes start the comment one character before the node's start
                        // column.
                        _startOffset--;
                        }                    
                    }

                if(_endOffset == -1)
                    {             
                    _endOffset = buffer.getLineMap().getLineStartOffset(_elem.getEndLine() - 1);
                    // The end column is added without subtracting one, so the offset lies one past
                    // the column; selector nodes step back one character unless that offset is the
                    // end of the buffer.
                    _endOffset += _elem.getEndColumn();
                    
                    //  exclude the last char for selector nodes not ending the buffer
                    if(_elem instanceof CSSSelectorNode && _endOffset != buffer.getLength())
                        {
                        _endOffset--;
                        }                    
                    }              
                
                if(_elem instanceof CSSSelectorNode)
                    {
                    //  when processing selector node check for "/*" and "*/" inside,
                    //  they must be closed and reopened around the inner comments
                    _commentOffsetsList = new ArrayList<Pair<Integer, Integer>>();
                    // Inner comments are found in the rule text as it is before any insertion, so
                    // their positions are relative to _startOffset.
                    String selectorText = buffer.getString(_startOffset, _endOffset - _startOffset);
                    int index = 0;
                    
                    while(true)
                        {
                        int start = selectorText.indexOf("/*", index);
                        int end = selectorText.indexOf("*/", index);
                        
                        if(start == -1 || end == -1) 
                            {
                            break;
                            }
                                
                        //  add the offsets
                        _commentOffsetsList.add(new Pair(Integer.valueOf(start), Integer.valueOf(end)));
                        
                        //  renew
                        index = end + CEND.length;
                        }
                    }
                
                //  start the operation
                buffer.insert(_endOffset, CEND);
                // The end marker goes in first, because inserting the start marker first would
                // shift the text and make _endOffset point two characters too early.
                buffer.insert(_startOffset, CSTART);
                
                //  when commenting out the selector node
                //  the outer comment is closed before each inner comment
                //  and reopened after it
                if(_commentOffsetsList != null && !_commentOffsetsList.isEmpty())
                    {
                    int start = _startOffset + CSTART.length;
                    int end = _startOffset + CSTART.length + CEND.length;                    
                    Iterator iter = _commentOffsetsList.iterator();
                    
                    while(iter.hasNext())
                        {
                        Pair<Integer, Integer> pair = (Pair<Integer, Integer>)iter.next();
                        buffer.insert(end + pair.second, CSTART);
                        buffer.insert(start + pair.first, CEND);       
                        
                        // Each finished pair has added four characters, so the positions for the
                        // next pair shift by four.
                        start = start + CSTART.length + CEND.length;   
                        end = end + CSTART.length + CEND.length;                    
                        }
                    }
                // OK is set only after all insertions are done. An exception leaves result at 1
                // and is caught outside, while the lock is still released in finally.
                result = OK;
                }
            finally
                {
                buffer.writeUnlock();
                buffer.endEdit();
                _source.releaseTextBuffer();
                }
            }
        catch (Exception e)
            {
            result = 1;        
            }
        
        return result;
    }

    public int undo() throws Exception
    {
        int result = 1;
        
        try
            {
            TextBuffer buffer = _source.acquireTextBuffer();

            try
                {
                buffer.beginEdit();
                buffer.writeLock();

                //  uncomment all added comments
                //  start first from inside comments
                if(_commentOffsetsList != null && !_commentOffsetsList.isEmpty())
                    {
                    // These values restart from the same bases doit used for its first pair.
                    int start = _startOffset + CSTART.length;
                    int end = _startOffset + CSTART.length + CEND.length;                    
                    
                    Iterator iter = _commentOffsetsList.iterator();
                    
                    while(iter.hasNext())
                        {
                        Pair<Integer, Integer> pair = (Pair<Integer, Integer>)iter.next();
                        buffer.remove(start + pair.first, CEND.length);                
                        buffer.remove(end + pair.second, CSTART.length);
                        }
                    }
                
                //  remove the main comment
                buffer.remove(_startOffset, CSTART.length);
                buffer.remove(_endOffset, CEND.length);

                if(_wasDirty == false)
                    {
                    // If the buffer was unmodified before the command ran, the modified flag is
                    // cleared again after the undo.
                    buffer.clearModified();                    
                    }
                result = OK;
                }
            finally
                {
                buffer.writeUnlock();
                buffer.endEdit();
                _source.releaseTextBuffer();
                }
            }
        catch (Exception e)
            {
            result = 1;        
            }
        
        return result;
    }

    private CSSExplorerNode _elem;
    private CSSSourceNode _source;
    /**
     * -1 means not yet computed; doit fills these in once and undo reuses them.
     */
    private int _startOffset = -1;
    private int _endOffset = -1;
    private boolean _wasDirty;
    private List<Pair<Integer, Integer>> _commentOffsetsList;
    private static final char[] CSTART = new char[]{'/', '*'};    
    private static final char[] CEND = new char[]{'*','/'};    
    protected static final int COMMAND_ID = 
        Ide.findOrCreateCmdID("css.explorer.CommentOutCommand");
}
