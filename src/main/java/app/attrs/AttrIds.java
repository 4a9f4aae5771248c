/*
 * Holds two fixed int arrays of attribute ids as public static constants on an abstract,
 * never-instantiated class.
 */
package app.attrs;

public abstract class AttrIds {
   public static final int[] themeAttrs = new int[]{2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707};
   public static final int[] styleableAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130968699, 2130968708, 2130968709, 2130968710, 2130968846};
}
