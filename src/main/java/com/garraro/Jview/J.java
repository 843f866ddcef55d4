/*
 * Fluent builders that collect status-bar and title-bar settings and publish them into static
 * fields of BaseActivity and JtitleView. BuilderBaseAty and BuilderTitleView each return a fresh
 * builder whose setters return that same instance for chaining, and build() then copies the
 * gathered values across. Because the targets are static, the values are shared by every user of
 * those classes until a later build() or setter overwrites them.
 */
package com.garraro.Jview;

import android.graphics.Color;

import com.garraro.Jbase.BaseActivity;

public class J {

	public static zBaseAty BuilderBaseAty() {
		return new zBaseAty();
	}

	public static class zBaseAty {
		/**
		 * Starts at 0, so calling build() without a setter writes 0 to BaseActivity.APPcolor.
		 */
		private int appColor = 0;

		public zBaseAty setTATUScolor(int color) {
			appColor = color;
			return this;
		}

		/**
		 * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		 * IllegalArgumentException for a string it cannot parse, leaving appColor unchanged.
		 */
		public zBaseAty setTATUScolor(String color) {
			appColor = Color.parseColor(color);
			return this;
		}

		public void build() {
			BaseActivity.APPcolor = appColor;

		}
	}

	public static zTitleBuild BuilderTitleView() {
		return new zTitleBuild();
	}

	public static class zTitleBuild {
		private int leftTxtSize = -1;// 不设置或-1 则用默认值
		private int centerTxtSize = -1;
		private int rightTxtSize = -1;
		/**
		 * Colors and image ids also start at -1, but build() copies them without the -1 check, so
		 * an unset one reaches JtitleView as -1.
		 */
		private int leftTxtColor = -1;
		private int centerTxtColor = -1;
		private int rightTxtColor = -1;
		private int textLeftPadd = -1;// 不设置或-1 则用默认值
		private int textRightPadd = -1;
		private int leftimgLeftPadd = -1;
		private int leftimgTopPadd = -1;
		private int leftimgRightPadd = -1;
		private int leftimgBottomPadd = -1;
		private int rightimgLeftPadd = -1;
		private int rightimgTopPadd = -1;
		private int rightimgRightPadd = -1;
		private int rightimgBottomPadd = -1;
		private int leftImage = -1;
		private int rightImage = -1;

		/**
		 * Null until set; while null, build() leaves JtitleView's text as it was.
		 */
		private String leftText;
		private String rightText;

		/**
		 * Unlike most setters here, this writes JtitleView at once instead of waiting for build();
		 * a height of 0 or less is ignored.
		 */
		public zTitleBuild setTitleHeight(int h) {
			if (h > 0) {
				JtitleView.titleHeight = h;
			}
			return this;
		}

		public zTitleBuild setLeftTxtData(String text, int size, int color) {
			leftText = text;
			leftTxtSize = size;
			leftTxtColor = color;
			return this;
		}

		public zTitleBuild setLeftTxtData(String text, int size, String color) {
			leftText = text;
			leftTxtSize = size;
			leftTxtColor = Color.parseColor(color);
			return this;
		}

		public zTitleBuild setRightTxtData(String text, int size, int color) {
			rightText = text;
			rightTxtSize = size;
			rightTxtColor = color;
			return this;
		}

		public zTitleBuild setRightTxtData(String text, int size, String color) {
			rightText = text;
			rightTxtSize = size;
			rightTxtColor = Color.parseColor(color);
			return this;
		}

		public zTitleBuild setCenterData(int size, int color) {
			centerTxtSize = size;
			centerTxtColor = color;
			return this;
		}

		public zTitleBuild setCenterData(int size, String color) {
			centerTxtSize = size;
			centerTxtColor = Color.parseColor(color);
			return this;
		}

		public zTitleBuild setImageRes(int left, int right) {
			leftImage = left;
			rightImage = right;
			return this;
		}

