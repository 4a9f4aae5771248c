package app.ui;

import app.collections.ArraysKt2;
import app.function.Function1;
import app.lang.Unit;
import app.layout.Placeable;
import app.layout.PlaceableScope;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Places cells row by row. The columns field holds rows, each a list of placeables, and widths
 * holds one size per row.
 */
public final class GridPlacer implements Function1 {
    public final ArrayList columns;
    public final ArrayList widths;
    public final int spacing;
    public final int rowHeight;
    public final int offset;

    public GridPlacer(ArrayList columns, ArrayList widths, int spacing, int rowHeight, int offset) {
        this.columns = columns;
        this.widths = widths;
        this.spacing = spacing;
        this.rowHeight = rowHeight;
        this.offset = offset;
    }

    @Override
    public final Object invoke(Object p1) {
        PlaceableScope placeableScope = (PlaceableScope)p1;
        Iterator iterator = this.columns.iterator();
        int rowIndex = 0;
        int y = 0;
        while (iterator.hasNext()) {
            Object row = iterator.next();
            int nextRow = rowIndex + 1;
            // Guards against the row counter overflowing past Int.MAX_VALUE.
            if (rowIndex < 0) {
                ArraysKt2.throwIndexOverflow();
                throw null;
            }
            Iterator cells = ((List)row).iterator();
            int column = 0;
            while (cells.hasNext()) {
                Object cell = cells.next();
                int nextColumn = column + 1;
                if (column < 0) {
                    ArraysKt2.throwIndexOverflow();
                    throw null;
                }
                // x equals (rowHeight + offset) × column. With a cell width of 100 and spacing of
                // 16, the third cell sits at 232.
                PlaceableScope.place(placeableScope, (Placeable)cell, (rowHeight + offset) * column, y);
                column = nextColumn;
            }
            // Advances y by that row's stored size plus the vertical gap, so widths needs an entry
            // for every row.
            y += ((Number)widths.get(rowIndex)).intValue() + spacing;
            rowIndex = nextRow;
        }
        return Unit.INSTANCE;
    }
}
