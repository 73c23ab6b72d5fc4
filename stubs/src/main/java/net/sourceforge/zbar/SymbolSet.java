/*
 * Stand-in for the ZBar library (native code that does not load here): the symbols of one scan.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SymbolSet implements Iterable<Symbol> {
    private final List<Symbol> mSymbols = new ArrayList<>();

    void add(Symbol symbol) {
        mSymbols.add(symbol);
    }

    public int size() {
        return mSymbols.size();
    }

    @Override
    public Iterator<Symbol> iterator() {
        return mSymbols.iterator();
    }
}
