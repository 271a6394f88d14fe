package ir.melverex.nitro.theme;

import android.content.Context;

/**
 * The update dialog (UpdateAppCheckCallback): a PowerMenu whose builder hands back this type.
 */
public class CustomDialog extends PowerMenu {

    public CustomDialog(Context context, PowerMenu.CustomDialogBuilder customDialogBuilder) {
        super(context, customDialogBuilder);
    }

    public static final class CustomDialogBuilder {
        private final Context context;
        private final PowerMenu.CustomDialogBuilder builder;

        public CustomDialogBuilder(Context context) {
            this.context = context;
            this.builder = new PowerMenu.CustomDialogBuilder(context);
        }

        public final CustomDialogBuilder setContentLayout(int layoutResID) {
            builder.setContentLayout(layoutResID);
            return this;
        }

        public final CustomDialog build() {
            return new CustomDialog(context, builder);
        }
    }
}
