/*
 * Feedback chat screen. onCreate stores 0 under "Feedback", builds the title bar, progress
 * indicator and reply list, then gets the conversation from feedbackAgent.b(). replies mirrors
 * feedbackAgent.b().a() and backs ReplyAdapter, which picks a developer or user bubble from each
 * entry's n field. An empty conversation gets a greeting; otherwise replyListener is registered,
 * and replyFeedback registers replySentListener. Timestamps under "time" and "default_reply_time"
 * live in the private gcw_feedback.xml preferences.
 */
package cn.veldatia.gcw.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.veldatia.gcw.R;
import cn.veldatia.gcw.util.DateUtil;
import cn.veldatia.gcw.util.PrefsHelper;
import cn.veldatia.gcw.util.ToastUtil;

import com.umeng.fb.d_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class FeedbackActivity extends SubpageActivity {

    com.umeng.fb.a_2 feedbackAgent;
    private com.umeng.fb.e.a_2 conversation;
    private PrefsHelper prefs;
    RecyclerView replyList;
    private EditText replyInput;
    private LayoutInflater inflater;
    private ReplyAdapter adapter;
    private ProgressBar progressBar;
    private d_2 replyListener = new FeedbackReplyListener(this);
    private d_2 replySentListener = new FeedbackSentListener(this);
    /**
     * Package-visible and read by the adapter; in this class only refreshReplies writes it.
     */
    List<com.umeng.fb.e.k> replies = new ArrayList<>();
    public static void start(Context context){
        context.startActivity(new Intent(context,FeedbackActivity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_feedback);
        prefs = new PrefsHelper(this);
        // Stores 0 under "Feedback" each time the screen is created.
        prefs.putInt("Feedback",0);
        inflater = LayoutInflater.from(this);
        // Views, including the adapter, must exist before loadConversation calls refreshReplies.
        initViews();
        loadConversation();
    }

    final void addGreeting() {
        // Builds an entry with a random id prefixed "R", the current time, and "dev_reply" twice,
        // which is the value getItemViewType compares field n against.
        conversation.a(new com.umeng.fb.e.k("您好，有什么建议可以直接在这里告诉我喔",
                "R" + UUID.randomUUID().toString(), "dev_reply",
                new Date().getTime(), "dev_reply", -1.0f));
        // Records the greeting time under "time".
        saveReplyTime();
    }

    /**
     * Opens the conversation and shows its replies.
     */
    private void loadConversation() {
        // create agent and conversation
        feedbackAgent = new com.umeng.fb.a_2(this);
        conversation = feedbackAgent.b();

        // For an empty list: add the greeting, refresh and hide the progress bar; otherwise
        // replyListener goes to conversation.a and the bar stays visible. refreshReplies then runs
        // in both branches, so the empty case refreshes twice.
        if (conversation.a().size() <= 0) {
            addGreeting();
            refreshReplies();
            setRightVisibility(View.INVISIBLE);
        } else {
            conversation.a(replyListener);
        }
        refreshReplies();
    }

    private void saveReplyTime() {
        saveTimestamp("time");
    }

    private void saveTimestamp(String key) {
        // Same file name as getTimestamp; both must match for stored times to be read back.
        String filename = "gcw_feedback.xml";
        SharedPreferences sp = getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, DateUtil.now());
        // commit writes synchronously and returns once the value is stored.
        editor.commit();
    }

    final String getReplyTime() {
        return getTimestamp("time");
    }

    private String getTimestamp(String key) {
        String filename = "gcw_feedback.xml";
        SharedPreferences sp = getSharedPreferences(filename,
                Context.MODE_PRIVATE);
        // Returns "" when the key was never saved.
        return sp.getString(key, "");
    }

    final void saveDefaultReplyTime() {
        saveTimestamp("default_reply_time");
    }

    final String getDefaultReplyTime() {
        return getTimestamp("default_reply_time");
    }

    /**
     * A sync that brought no developer reply on a day without the greeting: the greeting again.
     */
    final void handleEmptyReplies() {
        addGreeting();
    }

    private void initViews() {
        addContentLayout(R.layout.subpage_title_layout);
        TextView titleView = (TextView) findViewById(R.id.subpage_title_txt);
        titleView.setText(R.string.feedback);

        // The progress bar fills the right slot and is shown from the start; loadConversation
        // hides it only for an empty conversation.
        progressBar = new ProgressBar(this);
        addRightView(progressBar);
        setRightVisibility(View.VISIBLE);

        replyInput = (EditText) findViewById(R.id.reply_input_text);
        replyList = (RecyclerView) findViewById(R.id.reply_list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        replyList.setLayoutManager(manager);
        adapter = new ReplyAdapter();
        replyList.setAdapter(adapter);
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Delayed one second; each refresh posts another task.
        new Handler().postDelayed(new ScrollToBottomTask(this), 1000);
    }

    @Override
    protected View.OnClickListener getRightClickListener() {
        return null;
    }

    public void replyFeedback(View view) {
        String replyContent = replyInput.getText().toString();
        // Empty or null text only shows a toast; nothing is sent.
        if (TextUtils.isEmpty(replyContent)) {
            ToastUtil.showToast(this, "请输入你的意见或者建议");
        } else {
            // Order: the text goes to conversation.a, the list refreshes to include it, the input
            // clears, the progress bar shows, and only then is replySentListener passed.
            conversation.a(replyContent);
            refreshReplies();
            replyInput.setText("");
            setRightVisibility(View.VISIBLE);
            conversation.a(replySentListener);
        }
    }

    final void refreshReplies() {
        // Rebuilt from a fresh feedbackAgent.b().a() each time; notifyDataSetChanged then redraws
        // every row, and a scroll to the end is scheduled.
        replies.clear();
        replies.addAll(feedbackAgent.b().a());
        adapter.notifyDataSetChanged();
        scrollToBottom();
    }

    class ReplyAdapter extends RecyclerView.Adapter {

        /**
         * getItemViewType returns these; createReplyViewHolder uses the developer layout for 1 and
         * the user layout for anything else.
         */
        private final int DEV_TYPE = 1;
        private final int USER_TYPE = 0;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindReplyViewHolder((MessageViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createReplyViewHolder(parent, viewType);
        }

        public MessageViewHolder createReplyViewHolder(ViewGroup parent, int viewType) {
            MessageViewHolder holder;
            if (viewType == DEV_TYPE) {
                holder = new MessageViewHolder(inflater.inflate(R.layout.feedback_dev_reply, parent, false));
            } else {
                holder = new MessageViewHolder(inflater.inflate(R.layout.feedback_user_reply, parent, false));
            }
            return holder;
        }

        public void bindReplyViewHolder(MessageViewHolder holder, int position) {
            // Shows field k of the entry at this position.
            holder.textView.setText(replies.get(position).k);
        }

        @Override
        public int getItemCount() {
            return replies.size();
        }

        @Override
        public int getItemViewType(int position) {
            // An exact match on "dev_reply" gives 1; any other value gives 0.
            return replies.get(position).n.equals("dev_reply") ? DEV_TYPE
                    : USER_TYPE;
        }
    }

    class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public MessageViewHolder(View itemView) {
            super(itemView);
            // Both reply layouts must contain R.id.reply_txt.
            textView = (TextView) itemView.findViewById(R.id.reply_txt);
        }
    }
}
