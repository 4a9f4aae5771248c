/*
 * Measures children in one of two layouts, chosen by kind, which each constructor fixes. Kind 0
 * reads a c0(Integer.MAX_VALUE) value per child as its width, picks a FlowMode, measures children
 * into equal cells or unconstrained, groups them into rows of indices and hands rows, row heights
 * and placeables to FlowResultLambda; it also writes into the U.g0_2 state whether the mode is
 * Grid or Share. Kind 1 stacks children vertically at one width, records separator offsets and
 * thicknesses in the FlowState and bumps its version when they change.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class FlowMeasurePolicy implements C0.L_2 {
    /**
     * 0 selects the flow layout and 1 the vertical stack; state's type follows it, a Boolean
     * U.g0_2 for 0 and a FlowState for 1.
     */
    public final int kind;
    public final float spacing;
    public final Object state;

    public FlowMeasurePolicy(FlowState flowState, float spacing) {
        this.kind = 1;
        this.state = flowState;
        this.spacing = spacing;
    }

    @Override // C0.L_2
    public final C0.M h(C0.N measureScope, List list, long constraints) {
        switch (this.kind) {
            case 0:
                {
                    // gap is spacing converted by measureScope.S and is used both in the fit tests
                    // and in row extents.
                    int gap = measureScope.S(this.spacing);
                    boolean boundedWidth = Z0.c_2.d(constraints);
                    ArrayList widths = new ArrayList<>(a2.s_2.z0(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        widths.add(Integer.valueOf(((C0.K_2) it.next()).c0(Integer.MAX_VALUE)));
                    }
                    int maxWidth;
                    if (boundedWidth) {
                        maxWidth = Z0.c_2.h(constraints);
                    } else {
                        // Unbounded width makes maxWidth the total plus one gap between each pair;
                        // for example a total of 120 over three items with gap 8 gives 136. An
                        // empty list clamps gaps from -1 to 0.
                        int total = a2.q_2.d1(widths);
                        int gaps = widths.size() - 1;
                        maxWidth = total + (gaps < 0 ? 0 : gaps) * gap;
                    }
                    // Pick how the items are arranged from their natural widths
                    FlowMode flowMode;
                    choose: {
                        // Overflow means the total plus gaps exceeds maxWidth; it gives Grid when
                        // isUniform holds and gridColumns yields at least 2, otherwise Wrap. With
                        // unbounded width maxWidth equals that sum, so this branch is never taken.
                        if (!widths.isEmpty()) {
                            int total = a2.q_2.d1(widths);
                            if ((widths.size() - 1) * gap + total > maxWidth) {
                                if (TileWidgets.isUniform(widths) && TileWidgets.gridColumns(widths, maxWidth, gap) >= 2) {
                                    flowMode = FlowMode.Grid;
                                    break choose;
                                }
                                flowMode = FlowMode.Wrap;
                                break choose;
                            }
                        }
                        int count = widths.size();
                        // Share needs 2 or 3 uniform items and an equal share of maxWidth no
                        // smaller than the entry a2.q_2.U0 picks (null counts as 0). For example
                        // maxWidth 300, 3 items and gap 12 give (300 - 24) / 3 = 92, so that entry
                        // must be at most 92; otherwise OneLine.
                        if (2 <= count && count < 4 && TileWidgets.isUniform(widths)) {
                            int itemCount = widths.size();
                            int shareWidth;
                            if (itemCount <= 0) {
                                shareWidth = maxWidth;
                            } else {
                                shareWidth = (maxWidth - (itemCount - 1) * gap) / itemCount;
                                if (shareWidth < 0) {
                                    shareWidth = 0;
                                }
                            }
                            Integer widest = (Integer) a2.q_2.U0(widths);
                            if (shareWidth >= (widest != null ? widest.intValue() : 0)) {
                                flowMode = FlowMode.Share;
                            } else {
                                flowMode = FlowMode.OneLine;
                            }
                        } else {
                            flowMode = FlowMode.OneLine;
                        }
                    }
                    boolean gridLike;
                    if (flowMode != FlowMode.Grid && flowMode != FlowMode.Share) {
                        gridLike = false;
                    } else {
                        gridLike = true;
                    }
                    U.g0_2 mutableState = (U.g0_2) this.state;
                    // The state is written only when the value differs, so repeated measures in
                    // the same mode leave it alone.
                    if (gridLike != ((Boolean) mutableState.getValue()).booleanValue()) {
                        mutableState.setValue(gridLike);
                    }
                    // Follows FlowMode declaration order: ordinal 1 puts every child in one row of
                    // equal cells, ordinal 2 uses gridColumns, and any other mode gets 0 columns,
                    // meaning unconstrained measuring.
                    int ordinal = flowMode.ordinal();
                    int columns;
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            columns = 0;
                        } else {
                            columns = TileWidgets.gridColumns(widths, maxWidth, gap);
                        }
                    } else {
                        columns = list.size();
                    }
                    int cellWidth;
                    // Splits maxWidth into equal cells after the gaps, clamped at 0; for example
                    // maxWidth 300, 4 columns and gap 12 give (300 - 36) / 4 = 66.
                    if (columns > 0) {
                        if (columns <= 0) {
                            cellWidth = maxWidth;
                        } else {
                            cellWidth = (maxWidth - (columns - 1) * gap) / columns;
                            if (cellWidth < 0) {
                                cellWidth = 0;
                            }
                        }
                    } else {
                        cellWidth = 0;
                    }
                    ArrayList placeables = new ArrayList<>(a2.s_2.z0(list, 10));
                    Iterator it2 = list.iterator();
                    int index = 0;
                    Integer widestRow;
                    while (true) {
                        boolean hasNext = it2.hasNext();
                        widestRow = null;
                        if (!hasNext) {
                            break;
                        }
                        Object item = it2.next();
                        int nextIndex = index + 1;
                        if (index < 0) {
                            a2.r_2.y0();
                            throw null;
                        }
                        C0.K_2 measurable = (C0.K_2) item;
                        C0.W_2 placeable;
                        // Column modes give every child cellWidth as both of the first two values;
                        // otherwise the upper value is the constraint bound, or Integer.MAX_VALUE
                        // when unbounded.
                        if (columns > 0) {
                            placeable = measurable.a(Z0.d_2.g(cellWidth, cellWidth, 0, 12));
                        } else {
                            placeable = measurable.a(Z0.d_2.g(0, boundedWidth ? Z0.c_2.h(constraints) : Integer.MAX_VALUE, 0, 13));
                        }
                        placeables.add(placeable);
                        index = nextIndex;
                    }
                    ArrayList rows = new ArrayList<>();
                    if (columns > 0) {
                        // a2.q_2.G0 receives the index range 0..size-1 and columns, and each list
                        // it yields becomes a row of indices, the same form the other branch
                        // builds.
                        Iterator it3 = a2.q_2.G0(new r2.f_2(0, placeables.size() - 1, 1), columns).iterator();
                        while (it3.hasNext()) {
                            rows.add((List) it3.next());
                        }
                    } else {
                        ArrayList row = new ArrayList<>();
                        int position = 0;
                        int rowWidth = 0;
                        for (Object item : placeables) {
                            int nextPosition = position + 1;
                            if (position < 0) {
                                a2.r_2.y0();
                                throw null;
                            }
                            C0.W_2 placeable = (C0.W_2) item;
                            // In Wrap mode a new row starts when this item plus a gap would push
                            // the row past maxWidth; for example maxWidth 100, gap 10 and c values
                            // 60, 40 give 60 + 50 = 110, so two rows. An empty row never breaks,
                            // so an over-wide item still gets a row, and other modes keep every
                            // child in one row.
                            int itemWidth = row.isEmpty() ? placeable.c : placeable.c + gap;
                            if (!row.isEmpty() && flowMode == FlowMode.Wrap && itemWidth + rowWidth > maxWidth) {
                                rows.add(row);
                                row = new ArrayList<>();
                                rowWidth = 0;
                            }
                            row.add(Integer.valueOf(position));
                            rowWidth += row.size() == 1 ? placeable.c : placeable.c + gap;
                            position = nextPosition;
                        }
                        // An empty list adds no rows, leaving rowHeights empty and widestRow null.
                        if (!row.isEmpty()) {
                            rows.add(row);
                        }
                    }
                    ArrayList rowHeights = new ArrayList<>(a2.s_2.z0(rows, 10));
                    for (List rowIndices : (ArrayList<List>) rows) {
                        Iterator it4 = rowIndices.iterator();
                        // Empty rows are never added above, so each row has a first index here.
                        if (!it4.hasNext()) {
                            throw new NoSuchElementException();
                        }
                        // A row's height is the largest d among its placeables.
                        int rowHeight = ((C0.W_2) placeables.get(((Number) it4.next()).intValue())).d;
                        while (it4.hasNext()) {
                            int height = ((C0.W_2) placeables.get(((Number) it4.next()).intValue())).d;
                            if (rowHeight < height) {
                                rowHeight = height;
                            }
                        }
                        rowHeights.add(Integer.valueOf(rowHeight));
                    }
                    int totalHeight = a2.q_2.d1(rowHeights);
                    Iterator it5 = rows.iterator();
                    // widestRow is the largest row extent, c values plus one gap between
                    // neighbors; rows [60] and [40, 30] with gap 10 give 60 and 80, so 80.
                    if (it5.hasNext()) {
                        List firstRow = (List) it5.next();
                        Iterator it6 = firstRow.iterator();
                        int rowSum = 0;
                        while (it6.hasNext()) {
                            rowSum += ((C0.W_2) placeables.get(((Number) it6.next()).intValue())).c;
                        }
                        widestRow = (firstRow.size() - 1) * gap + rowSum;
                        while (it5.hasNext()) {
                            List otherRow = (List) it5.next();
                            Iterator it7 = otherRow.iterator();
                            int otherSum = 0;
                            while (it7.hasNext()) {
                                otherSum += ((C0.W_2) placeables.get(((Number) it7.next()).intValue())).c;
                            }
                            Integer candidate = (otherRow.size() - 1) * gap + otherSum;
                            if (widestRow.compareTo(candidate) < 0) {
                                widestRow = candidate;
                            }
                        }
                    }
                    // Bounded constraints make the layout take the full bound even when rows are
                    // narrower; otherwise it shrinks to the widest row, or 0 with no children.
                    int contentWidth = widestRow != null ? widestRow.intValue() : 0;
                    int layoutWidth = boundedWidth ? Z0.c_2.h(constraints) : contentWidth;
                    // Placement of each row is left to FlowResultLambda, which receives the same
                    // rows, heights, placeables and gap used in measuring.
                    FlowResultLambda flowResultLambda = new FlowResultLambda(rows, rowHeights, placeables, gap);
                    return measureScope.Z(layoutWidth, totalHeight, a2.B_2.c, flowResultLambda);
                }
            default:
                {
                    int width = Z0.c_2.h(constraints);
                    int index = 0;
                    // Every child gets width as both of the first two values and 0 to
                    // Integer.MAX_VALUE for the rest, so all children share one width.
                    long childConstraints = Z0.d_2.f(width, width, 0, Integer.MAX_VALUE);
                    ArrayList placeables = new ArrayList<>(a2.s_2.z0(list, 10));
                    Iterator it = list.iterator();
                    while (it.hasNext()) {
                        placeables.add(((C0.K_2) it.next()).a(childConstraints));
                    }
                    // totalHeight is the sum of each d; no extra room is added for separators.
                    int totalHeight = 0;
                    for (C0.W_2 placeable : (ArrayList<C0.W_2>) placeables) {
                        totalHeight += placeable.d;
                    }
                    ArrayList offsets = new ArrayList<>();
                    ArrayList thicknesses = new ArrayList<>();
                    int offset = 0;
                    for (Object item : placeables) {
                        int nextIndex = index + 1;
                        ProvidedLocal providedLocal = null;
                        if (index < 0) {
                            a2.r_2.y0();
                            throw null;
                        }
                        // offset grows before the check, so each recorded position is the running
                        // total through the current item; heights 50 and 30 give a first offset of
                        // 50.
                        offset += ((C0.W_2) item).d;
                        // Only ProvidedLocal parent data is used: it can hide this item's
                        // separator or set its thickness through spacing.c; any other parent data
                        // is ignored.
                        Object parentData = ((C0.K_2) list.get(index)).i();
                        if (parentData instanceof ProvidedLocal) {
                            providedLocal = (ProvidedLocal) parentData;
                        }
                        // A separator follows every item but the last, unless the item hides it
                        if (index < a2.r_2.s0(placeables) && (providedLocal == null || providedLocal.visible)) {
                            offsets.add(Float.valueOf(offset));
                            Z0.i_2 customSpacing;
                            float thickness;
                            // Without a custom spacing the policy's own spacing is used; either is
                            // converted by measureScope.I before being stored.
                            if (providedLocal != null && (customSpacing = providedLocal.spacing) != null) {
                                thickness = customSpacing.c;
                            } else {
                                thickness = this.spacing;
                            }
                            thicknesses.add(Float.valueOf(measureScope.I(thickness)));
                        }
                        index = nextIndex;
                    }
                    float[] offsetArray = a2.q_2.h1(offsets);
                    float[] thicknessArray = a2.q_2.h1(thicknesses);
                    FlowState flowState = (FlowState) this.state;
                    // The arrays are replaced and version incremented only on a real change, so
                    // readers of version see a bump only when offsets or thicknesses differ.
                    if (!Arrays.equals(offsetArray, flowState.positions) || !Arrays.equals(thicknessArray, flowState.thicknesses)) {
                        flowState.positions = offsetArray;
                        flowState.thicknesses = thicknessArray;
                        U.m0_2 counter = flowState.version;
                        counter.i(counter.h() + 1);
                    }
                    // DispatchLambda id 3 places the measured children; the layout is width wide
                    // and totalHeight tall.
                    DispatchLambda dispatchLambda = new DispatchLambda(3, placeables);
                    return measureScope.Z(width, totalHeight, a2.B_2.c, dispatchLambda);
                }
        }
    }

    /**
     * Builds the flow layout (kind 0); mutableState must hold a Boolean, since measuring casts its
     * value.
     */
    public FlowMeasurePolicy(float spacing, U.g0_2 mutableState) {
        this.kind = 0;
        this.spacing = spacing;
        this.state = mutableState;
    }
}
