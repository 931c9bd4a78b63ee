// Stand-in for the side-menu library's DragLayout: child 0 is the menu, child 1 the content that slides right to show it.
package com.residemenu.main.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragLayout extends FrameLayout {
    public interface DragListener {
        void onOpen();

        void onClose();

        /** fraction: 0 closed … 1 open. */
        void onDrag(float fraction);
    }

    /** Part of the width the content slides by when open. */
    private static final float RANGE = 0.6f;
    /** A closed menu is dragged open only from this part of the width at the left edge. */
    private static final float EDGE = 0.2f;

    private final int touchSlop;
    private DragListener dragListener;
    private boolean opened;
    private boolean dragging;
    private float downX;
    private float downY;
    private float startTranslation;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void open() {
        settle(true);
    }

    public void close() {
        settle(false);
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    private int range() {
        return (int) (getWidth() * RANGE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            slide(opened ? range() : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startTranslation = content().getTranslationX();
                dragging = false;
                // While open, every touch on the content belongs to the layout: a tap closes the menu.
                return opened && downX >= startTranslation;
            case MotionEvent.ACTION_MOVE:
                return startDragIfMoved(ev);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return opened || downX <= getWidth() * EDGE;
            case MotionEvent.ACTION_MOVE:
                if (dragging || startDragIfMoved(ev)) {
                    float t = Math.max(0, Math.min(range(), startTranslation + ev.getX() - downX));
                    slide(t);
                    dispatchDrag(t);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    settle(content().getTranslationX() > range() / 2f);
                } else if (opened) {
                    close();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    settle(opened);
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private boolean startDragIfMoved(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)
                && (opened || (dx > 0 && downX <= getWidth() * EDGE))) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    /** Moves the content; the menu under it shows only while the content is slid away. */
    private void slide(float translation) {
        content().setTranslationX(translation);
        getChildAt(0).setVisibility(translation > 0 ? VISIBLE : INVISIBLE);
    }

    private void dispatchDrag(float translation) {
        if (dragListener != null && range() > 0) {
            dragListener.onDrag(translation / range());
        }
    }

    /** Slides the content to the open or closed place, then reports onOpen/onClose if the state changed. */
    private void settle(final boolean open) {
        if (getChildCount() < 2) {
            return;
        }
        final View content = content();
        ValueAnimator animator = ValueAnimator.ofFloat(content.getTranslationX(), open ? range() : 0);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (Float) animation.getAnimatedValue();
                slide(t);
                dispatchDrag(t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setOpened(open);
            }
        });
        animator.start();
    }

    private void setOpened(boolean open) {
        if (opened == open) {
            return;
        }
        opened = open;
        if (dragListener != null) {
            if (open) {
                dragListener.onOpen();
            } else {
                dragListener.onClose();
            }
        }
    }
}
