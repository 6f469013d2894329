/*
 * Runs the subclass's l() on whatever thread executes the FutureTask N, and hands a non-null
 * result back on the main thread. N wraps the callable M, which first applies O as the thread
 * priority and then calls l(). When N completes, done() reads the result and posts it to handler
 * x, which calls onPostExecute and moves L to state b.W. A null result, an exception or an
 * interruption all end with no post, so onPostExecute is skipped and L keeps its previous value.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {
    Params[] P;
    /**
     * Starts at b.U. It is volatile because the main-thread handler writes it while other threads
     * may read it.
     */
    volatile int L = b.U;
    /**
     * Passed to Process.setThreadPriority on the worker thread before l() runs.
     */
    int O = 5;
    // Delivers the finished result to onPostExecute on the main thread
    Handler x = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            a taskMessage = (a) message.obj;
            switch (message.what) {
                case 1:
                    taskMessage.S.onPostExecute(taskMessage.T[0]);
                    taskMessage.S.L = b.W;
                    message.obj = null;
                    break;
                default:
                    break;
            }
        }
    };
    final d<Params, Result> M = new d<Params, Result>((byte) 0) {
        @Override
        public final Result call() {
            android.os.Process.setThreadPriority(c.this.O);
            return c.this.l();
        }
    };
    final FutureTask<Result> N = new FutureTask<Result>(M) {
        @Override
        protected final void done() {
            Result result = null;
            try {
                // done() runs only after completion, so get() returns at once rather than
                // blocking.
                result = get();
            } catch (InterruptedException e) {
                result = null;
            } catch (ExecutionException e) {
                result = null;
            }
            // A null from l() and a failed run look the same here; neither reaches onPostExecute.
            if (result != null) {
                x.obtainMessage(1, new a<Result>(c.this, result)).sendToTarget();
            }
        }
    };

    protected void onPostExecute(Result paramResult) {
    }

    protected abstract Result l();

    static final class a<Data> {
        final Data[] T;
        final c S;

        /**
         * The result is wrapped as a one-element varargs array, which is why the handler reads
         * T[0].
         */
        a(c task, Data... data) {
            this.S = task;
            this.T = data;
        }
    }

    abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
        int priority;

        public c_2(d worker) {
            super(worker);
            this.priority = worker.priority;
        }
    }

    // Task states
    public static final class b {
        public static final int W = 3;
        public static final int U = 1;
        public static final int V = 2;
        private static final int[] X = {1, 2, 3};

        /**
         * Returns a copy so callers cannot change the shared X array.
         */
        public static int[] m() {
            return (int[]) X.clone();
        }

        protected b() {
        }
    }

    abstract static class d<Params, Result> implements Callable<Result> {
        Params[] Y;
        int priority = 10;

        private d() {
        }

        d(byte unused) {
            this();
        }
    }
}
