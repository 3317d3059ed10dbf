/* Stand-in for the host's preferences-page exception: leaving a page was refused. */
package oracle.ide.panels;

public class TraversalException extends Exception
{
}
