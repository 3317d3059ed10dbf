/*
 * Wraps a HashStructure whose "items" list holds one HashStructure per palette item, exposing the
 * entries as CSSPaletteItemModel wrappers. getItems builds fresh wrappers on each call and skips
 * entries that are not hash structures. addItem and removeItem work on the underlying data that
 * each wrapper returns from getData, so membership follows the list's own contains and remove on
 * that data rather than wrapper identity.
 */
package oracle.jdevimpl.webapp.css.palette;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.ListStructure;

/**
 * The model containing the definition of the CSS palette.
 */
public class CSSPaletteModel extends HashStructureAdapter {
    private static final String ITEMS = "items";
    
    private CSSPaletteModel(HashStructure hash) {
        super(hash);
    }

    public static CSSPaletteModel getInstance(HashStructure hash) {
        return new CSSPaletteModel(hash);
    }

    /**
     * Returns the list of items in the palette.
     */
    public List<CSSPaletteItemModel> getItems() {
        // Until the first item is added the list does not exist.
        ListStructure items = _hash.getListStructure(ITEMS);
        if (items != null) {
            List<CSSPaletteItemModel> pages = new ArrayList<CSSPaletteItemModel>();
            for (Object item : items) {
                if (item instanceof HashStructure) {
                    CSSPaletteItemModel page =
                        CSSPaletteItemModel.getInstance((HashStructure)item);
                    pages.add(page);
                }
            }
            return pages;
        }
        // The shared empty list is immutable, so callers must not add to the result.
        return Collections.emptyList();
    }

    /**
     * Adds the given page definition to the list of pages in this palette.
     */
    public boolean addItem(CSSPaletteItemModel newItem) {
        // Items without a style sheet location are refused, and the page would skip them anyway.
        String pageLocation = newItem.getStyleSheetLocation();
        if (pageLocation == null) {
            return false;
        }
        
        ListStructure items = _hash.getListStructure(ITEMS);
        if (items != null) {
            // A duplicate entry is not added again, and the false result tells the caller nothing
            // changed.
            if (items.contains(newItem.getData())) {
                return false;
            } else {
                items.add(newItem.getData());
                return true;
            }
        } else {
            // On the first add the list is created and stored under "items" in the wrapped
            // structure.
            items = ListStructure.newInstance();
            items.add(newItem.getData());
            _hash.putListStructure(ITEMS, items);
            return true;
        }
    }

    /**
     * Removes the given page from the list of pages in this palette.
     */
    public boolean removeItem(CSSPaletteItemModel oldItem) {
        ListStructure items = _hash.getListStructure(ITEMS);
        if (items != null) {
            // Returns false when the item's data was not in the list.
            return items.remove(oldItem.getData());
        } else {
            return false;
        }
    }

    HashStructure copyTo(HashStructure hash) {
        return _hash.copyTo(hash);
    }
}
