// Stand-in for Toasty (es.dmoral.toasty), which Maven Central does not serve: an error toast is a plain Toast.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, int message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, int message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
