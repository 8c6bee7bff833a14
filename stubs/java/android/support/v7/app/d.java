// Stand-in for the support library's alert dialog (shrunk name d, builder d.a_2), on the framework's AlertDialog.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class d extends AlertDialog {

    protected d(Context context) {
        super(context);
    }

    // Sets the message.
    public void a(CharSequence message) {
        setMessage(message);
    }

    // Sets the button of the given kind (DialogInterface.BUTTON_*).
    public void a(int which, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(which, text, listener);
    }

    // The button of the given kind, once the dialog has been shown; null before.
    public Button a(int which) {
        return getButton(which);
    }

    // Builder: b() makes the dialog.
    public static class a_2 {
        private final Context context;

        public a_2(Context context) {
            this.context = context;
        }

        public d b() {
            return new d(context);
        }
    }
}
