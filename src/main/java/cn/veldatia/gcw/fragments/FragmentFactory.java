/*
 * Builds a fragment from its class name through the no-argument constructor. Any failure is
 * printed, and null is returned.
 */
package cn.veldatia.gcw.fragments;

import android.support.v4.app.Fragment;

public class FragmentFactory {
    public static Fragment createFragment(String className) {
        Fragment f = null;
        try {
            f = (Fragment) Class.forName(className).newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }
}
