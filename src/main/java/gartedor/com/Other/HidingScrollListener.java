package gartedor.com.Other;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

/**
 * Lets a screen move its toolbar with the list: while the list scrolls, onMoved gives how far the
 * toolbar is pushed up (0 to the toolbar height). When scrolling stops, onShow or onHide is called
 * so the screen can finish sliding the toolbar fully in or out.
 */
public abstract class HidingScrollListener extends RecyclerView.OnScrollListener {

    // Pixels a toolbar left part way must have moved from where it was for it to change state
    // when scrolling stops; otherwise it goes back.
    private static final int THRESHOLD = 10;

    private final int mToolbarHeight;
    private int mToolbarOffset = 0;
    private boolean mControlsVisible = true;

    public HidingScrollListener(Context context) {
        mToolbarHeight = Tool_Bar_height.getToolbarHeight(context);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if ((mToolbarOffset < mToolbarHeight && dy > 0) || (mToolbarOffset > 0 && dy < 0)) {
            mToolbarOffset += dy;
        }
        if (mToolbarOffset > mToolbarHeight) {
            mToolbarOffset = mToolbarHeight;
        } else if (mToolbarOffset < 0) {
            mToolbarOffset = 0;
        }
        onMoved(mToolbarOffset);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        if (mControlsVisible) {
            if (mToolbarOffset > THRESHOLD) {
                setInvisible();
            } else {
                setVisible();
            }
        } else {
            if ((mToolbarHeight - mToolbarOffset) > THRESHOLD) {
                setVisible();
            } else {
                setInvisible();
            }
        }
    }

    private void setVisible() {
        onShow();
        mToolbarOffset = 0;
        mControlsVisible = true;
    }

    private void setInvisible() {
        onHide();
        mToolbarOffset = mToolbarHeight;
        mControlsVisible = false;
    }

    public abstract void onMoved(int distance);

    public abstract void onShow();

    public abstract void onHide();
}
