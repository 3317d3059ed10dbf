package oracle.jdevimpl.webapp.css.model;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import oracle.ide.model.TextNode;
import oracle.ide.util.Assert;
import oracle.javatools.buffer.LineMap;
import oracle.javatools.buffer.ReadWriteLock;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.buffer.TextBufferListener;
import oracle.javatools.buffer.WriteLockRequestListener;
import oracle.javatools.util.Log;
import oracle.javatools.util.UnexpectedExceptionError;
import oracle.jdevimpl.webapp.css.addin.CSSSourceNode;
import oracle.jdevimpl.webapp.model.css.CSSMetadata;
import oracle.jdevimpl.webapp.model.css.CSSOptions;
import oracle.jdevimpl.webapp.model.css.dom.OCSSStyleSheet;
import oracle.jdevimpl.webapp.model.css.sacext.ExtendedParser;
import oracle.jdevimpl.webapp.parser.css.CSSParserFactory;
import oracle.jdevimpl.webapp.parser.css.ParsingUtil;

import org.w3c.css.sac.InputSource;

/**
 * The <code>CSSModelManager</code> builds <code>CSSModels</code> for the 
 * DOCUMENTS present in the IDE. It can be thought of as a cache because it 
 * does not parse stylsheets eagerly but rather only when requested. Each
 * <code>TextNode</code> has an associated <code>NodeHandler</code> 
 * responsible for tracking changes to its buffer and generating the
 * <code>CSSModel</code>. In addition tasks registered on the 
 * <code>NodeHandler</code> are queued and executed when a 
 * <code>CssModel</code> is available.<br><br>
 *  
 * Use <code> CSSModelManager.getManager()</code> to get the singleton 
 * instance of the manager.
 */
public class CSSModelManager {

  /**
   * Handlers hold their node strongly, so the values are weak references; a strong value would
   * keep its own WeakHashMap key alive for good. Once a handler is collected, the next lookup
   * builds a fresh one with no tasks and no cached model.
   */
  private Map<TextNode, WeakReference<NodeHandler>> _handlers = 
    new WeakHashMap<TextNode, WeakReference<NodeHandler>>();

  /**
   * Consulted only when a NodeHandler is built, so a later registration does not reach existing
   * handlers. If several registered classes match a node, HashMap iteration order decides which
   * generator it gets.
   */
  private static Map<Class<? extends TextNode>, CSSFragmentGenerator>
    _cssFragmentGenerators = new HashMap<Class<? extends TextNode>, CSSFragmentGenerator>(2);

  /**
   * One executor is shared by every handler, so scheduled runs and getModel parses of all nodes
   * share its threads.
   */
  private CSSModelExecutor<CSSModel> _executor =
    new CSSModelExecutor<CSSModel>();

  private static CSSModelManager _instance;

  private static final Log LOG = new Log("CSS"); 

 /**
  * Get an instance of the <code>CSSModelManager</code>
  */
  public synchronized static CSSModelManager getManager() {
    if ( _instance == null )
      _instance = new CSSModelManager();

    return _instance;
  }
  
  private CSSModelManager(){
  } 
  
  /**
   * Register the fragment generator that the manager will use 
   * to determine the fragments to parse
   *  
   * @param cls class to use as the key
   * @param cssFragmentGenerator fragment generator
   */
  public synchronized static void registerCssFragmentGenerator(
          Class<? extends TextNode> cls, CSSFragmentGenerator cssFragmentGenerator){
    _cssFragmentGenerators.put(cls, cssFragmentGenerator);
  }


  /**
   * Get the <code>CSSModel</code> for the given <code>TextNode</code>. The model 
   * is versioned and if there have been no changes to the buffer associated with 
   * this node then a cached model is returned. If the <code>TextBuffer</code>
   * has been modified then it is reparsed. <br><br>
   * 
   * The parse normally runs in the model executor and the calling thread
   * waits for it to finish.
   *  
   * @param node <code>TextNode</code> to get the model for. 
   *   
   * @return <code>CSSModel</code> for the node
   */ 
  public Object getModel( TextNode node ){
    return _getHandler( node ).getModel();
  }

  /**
   * Forces a reparse of the model. Without this you would get the
   * cached model.
   * 
   * @param node TextNode to be marked dirty 
   * 
   */
  public void setDirty(TextNode node){
    _getHandler( node ).setDirty();
  }

  /**
   * Call this method to re-execute all current tasks.  
   * @param node TextNode for which the tasks need to be rescheduled
   * 
   */
  public void rescheduleTasks(TextNode node){
    _getHandler( node ).rescheduleTasks();
  }

