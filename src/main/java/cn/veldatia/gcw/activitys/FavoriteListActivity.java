/*
 * Favorites list whose title comes from the intent. The title bar's right slot holds an edit
 * button, and clicks on rightButton go to FavoriteClickListener. toggleEditMode flips editing,
 * relabels the button and passes the new state to the DeletableVideoFragment in R.id.viewer.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.DeletableVideoFragment;

/**
 * @brief 收藏列表界面
 *
 */
public class FavoriteListActivity extends SubpageActivity {

    private static final String TITLE_KEY = "title";
    private TextView titleView;
    private String title;
    private Button editButton;
    /** 是否处于编辑模式。它决定列表中的item的delete按钮是否显示 */
    private boolean editing = false;

    public static void start(Context context,String title){
        Intent intent = new Intent(context,FavoriteListActivity.class);
        intent.putExtra(TITLE_KEY,title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        addContentLayout(R.layout.subpage_title_layout);
        readExtras();
        initViews();
    }

    private void readExtras() {
        try {
            title = getIntent().getStringExtra(TITLE_KEY);
        } catch (Exception e) {
            title = "";
        }
    }
    /**
     * 绑定界面按钮监听
     */
    private void initViews() {
        titleView = (TextView)findViewById(R.id.subpage_title_txt);
        titleView.setText(title);

        // Parent rightButton supplies layout parameters only; addRightView attaches the button.
        editButton = (Button)LayoutInflater.from(this).inflate(R.layout.edit_btn_layout, rightButton,false);
        addRightView(editButton);
        rightButton.setOnClickListener(new FavoriteClickListener(this));
    }

    /**
     * 切换编辑模式。
     */
    final void toggleEditMode(){
        // Starting from false, the first call sets editing to true and labels the button complete;
        // the second call returns to false and the delete label.
        editing = !editing;
        if(editing){
            editButton.setText(R.string.complete);
        }else{
            editButton.setText(R.string.delete);
        }
        // The layout must contain a DeletableVideoFragment under R.id.viewer, or the cast or the
        // call fails.
        DeletableVideoFragment deleteFragment = (DeletableVideoFragment)getSupportFragmentManager().findFragmentById(R.id.viewer);
        deleteFragment.setEditMode(editing);
    }

    @Override
    protected View.OnClickListener getRightClickListener() {
        return null;
    }
}
