/*
 * Shows an amount picker of eight cyclic digit wheels, six for the integer part and two for the
 * fraction, and turns their positions into text and back. All wheels share one scroll listener and
 * one change listener. During a drag the change listener only counts wraps past 9 and 0; when the
 * drag ends, the scroll listener adds that count to the wheel on the left and calls the registered
 * OnUpDateHandler, while changes outside a drag call it at once. setValue spreads a decimal string
 * over the wheels, and getValue and updateStatus read them back by id.
 */
package jeez.pms.wheelview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import jeez.pms.bean.SelfInfo;
import jeez.pms.mobilesys.R;

public class WheelKeyBoardView extends LinearLayout {

	private Context mContext;
	private View view;
	private TextView tv_confirm, tv_cancel, tv_change;
	/**
	 * Wheels 1 to 6 hold the integer digits from most to least significant, and wheels 7 and 8
	 * hold the first and second fraction digits.
	 */
	private WheelView wheelView1, wheelView2, wheelView3, wheelView4,
			wheelView5, wheelView6, wheelView7, wheelView8;
	/**
	 * Single callback told after each settled change; it stays null until setOnClick is called,
	 * and every call site checks for that.
	 */
	private OnUpDateHandler mOnUpDateHandler;
	private MyBroadCast MyBroadCast;
	// 本次滑动越过9与0的次数：由9转到0加一，由0转到9减一
	private int carry;
	// 滑动状态。只有在滑动停止以后再运算
	private boolean wheelScrolled = false;

	/**
	 * This constructor neither inflates the layout nor registers the receiver, so the wheel fields
	 * stay null and the methods that use them need the two-argument constructor.
	 */
	public WheelKeyBoardView(Context context) {
		super(context);
	}