  /**
   * Register a <code>CSSModelTask</code>. The task will be executed when a
   * <code>CSSModel</code> is available for the input node. The input value is
   * passed to the task when it is executed.
   * 
   * @param node <code>TextNode</code> on which the task is to be executed
   * 
   * @param task <code>CSSModelTask</code> that has to be excecuted when a 
   * model is available
   * 
   * @param input input passed to the task
   */
  public void addTask ( TextNode node, CSSModelTask task, Object input) {
    _getHandler( node ).addTask(task, input);
  }
    
 /**
  * Removes a task. When no tasks remain, the <code>NodeHandler</code> stops
  * tracking changes to the buffer of the <code>TextNode</code>.
  * 
  * @param node TextNode the task was registered for
  * 
  * @param task CSSModelTask to be removed
  */
  public void removeTask( TextNode node, CSSModelTask task ) {
    _getHandler( node ).removeTask(task);
  }

  /**
   * Synchronized so that concurrent callers for one node get the same handler and not two
   * competing ones.
   */
  private synchronized NodeHandler _getHandler( TextNode node ) {
    assert LOG.trace("getting handler for {0}", node);
    WeakReference<NodeHandler> reference = _handlers.get( node );
    if ( reference != null ) {
      NodeHandler handler = reference.get();
      if ( handler != null ) {
        return handler;
      }
    }
    NodeHandler handler = new NodeHandler( node, _executor );
    _handlers.put( node, new WeakReference<NodeHandler>( handler ) );
    return handler;
  }

