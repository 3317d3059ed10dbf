/* Stand-in for the host's palette listener. */
package oracle.ide.palette2;

public interface PaletteListener
{
    void paletteOpened(PaletteEvent event);

    void paletteClosed(PaletteEvent event);

    void selectionChanged(PaletteEvent event);

    void itemSelected(PaletteEvent event);
}
