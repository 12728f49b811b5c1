/*
 * Retry hook; shouldRetry decides whether errorCode 2 failures are retried.
 */
package com.qihoo.download;

public interface RetryPolicy {
    boolean canContinue();

    boolean shouldRetry();
}
