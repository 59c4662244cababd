// Stand-in for AndroidX customview's ViewDragHelper (served only as an AAR): drags a child of a ViewGroup and settles it with an OverScroller held in mScroller.
package androidx.customview.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

/**
 * Follows only the first pointer down and never calls back on capture, position or drag-state
 * changes, unlike ViewDragHelper, which also tracks further pointers and edges and reports these
 * to its Callback through onViewCaptured, onViewPositionChanged and onViewDragStateChanged.
 */
public class ViewDragHelper {
    public static final int INVALID_POINTER = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private static final int BASE_SETTLE_DURATION = 256;
    private static final int MAX_SETTLE_DURATION = 600;

    private final ViewGroup mParentView;
    private final Callback mCallback;
    private OverScroller mScroller;
    private final int mTouchSlop;
    private final float mMaxVelocity;
    private final float mMinVelocity;
    private int mDragState;
    private View mCapturedView;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialX;
    private float mInitialY;
    private float mLastX;
    private float mLastY;
    private VelocityTracker mVelocityTracker;
    private boolean mReleaseInProgress;
    private final Runnable mSetIdleRunnable = () -> setDragState(STATE_IDLE);

    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public int getOrderedChildIndex(int index) {
            return index;
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }

    private ViewDragHelper(Context context, ViewGroup parent, Callback callback) {
        mParentView = parent;
        mCallback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMaxVelocity = configuration.getScaledMaximumFlingVelocity();
        mMinVelocity = configuration.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context, t -> {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        });
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback callback) {
        return new ViewDragHelper(forParent.getContext(), forParent, callback);
    }

    public int getViewDragState() {
        return mDragState;
    }

    /** The topmost child, in the callback's drawing order, under the point. */
    public View findTopChildUnder(int x, int y) {
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(mCallback.getOrderedChildIndex(i));
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        track(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                View touched = findTopChildUnder((int) mInitialX, (int) mInitialY);
                if (touched == mCapturedView && mDragState == STATE_SETTLING) {
                    tryCaptureViewForDrag(touched, mActivePointerId);
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                View toCapture = findTopChildUnder((int) mInitialX, (int) mInitialY);
                if (mDragState != STATE_DRAGGING && toCapture != null
                        && checkTouchSlop(toCapture, ev.getX(index) - mInitialX, ev.getY(index) - mInitialY)) {
                    tryCaptureViewForDrag(toCapture, mActivePointerId);
                }
                mLastX = ev.getX(index);
                mLastY = ev.getY(index);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
            default:
                break;
        }
        return mDragState == STATE_DRAGGING;
    }

    public void processTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        track(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                tryCaptureViewForDrag(findTopChildUnder((int) mInitialX, (int) mInitialY), mActivePointerId);
                break;
            case MotionEvent.ACTION_MOVE: {
                int index = ev.findPointerIndex(mActivePointerId);
                if (index < 0) {
                    break;
                }
                float x = ev.getX(index);
                float y = ev.getY(index);
                if (mDragState == STATE_DRAGGING) {
                    int dx = (int) (x - mLastX);
                    int dy = (int) (y - mLastY);
                    dragTo(mCapturedView.getLeft() + dx, mCapturedView.getTop() + dy, dx, dy);
                } else {
                    View toCapture = findTopChildUnder((int) x, (int) y);
                    if (toCapture != null && checkTouchSlop(toCapture, x - mInitialX, y - mInitialY)) {
                        tryCaptureViewForDrag(toCapture, mActivePointerId);
                    }
                }
                mLastX = x;
                mLastY = y;
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragState == STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
                    dispatchViewReleased(clampVelocity(mVelocityTracker.getXVelocity(mActivePointerId)),
                            clampVelocity(mVelocityTracker.getYVelocity(mActivePointerId)));
                }
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragState == STATE_DRAGGING) {
                    dispatchViewReleased(0, 0);
                }
                cancel();
                break;
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP land here and are ignored, so lifting the
            // active pointer while another stays down leaves the drag in place, with every move
            // skipped, until ACTION_UP; ViewDragHelper hands the drag to a remaining pointer or
            // releases the view.
            default:
                break;
        }
    }

    /** Only from Callback.onViewReleased: animates the captured child to the position. */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!mReleaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        int startLeft = mCapturedView.getLeft();
        int startTop = mCapturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        // The duration grows with distance measured against the parent's width and ignores both
        // release velocity and the callback's drag ranges, unlike ViewDragHelper. For example, dx
        // 300 and dy 400 with a width of 1000 give 256 + 128 = 384 ms, while a width of 100 gives
        // 1536, which is capped to 600.
        int range = Math.max(mParentView.getWidth(), 1);
        int duration = Math.min(BASE_SETTLE_DURATION + (int) (BASE_SETTLE_DURATION * Math.hypot(dx, dy) / range), MAX_SETTLE_DURATION);
        mScroller.startScroll(startLeft, startTop, dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    /** Moves the settling child one step; true while it is still settling. */
    public boolean continueSettling(boolean deferCallbacks) {
        if (mDragState == STATE_SETTLING) {
            boolean keepGoing = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            mCapturedView.offsetLeftAndRight(x - mCapturedView.getLeft());
            mCapturedView.offsetTopAndBottom(y - mCapturedView.getTop());
            if (keepGoing && x == mScroller.getFinalX() && y == mScroller.getFinalY()) {
                mScroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                if (deferCallbacks) {
                    mParentView.post(mSetIdleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }
        return mDragState == STATE_SETTLING;
    }

    private void down(MotionEvent ev) {
        mInitialX = mLastX = ev.getX();
        mInitialY = mLastY = ev.getY();
        mActivePointerId = ev.getPointerId(0);
    }

    /**
     * Both axes are clamped on every move, even one whose delta is 0, so a callback that keeps the
     * default clamp of 0 pins that edge at 0 from the first move. ViewDragHelper clamps only an
     * axis that moved and then calls onViewPositionChanged.
     */
    private void dragTo(int left, int top, int dx, int dy) {
        int clampedX = mCallback.clampViewPositionHorizontal(mCapturedView, left, dx);
        int clampedY = mCallback.clampViewPositionVertical(mCapturedView, top, dy);
        mCapturedView.offsetLeftAndRight(clampedX - mCapturedView.getLeft());
        mCapturedView.offsetTopAndBottom(clampedY - mCapturedView.getTop());
    }

    private boolean checkTouchSlop(View child, float dx, float dy) {
        boolean horizontal = mCallback.getViewHorizontalDragRange(child) > 0;
        boolean vertical = mCallback.getViewVerticalDragRange(child) > 0;
        if (horizontal && vertical) {
            return dx * dx + dy * dy > mTouchSlop * mTouchSlop;
        } else if (horizontal) {
            return Math.abs(dx) > mTouchSlop;
        } else if (vertical) {
            return Math.abs(dy) > mTouchSlop;
        }
        return false;
    }

    private boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
        if (toCapture == mCapturedView && mActivePointerId == pointerId && mDragState == STATE_DRAGGING) {
            return true;
        }
        if (toCapture != null && mCallback.tryCaptureView(toCapture, pointerId)) {
            mCapturedView = toCapture;
            mActivePointerId = pointerId;
            setDragState(STATE_DRAGGING);
            return true;
        }
        return false;
    }

    private void dispatchViewReleased(float xvel, float yvel) {
        mReleaseInProgress = true;
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        mReleaseInProgress = false;
        if (mDragState == STATE_DRAGGING) {
            setDragState(STATE_IDLE);
        }
    }

    private float clampVelocity(float value) {
        float magnitude = Math.abs(value);
        if (magnitude < mMinVelocity) {
            return 0;
        }
        return magnitude > mMaxVelocity ? Math.signum(value) * mMaxVelocity : value;
    }

    private void setDragState(int state) {
        mParentView.removeCallbacks(mSetIdleRunnable);
        if (mDragState != state) {
            mDragState = state;
            if (state == STATE_IDLE) {
                mCapturedView = null;
            }
        }
    }

    private void track(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void cancel() {
        mActivePointerId = INVALID_POINTER;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
