/*
 * Runs a countdown on the main looper. Every state change is a Handler message, so start, finish
 * and reset only post messages, and the work happens in handleMessage on the looper thread. START
 * records the end time and posts the first TICK; each TICK reports the remaining milliseconds and
 * schedules the next tick aligned to the interval. FINISH stops ticking and reports completion
 * once. Instances come only from Builder, listeners may be held strongly or weakly, and binding a
 * lifecycle makes its destroy event drop the listeners.
 */
package com.duowan.makefriends.framework.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.WeakReference;

public class QuartzCountdown implements LifecycleObserver {
    private interface Operate {
        int TICK = 2;
        int FINISH = 1;
        int START = 0;
        int RESET = 3;
    }

    public interface QuartzCountdownListener {

        void onTic(QuartzCountdown countdown, long remain);

        void  onStopped(QuartzCountdown countdown);
    }

    public static class Builder {
        public QuartzCountdown countdown;

        public Builder() {
            countdown = new QuartzCountdown();
        }

        public Builder setDelay(long delay) {
            // pendingDelay is the total countdown length in milliseconds, measured from when START
            // is handled.
            countdown.pendingDelay = delay;
            return this;
        }

        public Builder setInterval(long period) {
            countdown.interval = period;
            countdown.remainder = period;
            return this;
        }

        public Builder setListener(QuartzCountdownListener listener, boolean weakRef) {
            // Exactly one of the two listener fields is set, so notifying uses only that one. A
            // weak reference lets the listener be garbage-collected while the countdown is still
            // pending.
            if(weakRef) {
                countdown.listenerRef = new WeakReference<>(listener);
                countdown.listener = null;
            } else {
                countdown.listener = listener;
                countdown.listenerRef = null;
            }
            return this;
        }

        public QuartzCountdown build() {
            return countdown;
        }
    }

    public Looper looper = Looper.getMainLooper();

    public Handler handler;

    public Lifecycle lifecycle;

    public boolean running;

    public boolean stopped;

    public long pendingDelay;

    public long endTime;

    public long lastTickTime;

    public long remainder;

    public long interval = 1000L;

    public QuartzCountdownListener listener;

    public WeakReference<QuartzCountdownListener> listenerRef;


    private QuartzCountdown() {
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    switch (msg.what) {
                        case Operate.START: {
                            // A second START while running is ignored, so calling start twice does
                            // not double the ticks.
                            if(running) {
                                return;
                            }

                            running = true;

                            removeMessages(Operate.START);

                            // A countdown shorter than one interval skips ticks and finishes after
                            // pendingDelay, e.g. a delay of 500 with an interval of 1000 gives one
                            // onStopped and no onTic.
                            if (pendingDelay < interval) {
                                scheduleFinish(pendingDelay);
                                return;
                            }

                            lastTickTime = SystemClock.elapsedRealtime();
                            endTime = lastTickTime + pendingDelay;

                            scheduleTick(0L);
                            break;
                        }
                        case Operate.FINISH: {
                            // stopped lets FINISH take effect only once until RESET, and it also
                            // turns any later TICK messages into no-ops.
                            if(stopped) {
                                return;
                            }

                            stopped = true;

                            running = false;

                            removeMessages(Operate.TICK);

                            notifyStopped();
                            break;
                        }
                        case Operate.TICK: {
                            if(stopped) {
                                return;
                            }

                            // Removing queued ticks first keeps at most one TICK pending.
                            removeMessages(Operate.TICK);

                            final long elapsed = SystemClock.elapsedRealtime();
                            final long remain = endTime - elapsed;

                            // At or past the end time the countdown finishes. Within one interval
                            // it reports remain and schedules the next tick for the end time
                            // itself, where remain reaches zero and triggers finish.
                            if (remain <= 0) {
                            /* finish */
                                finish();
                            } else if (remain <= interval) {
                            /* last tick */
                                notifyTick(remain);
                                scheduleTick(remain);
                            } else {
                            /* not last tick */
                                lastTickTime = elapsed;
                                notifyTick(remain);
                                // Taking remain modulo interval realigns ticks to interval
                                // boundaries counted back from endTime, e.g. remain 2350 with
                                // interval 1000 gives remainder 350, so the next tick arrives when
                                // 2000 remains.
                                remainder = remain % interval;

                                // Subtracts the time spent in the listener callback. If the
                                // callback used up the whole remainder, the loop adds whole
                                // intervals until the delay is positive, skipping the missed
                                // boundaries.
                                long delay = remainder - (SystemClock.elapsedRealtime() - lastTickTime);

                                while (delay <= 0) {
                                    delay += interval;
                                }
                                scheduleTick(delay);
                            }
                            break;
                        }
                        case Operate.RESET: {
                            // Clears every pending START, TICK and FINISH message. pendingDelay
                            // and interval are kept, so start can run the same countdown again.
                            removeCallbacksAndMessages(null);
                            running = false;
                            stopped = false;
                            lastTickTime = 0L;
                            endTime = 0L;
                            break;
                        }
                    }
                } catch (Throwable e) {
                    // Throwable is caught so that an exception from a listener callback is logged
                    // instead of propagating out of the looper thread.
                    Log.e("QuartzCountdown", "handle message error what:" + msg.what, e);
                }
            }

            public final void notifyTick(long remain) {
                if(listener != null) {
                    listener.onTic(QuartzCountdown.this, remain);
                }

                if(listenerRef != null) {
                    final QuartzCountdownListener l = listenerRef.get();
                    if(l != null) {
                        l.onTic(QuartzCountdown.this, remain);
                    }
                }
            }

            public final void notifyStopped() {
                if(listener != null) {
                    listener.onStopped(QuartzCountdown.this);
                }

                if(listenerRef != null) {
                    final QuartzCountdownListener l = listenerRef.get();
                    if(l != null) {
                        l.onStopped(QuartzCountdown.this);
                    }
                }
            }
        };
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release() {
        if(lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        listener = null;
        listenerRef = null;
    }

    public final void scheduleTick(long remain) {
        final Message tick = handler.obtainMessage(Operate.TICK);
        handler.sendMessageDelayed(tick, remain);
    }

    public final void scheduleFinish(long remain) {
        final Message finish = handler.obtainMessage(Operate.FINISH);
        handler.sendMessageDelayed(finish, remain);
    }


    public boolean isRunning() {
        return running;
    }

    public void reset() {
        handler.sendMessage(handler.obtainMessage(Operate.RESET));
    }

    public void bindLifecycle(LifecycleOwner lifecycleOwner) {
        // A null owner is ignored, and without binding, release runs only when called directly.
        if(lifecycleOwner != null) {
            lifecycle = lifecycleOwner.getLifecycle();
            lifecycle.addObserver(this);
        }
    }
    public void start() {
        handler.sendMessage(handler.obtainMessage(Operate.START));
    }
    public void finish() {
        // Posts FINISH with no delay, so it is handled after any messages already due in the
        // queue.
        scheduleFinish(0L);
    }



}
