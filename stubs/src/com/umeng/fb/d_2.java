/*
 * Stand-in for the feedback SDK's sync listener (obfuscated as com.umeng.fb.d_2): a(...) gets the
 * new replies from the developers, b(...) the user's replies that were sent.
 */
package com.umeng.fb;

import com.umeng.fb.e.k;

import java.util.List;

public interface d_2 {
    void a(List<k> devReplies);

    void b(List<k> sentReplies);
}
