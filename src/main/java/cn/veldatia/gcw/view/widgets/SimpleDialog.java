/*
 * Two-button confirm and cancel dialog built through its Builder. create() constructs the dialog,
 * whose layout is inflated and whose window is sized to 80% of the screen width. It then fills in
 * the title and content, wires both buttons to the builder's listeners, and applies any custom
 * button texts. Key presses go first to an optional KeyDownListener, which can consume them before
 * the default handling runs.
 */
package cn.veldatia.gcw.view.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.DisplayUtils;

public class SimpleDialog extends Dialog {
    /**
     * Return true to consume the key so that the dialog's default key handling, such as Back
     * closing it, does not run.
     */
    public interface KeyDownListener
    {
        public boolean onKeyDown(SimpleDialog dialog, int keyCode, KeyEvent event);
    }

    /**
     * 点击按钮后的回调
     */
    public interface DialogClickListener {

        /**
         * 点击确定或取消后的回调
         *
         * @param dialog 对话框
         */
        void onButtonClick(SimpleDialog dialog);
    }

    /**
     * Collects settings through chained setters that each return this; no value is checked until
     * create().
     */
    public static class Builder {
        private Context context;
        private String title;
        private String content;

        /**
         * Package-private because the button click listeners read these fields from the builder
         * each time a button is pressed.
         */
        DialogClickListener cancelListener;
        DialogClickListener confirmListener;
        private String confirmText;
        private String cancelText;
        private KeyDownListener keyDownListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setCancelListener(DialogClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmListener(DialogClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        /**
         * Applies to the dialog this builder creates only.
         */
        public Builder setKeyDownListener(KeyDownListener listener)
        {
            this.keyDownListener = listener;
            return this;
        }

        /**
         * An empty or null title or content falls back to "Title" or "Content". That fallback is
         * written back into the builder, so a later create() reuses it. A null cancel listener
         * becomes a DismissListener, while a null confirm listener is left unchanged. Button texts
         * are applied only when non-empty; otherwise the layout's own texts stay.
         */
        public SimpleDialog create() {
            SimpleDialog dialog = new SimpleDialog(context);
            dialog.keyDownListener = keyDownListener;
            if (TextUtils.isEmpty(title)) {
                title = "Title";
            }
            dialog.titleView.setText(title);
            if (TextUtils.isEmpty(content)) {
                content = "Content";
            }
            dialog.contentView.setText(content);

            if (cancelListener == null) {
                cancelListener = new DismissListener(this);
            }
            // The listeners keep this builder itself, so changing its listener fields after
            // create() changes what the buttons of already created dialogs call.
            dialog.cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
            dialog.confirmButton.setOnClickListener(new ConfirmClickListener(this, dialog));
            if (!TextUtils.isEmpty(cancelText)) {
                dialog.cancelButton.setText(cancelText);
            }
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.confirmButton.setText(confirmText);
            }

            return dialog;
        }
    }

    /**
     * Set by the builder that created this dialog.
     */
    private KeyDownListener keyDownListener = null;

    public SimpleDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    /**
     * initViews runs during construction, so the views already exist when the builder writes into
     * them.
     */
    public SimpleDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    private TextView titleView;
    private TextView contentView;
    private Button cancelButton;
    private Button confirmButton;

    /**
     * The window width is the screen width times 0.8, truncated; for example, a width of 1080
     * gives 864.
     */
    private void initViews() {
        setContentView(R.layout.simple_style_dialog);
        titleView = (TextView) findViewById(R.id.dialog_title);
        contentView = (TextView) findViewById(R.id.dialog_content);
        cancelButton = (Button) findViewById(R.id.dialog_cancel);
        confirmButton = (Button) findViewById(R.id.dialog_confirm);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        windowParams.width = (int) (DisplayUtils.getScreenWidth(getContext()) * 0.8);
        getWindow().setAttributes(windowParams);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyDownListener != null && keyDownListener.onKeyDown(this, keyCode, event))
            return true;

        return super.onKeyDown(keyCode, event);
    }

}
