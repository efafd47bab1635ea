/*
 * Watches touches without consuming them: onInterceptTouchEvent always returns false, so children
 * still get every event. It records the down X and feeds each event to a VelocityTracker. On any
 * move more than 150 px right of the down point at over 200 px/s, it calls the callback, which can
 * therefore fire several times in one swipe. The tracker is recycled on ACTION_UP.
 */
package com.Solvivio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.LinearLayout;

/**
 * A LinearLayout that detects a fast finger swipe to the right.
 * */
public class TouchLinearLayout extends LinearLayout{  
    private float downX;  
  	private float currentX;
    private ActionCallback rightTouchListener;   
    
    // 侦测滑动速度
    private VelocityTracker velocityTracker; 
	public TouchLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TouchLinearLayout(Context context) {
		super(context);
	}
	
	/** 
     * 回收VelocityTracker 
     */  
    private void recycleVelocityTracker() {  
        velocityTracker.recycle();  
        velocityTracker = null;  
    }  
    
	
	/** 
     * 对触摸事件进行速度侦测 
     *  
     * @param event 
     */  
    private void trackVelocity(MotionEvent event) {  
        if (velocityTracker == null) {  
            // 获取VelocityTracker类的实例  
            velocityTracker = VelocityTracker.obtain();  
        }  
        velocityTracker.addMovement(event);  
    }  
	 /** 
     * 获取手指在content界面水平滑动的速度。 
     *  
     * @return 滑动速度，以每秒钟移动了多少像素值为单位。 
     */  
	
    private int getScrollVelocity() {  
        velocityTracker.computeCurrentVelocity(1000);  
        int velocity = (int) velocityTracker.getXVelocity();  
        // The speed is unsigned, so direction comes only from the displacement check in
        // onInterceptTouchEvent.
        return Math.abs(velocity);  
    } 
	
	public ActionCallback getOnRightTouchListener() {
		return rightTouchListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		trackVelocity(event);  
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates keep the measured distance independent of this view's
			// position.
			downX = event.getRawX();
			break;
		case MotionEvent.ACTION_MOVE:
			currentX = event.getRawX();
			int pixelsMovedX = (int) (currentX - downX);
			
			int velocity = getScrollVelocity();
			if(pixelsMovedX > 150 && velocity > 200){
				if(this.rightTouchListener != null){
					rightTouchListener.onComplete();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// trackVelocity obtains a fresh tracker on the next event.
			recycleVelocityTracker(); 
			break;
		default:
			break;
		}
		
		return false;
	}
	
	public void setOnRightTouchListener(ActionCallback flipListener) {
		this.rightTouchListener = flipListener;
	}   
}
