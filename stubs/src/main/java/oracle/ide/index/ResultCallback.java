/* Stand-in for the host IDE's index query callback: told each result, then that the query is done. */
package oracle.ide.index;

public interface ResultCallback<T>
{
  void result(T result);

  void done();
}
