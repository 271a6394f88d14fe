/*
 * RecyclerView adapter over an in-memory list of Product items. addProduct fills the list one item
 * at a time and clear empties it, and each sends the matching range notification so the view stays
 * in step with the list. Each bind sets title, subtitle and description on a ProductHolder and
 * styles the description from the JomlakManager's theme. Errors in a bind are printed and passed
 * to client.ErrorHandler instead of propagating. Context and inflater come from client.context, so
 * the manager must be ready before construction.
 */
package ir.melverex.jomlak.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.melverex.jomlak.JomlakManager;
import ir.melverex.jomlak.R;
import ir.melverex.jomlak.model.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Product entries using the subscriptions_item layout. A tap hands the whole Product to the
 * listener.
 */
public final class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductHolder> {

    /**
     * The list order is the display order, and the positions given to the notify calls are indexes
     * into it.
     */
    private List<Product> items = new ArrayList<>();
    private Context context;
    private JomlakManager client;
    private LayoutInflater inflater;
    /**
     * Receives every row tap. It is read when the click happens, not when the row is bound.
     */
    ProductListener listener;

    public ProductAdapter(final JomlakManager client, final ProductListener listener) {
        this.client = client;

        this.context = client.context;
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
        // only so the layout's parameters apply.
        View view = inflater.inflate(R.layout.subscriptions_item, parent, false);

        return new ProductHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductHolder holder, int position) {
        // Final so that the click listener created below captures the product bound at this
        // position.
        final Product product = items.get(position);
        try {
            holder.titleView.setText(product.getTitle());
            // INLINE products get a " - " prefix on the subtitle; other statuses show the short
            // description as is.
            if (product.getStatus() == Product.Status.INLINE)
                holder.subtitleView.setText(" - " + product.getLittleDescription());
            else
                holder.subtitleView.setText(product.getLittleDescription());

            // An empty description hides its view, and the text is cleared so a recycled holder
            // shows nothing stale. A null description throws here and the outer catch reports the
            // whole bind.
            if (product.getDescription().isEmpty()) {
                holder.descriptionView.setText("");
                holder.descriptionView.setVisibility(View.GONE);
            }
            else {
                holder.descriptionView.setText(product.getDescription());
                holder.descriptionView.setVisibility(View.VISIBLE);

                try {
                    // Only the Dark theme overrides the description color. A failure here is
                    // printed without aborting the rest of the bind.
                    if (client.get_Theme().equals("Dark")) {
                        holder.descriptionView.setTextColor(client.get_AttrColor(R.attr.MelverexPrimaryTextColor));
                    }
                }
                catch (final Exception ex) {
                    ex.printStackTrace();
                }
            }

            // A new listener is set on every bind, replacing the one left from the holder's
            // previous item.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onProductClick(product);
                }
            });
        } catch (Exception ex) {
            // Reported under the ItemHashtag tag. Any step after the failing one is skipped for
            // this row.
            ex.printStackTrace();
            client.ErrorHandler("ItemHashtag", String.valueOf(ex));
        }
    }

    /**
     * Looks up the four views once per holder, so binds do not repeat findViewById.
     */
    public final class ProductHolder extends RecyclerView.ViewHolder {
        protected TextView titleView;
        protected TextView subtitleView;
        protected TextView descriptionView;
        protected LinearLayout layout;

        ProductHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.TvTitle);
            subtitleView = v.findViewById(R.id.TvLittleDescription);
            descriptionView = v.findViewById(R.id.TvDescription);
            layout = v.findViewById(R.id.LiParent);
        }
    }

    /**
     * Appends one product at the end; notifyItemInserted receives the new last index.
     */
    public void addProduct(Product product) {
        items.add(product);

        notifyItemInserted(items.size() - 1);
    }

    /**
     * Removes items from the front one at a time, then calls notifyItemRangeRemoved once with start 0 and the removed
     * count. Nothing happens on an empty list.
     */
    public void clear() {
        // The size is read before removing, so the loop count and the notified range both use the
        // original count. For example, with 3 items there are three removals and then
        // notifyItemRangeRemoved(0, 3).
        int size = items.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                items.remove(0);
            }

            notifyItemRangeRemoved(0, size);
        }
    }

    public interface ProductListener {
        void onProductClick(Product product);
    }
}
