package cn.veldatia.gcw.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Keeps one shared Toast, so a new message replaces the text on screen instead of queueing another
 * toast.
 */
public class ToastUtil {

   private static Toast toast = null;

   public static void showToast(Context context, String s) {
      if (toast == null) {
         // Made on the application context, as the Toast outlives the screen of the first call.
         // Later calls reuse it and ignore their context.
         toast = Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT);
      } else {
         toast.setText(s);
         toast.setDuration(Toast.LENGTH_SHORT);
      }

      toast.show();
   }

}
