/*
 * Walks rows, a list of index lists into placeables, and calls C0.V_2.f for each item. Within a
 * row, x starts at 0 and grows by placeable.c plus gap after each item. y is centred in that row's
 * rowSizes entry, below the sum of all earlier entries.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ItemPlacementFunction implements m2.c_2 {
    public final ArrayList rows;
    public final ArrayList rowSizes;
    public final ArrayList placeables;
    public final int gap;

    public ItemPlacementFunction(ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3, int i) {
        this.rows = arrayList;
        this.rowSizes = arrayList2;
        this.placeables = arrayList3;
        this.gap = i;
    }

    @Override
    public final Object invoke(Object obj) {
        C0.V_2 scope = (C0.V_2) obj;
        int rowIndex = 0;
        int cumulativeHeight = 0;
        for (Object rowObj : rows) {
            int cur = rowIndex + 1;
            // rowIndex turns negative only after int overflow.
            if (rowIndex < 0) {
                a2.r_2.y0();
                throw null;
            }
            List itemIndices = (List) rowObj;
            Iterator it = itemIndices.iterator();
            int currentX = 0;
            while (it.hasNext()) {
                int idx = ((Number) it.next()).intValue();
                C0.W_2 placeable = (C0.W_2) this.placeables.get(idx);
                // rowSizes needs an entry for every row, and placeables needs an entry for every
                // index; otherwise ArrayList.get throws IndexOutOfBoundsException.
                int rowHeight = ((Number) this.rowSizes.get(rowIndex)).intValue();
                // Centre the item vertically within its row
                int yOffset = ((rowHeight - placeable.d) / 2) + cumulativeHeight;
                C0.V_2.f(scope, placeable, currentX, yOffset);
                currentX += placeable.c + this.gap;
            }
            cumulativeHeight += ((Number) this.rowSizes.get(rowIndex)).intValue();
            rowIndex = cur;
        }
        return Z1.G_2.a;
    }
}
