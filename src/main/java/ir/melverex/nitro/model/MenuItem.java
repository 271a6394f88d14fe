/*
 * Holds one menu row's title and tap callback, set through setters that return the same object so
 * calls can be chained.
 */
package ir.melverex.nitro.model;

public final class MenuItem {

    private String title = "";
    /**
     * Defaults to a no-op, so an item shown without setListener does nothing on tap.
     */
    private ItemClickListener listener = new ItemClickListener() {
        @Override
        public final void onClick() {
        }
    };

    public final MenuItem setListener(ItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ItemClickListener {
        void onClick();
    }

    public final MenuItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public final String getTitle() {
        return title;
    }

    public final ItemClickListener getListener() {
        return listener;
    }

}
