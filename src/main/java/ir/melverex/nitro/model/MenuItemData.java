/*
 * Plain mutable holder for a menu entry's text values, with no behaviour.
 */
package ir.melverex.nitro.model;

public final class MenuItemData {
        public String title;
        public String tag;
        public String subtitle;
}