	public WheelKeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(attrs);
		// Every broadcast with the action "startscroll" reaches MyBroadCast, which reloads all
		// wheels from SelfInfo.Value.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("startscroll");
		MyBroadCast = new MyBroadCast();
		mContext.registerReceiver(MyBroadCast, intentFilter);
	}

	private void initView(AttributeSet attrs) {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.wheelpickerkeyboard, this, true);
		tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_change = (TextView) view.findViewById(R.id.tv_change);
		// The wheel with id wheelview, between the integer and fraction wheels, gets no adapter or
		// listeners here and only shows a "." label.
		wheelView1 = initWheel(R.id.wheelview1);
		wheelView2 = initWheel(R.id.wheelview2);
		wheelView3 = initWheel(R.id.wheelview3);
		wheelView4 = initWheel(R.id.wheelview4);
		wheelView5 = initWheel(R.id.wheelview5);
		wheelView6 = initWheel(R.id.wheelview6);
		wheelView7 = initWheel(R.id.wheelview7);
		wheelView8 = initWheel(R.id.wheelview8);
		((WheelView) view.findViewById(R.id.wheelview)).setLabel(".");
	}

	private WheelView initWheel(int wheelId) {
		final WheelView wheelView = getWheel(wheelId);
		wheelView.setAdapter(new NumericWheelAdapter(0, 9));
		// Math.random() is in [0, 1), so the start digit is 0 to 9 inclusive.
		int currentItem = (int) (Math.random() * 10);
		wheelView.setCurrentItem(currentItem);
		// The same listener objects serve all eight wheels, so carry and wheelScrolled are shared,
		// and the wheel argument tells which wheel fired.
		wheelView.addChangingListener(changedListener);
		wheelView.addScrollingListener(scrolledListener);
		wheelView.setCyclic(true);
		wheelView.setInterpolator(new AnticipateOvershootInterpolator());
		return wheelView;
	}

	private WheelView getWheel(int id) {
		return (WheelView) view.findViewById(id);
	}

	/** Scrolling listener */
	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		// Resetting carry here means only wraps from the current drag reach the neighbouring
		// wheel.
		public void onScrollingStarted(WheelView wheel) {
			wheelScrolled = true;
			carry = 0;
		}

		public void onScrollingFinished(WheelView wheel) {
			wheelScrolled = false;
			// Carry toward the higher wheel: each time the scroll turned the wheel from 9 on to 0
			// adds one to the wheel on its left, and each turn from 0 back to 9 takes one from it.
			// Wheel 1 has no wheel to carry into, so it is not handled here.
			if (wheel == wheelView2) {
				wheelView1.setCurrentItem(wheelView1.getCurrentItem() + carry);
			} else if (wheel == wheelView3) {
				wheelView2.setCurrentItem(wheelView2.getCurrentItem() + carry);
			} else if (wheel == wheelView4) {
				wheelView3.setCurrentItem(wheelView3.getCurrentItem() + carry);
			} else if (wheel == wheelView5) {
				wheelView4.setCurrentItem(wheelView4.getCurrentItem() + carry);
			} else if (wheel == wheelView6) {
				wheelView5.setCurrentItem(wheelView5.getCurrentItem() + carry);
			} else if (wheel == wheelView7) {
				wheelView6.setCurrentItem(wheelView6.getCurrentItem() + carry);
			} else if (wheel == wheelView8) {
				wheelView7.setCurrentItem(wheelView7.getCurrentItem() + carry);
			}
			// Called after the carry is applied, so the handler sees the neighbour's new digit.
			if (mOnUpDateHandler != null) {
				mOnUpDateHandler.Update();
			}

		}
	};
	/** Wheel changed listener */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// While a scroll is running the per-step changes are not reported; they only count
			// the turns past 9 and 0 (a step of over half the wheel went the short way round), and
			// onScrollingFinished reports the final state instead.
			if (!wheelScrolled) {
				if (mOnUpDateHandler != null) {
					mOnUpDateHandler.Update();
				}
			} else if (oldValue - newValue > 5) {
				carry++;
			} else if (newValue - oldValue > 5) {
				carry--;
			}
		}
	};

	/**
	 * Stores one handler; a later call replaces it, and null stops all update calls.
	 */
	public void setOnClick(OnUpDateHandler mOnUpDateHandler) {
		this.mOnUpDateHandler = mOnUpDateHandler;
	}

	/**
	 * Each of wheels 1 to 6 adds its digit only when it is not zero, and wheels 7 and 8 always add
	 * theirs, with no decimal point. Example: wheels 0,0,1,0,5,3,2,0 give "15320".
	 */
	public String updateStatus() {
		return ((getWheel(R.id.wheelview1).getCurrentItem()) == 0 ? ""
				: (String.valueOf(getWheel(R.id.wheelview1).getCurrentItem())))
				+ ((getWheel(R.id.wheelview2).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview2)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview3).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview3)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview4).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview4)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview5).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview5)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview6).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview6)
								.getCurrentItem())))
				+ String.valueOf(getWheel(R.id.wheelview7).getCurrentItem())
				+ String.valueOf(getWheel(R.id.wheelview8).getCurrentItem());
	}

	public TextView getTv_confirm() {
		return tv_confirm;
	}

	public void setTv_confirm(TextView tv_confirm) {
		this.tv_confirm = tv_confirm;
	}

	public TextView getTv_cancel() {
		return tv_cancel;
	}

	public void setTv_cancel(TextView tv_cancel) {
		this.tv_cancel = tv_cancel;
	}

	public TextView getTv_change() {
		return tv_change;
	}

	public void setTv_change(TextView tv_change) {
		this.tv_change = tv_change;
	}

	public MyBroadCast getMyBroadCast() {
		return MyBroadCast;
	}

	/**
	 * Only replaces the field; the receiver registered in the constructor is the instance created
	 * there.
	 */
	public void setMyBroadCast(MyBroadCast myBroadCast) {
		MyBroadCast = myBroadCast;
	}

	public class MyBroadCast extends BroadcastReceiver {

		private MyBroadCast() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The new value comes from the static SelfInfo.Value, not from the intent.
			setValue(SelfInfo.Value);
		}

	}

	/**
	 * Integer digits are right-aligned so the last one lands on wheel 6, and unused higher wheels
	 * are set to 0. Example: "123.4" sets wheels 4, 5 and 6 to 1, 2 and 3, wheels 1 to 3 to 0,
	 * wheel 7 to 4 and wheel 8 to 0. A non-digit character makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public void setValue(String value) {
		// Null or empty input sets all eight wheels to 0.
		if (!TextUtils.isEmpty(value)) {
			// split drops trailing empty strings, so "5." gives one part. ".5" gives an empty
			// integer part, which leaves wheels 1 to 6 as they are. Three or more parts leave
			// every wheel unchanged.
			String[] split = value.split("\\.");
			String integerPart = "";
			if (split.length == 1) {
				integerPart = split[0];
				wheelView7.setCurrentItem(0);
				wheelView8.setCurrentItem(0);
			} else if (split.length == 2) {
				integerPart = split[0];
				String fractionPart = split[1];
				// A fraction longer than two digits matches neither branch and leaves wheels 7 and
				// 8 as they were.
				if (fractionPart.length() == 1) {
					wheelView7.setCurrentItem(Integer.valueOf(fractionPart.substring(0,
							1)));
					wheelView8.setCurrentItem(0);
				} else if (fractionPart.length() == 2) {
					wheelView7.setCurrentItem(Integer.valueOf(fractionPart.substring(0,
							1)));
					wheelView8.setCurrentItem(Integer.valueOf(fractionPart.substring(1,
							2)));
				}
			}
			// An integer part longer than six digits, or an empty one, matches no branch and
			// leaves wheels 1 to 6 unchanged.
			if (integerPart.length() == 1) {
				wheelView6.setCurrentItem(Integer.valueOf(integerPart
						.substring(0, 1)));
				wheelView5.setCurrentItem(0);
				wheelView1.setCurrentItem(0);
				wheelView2.setCurrentItem(0);
				wheelView3.setCurrentItem(0);
				wheelView4.setCurrentItem(0);
			} else if (integerPart.length() == 2) {
				wheelView5
						.setCurrentItem(Integer.valueOf(integerPart.substring(0, 1)));
				wheelView6
						.setCurrentItem(Integer.valueOf(integerPart.substring(1, 2)));
				wheelView1.setCurrentItem(0);
				wheelView2.setCurrentItem(0);
				wheelView3.setCurrentItem(0);
				wheelView4.setCurrentItem(0);
			} else if (integerPart.length() == 3) {
				wheelView4
						.setCurrentItem(Integer.valueOf(integerPart.substring(0, 1)));
				wheelView5
						.setCurrentItem(Integer.valueOf(integerPart.substring(1, 2)));
				wheelView6
						.setCurrentItem(Integer.valueOf(integerPart.substring(2, 3)));
				wheelView1.setCurrentItem(0);
				wheelView2.setCurrentItem(0);
				wheelView3.setCurrentItem(0);
			} else if (integerPart.length() == 4) {
				wheelView3
						.setCurrentItem(Integer.valueOf(integerPart.substring(0, 1)));
				wheelView4
						.setCurrentItem(Integer.valueOf(integerPart.substring(1, 2)));
				wheelView5
						.setCurrentItem(Integer.valueOf(integerPart.substring(2, 3)));
				wheelView6
						.setCurrentItem(Integer.valueOf(integerPart.substring(3, 4)));
				wheelView1.setCurrentItem(0);
				wheelView2.setCurrentItem(0);
			} else if (integerPart.length() == 5) {
				wheelView2
						.setCurrentItem(Integer.valueOf(integerPart.substring(0, 1)));
				wheelView3
						.setCurrentItem(Integer.valueOf(integerPart.substring(1, 2)));
				wheelView4
						.setCurrentItem(Integer.valueOf(integerPart.substring(2, 3)));
				wheelView5
						.setCurrentItem(Integer.valueOf(integerPart.substring(3, 4)));
				wheelView6
						.setCurrentItem(Integer.valueOf(integerPart.substring(4, 5)));
				wheelView1.setCurrentItem(0);
			} else if (integerPart.length() == 6) {
				wheelView1
						.setCurrentItem(Integer.valueOf(integerPart.substring(0, 1)));
				wheelView2
						.setCurrentItem(Integer.valueOf(integerPart.substring(1, 2)));
				wheelView3
						.setCurrentItem(Integer.valueOf(integerPart.substring(2, 3)));
				wheelView4
						.setCurrentItem(Integer.valueOf(integerPart.substring(3, 4)));
				wheelView5
						.setCurrentItem(Integer.valueOf(integerPart.substring(4, 5)));
				wheelView6
						.setCurrentItem(Integer.valueOf(integerPart.substring(5, 6)));
			}
		}else {
			wheelView1.setCurrentItem(0);
			wheelView2.setCurrentItem(0);
			wheelView3.setCurrentItem(0);
			wheelView4.setCurrentItem(0);
			wheelView5.setCurrentItem(0);
			wheelView6.setCurrentItem(0);
			wheelView7.setCurrentItem(0);
			wheelView8.setCurrentItem(0);
		}
	}
	/**
	 * Wheels 1 to 5 skip only leading zeros: a wheel's digit is shown if it or any wheel to its
	 * left is not zero. Wheel 6 always shows a digit, then come ".", wheel 7 and wheel 8. Example:
	 * wheels 0,0,1,0,5,3,2,0 give "1053.20", and all zeros give "0.00". setValue reads that text
	 * back to the same wheels.
	 */
	public String getValue() {
		return ((getWheel(R.id.wheelview1).getCurrentItem()) == 0 ? ""
				: (String.valueOf(getWheel(R.id.wheelview1).getCurrentItem())))
				+ ((getWheel(R.id.wheelview2).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview1).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview2)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview3).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview2).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview1).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview3)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview4).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview3).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview2).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview1).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview4)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview5).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview4).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview3).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview2).getCurrentItem()) == 0
						&& (getWheel(R.id.wheelview1).getCurrentItem()) == 0 ? ""
						: (String.valueOf(getWheel(R.id.wheelview5)
								.getCurrentItem())))
				+ ((getWheel(R.id.wheelview6).getCurrentItem()) == 0 ? "0"
						: (String.valueOf(getWheel(R.id.wheelview6)
								.getCurrentItem())))
				+ "."
				+ String.valueOf(getWheel(R.id.wheelview7).getCurrentItem())
				+ String.valueOf(getWheel(R.id.wheelview8).getCurrentItem());
	}

	/**
	 * Update is called with no arguments, so the receiver reads the digits back through getValue
	 * or updateStatus.
	 */
	public interface OnUpDateHandler {
		public void Update();
	}
}
