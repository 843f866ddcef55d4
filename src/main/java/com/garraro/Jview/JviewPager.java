/*
 * Carousel view that lays a ViewPager of caller-supplied ImageViews under a centered row of dot
 * indicators, sizing itself from its width by ratioWH. Callers pass the images to setPagerImages,
 * chain ZpagerStyle and ZdotStyle setters that write this view's fields, and finish with start or
 * setDotHide, which run updataDate to add the child views, the adapter and the dots. In loop mode
 * the adapter repeats the images five times and, once the last repeated page is selected, the
 * handler jumps back to page 0. While auto-scroll is on the handler advances a page each
 * milliTime, and each scroll pushes that advance back.
 */
package com.garraro.Jview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garraro.R;

import java.util.ArrayList;
import java.util.List;

public class JviewPager extends RelativeLayout {
	/**
	 * Replaced by reference in setPagerImages; the adapter and dots read it when start runs.
	 */
	List<ImageView> pagerList = new ArrayList<ImageView>();
	ViewPager viewPager;
	LinearLayout DotLine;
	/**
	 * Set from the display metrics in init and used only by scPX.
	 */
	float density = 0;

	boolean hasMoveing = false;
	boolean hasForever = false;
	boolean hasDotCheck = false;
	boolean DotShow = true;
	/**
	 * Width divided by height, used in onMeasure; 1.5 gives a 3:2 box.
	 */
	double ratioWH = 1.5;
	/**
	 * Auto-advance interval in milliseconds; setPagerMove replaces it only with a positive value.
	 */
	int milliTime = 3000;
	/**
	 * Time of the most recent onPageScrolled callback. It starts at 0, so the first auto-advance
	 * tick always moves the page.
	 */
	long pagerTouchMilli = 0;
	boolean pagerTouching = false;
	/**
	 * Dot sizes and the bottom margin are in the units scPX converts, not pixels.
	 */
	int dotPadding = 10;
	int dotLineMargin = 20;
	int dotSize = 40;
	int dotCheck = R.drawable.dot_check_blue;
	int dotNormal = R.drawable.dot_normal_white;
	Context context;
	OnPagerChangeListener pagerChangeListener;

	public JviewPager(Context context) {
		super(context);
		init(context);
	}

