/*
 * Stand-in for the feedback SDK's conversation (obfuscated as com.umeng.fb.e.a_2), part of a small
 * working replacement of the feedback service. The conversation is kept on the device; a sync
 * marks the user's replies sent and hands over the developer replies the service's store holds.
 * The service's store is a preferences file standing for the service side: putDevReply puts a
 * developer reply there, as the service's staff would.
 */
package com.umeng.fb.e;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class a_2 {
    private static final String DEVICE_STORE = "umeng_fb_conversation";
    private static final String SERVICE_STORE = "umeng_fb_service";
    private static final String KEY = "replies";

    private final Context context;
    private final List<k> replies;

    public a_2(Context context) {
        this.context = context;
        this.replies = read(context, DEVICE_STORE);
    }

    /** The conversation's replies, oldest first. */
    public List<k> a() {
        return replies;
    }

    /** Adds a reply of the user, not sent yet. */
    public void a(String content) {
        k reply = new k(content, "U" + UUID.randomUUID(), "user_reply", System.currentTimeMillis(), "text_reply", -1.0f);
        reply.sent = false;
        a(reply);
    }

    /** Adds a reply as it is. */
    public void a(k reply) {
        replies.add(reply);
        write(context, DEVICE_STORE, replies);
    }

    /** Syncs with the service; the listener hears the results on the main thread. */
    public void a(final com.umeng.fb.d_2 listener) {
        final List<k> sent = new ArrayList<>();
        for (k reply : replies) {
            if (!reply.sent) {
                reply.sent = true;
                sent.add(reply);
            }
        }
        final List<k> fromDevelopers = read(context, SERVICE_STORE);
        replies.addAll(fromDevelopers);
        write(context, DEVICE_STORE, replies);
        write(context, SERVICE_STORE, new ArrayList<k>());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.b(sent);
                    listener.a(fromDevelopers);
                }
            }
        });
    }

    /** The service side: a developer reply waiting for the next sync. */
    public static void putDevReply(Context context, String content) {
        List<k> waiting = read(context, SERVICE_STORE);
        waiting.add(new k(content, "D" + UUID.randomUUID(), "dev_reply", System.currentTimeMillis(), "text_reply", -1.0f));
        write(context, SERVICE_STORE, waiting);
    }

    private static List<k> read(Context context, String store) {
        List<k> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(prefs(context, store).getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(k.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // an unreadable store reads as empty
        }
        return list;
    }

    private static void write(Context context, String store, List<k> list) {
        JSONArray array = new JSONArray();
        try {
            for (k reply : list) {
                array.put(reply.toJson());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs(context, store).edit().putString(KEY, array.toString()).commit();
    }

    private static SharedPreferences prefs(Context context, String store) {
        return context.getSharedPreferences(store, Context.MODE_PRIVATE);
    }
}
