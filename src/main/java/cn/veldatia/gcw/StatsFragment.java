/*
 * Fragment base that calls f.a on resume and f.b on pause with the runtime simple class name, so
 * each subclass reports under its own name.
 */
package cn.veldatia.gcw;

import android.support.v4.app.Fragment;

import com.umeng.a.f;

public class StatsFragment extends Fragment {

    @Override
    public void onResume() {
        super.onResume();
        f.a(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        f.b(getClass().getSimpleName());
    }
}
