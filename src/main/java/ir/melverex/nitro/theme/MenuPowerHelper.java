package ir.melverex.nitro.theme;

import android.content.Context;

/**
 * The support dialog (JomlakManager.showSupportDialog): a PowerMenu whose builder hands back this type.
 */
public class MenuPowerHelper extends PowerMenu {

    public MenuPowerHelper(Context context, PowerMenu.CustomDialogBuilder customDialogBuilder) {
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

        public final MenuPowerHelper build() {
            return new MenuPowerHelper(context, builder);
        }
    }
}
