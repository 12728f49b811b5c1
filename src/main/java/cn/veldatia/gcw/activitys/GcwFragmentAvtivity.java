/*
 * Generic host screen: start passes a title and a fragment class name. onCreate lays out the page,
 * reads both extras, puts the fragment FragmentFactory creates from that name into
 * R.id.gcw_fragment_viewer, shows the title and hides the right slot.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.FragmentFactory;

public class GcwFragmentAvtivity extends SubpageActivity {

    private static final String TITLE_KEY = "title";
    private static final String CLASSNAME_KEY = "classname";

    private String title;
    private String className;

    public static void start(Context context,String title,String className){
        Intent intent = new Intent(context,GcwFragmentAvtivity.class);
        intent.putExtra(TITLE_KEY,title);
        intent.putExtra(CLASSNAME_KEY,className);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcw_fragment);
        // The title layout is added before initViews looks up subpage_title_txt.
        addContentLayout(R.layout.subpage_title_layout);
        readExtras();
        initViews();
    }

    private void readExtras() {
        title = getIntent().getStringExtra(TITLE_KEY);
        className = getIntent().getStringExtra(CLASSNAME_KEY);
    }
    private void initViews() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // replace drops any fragment already in the container; commit is asynchronous, so the
        // fragment is attached later, not during this call.
        transaction.replace(R.id.gcw_fragment_viewer, FragmentFactory.createFragment(className));
        transaction.commit();
        TextView titleView = (TextView)findViewById(R.id.subpage_title_txt);
        titleView.setText(title);
        setRightVisibility(View.INVISIBLE);
    }

    @Override
    protected View.OnClickListener getRightClickListener() {
        return null;
    }
}
