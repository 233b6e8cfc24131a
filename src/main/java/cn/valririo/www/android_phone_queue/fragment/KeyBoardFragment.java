/*
 * Provides an on-screen numeric keypad that types into a TextView supplied by the host through
 * setInputView. Pressing the search or pick buttons instead posts InputEvent codes on the shared
 * bus. Digit, delete and clear presses go through onViewClicked, which edits inputBuffer and
 * copies it back into the view within a length cap read from that view. Appearance setters may be
 * called before the view exists: they store values that onCreateView applies, and the row text,
 * pick-number and together-pick setters also update live views once viewCreated is true. No key
 * edits anything until setInputView has been called.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.base.BaseFragment;
import cn.valririo.www.android_phone_queue.event.InputEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.StringUtil;

import app.nav.ViewUtils;

import app.logging.DebugLog;

public class KeyBoardFragment extends BaseFragment {
    @Bind(R.id.ll_keyboard)
    LinearLayout llKeyBoard;
    @Bind(R.id.btn_pick_number)
    Button btnPickNumber;
    @Bind(R.id.btn_pick_number_2)
    Button btnPickNumber2;
    @Bind(R.id.btn_pick_number_row)
    Button btnPickNumberRow;
    @Bind(R.id.ll_together_pick)
    LinearLayout llTogetherPick;
    @Bind(R.id.num_0)
    ImageView num0;
    @Bind(R.id.num_1)
    ImageView num1;
    @Bind(R.id.num_2)
    ImageView num2;
    @Bind(R.id.num_3)
    ImageView num3;
    @Bind(R.id.num_4)
    ImageView num4;
    @Bind(R.id.num_5)
    ImageView num5;
    @Bind(R.id.num_6)
    ImageView num6;
    @Bind(R.id.num_7)
    ImageView num7;
    @Bind(R.id.num_8)
    ImageView num8;
    @Bind(R.id.num_9)
    ImageView num9;
    @Bind(R.id.btn_search)
    Button btnSearch;
    @Bind(R.id.num_clear)
    ImageView numClear;
    /**
     * Host activity, captured in onAttach and used to choose the layout; the cast in onAttach
     * fails if the context is not an Activity.
     */
    private Activity activity;
    /**
     * Event code posted by the search button, read from the arguments under KEY_TYPE in
     * onCreateView; it stays 0 when there are no arguments.
     */
    private int type;

    /**
     * Target view for all edits; it is null until setInputView, and every edit method returns
     * early while it is null.
     */
    private TextView inputView;
    /**
     * Working copy of the typed text; the initial capacity of 11 only sizes the buffer and does
     * not limit its length.
     */
    private StringBuffer inputBuffer = new StringBuffer(11);
    /**
     * Length cap read from the input view in setInputView; a value of -1 disables the cap in
     * appendChar.
     */
    private int maxLen;
    /**
     * A value of -1 means no override, so the layout's own background and search text are kept.
     */
    private int backgroundRes = -1;
    private int searchTextRes = -1;
    private int searchVisibility = View.VISIBLE;
    private String rowText;
    /**
     * Both pick controls start hidden; making either one visible also hides the search button in
     * onCreateView.
     */
    private int pickNumberVisibility = View.GONE;
    private int togetherPickVisibility = View.GONE;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = (Activity) context;
    }

    /**
     * Stores type in the arguments bundle, so it is kept when the system recreates the fragment,
     * unlike values set through the setters.
     */
    public static KeyBoardFragment newInstance(int type) {
        KeyBoardFragment fragment = new KeyBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_TYPE", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Chooses between two layouts depending on ClickGuard.isNavBarShown for the attached
        // activity; every bound id must exist in whichever layout is inflated.
        if(ClickGuard.isNavBarShown(activity))
            rootView = inflater.inflate(R.layout.layout_keyboard, container, false);
        else
            rootView = inflater.inflate(R.layout.layout_keyboard_no_navbar, container, false);

        // Binding must come before the stored settings below are applied, because they write to
        // the bound fields.
        ButterKnife.bind(this, rootView);

        if (getArguments() != null) {
            type = getArguments().getInt("KEY_TYPE");
        }

        // Settings stored before the view existed are applied here, so they take effect again each
        // time the view is recreated.
        if (backgroundRes != -1) {
            llKeyBoard.setBackgroundResource(backgroundRes);
        }
        if (searchTextRes != -1) {
            btnSearch.setText(getString(searchTextRes));
        }

        btnSearch.setVisibility(searchVisibility);
        btnPickNumber.setVisibility(pickNumberVisibility);
        llTogetherPick.setVisibility(togetherPickVisibility);

        if(!TextUtils.isEmpty(rowText))
            btnPickNumberRow.setText(rowText);

        // Runs after searchVisibility is applied so that a visible pick control wins: with
        // pickNumberVisibility set to VISIBLE, the search button is GONE even if
        // setSearchVisibility asked for VISIBLE.
        if(pickNumberVisibility == View.VISIBLE || togetherPickVisibility == View.VISIBLE)
            btnSearch.setVisibility(View.GONE);

        // A long press on clear empties the input just as a short press does; returning true
        // consumes the long press so no click follows it.
        numClear.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                clearInput();
                return true;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields and resets viewCreated until the view is created again.
        ButterKnife.unbind(this);
        viewCreated = false;
    }

    /**
     * One handler serves every key, and each digit case maps its id to a character, so a new key
     * needs both an id in this list and a case below.
     */
    @OnClick({R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4, R.id.num_5, R.id.num_6,
            R.id.num_7, R.id.num_8, R.id.num_9, R.id.btn_search, R.id.num_del, R.id.num_clear,
            R.id.btn_pick_number_2, R.id.btn_pick_number_row, R.id.btn_pick_number})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.num_clear:
                onClearClicked();
                break;
            case R.id.num_0:
                appendChar('0');
                break;
            case R.id.num_1:
                appendChar('1');
                break;
            case R.id.num_2:
                appendChar('2');
                break;
            case R.id.num_3:
                appendChar('3');
                break;
            case R.id.num_4:
                appendChar('4');
                break;
            case R.id.num_5:
                appendChar('5');
                break;
            case R.id.num_6:
                appendChar('6');
                break;
            case R.id.num_7:
                appendChar('7');
                break;
            case R.id.num_8:
                appendChar('8');
                break;
            case R.id.num_9:
                appendChar('9');
                break;
            case R.id.num_del:
                deleteChar();
                break;
            case R.id.btn_search: {
                // When ClickGuard.isFastClick() returns true the press is dropped without posting,
                // in addition to the debouncing done by the binder's listener.
                if(ClickGuard.isFastClick())
                    return;
                BusProvider.getInstance().post(new InputEvent(type));
                break;
            }
            case R.id.btn_pick_number:
            case R.id.btn_pick_number_2:{
                if(ClickGuard.isFastClick())
                    return;
                // Both pick buttons post the fixed code 3 and the row button posts 4, whatever
                // type is; subscribers must tell these apart from the search button's type value.
                BusProvider.getInstance().post(new InputEvent(3));
                break;
            }
            case R.id.btn_pick_number_row: {
                if(ClickGuard.isFastClick())
                    return;
                BusProvider.getInstance().post(new InputEvent(4));
                break;
            }
            default:
                break;
        }
    }

    /**
     * True between onViewCreated and onDestroyView; the setters check it so they touch bound views
     * only while those fields are non-null.
     */
    private boolean viewCreated = false;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
    }

    public void onClearClicked() {
        clearInput();
    }

    /**
     * Empties both the buffer and the view and clears the selected state; before setInputView it
     * does nothing.
     */
    public void clearInput() {
        if (inputView == null) {
            return;
        }

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        inputView.setText("");
        inputView.setSelected(false);
    }

    /**
     * Reloads the buffer from the view's current text before removing the last character, so text
     * changed outside the keypad is respected. For example, a view showing 1385 becomes 138 with
     * the cursor at the end, and an empty view stays empty.
     */
    public void deleteChar() {
        if (inputView == null) {
            return;
        }

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        DebugLog.printChunked("inputView.getText().toString()");
        inputBuffer.append(inputView.getText().toString());
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            inputView.setText(inputBuffer.toString());

            // The cursor is moved to the end only for editable views that still hold text, since a
            // plain TextView has no cursor to place.
            if (inputView instanceof EditText && inputView.length() > 0) {
                ((EditText) inputView).setSelection(inputView.length());
            }
        }

        inputView.setSelected(false);
    }

    /**
     * This setter and the two after it only store their value, which onCreateView applies, so
     * calling them once the view exists has no visible effect until the view is recreated.
     */
    public void setKeyboardBackground(int backgroundRes) {
        this.backgroundRes = backgroundRes;
    }

    public void setSearchTextRes(int searchTextRes) {
        this.searchTextRes = searchTextRes;
    }

    public void setSearchVisibility(int searchVisibility) {
        this.searchVisibility = searchVisibility;
    }

    /**
     * Unlike the three setters above, this one also updates the live button when the view exists,
     * and onCreateView reapplies the stored text if it is non-empty.
     */
    public void setRowText(String rowText) {
        this.rowText = rowText;
        if(viewCreated)
            btnPickNumberRow.setText(rowText);
    }

    public void setPickNumberVisibility(int pickNumberVisibility) {
        this.pickNumberVisibility = pickNumberVisibility;
        if(viewCreated) {
            btnPickNumber.setVisibility(pickNumberVisibility);
        }
    }

    /**
     * Switches the keypad to a new target. The buffer is reloaded from that view's text, so typing
     * continues after its existing content, and maxLen is read again from the view. The view is
     * focused and marked selected until the next key press clears the selection. It must be given
     * a non-null view, because its text is read at once.
     */
    public void setInputView(TextView inputView) {
        this.inputView = inputView;

        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }

        inputBuffer.append(inputView.getText().toString());

        maxLen = ViewUtils.getMaxLength(inputView);
        inputView.requestFocus();
        inputView.setSelected(true);
    }

    /**
     * Follows the same pattern as setPickNumberVisibility: the value is stored for onCreateView
     * and applied at once when the view exists.
     */
    public void setTogetherPickVisibility(int togetherPickVisibility) {
        this.togetherPickVisibility = togetherPickVisibility;

        if(viewCreated)
            llTogetherPick.setVisibility(togetherPickVisibility);
    }

    /**
     * 输入数字
     *
     * @param c 输入的字符
     */
    private void appendChar(char c) {
        if (inputView == null) {
            return;
        }

        DebugLog.printChunked("append c = " + c);
        String inputString = inputBuffer.toString();
        if (inputString.contains("+")) {
            String[] arr = inputString.split("\\+");
            if (arr.length > 1) {
                if (!StringUtil.isBlank(arr[1])) {
                    String afterPlus = arr[1];
                }
            }
        }

        DebugLog.printChunked("maxLen = " + maxLen);
        // Appends only while the buffer is shorter than maxLen: with maxLen 4 and buffer 123,
        // pressing 4 gives 1234 and a further 5 is ignored. Unlike deleteChar, this does not
        // reload the buffer from the view, so the buffer holds the text from setInputView plus
        // keypad edits.
        if (maxLen == -1 || maxLen > inputBuffer.length()) {
            inputBuffer.append(c);
            inputView.setText(inputBuffer.toString());
            if (inputView instanceof EditText
                    && inputView.length() > 0) {
                ((EditText) inputView).setSelection(inputView.length());
            }
        }
        // Every digit press clears the selected state set by setInputView, even when the digit was
        // rejected by the length cap.
        inputView.setSelected(false);
    }


}
