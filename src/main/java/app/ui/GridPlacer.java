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
 * Places cells row by row. The rows field holds rows, each a list of placeables, and rowHeights
 * holds one height per row.
 */
public final class GridPlacer implements Function1 {
    public final ArrayList rows;
    public final ArrayList rowHeights;
    public final int rowGap;
    public final int cellWidth;
    public final int columnGap;

    public GridPlacer(ArrayList rows, ArrayList rowHeights, int rowGap, int cellWidth, int columnGap) {
        this.rows = rows;
        this.rowHeights = rowHeights;
        this.rowGap = rowGap;
        this.cellWidth = cellWidth;
        this.columnGap = columnGap;
    }

    @Override
    public final Object invoke(Object p1) {
        PlaceableScope placeableScope = (PlaceableScope)p1;
        Iterator iterator = this.rows.iterator();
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
                // x equals (cellWidth + columnGap) × column. With a cell width of 100 and spacing of
                // 16, the third cell sits at 232.
                PlaceableScope.place(placeableScope, (Placeable)cell, (cellWidth + columnGap) * column, y);
                column = nextColumn;
            }
            // Advances y by that row's stored height plus the row gap, so rowHeights needs an entry
            // for every row.
            y += ((Number)rowHeights.get(rowIndex)).intValue() + rowGap;
            rowIndex = nextRow;
        }
        return Unit.INSTANCE;
    }
}