	public JviewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		viewPager = new ViewPager(context);
		DotLine = new LinearLayout(context);
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// setDotCheck maps the looped position back to a dot index.
				setDotCheck(position);
				pagerTouching = false;
				// Only reachable in loop mode, where the count is five times the image count: with
				// 3 images, selecting page 14 schedules message 999, which jumps back to page 0
				// without animation after milliTime.
				if (position == pagerList.size() * 5 - 1) {
					handler.sendEmptyMessageDelayed(999, milliTime);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (pagerChangeListener != null) {
					pagerChangeListener.onPagerListener(position, positionOffset, positionOffsetPixels);
				}
				// Fires for finger drags and for programmatic smooth scrolls alike, so the
				// handler's wait is measured from the last movement of either kind.
				pagerTouchMilli = System.currentTimeMillis();
				pagerTouching = true;
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	public void setOnPagerChangeListener(OnPagerChangeListener pagerChangeListener) {
		this.pagerChangeListener = pagerChangeListener;
	}

	/**
	 * Adds the pager first so the dot row, added later, draws on top of it in the RelativeLayout.
	 * The adapter captures hasForever here, so setPagerForever after this call does not change the
	 * page count.
	 */
	private void updataDate() {
		Log.e("====", "开始");
		LayoutParams viewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(viewParams);
		addView(viewPager);

		LayoutParams dotParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dotParams.setMargins(0, 0, 0, scPX(dotLineMargin));
		dotParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		dotParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		DotLine.setLayoutParams(dotParams);
		DotLine.setOrientation(LinearLayout.HORIZONTAL);

		addView(DotLine);
		PagerAdpt adpter = new PagerAdpt(pagerList, hasForever);
		viewPager.setAdapter(adpter);
		for (int i = 0; i < pagerList.size(); i++) {
			ImageView dotImg = new ImageView(context);
			// Each dot box is dotSize + dotPadding and the padding takes dotPadding from every
			// side, so the drawable gets dotSize - dotPadding: with the defaults 40 and 10, a 50
			// box holds a 30 image before scPX scaling.
			LinearLayout.LayoutParams dotImgParams = new LinearLayout.LayoutParams(scPX(dotSize + dotPadding),
					scPX(dotSize + dotPadding));
			dotImg.setLayoutParams(dotImgParams);
			dotImg.setPadding(scPX(dotPadding), scPX(dotPadding), scPX(dotPadding), scPX(dotPadding));
			// The first dot starts highlighted to match page 0.
			if (i == 0) {
				dotImg.setImageResource(dotCheck);
			} else {
				dotImg.setImageResource(dotNormal);
			}
			if (hasDotCheck) {
				final int finalI = i;
				dotImg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Jumps to the i-th page of the first repetition.
						viewPager.setCurrentItem(finalI);
					}
				});
			}
			DotLine.addView(dotImg);
		}

		// The first auto-advance comes one full interval after start.
		if (hasMoveing) {
			handler.sendEmptyMessageDelayed(1, milliTime);
		}

	}

	private void setDotCheck(int poistion) {
		for (int i = 0; i < DotLine.getChildCount(); i++) {
			((ImageView) DotLine.getChildAt(i)).setImageResource(dotNormal);
			// Modulo folds a looped position onto the dots, e.g. 3 dots and position 7 give dot 1;
			// with no dots the loop body never runs, so there is no division by zero.
			if (i == poistion % DotLine.getChildCount()) {
				((ImageView) DotLine.getChildAt(i)).setImageResource(dotCheck);
			}
		}
	}

	/**
	 * Must come before start, since updataDate reads the list; the returned ZpagerStyle holds no
	 * state of its own.
	 */
	public ZpagerStyle setPagerImages(List<ImageView> list) {
		this.pagerList = list;
		return new ZpagerStyle();
	}

	public class ZpagerStyle {

		public ZpagerStyle() {

		}

		/**
		 * Every setter here returns a new ZpagerStyle, which is interchangeable with this one
		 * because all settings live in the enclosing JviewPager.
		 */
		public ZpagerStyle setPagerForever(boolean forever) {
			hasForever = forever;
			return new ZpagerStyle();
		}

		public ZpagerStyle setPagerMove(boolean hasmove, int milli) {
			hasMoveing = hasmove;
			if (milli > 0) {
				milliTime = milli;
			}
			return new ZpagerStyle();
		}

		/**
		 * Visibility is applied to DotLine at once; DotLine exists from init, so this works before
		 * start.
		 */
		public ZdotStyle setDotShow() {
			DotShow = true;
			DotLine.setVisibility(View.VISIBLE);
			return new ZdotStyle();
		}

		/**
		 * Returns a start, whose constructor has already run updataDate, so this call builds the
		 * pager and nothing more is needed.
		 */
		public start setDotHide() {
			DotShow = false;
			DotLine.setVisibility(View.GONE);
			return new start();
		}

		public void start() {
			new start();
		}

	}

	public class ZdotStyle {

		public ZdotStyle setDotPic(int checkImg, int normalImg) {
			dotCheck = checkImg;
			dotNormal = normalImg;
			return new ZdotStyle();
		}

		public ZdotStyle setDotSize(int size) {
			if (size > 0) {
				dotSize = size;
			}
			return new ZdotStyle();
		}

		public ZdotStyle setDotPadding(int padding) {
			if (padding > 0) {
				dotPadding = padding;
			}
			return new ZdotStyle();
		}

		public ZdotStyle setDotMarginBootom(int margin) {
			dotLineMargin = margin;
			return new ZdotStyle();
		}

		public ZdotStyle setDotHasCheck(boolean dotHasCheck) {
			hasDotCheck = dotHasCheck;
			return new ZdotStyle();
		}

		public void start() {
			new start();
		}

	}

	/**
	 * Construction alone runs updataDate, which adds the pager, the dot row and the adapter to
	 * this view.
	 */
	public class start {
		public start() {
			updataDate();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			long nowMilli = System.currentTimeMillis();
			if (msg.what == 1) {
				// With milliTime 3000 and a scroll 1000 ms ago, 1000 + 300 < 3000 re-posts after
				// 2000 ms; a scroll 2800 ms ago gives 3100, so the page advances and the next tick
				// is a full interval away. The 300 ms margin keeps a nearly due tick from
				// re-posting a very short wait.
				if (nowMilli - pagerTouchMilli+300 < milliTime) {
					handler.sendEmptyMessageDelayed(1, milliTime - (nowMilli - pagerTouchMilli));
				} else {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
					handler.sendEmptyMessageDelayed(1, milliTime);
				}

			} else if (msg.what == 999) {
				// Posted from onPageSelected on the last looped page.
				viewPager.setCurrentItem(0, false);
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto-scroll stopped at detach starts again when the started pager is attached again.
		if (hasMoveing && viewPager.getAdapter() != null && !handler.hasMessages(1)) {
			handler.sendEmptyMessageDelayed(1, milliTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removes pending auto-advance ticks so the handler stops moving a detached pager.
		handler.removeMessages(1);
		super.onDetachedFromWindow();
	}

	private class PagerAdpt extends PagerAdapter {
		List<ImageView> list;
		boolean hasForever;

		public PagerAdpt(List<ImageView> list, boolean hasForever) {
			this.list = list;
			this.hasForever = hasForever;

		}

		/**
		 * In loop mode, five repetitions let the pager run forward before message 999 resets it to
		 * page 0.
		 */
		@Override
		public int getCount() {
			if (hasForever) {
				return list.size() * 5;
			} else {
				return list.size();
			}

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		/**
		 * Views are removed only in loop mode with fewer than 3 images; otherwise they stay in the
		 * container, and instantiateItem detaches one from its parent before reusing it.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (hasForever && list.size() < 3) {
				container.removeView((View) object);
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			if (hasForever) {
				// A view can have only one parent. With three images or more destroyItem leaves views
				// attached, so an image still held by another page is removed before it is added
				// here. With fewer, the pages either side of the current one show the same image and
				// are held together, so the second gets a copy that passes clicks on to the image,
				// and destroyItem removes each page's view.
				final ImageView image = list.get(position % list.size());
				if (image.getParent() != null && list.size() < 3) {
					ImageView copy = new ImageView(context);
					copy.setImageDrawable(image.getDrawable());
					copy.setScaleType(image.getScaleType());
					copy.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							image.performClick();
						}
					});
					container.addView(copy);
					return copy;
				}
				// The cast assumes any existing parent is a ViewPager; an image placed in another
				// kind of parent would throw ClassCastException here.
				if (list.get(position % list.size()).getParent() != null) {
					((ViewPager) list.get(position % list.size()).getParent())
							.removeView(list.get(position % list.size()));
				}
				container.addView(list.get(position % list.size()));
				return list.get(position % list.size());
			} else {
				// Outside loop mode the position is below the image count, so position % size
				// equals position.
				if (list.get(position % list.size()).getParent() != null) {
					((ViewPager) list.get(position % list.size()).getParent())
							.removeView(list.get(position % list.size()));
				}
				container.addView(list.get(position));
				return list.get(position);
			}

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int height = 0;
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
			// Height follows width divided by ratioWH, capped by the offered height. For example,
			// width 1080 at ratio 1.5 gives 1080 * 100 / 150 = 720. UNSPECIFIED takes the uncapped
			// height.
			height = Math.min(heightSize, widthSize * 100 / (int) (ratioWH * 100));
			break;
		case MeasureSpec.EXACTLY:
			height = heightSize;
			break;
		case MeasureSpec.UNSPECIFIED:
			// Integer division truncates, and ratioWH * 100 is cast to int first, so a ratio of
			// 1.333 becomes 133.
			height = widthSize * 100 / (int) (ratioWH * 100);
			break;
		}
		// Both dimensions go down as EXACTLY, so the pager and dot row measure against the
		// computed box; the offered width is kept even under AT_MOST.
		super.onMeasure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	public interface OnPagerChangeListener {
		/**
		 * Receives every onPageScrolled callback, including positions past the image count in loop
		 * mode.
		 */
		public void onPagerListener(int poisiton, float positionOffset, int positionOffsetSizel);
	}

	/**
	 * Divides by 3, so values are pixels at density 3 and shrink at lower densities: 40 at density
	 * 2 gives (int) (80 / 3) = 26.
	 */
	private int scPX(int dp) {
		return (int) (dp * density / 3);
	}
}
