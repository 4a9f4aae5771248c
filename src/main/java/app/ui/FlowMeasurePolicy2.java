/*
 * Measures children into a grid. It works out how many equal-width columns fit the width, measures
 * every child at that width, groups the children into rows, and takes the height as the sum of the
 * tallest child in each row plus the row gaps. The rows, row heights, row gap, column width and
 * spacing are handed to GridPlacer, which positions each cell from them, so measurement and
 * placement share the same numbers.
 */
package app.ui;

import app.collections.CollectionSizeKt;
import app.collections.CollectionsKt;
import app.collections.MapsKt;
import app.layout.Comparators;
import app.layout.Constraints2;
import app.layout.MeasurePolicy;
import app.layout.MeasureResult;
import app.layout.MeasureScope;
import app.layout.Measurable;
import app.layout.Placeable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * A measure policy that lays out items in rows of equal-width cells.
 */
public final class FlowMeasurePolicy2 implements MeasurePolicy {
    public final int maxColumns;
    public final boolean useUniformWidth;

    public FlowMeasurePolicy2(int maxColumns, boolean useUniformWidth) {
        this.useUniformWidth = useUniformWidth;
        this.maxColumns = maxColumns;
    }

    @Override
    public final MeasureResult measure(MeasureScope measureScope, List list, long constraints) {
        int spacingPx = measureScope.roundToPx(Dimens.getSpacingLg());
        // The minimum cell size before rounding is 64 when useUniformWidth is true and 104
        // otherwise.
        int minItemSizePx = measureScope.roundToPx(this.useUniformWidth ? 64 : 104);
        int requested = this.maxColumns;
        // A maxColumns below 1 is raised to 1, so the later divisions never divide by zero.
        int configuredColumns = requested < 1 ? 1 : requested;
        
        int contentWidth;
        if (Constraints2.hasBoundedWidth(constraints)) {
            contentWidth = Constraints2.getMaxWidth(constraints);
        } else {
            // With unbounded width, the content is exactly as wide as configuredColumns
            // minimum-size cells plus their gaps. For example, 3 columns of 104 with spacing 16
            // give 312 + 32 = 344.
            contentWidth = (minItemSizePx * configuredColumns) + ((configuredColumns - 1) * spacingPx);
        }
        
        // How many cells of the minimum size fit into the available width
        int visibleMaxColumns = (contentWidth + spacingPx) / (minItemSizePx + spacingPx);
        
        // Worked example: contentWidth 344, spacing 16 and minimum 104 give (344 + 16) / 120 = 3
        // visible columns. The configured count is capped at that.
        int columns = configuredColumns > visibleMaxColumns ? visibleMaxColumns : configuredColumns;
        // On very narrow widths, visibleMaxColumns can be 0, and this floor keeps at least one
        // column.
        int columnsPerRow = columns < 1 ? 1 : columns;
        
        // The width left after the gaps is divided evenly, and any remainder is dropped. For
        // example, width 360, 3 columns and spacing 16 give (360 - 32) / 3 = 109. A negative
        // result is clamped to 0.
        int columnWidth = (contentWidth - (spacingPx * (columnsPerRow - 1))) / columnsPerRow;
        if (columnWidth < 0) {
            columnWidth = 0;
        }
        
        // Rows are spaced with the medium gap when there are three or more columns, and with the
        // large gap otherwise.
        int rowGapPx = measureScope.roundToPx(columnsPerRow >= 3 ? Dimens.getSpacingMd() : Dimens.getSpacingLg());
        
        ArrayList allPlaceables = new ArrayList(CollectionSizeKt.collectionSizeOrDefault(list, 10));
        for (Object m : list) {
            // Every child is measured with the same constraints built from columnWidth.
            allPlaceables.add(((Measurable) m).measure(Comparators.constraints(columnWidth, columnWidth, 0, 12)));
        }
        
        ArrayList chunkedPlaceables = CollectionsKt.chunked(allPlaceables, columnsPerRow);
        ArrayList rowHeights = new ArrayList(CollectionSizeKt.collectionSizeOrDefault(chunkedPlaceables, 10));
        for (Object m : chunkedPlaceables) {
            List row = (List) m;
            Iterator it = row.iterator();
            // A row's height is its tallest placeable. An empty row would throw
            // NoSuchElementException.
            if (it.hasNext()) {
                int h = ((Placeable) it.next()).height;
                while (it.hasNext()) {
                    int h2 = ((Placeable) it.next()).height;
                    if (h < h2) h = h2;
                }
                rowHeights.add(Integer.valueOf(h));
            } else {
                throw new NoSuchElementException();
            }
        }
        
        int contentHeight = CollectionsKt.sum(rowHeights);
        // Gaps sit only between rows, so n rows add n - 1 gaps; with zero rows, the clamp keeps
        // the gap count at 0.
        int rowCount = chunkedPlaceables.size() - 1;
        if (rowCount < 0) rowCount = 0;
        contentHeight += rowCount * rowGapPx;
        
        // The reported size is the computed content size brought within the incoming constraints.
        int measuredW = Comparators.constrainWidth(contentWidth, constraints);
        int measuredH = Comparators.constrainHeight(contentHeight, constraints);
        
        return measureScope.layout(measuredW, measuredH, MapsKt.EMPTY_MAP, new GridPlacer(chunkedPlaceables, rowHeights, rowGapPx, columnWidth, spacingPx));
    }
}