		public zTitleBuild setTextPadd(int left, int right) {
			textLeftPadd = left;
			textRightPadd = right;
			return this;
		}

		public zTitleBuild setLeftImgPadd(int left, int top, int right, int bottom) {
			leftimgLeftPadd = left;
			leftimgRightPadd = right;
			leftimgTopPadd = top;
			leftimgBottomPadd = bottom;
			return this;
		}

		public zTitleBuild setRightImgPadd(int left, int top, int right, int bottom) {
			rightimgLeftPadd = left;
			rightimgRightPadd = right;
			rightimgTopPadd = top;
			rightimgBottomPadd = bottom;
			return this;
		}

		/**
		 * Like setTitleHeight and setTitleColor, this writes JtitleView immediately, so it takes
		 * effect even if build() is never called.
		 */
		public zTitleBuild setShow(boolean showLeftTv, boolean showLeftImgv, boolean showRightTv, boolean showRightImgv) {
			JtitleView.showLeftTv = showLeftTv;
			JtitleView.showLeftImgv = showLeftImgv;
			JtitleView.showRightTv = showRightTv;
			JtitleView.showRightImgv = showRightImgv;

			return this;
		}

		public zTitleBuild setTitleColor(int color) {
			JtitleView.titleColor = color;
			return this;
		}
		public zTitleBuild setTitleColor(String color) {
			JtitleView.titleColor = Color.parseColor(color);
			return this;
		}

		/**
		 * Each size and padding is copied only when greater than -1, so 0 is a valid value and
		 * anything -1 or lower keeps JtitleView's existing value; for example setTextPadd(0, -1)
		 * sets textLeftPadd to 0 and leaves textRightPadd alone.
		 */
		public void build() {
			if (leftText != null) {
				JtitleView.leftText = leftText;
			}
			if (rightText != null) {
				JtitleView.rightText = rightText;
			}
			if (leftTxtSize > -1) {
				JtitleView.leftTxtSize = leftTxtSize;
			}
			if (centerTxtSize > -1) {
				JtitleView.centerTxtSize = centerTxtSize;
			}
			if (rightTxtSize > -1) {
				JtitleView.rightTxtSize = rightTxtSize;
			}
			// Colors are copied whether set or not, so a build() that never set the center color
			// still overwrites JtitleView.centerTxtColor with -1.
			JtitleView.leftTxtColor = leftTxtColor;
			JtitleView.centerTxtColor = centerTxtColor;
			JtitleView.rightTxtColor = rightTxtColor;
			if (textLeftPadd > -1) {
				JtitleView.textLeftPadd = textLeftPadd;
			}
			if (textRightPadd > -1) {
				JtitleView.textRightPadd = textRightPadd;
			}
			if (leftimgLeftPadd > -1) {
				JtitleView.leftimgLeftPadd = leftimgLeftPadd;
			}
			if (leftimgTopPadd > -1) {
				JtitleView.leftimgTopPadd = leftimgTopPadd;
			}
			if (leftimgRightPadd > -1) {
				JtitleView.leftimgRightPadd = leftimgRightPadd;
			}
			if (leftimgBottomPadd > -1) {
				JtitleView.leftimgBottomPadd = leftimgBottomPadd;
			}
			if (rightimgLeftPadd > -1) {
				JtitleView.rightimgLeftPadd = rightimgLeftPadd;
			}
			if (rightimgTopPadd > -1) {
				JtitleView.rightimgTopPadd = rightimgTopPadd;
			}
			if (rightimgRightPadd > -1) {
				JtitleView.rightimgRightPadd = rightimgRightPadd;
			}
			if (rightimgBottomPadd > -1) {
				JtitleView.rightimgBottomPadd = rightimgBottomPadd;
			}
			// Image ids are likewise copied unconditionally.
			JtitleView.leftImage = leftImage;
			JtitleView.rightImage = rightImage;
		}
	}
}
