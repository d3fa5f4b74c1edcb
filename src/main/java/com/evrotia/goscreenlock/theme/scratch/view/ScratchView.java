/*
 * Draws a scratch strip that follows the finger and a four-bat flight animation, and turns touches
 * into calls on ScratchPanel. onTouch records the down point, drag length and a once-per-gesture
 * angle, starts the animation when the touch enters a middle region, and reports button regions.
 * dispatchDraw reads those fields each frame, lazily decodes its bitmaps, and keeps invalidating
 * itself while LockerState.isRunning, so the animation advances one step per frame until the top
 * bat leaves the screen.
 */
package com.evrotia.goscreenlock.theme.scratch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.goscreenlock.theme.scratch.R;
import com.evrotia.goscreenlock.theme.scratch.util.BitmapCache;
import com.evrotia.goscreenlock.theme.scratch.util.LockUtils;

public final class ScratchView extends FrameLayout implements
		View.OnTouchListener, Recyclable, Refreshable
{
	private float downX;// 手指按下X轴
	private float downY;// 手指按下Y轴
	private float deltaX;// 手指按下和移动过程 X轴
	private float deltaY;// 手指按下和移动过程 Y轴
	private float angle;// 滑动的角度
	private boolean isTouching;// true表示可以绘制scratch图样  falase表示不可以
	private boolean isVibrated;// 控制持续一定时间只震动一次
	private boolean isFirstMove;// 保证滑动角度一次计算

	public ScratchView(Context context, ScratchPanel panel)
	{
		super(context);
		// The mask is scaled to a fixed 250x250 pixels, while the other bitmaps are sized through
		// ScaleUtils.
		this.maskBitmap = BitmapCache.loadScaled(getResources(),
				R.drawable.notifier_show_animation_mask, 250, 250);
		this.maskPaint = new Paint();
		this.startPoint = new Point(0, 0);
		this.endPoint = new Point(0, 0);
		this.dragDistance = 1;
		this.panel = panel;
		this.setOnTouchListener(this);
		maskPaint.setAntiAlias(true);
		maskPaint.setFilterBitmap(true);
		// DST_OUT erases the destination wherever the mask is opaque, so the mask cuts into the
		// scratch strip rather than covering it.
		maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	private Bitmap scratchBitmap;// 划动时涂层图片

	@Override
	public void refresh() {// 刷新视图
		if (LockerState.isRunning) {
			invalidate();
		}
	}

	private ScratchPanel panel;// 持有一个它的引用

	/**
	 * Set by onTouch and cleared by dispatchDraw when the flight ends, with panel.setAnimating
	 * kept in step both times.
	 */
	public boolean isAnimating = false;// 标记动画是否播放,默认false

	// 左侧动画运动的BatBitmap
	private float leftBatX, leftBatY;// 左侧动画的位置
	private Bitmap[] leftBatFrames;
	private int leftBatOffsetY = 0;// 左侧动画的Y偏移
	private int leftBatOffsetX = 0;// 左侧动画的X偏移
	// 中间动画运动的BatBitmap
	private float midBatX, midBatY;// 中间动画的位置
	private Bitmap[] midBatFrames;
	private int midBatOffsetY = 0;// 中间动画的Y偏移
	private int midBatOffsetX = 0;// 中间动画的X偏移
	/**
	 * dispatchDraw rotates by this value divided by 10, so 90 gives 9 degrees about the view
	 * centre.
	 */
	private float midBatAngle = 90;
	// 右侧动画运动的BatBitmap
	private float rightBatX, rightBatY;// 右侧动画的位置
	private Bitmap[] rightBatFrames;
	private int rightBatOffsetY = 0;// 右侧动画的Y偏移
	/**
	 * Divided by 4 when drawn, so 15 degrees.
	 */
	private float rightBatAngle = 60;
	// 顶部动画运动的BatBitmap
	private float topBatX, topBatY;// 顶部动画的位置
	private Bitmap[] topBatFrames;
	private int topBatOffsetY = 0;// 顶部动画的Y偏移
	/**
	 * Divided by 2 when drawn: 30 degrees at first, growing half a degree per frame once the top
	 * bat has risen scaleY(200).
	 */
	private float topBatAngle = 60;

	@Override
	protected final void dispatchDraw(Canvas canvas)
	{
		// //////////////////////////////动画触发的图形动画播放Start-1///////////////////////////////////////////////////////
		{
			// Frames are decoded on the first draw and never cleared in this class; the index
			// (time / 100) % 2 switches between the two images every 100 ms.
			if (this.leftBatFrames == null)
			{
				Bitmap[] frames = new Bitmap[2];
				frames[0] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat1, ScaleUtils.scaleX(146), ScaleUtils.scaleY(70));
				frames[1] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat2, ScaleUtils.scaleX(140), ScaleUtils.scaleY(70));
				this.leftBatFrames = frames;
			}

			if (isAnimating)// 当动画播放激活的时候
			{
				// Positions are recomputed from the offsets each frame, and the offsets grow after
				// drawing, so every bat rises by scaleY(7) per drawn frame.
				leftBatX = leftBatFrames[0].getWidth() / 2 - leftBatOffsetX;
				leftBatY = LockerState.screenHeight * 0.6f - leftBatOffsetY;
				canvas.save();// 保存画布的状态
					canvas.drawBitmap(leftBatFrames[(int) ((System.currentTimeMillis() / 100) % 2)], leftBatX, leftBatY, null);
					leftBatOffsetY += ScaleUtils.scaleY(7);
					leftBatOffsetX += ScaleUtils.scaleX(1);
				canvas.restore();
			}
		}
		// //////////////////////////////动画触发的图形动画播放End-1/////////////////////////////////////////////////////////////////////////////////////////

		// //////////////////////////////动画触发的图形动画播放Start-2///////////////////////////////////////////////////////
		{
			if (this.midBatFrames == null) {
				Bitmap[] frames = new Bitmap[2];
				frames[0] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat1, ScaleUtils.scaleX(96), ScaleUtils.scaleY(55));
				frames[1] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat2, ScaleUtils.scaleX(96), ScaleUtils.scaleY(55));
				this.midBatFrames = frames;
			}
			if (isAnimating) {
				midBatX = LockerState.screenWidth / 3 - midBatFrames[0].getWidth() / 2
						+ midBatOffsetX / 5;
				midBatY = LockerState.screenHeight * 0.6f - midBatOffsetY;
				canvas.save();// 保存画布的状态
				// Rotations pivot on the view centre, not on the bat, so they swing the bat's
				// whole path.
				canvas.rotate(midBatAngle / 10, getWidth() / 2, getHeight() / 2);
				canvas.drawBitmap(midBatFrames[(int) ((System
						.currentTimeMillis() / 100) % 2)], midBatX, midBatY,
						null);
				midBatOffsetY += ScaleUtils.scaleY(7);
				midBatOffsetX += ScaleUtils.scaleX(1);
				canvas.restore();
			}
		}
		// //////////////////////////////动画触发的图形动画播放End-2/////////////////////////////////////////////////////////////////////////////////////////
		// //////////////////////////////动画触发的图形动画播放Start-3///////////////////////////////////////////////////////
		{
			if (this.rightBatFrames == null) {
				Bitmap[] frames = new Bitmap[2];
				frames[0] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat1, ScaleUtils.scaleX(96), ScaleUtils.scaleY(55));
				frames[1] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat2, ScaleUtils.scaleX(96), ScaleUtils.scaleY(55));
				this.rightBatFrames = frames;
			}
			if (isAnimating) {
				rightBatX = LockerState.screenWidth / 2 + rightBatFrames[0].getWidth() / 2;
				rightBatY = LockerState.screenHeight * 0.6f - rightBatOffsetY;
				canvas.save();// 保存画布的状态
				canvas.rotate(rightBatAngle / 4, getWidth() / 2, getHeight() / 2);
				canvas.drawBitmap(rightBatFrames[(int) ((System
						.currentTimeMillis() / 100) % 2)], rightBatX, rightBatY,
						null);
				rightBatOffsetY += ScaleUtils.scaleY(7);
				canvas.restore();
			}

		}
		// //////////////////////////////动画触发的图形动画播放End-3/////////////////////////////////////////////////////////////////////////////////////////
		// //////////////////////////////动画触发的图形动画播放Start-4///////////////////////////////////////////////////////
		{
			if (this.topBatFrames == null) {
				Bitmap[] frames = new Bitmap[2];
				frames[0] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat1, ScaleUtils.scaleX(146), ScaleUtils.scaleY(70));
				frames[1] = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.bat2, ScaleUtils.scaleX(146), ScaleUtils.scaleY(70));
				this.topBatFrames = frames;
			}
			if (isAnimating) {
				topBatX = LockerState.screenWidth / 2;
				topBatY = LockerState.screenHeight * 0.6f - topBatOffsetY;
				canvas.save();// 保存画布的状态
				canvas.rotate(topBatAngle / 2, getWidth() / 2, getHeight() / 2);
				canvas.drawBitmap(topBatFrames[(int) ((System
						.currentTimeMillis() / 100) % 2)], topBatX, topBatY,
						null);
				topBatOffsetY += ScaleUtils.scaleY(7);
				if (topBatOffsetY >= ScaleUtils.scaleY(200)) {// 偏移超过200后开始旋转
					topBatAngle += 1;
				}
				// 顶部动画飞出屏幕后重置所有动画
				if (topBatY < 0) {
					// topBatY turns negative once topBatOffsetY passes 60% of the screen height:
					// with an 800-pixel screen and a step of 7, the bat is drawn at 480 - 7n on
					// frame n, so the reset comes at n = 69 and restores every offset and angle.
					topBatOffsetY = 0;
					topBatAngle = 60;
					isAnimating = false;
					leftBatOffsetY = 0;
					leftBatOffsetX = 0;
					midBatOffsetY = 0;
					midBatOffsetX = 0;
					midBatAngle = 90;
					rightBatOffsetY = 0;
					rightBatAngle = 60;
					panel.setAnimating(false);
				}
				canvas.restore();
			}

		}
		// //////////////////////////////动画触发的图形动画播放End-4/////////////////////////////////////////////////////////////////////////////////////////
		
		// //////////////////////////////抓拍动画Start-1//////////////////////////////////////////////////////////////////////
		{
			if (this.scratchBitmap == null) {
				this.scratchBitmap = BitmapCache.loadScaled(getContext().getResources(),
						R.drawable.scratch, ScaleUtils.scaleX(169), ScaleUtils.scaleY(519));
			}

			if (this.isTouching) {
				// The origin moves to the down point and turns by angle, then shifts left by half
				// the strip width, so the strip is centred on the finger and extends along +y in
				// the rotated frame.
				canvas.save(Canvas.MATRIX_SAVE_FLAG);
				canvas.translate(this.downX, this.downY);
				canvas.rotate(this.angle);
				canvas.translate(-this.scratchBitmap.getWidth() / 2, 0F);

				// The offscreen layer is as tall as the drag distance, at least 1, so the strip is
				// clipped to the dragged length and the DST_OUT mask acts only inside this layer.
				int layerID = canvas.saveLayer(0F, 0F, this.scratchBitmap
						.getWidth(), Math.max(this.dragDistance, 1F), null, Canvas.ALL_SAVE_FLAG);
				canvas.drawBitmap(this.scratchBitmap, 0, 0F, null);
				// The mask's bottom edge sits at the drag tip: for a 300-pixel drag, the 250-pixel
				// mask spans y 50 to 300 of the layer.
				canvas.drawBitmap(this.maskBitmap, 0F,
						-this.maskBitmap.getHeight() + Math.abs(this.dragDistance), this.maskPaint);

				canvas.restoreToCount(layerID);
				canvas.restore();
			}
		}
		// ///////////////////////////////////////////////////////////////////////////////////////////////////////////

		if (LockerState.isRunning) {
			// Invalidating from inside the draw keeps frames coming while the locker runs, which
			// is what advances the bat offsets.
			this.invalidate();
		}
		// The custom drawing comes first, so child views appear above the bats and the strip.
		super.dispatchDraw(canvas);
	}

	private Point startPoint;// 滑动的起点
	private Point endPoint;// 滑动的终点
	private float dragDistance;// 滑动的距离
	private Paint maskPaint;// Bitmap的画笔
	private Bitmap maskBitmap;// 图片资源

	@Override
	public final void release() {
		// Clears the shared BitmapCache and drops its singleton; the bat, scratch and mask bitmaps
		// here come from loadScaled and are not in that cache.
		BitmapCache.getInstance().clear();
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				this.isVibrated = false;
				this.isFirstMove = true;// 回复每次手指放下的时候首次移动
				this.deltaY = 0F;
				this.deltaX = 0F;
				this.angle = 0F;
				this.downX = event.getX();
				this.downY = event.getY();
				// 按下位置在右上角区域时不处理
				if (downX > ScaleUtils.scaleX(480) && downY < ScaleUtils.scaleY(230)) {
					// Returning false passes the event on to the view's own handling; isTouching
					// keeps its previous value, which is false after the last ACTION_UP, so no
					// strip is drawn.
					return false;
				}
				this.isTouching = true;
				this.dragDistance = 1F;
				this.startPoint.set((int) downX, (int) downY);
				// 触发蝙蝠动画的区域
				if (event.getX() > ScaleUtils.scaleX(122) && event.getX() < ScaleUtils.scaleX(598)
						&& event.getY() > ScaleUtils.scaleY(356) && event.getY() < ScaleUtils.scaleY(815)) {
					// The animation starts on a down event or on any move into this region; one
					// already running is not restarted, since its offsets are reset only when it
					// ends.
					this.isAnimating = true;
					this.panel.setAnimating(true);
				}

				if (event.getX() > 0
						&& event.getX() < ScaleUtils.scaleX(81)
						&& event.getY() > LockerState.screenHeight - ScaleUtils.scaleY(249)
						&& event.getY() < LockerState.screenHeight - ScaleUtils.scaleY(80)) {
					// The button regions are measured from the left, right and bottom edges; moves
					// repeat these checks, so onButtonTouch can be called many times in one
					// gesture.
					this.panel.onButtonTouch(1);
				}
				if (event.getX() > LockerState.screenWidth - ScaleUtils.scaleX(227)
						&& event.getX() < LockerState.screenWidth - ScaleUtils.scaleX(60)
						&& event.getY() > LockerState.screenHeight - ScaleUtils.scaleY(147)
						&& event.getY() < LockerState.screenHeight) {
					this.panel.onButtonTouch(3);
				}
				if (event.getX() > ScaleUtils.scaleX(150)
						&& event.getX() < ScaleUtils.scaleX(366)
						&& event.getY() > LockerState.screenHeight - ScaleUtils.scaleY(219)
						&& event.getY() < LockerState.screenHeight) {
					this.panel.onButtonTouch(2);
				}

				break;
			case MotionEvent.ACTION_UP :
			case MotionEvent.ACTION_CANCEL :
				// Lifting the finger while the drag is still past the vibration threshold sends
				// the theme broadcast with an empty action, which carries type 1.
				if (this.isVibrated) {
					LockUtils.sendThemeBroadcast(getContext(), "");
				}
				this.isTouching = false;
				this.downX = 0F;
				this.downY = 0F;
				break;
			case MotionEvent.ACTION_MOVE :
				this.deltaX = event.getX() - downX;
				this.deltaY = event.getY() - downY;
				this.dragDistance = FloatMath.sqrt(this.deltaX * this.deltaX
						+ this.deltaY * this.deltaY);

				// 仅计算pointer首次移动时起点至move点的角度
				if (this.isFirstMove && this.dragDistance > ScaleUtils.scaleY(100)) {
					// The angle is fixed once the drag first exceeds scaleY(100), so later moves
					// stretch the strip without turning it.
					this.endPoint.set((int) event.getX(), (int) event.getY());
					// Adding 90 degrees makes a straight downward drag give 0: start (100,100) and
					// end (100,300) give atan2(-200, 0) = -90, plus 90 = 0, so the strip hangs
					// straight down.
					this.angle = (float) Math.toDegrees(Math.atan2(
							this.startPoint.y - this.endPoint.y,
							this.startPoint.x - this.endPoint.x));
					this.angle += 90F;
					this.isFirstMove = false;
				}
				// Past scaleY(500) the device vibrates once if LockerState.isQuake is set; going
				// back under clears isVibrated, so crossing the threshold again vibrates again.
				if (this.dragDistance > ScaleUtils.scaleY(500)) {
					if (!this.isVibrated && LockerState.isQuake) {
						LockUtils.vibrate(this.getContext());
					}
					this.isVibrated = true;
				} else {
					this.isVibrated = false;
				}
				this.invalidate();
				// 触发蝙蝠动画的区域
				if (event.getX() > ScaleUtils.scaleX(122) && event.getX() < ScaleUtils.scaleX(598)
						&& event.getY() > ScaleUtils.scaleY(356) && event.getY() < ScaleUtils.scaleY(815)) {
					this.isAnimating = true;
					this.panel.setAnimating(true);
				}
				if (event.getX() > 0
						&& event.getX() < ScaleUtils.scaleX(81)
						&& event.getY() > LockerState.screenHeight - ScaleUtils.scaleY(249)
						&& event.getY() < LockerState.screenHeight - ScaleUtils.scaleY(80)) {
					this.panel.onButtonTouch(1);
				}
				if (event.getX() > LockerState.screenWidth - ScaleUtils.scaleX(227)
						&& event.getX() < LockerState.screenWidth - ScaleUtils.scaleX(60)
						&& event.getY() > LockerState.screenHeight - ScaleUtils.scaleY(147)
						&& event.getY() < LockerState.screenHeight) {
					this.panel.onButtonTouch(3);
				}
				if (event.getX() > ScaleUtils.scaleX(150)
						&& event.getX() < ScaleUtils.scaleX(366)
						&& event.getY() > LockerState.screenHeight - ScaleUtils.scaleY(219)
						&& event.getY() < LockerState.screenHeight) {
					this.panel.onButtonTouch(2);
				}
				break;
		}
		return true;
	}
}
