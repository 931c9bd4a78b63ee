/*
 * A numeric keypad that types into an EditText, shown in a PopupWindow below an anchor view. The
 * first show() call runs create(), which binds the EditText, inflates the key_board layout into
 * this view, wires the close and confirm buttons, and fills the grid with the keys in data through
 * KeyBoardAdapter. After that, touching the bound EditText reopens the popup anchored on the
 * EditText itself. The confirm button forwards to the OnSaveHandler registered with setOnClick.
 * setUnderLine has to be called before the first show(), because create() sets the confirm label
 * only once.
 */
package jeez.pms.common;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import jeez.pms.mobilesys.R;

/**
 * 自定义键盘
 */
public class KeyBoardView extends LinearLayout {
	/**
	 * Stays null until the first show(). hide() uses it without a null check, so show() must have
	 * run first.
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Bound only inside create(), which runs once. Later show() calls that pass another EditText
	 * still type into this first one.
	 */
	private EditText mEditText;
	/**
	 * Only stored and returned by its getter and setter; nothing else in the class reads it.
	 */
	private View mView;
    /**
     * Chooses the confirm label at create() time: true gives "保存" and false gives "提交".
     */
    private boolean isUnderLine;

	private OnSaveHandler mOnSaveHandler;
	private KeyBoardAdapter mDaAdapter;
    /**
     * Keys in grid order. The "删除" entry is matched by its tag in the click handlers and acts as
     * backspace; every other entry is appended as literal text.
     */
    private String[] data={"1","2","3","4","5","6","7","8","9","0",".","删除"};
	private Context mContext;

	public KeyBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext=context;
	}

    public KeyBoardView(Context context) {
        this(context, null);
        this.mContext=context;
    }

	/**
	 * The offsets -95 and 50 are pixels, measured left and down from the anchor's bottom-left
	 * corner.
	 */
	public void show(EditText editText, View view) {
		if (mPopupWindow == null)
			create(editText, view);
		mPopupWindow.showAsDropDown(view, -95, 50);
	}

	private void create(EditText editText, View view) {
		this.mEditText = editText;
		// Returning true stops the EditText's own touch handling from running, including cursor
		// placement. Focus is requested by hand instead, and the popup is anchored on the touched
		// field.
		editText.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					show(mEditText, v);
					mEditText.requestFocus();
				}
				return true;
			}

		});
		// With attachToRoot true, inflate returns the root, so ocView is this KeyBoardView itself
		// and becomes the popup's content.
		View ocView = LayoutInflater.from(mContext).inflate(R.layout.key_board,
				this, true);
		final Button btnButtonOk = (Button) ocView.findViewById(R.id.btn_key_save);
        Button btnClose=(Button) ocView.findViewById(R.id.btn_key_close);
        if(isUnderLine){
            btnButtonOk.setText("保存");
        }else {
            btnButtonOk.setText("提交");
        }
        btnClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
		// Returns false so the click listener still fires. This listener only swaps the text
		// colour between press and release.
		btnButtonOk.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btnButtonOk.setTextColor(getResources().getColor(R.color.key_board));
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					btnButtonOk.setTextColor(getResources().getColor(R.color.key_font));
				}
				return false;
			}
		});

		btnButtonOk.setOnClickListener(clickListener);
		GridView gridView = (GridView) ocView.findViewById(R.id.gv);
		if (mDaAdapter == null) {
			mDaAdapter = new KeyBoardAdapter();
			gridView.setAdapter(mDaAdapter);
		}

		if (mPopupWindow == null) {
			// The third argument makes the popup focusable, so it takes focus while it is shown.
			mPopupWindow = new PopupWindow(ocView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,true);
			mPopupWindow.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.key_board_item));
		}
		mPopupWindow.showAsDropDown(view, -95, 50);
	}

	public void setOnClick(OnSaveHandler onSaveHandler) {
		this.mOnSaveHandler = onSaveHandler;
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing when setOnClick has not been called.
			if (mOnSaveHandler != null)
				mOnSaveHandler.save();
		}
	};

	private class KeyBoardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.length;
		}

		@Override
		public Object getItem(int position) {
			return data[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
                            final ViewGroup parent) {

			// A recycled cell gets its listeners, text and tag set again below, so it always shows
			// the key for the current position.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.key_board_item, null);
			}
			final Button btn = (Button) convertView.findViewById(R.id.btn_number);
            // Long-pressing delete clears the whole text. Returning false leaves the long press
            // unconsumed, so the click still fires on release: for delete it then finds empty text
            // and does nothing, and for a digit key it appends as usual.
            btn.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    String objTag = btn.getTag().toString();
                    if (objTag.equals("删除")) {
                        mEditText.getText().clear();
                    }
                    return false;
                }
            });
			btn.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						btn.setTextColor(getResources().getColor(R.color.key_board));
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						btn.setTextColor(getResources().getColor(R.color.key_font));
					}
					return false;
				}
			});
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String objTag = btn.getTag().toString();
					if (!objTag.equals("删除")) {
                        // A non-empty selection makes the key replace the entire text, not just
                        // the selected range, and moves the cursor to the end. For example, "123"
                        // with any selection becomes "5" after pressing 5. With no selection the
                        // key is appended at the end, whatever the cursor position.
                        if(mEditText.getSelectionEnd() != mEditText.getSelectionStart()) {
                            mEditText.getText().clear();
                            mEditText.setText(objTag);
                            mEditText.setSelection(objTag.length());
                        }
                        else {
                            mEditText.append(objTag);
                        }

					}
					if (objTag.equals("删除")) {
                        // With no selection, only the last character is removed, so "12." becomes
                        // "12"; empty text is left unchanged.
                        if(mEditText.getSelectionEnd() != mEditText.getSelectionStart()) {
                            mEditText.getText().clear();
                        }
                        else {
                            Editable editable = mEditText.getText();
                            int len = editable.length();
                            if (len != 0)
                                editable.delete(len - 1, len).toString();
                        }
					}
				}
			});
			btn.setText(data[position]);
			btn.setTag(data[position]);
			return convertView;
		}

	}

	public void hide() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public interface OnSaveHandler {
		void save();
	}

	public View getmView() {
		return mView;
	}

	public void setmView(View mView) {
		this.mView = mView;
	}

    public boolean isUnderLine() {
        return isUnderLine;
    }

    public void setUnderLine(boolean isUnderLine) {
        this.isUnderLine = isUnderLine;
    }
}
