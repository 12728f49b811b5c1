package cn.veldatia.gcw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.view.widgets.SimpleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen's two switches and their confirm dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** A finger down at from, moved to and lifted at to (the switch is 60 px wide). */
    private static void slide(View v, float from, float to) {
        // Positions 45 and 55 lie right of the 30 px middle, 15 lies left of it.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, to, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, to, 10, 0));
    }

    private static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void switchOffAsksContinueStoresKeepAndBackDontSwitchOnStores() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("广场舞 版本 1.1.2", ((TextView) settings.findViewById(R.id.app_info)).getText().toString());
        // Nothing stored under a key means the switch reads as on.
        SharedPreferences prefs = settings.getSharedPreferences("gcw_prefs", Context.MODE_PRIVATE);
        View play = settings.findViewById(R.id.play_switch);

        // on with nothing stored: a tap turns it off and asks; "keep" leaves it on
        slide(play, 45, 45);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(ask.isShowing());
        assertFalse(prefs.contains("disable_play"));

        // still on, so it asks again; Back keeps it
        slide(play, 45, 45);
        ask = ShadowDialog.getLatestDialog();
        back(ask);
        assertFalse(ask.isShowing());
        assertFalse(prefs.contains("disable_play"));

        // "continue" stores it off
        slide(play, 45, 45);
        ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialog_cancel).performClick();
        // The default is true, so this passes only if false was stored.
        assertFalse(prefs.getBoolean("disable_play", true));

        // Back in a later dialog (as the exit confirm) does not reach the switch
        Dialog later = new SimpleDialog.Builder(settings).setTitle("下载").create();
        later.show();
        back(later);

        // off: a tap turns it on and stores at once, asking nothing
        slide(play, 15, 15);
        // The same dialog as before shows that turning the switch on asks nothing.
        assertSame(later, ShadowDialog.getLatestDialog());
        // The default is false, so this passes only if true was stored.
        assertTrue(prefs.getBoolean("disable_play", false));

        // a drag on the download switch released on the side it started leaves it on
        slide(settings.findViewById(R.id.download_switch), 55, 35);
        assertSame(later, ShadowDialog.getLatestDialog());
        assertFalse(prefs.contains("disable_download"));
    }
}
