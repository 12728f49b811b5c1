/*
 * Search screen that switches between an input mode and a result mode held in searchMode. In input
 * mode the button submits the typed text to the embedded SearchFragment and hides the keyboard.
 * After enterSearchMode swaps the input for a result notice, both the button and Back call
 * exitSearchMode, which restores and clears the input and the fragment's results. The soft
 * keyboard is shown on every resume and hidden on stop.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.fragments.SearchFragment;

public class SearchVideoActivity extends SubpageActivity implements View.OnClickListener {

    private SearchFragment searchFragment;
    Button searchButton;
    private TextView remindView;
    private EditText inputEdit;
    /**
     * False is input mode; only enterSearchMode sets it true and only exitSearchMode sets it
     * false.
     */
    boolean searchMode = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, SearchVideoActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_video);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 弹出软键盘
        showKeyboard();
    }

    @Override
    protected int getTitleBarLayout() {
        return R.layout.search_title_bar;
    }

    private void initViews() {
        remindView = (TextView) findViewById(R.id.search_result_remind);
        inputEdit = (EditText) findViewById(R.id.search_input_txt);
        inputEdit.setOnEditorActionListener(new SearchEditorListener(this));
        searchButton = (Button) findViewById(R.id.search_btn);
        searchButton.setOnClickListener(this);
        searchButton.setEnabled(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment is declared in the layout, so it exists after setContentView; a null here
        // would fail at the first search.
        searchFragment = (SearchFragment) fragmentManager.findFragmentById(R.id.search_fragment);

        inputEdit.addTextChangedListener(new SearchTextWatcher(this));
    }

    final void submitSearch() {
        // The raw text is passed untrimmed, including empty text if this is reached.
        searchFragment.searchKeyword(inputEdit.getText().toString());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard is hidden when the screen stops.
        hideKeyboard();
    }

    @Override
    protected View.OnClickListener getRightClickListener() {
        return new SearchClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In result mode Back returns to input mode instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchMode) {
            exitSearchMode();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks for the keyboard without an explicit user request, which the call from
        // onResume relies on.
        imm.showSoftInput(inputEdit, InputMethodManager.SHOW_FORCED);
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
    }

    public void exitSearchMode() {
        searchMode = false;
        remindView.setVisibility(View.INVISIBLE);
        inputEdit.setVisibility(View.VISIBLE);
        // The text is cleared and the button disabled, so a new keyword must be typed before the
        // next search.
        inputEdit.setText("");
        searchButton.setEnabled(false);
        searchButton.setVisibility(View.VISIBLE);
        searchFragment.clearResults();
    }

    public void enterSearchMode() {
        searchMode = true;
        remindView.setVisibility(View.VISIBLE);
        inputEdit.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // The same button resets in result mode and submits in input mode.
        if (searchMode) {
            exitSearchMode();
        } else {
            submitSearch();
            hideKeyboard();
        }
    }
}
