/*
 * Supplies the per-item content slots that ItemListContent passes to each row. The kind fixed at
 * construction selects the slot: 0 shows the item's label, 1 its icon, and any other value its
 * detail text, all read from the same OutboxItem. Every kind first tests the incoming mask against
 * the composer, and when that test passes it calls nothing else.
 */
package app.ui;

import R.m3;

public final class ItemSlotLambda implements m2.e_2 {
    public final int kind;
    public final OutboxItem item;

    public ItemSlotLambda(OutboxItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke(Object receiver, Object input) {
        switch (kind) {
            case 0: {
                U.n_2 composer = (U.n_2) receiver;
                // When the low two bits equal 2 and B() is true, P() is called and m3.b is never
                // reached; masks of 0, 1 or 3 always take the else branch.
                if ((((Number) input).intValue() & 3) == 2 && ((U.r_2) composer).B()) {
                    ((U.r_2) composer).P();
                } else {
                    OutboxItem item = this.item;
                    String label = item.label;
                    // Emphasized items take the theme's emphasisColor for the label; all others
                    // take textColor.
                    long labelColor = item.emphasized ? AppTheme.current().emphasisColor : AppTheme.current().textColor;
                    AppTypography typography = AppTheme.current().typography;
                    m3.b(label, null, labelColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.body, composer, 0, 0, 65530);
                }
                return Z1.G_2.a;
            }
            case 1: {
                U.n_2 composer = (U.n_2) receiver;
                if ((((Number) input).intValue() & 3) == 2 && ((U.r_2) composer).B()) {
                    ((U.r_2) composer).P();
                } else {
                    OutboxItem item = this.item;
                    // The same emphasis rule applies to the icon, falling back to iconColor, with
                    // the size taken from Sizes.iconSize.
                    long iconColor = item.emphasized ? AppTheme.current().emphasisColor : AppTheme.current().iconColor;
                    float iconSize = Sizes.iconSize;
                    AppComponents.AppIcon(item.icon, null, null, iconColor, iconSize, composer, 48, 4);
                }
                return Z1.G_2.a;
            }
            default: { // 2
                U.n_2 composer = (U.n_2) receiver;
                if ((((Number) input).intValue() & 3) == 2 && ((U.r_2) composer).B()) {
                    ((U.r_2) composer).P();
                } else {
                    // When created by ItemListContent, this kind is used only for items that have
                    // a detail and no icon.
                    OutboxItem item = this.item;
                    AppTypography typography = AppTheme.current().typography;
                    m3.b(item.detail, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, typography.body, composer, 0, 0, 65534);
                }
                return Z1.G_2.a;
            }
        }
    }
}
