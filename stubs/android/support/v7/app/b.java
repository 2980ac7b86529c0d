// Stand-in for the support library's alert dialog and its builder: a framework AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The builder a creates its dialog in its own constructor, and each setter writes straight to that
 * dialog. b() and c() therefore hand back the same instance on every call, whereas the support
 * library's create() builds a new dialog each time.
 */
public class b extends AlertDialog {

    protected b(Context context) {
        super(context);
    }

    public static class a {
        private final Context context;
        private final b dialog;

        public a(Context context) {
            this.context = context;
            dialog = new b(context);
        }

        /** Title. */
        public a a(String title) {
            dialog.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(String message) {
            dialog.setMessage(message);
            return this;
        }

        /** Cancelable. */
        public a a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Positive button. */
        public a a(String text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** Positive button. */
        public a a(int text, DialogInterface.OnClickListener listener) {
            return a(context.getString(text), listener);
        }

        /** Negative button. */
        public a b(int text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, context.getString(text), listener);
            return this;
        }

        /** Icon. */
        public a b(int icon) {
            dialog.setIcon(icon);
            return this;
        }

        /** Creates the dialog. */
        public b b() {
            return dialog;
        }

        /** Creates and shows the dialog. */
        public b c() {
            dialog.show();
            return dialog;
        }
    }
}