  /**
   * There is a NodeHandler per node. Changes in the buffer trigger a timer
   * that will be executed after 800ms. If there are changes then the
   * next execution runs all the tasks on the model.
   * 
   */
  public static class NodeHandler 
    implements TextBufferListener, Callable<CSSModel>, WriteLockRequestListener  {

    private TextNode node;

    private CSSModel model;
    private ExtendedParser parser;
    private OCSSStyleSheet styleSheet;

    private Object LOCK = new Object();
    private ScheduledFuture<CSSModel> future;
    private CSSModelExecutor<CSSModel> executor;
  
    /**
     * Tasks added since the last run of call(); they run on the next run even if the model has not
     * changed.
     */
    private List<CSSModelTask>      unexecutedTasks = new ArrayList<CSSModelTask>();      
    /**
     * Maps each task to its input. The LinkedHashMap makes tasks run in registration order, and
     * re-adding a task replaces its input.
     */
    private Map<CSSModelTask, Object> allTasks        = 
      new LinkedHashMap<CSSModelTask, Object>();

    private CSSFragmentGenerator nodeFragmentGenerator;
    
    /**
     * While true, buffer edits do not schedule a run; reloadEnded schedules a single run instead.
     */
    private boolean isReloading;

    /** Version of model changes that have been processed by tasks
     */
    private int     processedVersion;
    
    /** Version of buffer changes that model represents
     */
    private int     modelVersion = UNINITIALIZED_MODEL_VERSION;
    
    /**
     * Resetting either version to 0 forces work: modelVersion forces a reparse unless the buffer
     * change id is 0, and processedVersion makes call() rerun all tasks.
     */
    private static final int UNINITIALIZED_MODEL_VERSION = 0;

    
    public NodeHandler( TextNode node,
      CSSModelExecutor<CSSModel> executor ) {

      assert LOG.trace("creating handler for {0}", node);
      this.node = node;
      this.executor = executor;

      // The first registered class the node's class is assignable to supplies the generator.
      for ( Class cls : _cssFragmentGenerators.keySet()){
        if ( cls.isAssignableFrom(node.getClass()) ){
          nodeFragmentGenerator = _cssFragmentGenerators.get(cls);
          break;
        }
      }
    }
    
    /**
     * The first task starts buffer tracking, but only for an open node.
     */
    public synchronized void addTask( CSSModelTask task, Object input ) {

      // If there are no tasks yet then start listening to the
      // buffer for changes

      if ( allTasks.size() == 0 && unexecutedTasks.size() == 0 ) {
        assert LOG.trace("Adding node listener for {0}", node);
        if ( node.isOpen() ) {
          startTrackingTextBufferChanges();
        }
      }

      allTasks.put(task, input);
      unexecutedTasks.add(task);
      schedule();
    }
  
    public synchronized void removeTask( CSSModelTask task ) {
      allTasks.remove(task);        
      unexecutedTasks.remove(task);

      // The last task removed stops tracking and cancels a pending run, interrupting it if it has
      // started.
      if ( allTasks.size() == 0 && unexecutedTasks.size() == 0 ) {
        assert LOG.trace("Removing node listener for {0}", node);
        stopTrackingTextBufferChanges();
      }      
    }

    /**
     * The model is cached only if both the version matches and a model exists. Otherwise the lock
     * status decides whether the parse runs on the executor while this thread blocks, or runs in
     * this thread.
     */
    public Object getModel() {

      boolean updateBufferInModel = false;
      if ( !node.isOpen() ){
        updateBufferInModel = true;
      }
      
      TextBuffer buffer = node.acquireTextBuffer(); 

      // The buffer may be null
      boolean normal = true; 
      
      if ( buffer != null ) {
        // The lock status decides whether the parse may run in the
        // model executor or has to run in this thread
        normal = buffer.getLockStatus() != TextBuffer.LOCK_WRITE;
        buffer.readLock();
        try {
          if ( modelVersion == buffer.getChangeId() && model != null){
            return model;
          }
          normal = normal && buffer.getLockStatus() != TextBuffer.LOCK_READ; 
        } finally {
          buffer.readUnlock();
          node.releaseTextBuffer();
        }        
      }
      
      if (normal) {
        Future<CSSModel> future = executor.submit( new Callable<CSSModel>(){
          @Override
          public CSSModel call() throws Exception {
            // Acquire the buffer again so that the parse does not
            // work on stale data
            LOG.trace("getting model for {0}", node);
            // Not cancellable, so writeRequested does not register against this parse.
            try {
              return parse(node.acquireTextBuffer(), false);
            } finally {
              node.releaseTextBuffer();
            }
          }
        });
        
        try {
          // Any failure, including interruption of the waiting thread, reaches the caller as
          // UnexpectedExceptionError.
          return future.get();
        } catch (Throwable t){
          throw new UnexpectedExceptionError(t);
        }
      } else {
        // Parse in this thread
        try {
          return parse(node.acquireTextBuffer(), false);
        } finally {
          node.releaseTextBuffer();
        }
      }
    }
    
    public synchronized void setDirty(){
      modelVersion = UNINITIALIZED_MODEL_VERSION;      
    }

    public synchronized void rescheduleTasks(){
      // If there are no more tasks then there is no need to re-schedule anything
      if ( allTasks.size() != 0){
        processedVersion = UNINITIALIZED_MODEL_VERSION;
        schedule();
      }
    }

    @Override
    public CSSModel call() throws Exception {
      LOG.trace("executing model manager for {0}", node);
     
      // Without a buffer, no task runs and the current model, possibly null, is returned.
      // unexecutedTasks keeps its tasks for a later run.
      TextBuffer buffer = node.tryAcquireTextBuffer();
        
      if ( buffer == null ){
        // If we cannot acquire a buffer then return whatever we 
        // have
        return model;
      }
      
      try {
        // If the model is dirty then parse the model
        parse(buffer, true);
  
        // Copied under the monitor so tasks added or removed while they execute do not disturb the
        // loop.
        Collection<CSSModelTask> tasks;
        synchronized ( this ){
          if ( processedVersion != modelVersion ){
            // model has changes : execute all tasks
            tasks = new ArrayList<CSSModelTask>(allTasks.keySet());
          } else {
            // model is unchanged : execute unexecuted tasks
            tasks = new ArrayList<CSSModelTask>(unexecutedTasks);
          }
        }
        for (CSSModelTask task : tasks) {
          // The input is read under the monitor, and a task removed since the copy is skipped.
          Object input;
          synchronized ( this ){
            if ( !allTasks.containsKey(task) )
              continue;
            input = allTasks.get(task);
          }
          // If the read lock is not free, that task is skipped and the next is tried. Skipped
          // tasks are still removed from unexecutedTasks below.
          if ( !buffer.tryReadLock() ){
            continue;
          }
          try {
            if ( Thread.currentThread().isInterrupted() ) {
              // It has been cancelled
              break;
            }

            // The edit that made the model stale has scheduled another run. That run reparses, and
            // because the versions then differ, it runs all tasks.
            if ( buffer.getChangeId() != modelVersion ){
              // The buffer has changed since the model was parsed;
              // stop executing tasks on the stale model
              break;              
            }
            
            LOG.trace("begin model task {0}", task);
            task.execute(model, input);
            LOG.trace("end model task {0}", task);

          } finally {
            buffer.readUnlock();
          }
        }
        // Marks this model version as handled, so the next run with an unchanged model runs only
        // newly added tasks.
        synchronized ( this ){
          unexecutedTasks.removeAll(tasks);
          processedVersion = modelVersion;
        }
      } finally {
        node.releaseTextBuffer();
      }

      return model;
    }

    /**
     * Parse TextBuffer and update the model. If there have been 
     * no changes then the same model is returned.
     *
     * @param boolean cancellable flag that indicates that the
     *   parse can be cancelled when a change happens
     */
    private synchronized CSSModel parse( TextBuffer buffer, boolean cancellable ) {

      // This locks the buffer's read lock and does not release it 
      // till the parsing is done.
      Object token = nodeFragmentGenerator.readLock(node);
      
      try {
        int version = buffer.getChangeId();
        // Reparse only when the buffer has been modified
        if ( version != modelVersion){
        
          // Registers for write requests only during a cancellable parse, so an edit can flag the
          // parser through writeRequested.
          if ( cancellable && node instanceof CSSSourceNode ){
            ((CSSSourceNode)node).addWriteLockRequestListener(this);
          }
          
          LOG.trace("parsing version {0} of {1}", version, node);
          CSSMetadata metadata;
          if ( node instanceof CSSSourceNode ) {
            metadata = ((CSSSourceNode)node).getCSSMetadata();
          } else {
            metadata = CSSOptions.getOptions().getEditingMetadata();
          }
          
          // This contains the rules etc. These are just
          // groups of selectors and their associated declarations
          // not a parsed model or anything as yet
          styleSheet = 
            new OCSSStyleSheet(node.getShortLabel(),
              metadata.getNamespace(), node.getURL());


          InputSource source = null;
          try {

            // Get the parse
            parser = CSSParserFactory.getFactory().makeExtendedParser(); 
            ParsingUtil.setupExtendedParser(parser, metadata.getNamespace(), metadata.getLevel(), "http://www.vendor.example/ns/unknown");
            
            // The CSSModel marries the styleSheet and parser in one neat 
            // little package
            model = new CSSModel( node, parser, styleSheet);
            parser.setDocumentHandler(model);  
            parser.setErrorHandler(model);
            // Clears a flag left by an earlier writeRequested.
            parser.setCancelled(false);

            List<int[]> fragments = nodeFragmentGenerator.generateFragments(node, token);
            if ( fragments != null) {
              // Positions reported by the parser are then relative to the buffer. For example, a
              // fragment at offset 120 on a line starting at offset 100 gives column 20 on that
              // line.
              if (fragments.size() ==  1){
                // Tell the parser where the single fragment starts
                LineMap lineMap = buffer.getLineMap();
                int startOffset = fragments.get(0)[0];              
                int line = lineMap.getLineFromOffset(startOffset); 
                int column = startOffset -  lineMap.getLineStartOffset(line);          
                parser.setStartOffset(column, line);        
              }
            }
            
            // null for two or more fragments. Then nothing is parsed and modelVersion stays
            // unchanged.
            Reader reader = getReader(fragments, buffer);
            if ( reader != null ) {

              source = new InputSource();
              // Just set the URL to ensure that cross file imports work.
              source.setURI(node.getURL().toExternalForm());
              source.setCharacterStream(reader);

              parser.parseStyleSheet(source);
              // Set only after a complete parse, so a cancelled or failed parse is retried next
              // time.
              modelVersion = version;
            }
          } catch (CancellationException ce){
            // Ignore: do no make the model useless
          } catch (Exception e) {
            Assert.printStackTrace(e);
            return model;
          } finally {
            if ( cancellable && node instanceof CSSSourceNode ){
              ((CSSSourceNode)node).removeWriteLockRequestListener(this);
            }
            try {
              // Closes the reader made by getReader once the parse ends, however it ends.
              if ( source != null && source.getCharacterStream() != null){
                source.getCharacterStream().close();
              }
            } catch (IOException ioe) {
              Assert.printStackTrace(ioe);
            }
          }
                
          LOG.trace("parsing of {0} completed", node);
        }
        
      } catch (Throwable t ){
        t.printStackTrace();
    } finally {
        // Release the read lock on then 
        // buffer we used for creating the fragments.         
        nodeFragmentGenerator.readUnlock(node, token);
      }

      LOG.trace("end parse {0}", this);      
      assert model != null;
      
      return model;
    }


    /**
     * Only a CSSSourceNode gets a buffer listener. Other nodes are parsed only through getModel
     * and the schedule from addTask.
     */
    private void startTrackingTextBufferChanges() {      
      isReloading = false;      
      if ( node instanceof CSSSourceNode ) {
        node.acquireTextBuffer().addTextBufferListener(this);
        schedule();
      }  
        assert LOG.trace("started tracking {0}", this);      
    }

    private void stopTrackingTextBufferChanges() {      
        LOG.trace("stopped tracking {0}", this);      
      if ( node instanceof CSSSourceNode ) {
        node.removeTextBufferListener(this);
      }  
      cancel();
    }

    private void bufferChanged() {
      LOG.trace("buffer changed {0}", this);      
      if ( !isReloading ) {
        schedule();
      }
    }

    private void reloadStarted() {
        LOG.trace("reload started {0}", this);      
      isReloading = true;
    }

    private void reloadEnded() {
        LOG.trace("reload ended {0}", this);      
      isReloading = false;
      schedule();
    }

    /**
     * Schedules a parse of the buffer in 800ms, cancelling any
     * parse that is still pending.
     */
    private void schedule() {
        LOG.trace("scheduling {0}", this);      
      // LOCK guards only future, separately from the handler's monitor. Each edit pushes the run
      // back another 800ms; cancel(false) lets a run in progress finish.
      synchronized ( LOCK ) {
        if ( future != null ) {
          future.cancel(false);
        }
        future =
            executor.schedule(this, 800, TimeUnit.MILLISECONDS);
      }
    }

    private void cancel() {
        LOG.trace("cancelling {0}", this);      
      synchronized ( LOCK ) {
        if ( future != null ) {
          // Interrupts a running call(), which stops before its next task.
          future.cancel(true);
        }
      }
    }

    /**
     * Returns null fragments as the whole node, and one fragment [start, end) as a string. For
     * example, {40, 95} gives 55 characters from offset 40.
     */
    private Reader getReader(List<int[]> fragments, TextBuffer buffer) throws IOException {
      
      if ( fragments == null ) {
        return node.getReader();
      }

      // If there is only one fragment then we can use a StringReader
      if ( fragments.size() == 1 ){
        int[] fragment = fragments.get(0);        
        String fragmentStr = buffer.getString(fragment[0], fragment[1] - fragment[0]);
        return new StringReader(fragmentStr);
      }
      
      // More than one fragment is not supported
      return null;
    }
    
    /**
     * Buffer listener methods
     */
    @Override
    public void attributeUpdate( TextBuffer buffer, int attribute ) {
      // Only reload start and reload end change state; the other attributes are just
      // logged.
      switch ( attribute ) {
        case TextBuffer.ATTRIBUTE_EOL:
            assert LOG.trace("buffer attribute EOL changed in {1} ({0})", buffer.getChangeId(), this);      
          break;
        case TextBuffer.ATTRIBUTE_MODIFIED:
            assert LOG.trace("buffer attribute modified changed in {1} ({0}) to {2}", buffer.getChangeId(), this, buffer.isModified());      
          break;
        case TextBuffer.ATTRIBUTE_READ_ONLY:
            assert LOG.trace("buffer attribute read-only changed in {1} ({0}) to {2}", buffer.getChangeId(), this, buffer.isReadOnly());      
          break;
        case TextBuffer.ATTRIBUTE_RELOAD_END:
            assert LOG.trace("buffer reload end in {1} ({0})", buffer.getChangeId(), this);      
          reloadEnded();
          break;
        case TextBuffer.ATTRIBUTE_RELOAD_START:
            assert LOG.trace("buffer reload start in {1} ({0})", buffer.getChangeId(), this);      
          reloadStarted();
          break;
        default:
            LOG.trace("buffer attribute {0} changed in {1}", attribute, this);      
            break;
      }
    }

    @Override
    public void insertUpdate( TextBuffer buffer, int offset, int count, char[] text ) {
      assert LOG.trace("inserting {0} at {1} in {2}: {3}", count, offset, node, text);      
      bufferChanged();
    }
    
    @Override
    public void removeUpdate( TextBuffer buffer, int offset, int count, char[] text ) {
      assert LOG.trace("removing {0} at {1} in {2}: {3}", count, offset, node, text);      
      bufferChanged();
    }

    @Override
    public void writeRequested( ReadWriteLock lock ) {
      // Flags the parser only while the scheduled run is neither done nor cancelled. Each parse
      // clears the flag when it starts.
      if ( future != null && !future.isDone() && !future.isCancelled() ) {
        parser.setCancelled(true);
      }  
    }
  }

}
