/*
 * Counts calls per one-second window and adds up the counts of each finished second. Every
 * mUpdateSecond seconds it stores the mean as text for toString. computeFps must be called once
 * per frame.
 */
package com.go.log;

import android.os.SystemClock;

public class FpsCounter {
	long mFrameTime;
	long mFpsTime;
	long mTime;
	long mFrameRate;
	float mAverageFPS;
	
	float iValue;
	int mUpdateSecond;

	public FpsCounter(int updateSecond) {
		this.mUpdateSecond = updateSecond;
	}

	public void computeFps() {
		mTime = SystemClock.uptimeMillis();
		if (mFpsTime == 0) {
			mFpsTime = mFrameTime = mTime;
		}
		if (mTime >= (mFrameTime + 1000)) {
			mFrameTime += 1000;
			mAverageFPS += mFrameRate;
			mFrameRate = 0;
		}
		if (mTime >= (mFpsTime + mUpdateSecond * 1000)) {
			mFpsTime += mUpdateSecond * 1000;

			mAverageFPS /= mUpdateSecond;
			iValue = mAverageFPS;
			mAverageFPS = 0;
			// Keeps three truncated decimals, e.g. 58.6667 becomes 58.666fps.
			mString = (int) (iValue * 1000f) / 1000d + "fps";
		}
		mFrameRate++;
	}
	
	String mString = "";

	@Override
	public String toString() {
		return mString;
	}

	/**
	 * mString is not cleared, so the last reading stays until the next update.
	 */
	public void reset() {
		mFrameTime = 0;
		mFpsTime = 0;
		mFrameRate = 0;
		mAverageFPS = 0;
	}
}
