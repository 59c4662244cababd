/*
 * Abstract fragment that runs a chat input bar made of an edit field, a send button, an emoji
 * panel hosted in a child fragment and a grid of pluggable function items. One panelState field
 * records which of keyboard, emoji panel or function grid is open, or -1 for none. The emoji and
 * function buttons, the edit-field touch listener, onSizeChanged and resetPanel all read and move
 * it, and show or hide views to match. Subclasses supply sendMessage and may override canSend and
 * the layout ids; trySendMessage drops blank text before calling sendMessage. Call setInputMode
 * before setFunctionItems, which needs the views from onCreateView and creates the adapter
 * showFunctionGrid uses.
 */
package com.duowan.makefriends.common.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.duowan.makefriends.common.provider.truewords.api.ITrueWordsGuide;
import com.duowan.makefriends.common.provider.xunhuan.data.Emoji;
import com.duowan.makefriends.common.ui.BaseFragment;
import com.duowan.makefriends.common.ui.input.emoji.callback.IEmojiFragmentCallback;
import com.duowan.makefriends.common.ui.input.emoji.fragment.InputEmojiFragment;
import com.duowan.makefriends.common.ui.input.viewmodel.BaseInputFragmentViewModel;
import com.duowan.makefriends.framework.ui.widget.FixEditTextView;
import com.duowan.makefriends.framework.ui.widget.PointImageView;
import com.duowan.makefriends.framework.ui.widget.SizeChangedListener;
import com.duowan.makefriends.framework.util.SmileFace;
import com.duowan.makefriends.msg.model.MsgModel;
import com.duowan.makefriends.prelogin.PreLoginModel;
import com.duowan.makefriends.room.RoomChatActivity;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.makefriends.util.Navigator;
import com.duowan.makefriends.vl.VLActivity;
import com.duowan.xunyou.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import base.log.Logger;

import core.common.base.feedback.util.Checks;
import app.file.storage.ToastUtil;
import app.base.core.framework.viewmodel.ViewModelHelper;
import app.file.storage.ClickThrottler;
import app.core.service.ServiceLocator;
import app.common.device.Abi64Checker;
import core.common.base.emoji.adapter.FaceGridAdapter;

/**
 * Implements SizeChangedListener so layout height changes can drive panelState. Implements
 * IEmojiFragmentCallback to receive onClickEmoji, onClickDeleteBnt and onClickSend.
 */
public abstract class BaseInputFragment extends BaseFragment implements SizeChangedListener, IEmojiFragmentCallback {

    public FixEditTextView inputEditText;
    public TextView sendButton;
    public ImageView emoticonButton;
    public PointImageView functionButton;
    public View emoticonLayout;
    public GridView functionGrid;
    public View inputContainer;
    public Switch callSwitch;
    public FrameLayout bottomLayout;
    public BaseInputFragmentViewModel viewModel;
    public List<List<SmileFace>> emojiPages;
    /**
     * One FaceGridAdapter per emoji page, appended by initEmojiGrids; nothing there clears the
     * list, so each call adds another set.
     */
    public List<BaseAdapter> pageAdapters = new ArrayList<BaseAdapter>();
    /**
     * Lets onCreateView add the child emoji fragment only once and lets showEmojiPanel find it
     * again.
     */
    private static final String INPUT_EMOJI_FRAGMENT_TAG = "INPUT_EMOJI_FRAGMENT_TAG";

    public ArrayList<FunctionItem> functionItems;
    public FunctionAdapter functionAdapter;
    public View dismissView;
    public ImInputButtonListener buttonListener;
    public ImInputEventListener eventListener;
    /**
     * setFunctionItems sets this to true when any item asks for a point, and nothing here resets
     * it to false. It also decides whether closing a visible function grid marks the truth guide
     * as shown.
     */
    public boolean showFunctionPoint;
    /**
     * Cleared on every onPause, so onResume reopens the keyboard only if a caller sets it again
     * between pause and resume.
     */
    public boolean showInputOnResume;

    /**
     * Values stored in panelState; -1, which has no constant, means every panel is closed.
     */
    private static final int PANEL_STATE_KEYBOARD = 0;
    private static final int PANEL_STATE_EMOTICON = 2;
    private static final int PANEL_STATE_FUNCTION = 3;
    /**
     * Button handlers often set this before hiding the keyboard, so the posted work in
     * onSizeChanged reopens the intended panel after the resize.
     */
    public int panelState = -1;//表示面板处于收起状态

    public static final int INPUT_MODE_IM = 0;
    public static final int INPUT_MODE_ROOM = 1;
    /**
     * setFunctionItems reads this to pick the function button's visibility, so a change made after
     * that call does not update the button.
     */
    public int inputMode = INPUT_MODE_IM;

    /**
     * Called only from trySendMessage, after canSend returned true and the trimmed text was
     * non-empty; no text is passed, so the implementation must read inputEditText.
     */
    public abstract void sendMessage();

    /**
     * Hook checked first by trySendMessage; returning false drops the send silently, before the
     * empty-text toast.
     */
    public boolean canSend() {
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.error("InputFragment", "not a valid portrait file, do not upload");
        // Forwards each result to every function item, so an item that started an activity can
        // match its own request code; nothing happens if setFunctionItems never ran.
        if(null != functionItems) {
            for (FunctionItem item : functionItems) {
                item.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Returns false after collapsing an open function grid or emoji panel, and true when neither
     * is visible so the caller can go on with the normal back action. Only view visibility is
     * checked, not panelState, so an open keyboard alone gives true.
     */
    public boolean onBackPressed() {
        if (functionGrid.getVisibility() == View.VISIBLE || emoticonLayout.getVisibility() == View.VISIBLE) {
            resetPanel();
            return false;
        }
        return true;
    }

    @Override
    public void onClickDeleteBnt() {
        // Acts as backspace at the cursor. If the text before the cursor ends with the smile code
        // found by SmileFace.getLastMatchString, the whole code goes; otherwise one character
        // does. Example: "ab" then a 4-character code with the cursor at 6 gives delete(2, 6);
        // plain "abc" with the cursor at 3 gives delete(2, 3).
        int index = 0;
        index = inputEditText.getSelectionStart();
        // A cursor at 0, or -1 when there is no selection, leaves nothing to delete.
        if (index <= 0) {
            return;
        }
        Editable editable = inputEditText.getEditableText();
        String substring = editable.toString().substring(0, index);
        String smileStr = SmileFace.getLastMatchString(substring);
        if (!TextUtils.isEmpty(smileStr)) {
            // The match is removed whole only when it ends exactly at the cursor; a match further
            // left falls back to deleting one character.
            if (smileStr.equals(substring.substring(substring.length() - smileStr.length()))) {
                editable.delete(index - smileStr.length(), index);
            } else {
                editable.delete(index - 1, index);
            }
        } else {
            editable.delete(index - 1, index);
        }
    }

    @Override
    public void onClickEmoji(@NonNull SmileFace face) {
        // Inserts the face's code as text with an ImageSpan over it, so the field shows the
        // picture while its underlying text is the code.
        int index = inputEditText.getSelectionStart();
        Editable editable = inputEditText.getEditableText();

        Drawable drawable = getResources().getDrawable(face.getDrawableId());
        //姑且以其高度作为宽度
        int size = (int) (getResources().getDimensionPixelSize(R.dimen.input_emotion_size) * 1.3);
        // The size is input_emotion_size times 1.3, truncated to an int; for example, 30 px gives
        // a 39 px square.
        drawable.setBounds(0, 0, size, size);
        ImageSpan span = new ImageSpan(drawable, face.getCode());
        SpannableString spannableStringBuilder = new SpannableString(face.getCode());
        spannableStringBuilder.setSpan(span, 0, face.getCode().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A cursor inside the text inserts there. A cursor at the end (index == length) or at -1
        // appends, which for the end case lands in the same place.
        if (index >= 0 && index < editable.length()) {
            editable.insert(index, spannableStringBuilder);
        } else {
            editable.append(spannableStringBuilder);
        }
    }

    @Override
    public void onClickSend() {
        // Send from the emoji panel goes through the same trySendMessage checks as the send button
        // and the Enter key.
        Logger.info("BaseInputFragment", "send");
        trySendMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The layout comes from getLayoutId so subclasses can swap it, but it must contain every
        // view id looked up below.
        super.onCreateView(inflater, container, bundle);
        View view = inflater.inflate(getLayoutId(), container, false);
        // Detaches a view that already has a parent, because the fragment must attach the returned
        // view to its own container.
        if (null != view.getParent()) {
            ((ViewGroup) view.getParent()).removeView(view);
            Logger.warn("InputFragment", "view has parent");
        }
        viewModel = ViewModelHelper.getViewModel(this, BaseInputFragmentViewModel.class);
        MsgModel imModel = ((VLActivity) getActivity()).getModel(MsgModel.class);

        //emoji
        android.app.Fragment fragment = getChildFragmentManager().findFragmentByTag(INPUT_EMOJI_FRAGMENT_TAG);
        // Adds the emoji fragment only when none is registered under the tag, so a recreated
        // fragment reuses the restored child instead of stacking a second one.
        // commitAllowingStateLoss lets the commit go through even after state was saved.
        if (null == fragment) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.ll_msg_input_emoticon, InputEmojiFragment.newInstance(false, false), INPUT_EMOJI_FRAGMENT_TAG)
                    .commitAllowingStateLoss();
        }

        emoticonButton = (ImageView) view.findViewById(R.id.iv_msg_input_emoticon);
        functionButton = (PointImageView) view.findViewById(R.id.iv_msg_input_function);
        functionButton.setInListView(false);
        // The dot needs both the truth guide's first-show flag and showFunctionPoint as it stands
        // at this moment; setFunctionItems, which can raise that flag, needs functionGrid from
        // this method.
        functionButton.showPoint(ServiceLocator.get(ITrueWordsGuide.class).isFirstShowTruthGuide() && showFunctionPoint);
        sendButton = (TextView) view.findViewById(R.id.iv_msg_input_send);
        inputEditText = (FixEditTextView) view.findViewById(R.id.et_msg_input);
        emoticonLayout = (View) view.findViewById(R.id.ll_msg_input_emoticon);
        functionGrid = (GridView) view.findViewById(R.id.gv_msg_input_function);
        // Starts disabled; the TextWatcher below enables it once the field has text.
        sendButton.setEnabled(false);
        inputContainer = view.findViewById(R.id.msgInputContainer);
        callSwitch = view.findViewById(R.id.switch_call);
        bottomLayout = view.findViewById(R.id.layout_bottom);

        inputEditText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the field (ACTION_UP) enters keyboard state. Returning false still lets
                // the EditText handle the touch itself, placing the cursor and taking focus.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    startInput();
                }
                return false;
            }
        });

        functionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                functionButton.showPoint(false);
                // With PreLoginModel login type 1 no panel opens and panelState is untouched. The
                // grid is hidden and the user is sent to login, after marking the join status when
                // inside RoomChatActivity.
                if (((VLActivity) getActivity()).getModel(PreLoginModel.class).getLoginType() == 1) {
                    if (getActivity() instanceof RoomChatActivity) {
                        ((VLActivity) getActivity()).getModel(PreLoginModel.class).setJoinStatus(1);
                    }
                    hideFunctionGrid();
                    Navigator.INSTANCE.toLogin(BaseInputFragment.this.getActivity());
                } else if (panelState == -1) {
                    showFunctionGrid();
                } else if (panelState == PANEL_STATE_FUNCTION) {
                    // A second tap closes the grid; resetting the state first keeps a later size
                    // change from reopening it.
                    panelState = -1;
                    hideFunctionGrid();
                    if (showFunctionPoint) {
                        ServiceLocator.get(ITrueWordsGuide.class).setTruthGuideShowed();
                    }
                } else if (panelState == PANEL_STATE_EMOTICON) {
                    // Coming from the emoji panel, the grid replaces it directly without involving
                    // the keyboard.
                    emoticonLayout.setVisibility(View.GONE);
                    showFunctionGrid();
                } else if (panelState == PANEL_STATE_KEYBOARD) {
                    // Set before hiding the keyboard so the resize in onSizeChanged re-shows the
                    // grid. The grid is shown right away only when Abi64Checker.is64Bit() is true.
                    panelState = PANEL_STATE_FUNCTION;
                    hideKeyboard();
                    if (Abi64Checker.is64Bit()) {
                        showFunctionGrid();
                    }
                }
                // The listener is told after every branch, including the login redirect.
                if (buttonListener != null) {
                    buttonListener.onFunctionClick();
                }
            }
        });

        inputEditText.setOnKeyListener(new View.OnKeyListener() {
            // One throttler is shared by every Enter press on this field, built with 500. When
            // isThrottled reports true, the press is swallowed without sending.
            private final ClickThrottler throttle = new ClickThrottler(500);
            // Remembers that the Delete key's ACTION_DOWN found a whole smile code before the
            // cursor, so the matching ACTION_UP removes it.
            private boolean deleteHeld = false;

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is consumed on both down and up, so no newline is inserted; only ACTION_UP
                // tries to send.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (throttle.isThrottled()) {
                            return true;
                        }
                        trySendMessage();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Nothing is deleted on key down. Returning true when a whole code sits
                        // before the cursor stops the EditText from removing one character of it,
                        // while false lets the normal single-character delete happen.
                        deleteHeld = deleteMatchingSmile(false);
                        return deleteHeld;
                    } else if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (deleteHeld) {
                            deleteHeld = false;
                            // The code is removed on key up. deleteMatchingSmile checks the text
                            // again, so it returns false if the cursor moved away from the code in
                            // between.
                            return deleteMatchingSmile(true);
                        }
                    }
                }
                return false;
            }
        });

        initEmojiGrids();
        emoticonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelect = false;
                // isSelect tells the listener whether this tap opened the emoji panel (true) or
                // closed it (false).
                if (panelState == -1) {
                    isSelect = true;
                    showEmojiPanel();
                } else if (panelState == PANEL_STATE_EMOTICON) {
                    panelState = -1;
                    hideEmoticonLayout();
                } else if (panelState == PANEL_STATE_FUNCTION) {
                    isSelect = true;
                    hideFunctionGrid();
                    showEmojiPanel();
                } else if (panelState == PANEL_STATE_KEYBOARD) {
                    isSelect = true;
                    // Set before hiding the keyboard so the posted resize handling, which re-shows
                    // the panel for PANEL_STATE_EMOTICON, agrees with the panel shown right away.
                    panelState = PANEL_STATE_EMOTICON;
                    hideKeyboard();
                    showEmojiPanel();
                }
                if (buttonListener != null) {
                    buttonListener.onEmotionClick(isSelect);
                }
            }
        });

        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Rechecks the whole field rather than the changed range, so typing, pasting and
                // setText("") all update the button.
                if (FP.isEmptyText(inputEditText.getText())) {
                    sendButton.setTextColor(Color.parseColor("#A3A3A3"));
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                    sendButton.setTextColor(Color.parseColor("#8966FF"));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        bindSendButton();
        // ADJUST_RESIZE makes the keyboard change the layout height instead of panning it;
        // onSizeChanged compares those heights as h and oldh. ALWAYS_HIDDEN keeps the keyboard
        // closed when the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        viewModel.loadData();
        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard whenever the fragment leaves the foreground and forwards the pause
        // to each function item.
        hideKeyboard();
        showInputOnResume = false;
        if (!FP.isEmptyCollection(functionItems)) {
            for (FunctionItem item : functionItems) {
                item.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Items get onResume before any keyboard restore is scheduled.
        if (!FP.isEmptyCollection(functionItems)) {
            for (FunctionItem item : functionItems) {
                item.onResume();
            }
        }
        if (showInputOnResume) {
            restoreInputOnResume();
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Ignores the first layout, where the old size is 0. The work is posted so it runs after
        // the current layout pass and reads panelState as it stands then. A height increase means
        // the keyboard closed; a decrease means it opened.
        if (oldw > 0 && oldh > 0) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    // In keyboard state both panels are hidden. Growth (h > oldh, for example 1200
                    // to 1800) means the keyboard went away, so the state drops to -1.
                    if (panelState == PANEL_STATE_KEYBOARD) {
                        hideEmoticonLayout();
                        hideFunctionGrid();
                        showDismissView();
                        if (h > oldh) {
                            panelState = -1;
                        }
                    } else {
                        // Otherwise the panel named by panelState is shown again after the resize;
                        // this is how a button that set the state and then hid the keyboard gets
                        // its panel back. A shrink while collapsed means the keyboard opened
                        // without startInput, so the state becomes keyboard.
                        hideEmoticonLayout();
                        hideFunctionGrid();
                        if (panelState == PANEL_STATE_EMOTICON) {
                            showEmojiPanel();
                        } else if (panelState == PANEL_STATE_FUNCTION) {
                            showFunctionGrid();
                        } else if (panelState == -1 && h < oldh) {
                            panelState = PANEL_STATE_KEYBOARD;
                        }
                    }
                }
            });
        }
    }

    /**
     * Redraws the function grid after an item's text, icon or point changes; does nothing before
     * setFunctionItems.
     */
    public void refreshFunctionAdapter() {
        if (null != functionAdapter) {
            functionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes everything. panelState goes to -1 first, so hideFunctionGrid counts a visible grid as
     * seen rather than skipping it as a keyboard switch.
     */
    public void resetPanel() {
        panelState = -1;
        hideDismissView();
        hideEmoticonLayout();
        hideFunctionGrid();
        hideKeyboard();
    }

    public void setFunctionPoint(boolean show) {
        functionButton.showPoint(show);
    }

    /**
     * Sets the state, swaps the function button to its keyboard icon and shows the grid.
     * functionAdapter must already exist, so setFunctionItems has to have run.
     */
    public final void showFunctionGrid() {
        panelState = PANEL_STATE_FUNCTION;
        functionButton.setImageResource(R.drawable.msg_input_function_keyboard_bg);
        functionGrid.setVisibility(View.VISIBLE);
        functionAdapter.notifyDataSetChanged();
        showDismissView();
    }

    /**
     * Restores the normal icon and leaves panelState to the caller. The truth guide is marked
     * shown only when a visible grid closes while not in keyboard state and showFunctionPoint is
     * set.
     */
    public final void hideFunctionGrid() {
        functionButton.setImageResource(R.drawable.msg_input_function_bg);
        if(panelState != PANEL_STATE_KEYBOARD && functionGrid.getVisibility() == View.VISIBLE && showFunctionPoint) {
            ServiceLocator.get(ITrueWordsGuide.class).setTruthGuideShowed();
        }
        functionGrid.setVisibility(View.GONE);
    }

    /**
     * Shows the panel and calls onShow on the child fragment found under the tag, when it is an
     * InputEmojiFragment.
     */
    public final void showEmojiPanel() {
        panelState = PANEL_STATE_EMOTICON;
        emoticonLayout.setVisibility(View.VISIBLE);
        android.app.Fragment fragment = getChildFragmentManager().findFragmentByTag(INPUT_EMOJI_FRAGMENT_TAG);
        if (fragment instanceof InputEmojiFragment) {
            ((InputEmojiFragment) fragment).onShow();
        }
        showDismissView();
    }

    public final void hideEmoticonLayout() {
        // Only hides the view; panelState is left to the caller.
        emoticonLayout.setVisibility(View.GONE);
    }

    public void setEventListener(ImInputEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Drops the function items, the event listener and the dismiss view. It also removes every
     * pending runnable from the fragment's handler, so posted work from onSizeChanged, startInput
     * or restoreInputOnResume does not run afterwards. functionAdapter.items is the same list as
     * functionItems.
     */
    public void release() {
        if (functionItems != null) {
            functionItems.clear();
        }
        dismissView = null;
        eventListener = null;
        if (functionAdapter != null) {
            functionAdapter.items.clear();
            functionAdapter = null;
        }
        getHandler().removeCallbacksAndMessages(null);
    }

    public int getPanelState() {
        return this.panelState;
    }

    public void startInput() {
        // Marks keyboard state before requesting the keyboard, so the resize that follows is
        // treated as keyboard-open. Panel hiding is posted with 0 delay to run after the current
        // event. Because panelState is already KEYBOARD, hideFunctionGrid does not mark the guide
        // as seen.
        panelState = PANEL_STATE_KEYBOARD;
        showSoftKeyboard();
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideEmoticonLayout();
                hideFunctionGrid();
                showDismissView();
                if (eventListener != null) {
                    eventListener.onInput();
                }
            }
        }, 0);
    }

    public void hideKeyboard() {
        hideSoftKeyboard();
    }

    public final void showSoftKeyboard() {
        // Does nothing unless the fragment is attached, because getActivity is needed for the
        // system service. SHOW_FORCED asks to keep the keyboard open until it is explicitly
        // hidden.
        if (!isAdded() || isDetached()) {
            return;
        }
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
    }

    public final void hideSoftKeyboard() {
        // Guarded like showSoftKeyboard; hides by the edit field's window token.
        if (!isAdded() || isDetached()) {
            return;
        }
        InputMethodManager mInputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    public void setInputContainerVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        inputContainer.setVisibility(visibility);
    }

    public final void showDismissView() {
        // Does nothing until setDismissView supplies a view. Only a GONE view is made visible; an
        // INVISIBLE one is left as it is.
        if (dismissView == null) {
            return;
        }

        if (dismissView.getVisibility() == View.GONE) {
            dismissView.setVisibility(View.VISIBLE);
        }
    }

    public final void hideDismissView() {
        if (dismissView == null) {
            return;
        }
        dismissView.setVisibility(View.GONE);
    }

    public final void insertOrDeleteFace(SmileFace face) {
        // Click handler target for the grids built by initEmojiGrids. A face of type 1 acts as a
        // delete key with the same rules as onClickDeleteBnt; any other face is inserted as an
        // image span as in onClickEmoji.
        if (face.getType() == 1) {
            int index = 0;
            index = inputEditText.getSelectionStart();
            Editable editable = inputEditText.getEditableText();

            if (index > 0) {
                String substring = editable.toString().substring(0, index);
                String smileStr = SmileFace.getLastMatchString(substring);
                if (!TextUtils.isEmpty(smileStr)) {
                    if (smileStr.equals(substring.substring(substring.length() - smileStr.length()))) {
                        editable.delete(index - smileStr.length(), index);
                    } else {
                        editable.delete(index - 1, index);
                    }
                } else {
                    editable.delete(index - 1, index);
                }
            }
        } else {
            int index = 0;
            index = inputEditText.getSelectionStart();
            Editable editable = inputEditText.getEditableText();

            Drawable drawable = getResources().getDrawable(face.getDrawableId());
            //姑且以其高度作为宽度
            int size = (int) (getResources().getDimensionPixelSize(R.dimen.input_emotion_size) * 1.3);
            drawable.setBounds(0, 0, size, size);
            ImageSpan span = new ImageSpan(drawable, face.getCode());
            SpannableString spannableStringBuilder = new SpannableString(face.getCode());
            spannableStringBuilder.setSpan(span, 0, face.getCode().length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (index >= 0 && index < editable.length()) {
                editable.insert(index, spannableStringBuilder);
            } else {
                editable.append(spannableStringBuilder);
            }

        }
    }

    /**
     * Reports whether the text just before the cursor is a whole smile code and removes it when
     * acutalDelete is true. Key down calls it with false to decide whether to consume the event,
     * key up with true. Example: "hi" plus a 4-character code with the cursor at 6 returns true,
     * and the second call deletes 2 to 6.
     */
    public boolean deleteMatchingSmile(boolean acutalDelete) {
        int index = 0;
        index = inputEditText.getSelectionStart();
        Editable editable = inputEditText.getEditableText();
        if (index > 0) {
            String substring = editable.toString().substring(0, index);
            String smileStr = SmileFace.getLastMatchString(substring);
            if (!TextUtils.isEmpty(smileStr)) {
                if (smileStr.equals(substring.substring(substring.length() - smileStr.length()))) {
                    if (acutalDelete) {
                        editable.delete(index - smileStr.length(), index);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public final void trySendMessage() {
        // The gate in front of sendMessage: canSend comes first. Text that is empty after trim
        // then shows a toast and stops, so whitespace-only input is never sent.
        if (!canSend()) {
            return;
        }

        if (TextUtils.isEmpty(inputEditText.getText().toString().trim())) {
            ToastUtil.show("不能发送空内容");
            return;
        }
        sendMessage();
    }

    public final void restoreInputOnResume() {
        // Waits 200 ms before opening the keyboard. It then checks again that the fragment is
        // attached and the flag still set, since onPause may have cleared it meanwhile.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded() && !isDetached() && showInputOnResume) {
                    startInput();
                }
            }
        }, 200);
    }

    public void onSendButtonClick() {

        // Users with login type 1 go to login instead of sending. Otherwise, with an event
        // listener and a passing Abi64Checker.isSupported, the raw text goes to onClickSendBtn
        // with flag 1 and the field is cleared. canSend and the blank check are not applied on
        // this path.
        if (((VLActivity) getActivity()).getModel(PreLoginModel.class).getLoginType() == 1) {
            if (getActivity() instanceof RoomChatActivity) {
                ((VLActivity) getActivity()).getModel(PreLoginModel.class).setJoinStatus(1);
            }
            hideKeyboard();
            Navigator.INSTANCE.toLogin(BaseInputFragment.this.getActivity());
            return;
        }
        if (null != eventListener) {

            if (!Abi64Checker.isSupported(getActivity())) {
                return;
            }
            eventListener.onClickSendBtn(1, inputEditText.getText().toString());
            inputEditText.setText("");
        }
    }

    public final void bindSendButton() {
        // Wires the send button to trySendMessage, the same path used by Enter and the emoji
        // panel.
        sendButton.setClickable(true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.info("BaseInputFragment", "send");
                trySendMessage();
            }
        });
    }
    /**
     * Callbacks to the host screen: onInput fires from startInput's posted step, and
     * onClickSendBtn fires from onSendButtonClick.
     */
    public interface ImInputEventListener {

        /**
         * 底部输入push事件
         */
        void onInput();

        void onClickSendBtn(int flagFunctionOrEmotion, String msg);

        void onEmojiClick(Emoji emoji);
    }

    /**
     * onEmotionClick gets true when the tap opened the emoji panel and false when it closed it;
     * onFunctionClick fires on every function-button tap.
     */
    public interface ImInputButtonListener {
        void onEmotionClick(boolean isSelect);

        void onFunctionClick();
    }

    //emoji
    public final void initEmojiGrids() {

        // The checks assert at least one page and, further down, that every page holds faces.
        emojiPages = SmileFace.gridViewData(8, 4);
        Checks.check(!emojiPages.isEmpty());

        List<View> gridViews = new ArrayList<View>();
        for (int j = 0; j < emojiPages.size(); j++) {
            final List<SmileFace> emojis = emojiPages.get(j);
            Checks.check(!emojis.isEmpty());
            // One GridView per page, with its column count from emoji_grid_columns and cells from
            // getEmojiItemLayoutId. Taps go to a FaceItemClickListener bound to that page's list,
            // so the clicked position maps straight into it.
            GridView emojiGrid = new GridView(getActivity());

            emojiGrid.setNumColumns(getResources().getInteger(R.integer.emoji_grid_columns));
            emojiGrid.setGravity(Gravity.CENTER);
            emojiGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FaceGridAdapter adapter = new FaceGridAdapter(getActivity(), emojis, getEmojiItemLayoutId());
            emojiGrid.setAdapter(adapter);
            emojiGrid.setOnItemClickListener(new FaceItemClickListener(emojis));
            pageAdapters.add(adapter);
            gridViews.add(emojiGrid);

            // Each page also gets an indicator image with horizontal margins; page 0 starts with
            // the focused background, the same drawables IndicatorPageListener switches.
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.input_page_margin),
                    0, getResources().getDimensionPixelSize(R.dimen.input_page_margin), 0);
            imageView.setLayoutParams(layoutParams);
            if (j == 0) {
                imageView.setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                imageView.setBackgroundResource(R.drawable.page_indicator);
            }
        }
    }


    public void setInputMode(int im) {
        inputMode = im;
    }

    public void setFunctionItems(FunctionItem... items) {
        // Replaces any earlier items, binds each one to this fragment and builds the adapter the
        // grid needs. Call after onCreateView, because functionGrid and functionButton must exist.
        functionItems = new ArrayList<FunctionItem>();
        for (FunctionItem item : items) {
            item.setFragment(this);
            functionItems.add(item);
            // One item wanting a point is enough to set the flag; later items that don't want one
            // do not clear it.
            if (item.shouldShowPoint()) {
                showFunctionPoint = true;
            }
        }
        functionAdapter = new FunctionAdapter(functionItems);
        functionGrid.setAdapter(functionAdapter);
        functionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item runs only when Abi64Checker.isSupported passes, but the grid closes
                // either way. Resetting panelState first keeps a later resize from reopening it.
                if(Abi64Checker.isSupported(getActivity())) {
                    functionAdapter.getItem(position).run();
                }
                if (panelState == PANEL_STATE_FUNCTION) {
                    panelState = -1;
                }
                hideFunctionGrid();
            }
        });
        // In IM mode the items are also shown through IMInputPanelBottom inside bottomLayout and
        // the function button hides. Room mode hides it too; only other values show it.
        if (inputMode == INPUT_MODE_IM) {
            if(bottomLayout != null && getActivity() != null && functionItems != null) {
                IMInputPanelBottom.Companion.show(getActivity(), bottomLayout.getId(), functionItems);
            }
            functionButton.setVisibility(View.GONE);
        } else if (inputMode == INPUT_MODE_ROOM) {
            functionButton.setVisibility(View.GONE);
        }else {
            functionButton.setVisibility(View.VISIBLE);
        }
    }

    public void setButtonListener(ImInputButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public EditText getInputEditText() {
        return inputEditText;
    }

    public void setDismissView(View view, final DismissViewClickListener l) {
        this.dismissView = view;
        // Every touch event on the dismiss view, not just the end of a tap, collapses every panel
        // and calls l. Returning true consumes the gesture so views below it get nothing.
        this.dismissView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                resetPanel();
                if (l != null) {
                    l.onClick();
                }
                return true;
            }
        });
    }

    /**
     * A pluggable action in the function grid. The grid shows getIcon, getText and a point from
     * shouldShowPoint, and calls run on a tap; the fragment forwards pause, resume and activity
     * results to it.
     */
    public static abstract class FunctionItem {

        /**
         * Weak so an item held elsewhere does not keep the fragment alive; it is null until
         * setFragment, and get() may later return null.
         */
        public WeakReference<BaseInputFragment> fragment;
        public abstract void run();

        public abstract int getIcon();

        public abstract String getText();

        public void onPause() {}

        public void onResume() {}

        public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

        public abstract boolean shouldShowPoint();

        public void setFragment(BaseInputFragment fragment) {
            this.fragment = new WeakReference<>(fragment);
        }
    }

    public interface DismissViewClickListener {
        void onClick();
    }

    public static class FunctionViewHolder {
        public PointImageView icon;
        public TextView title;
    }

    /**
     * Adapter over the list passed to setFunctionItems, the same instance as functionItems.
     */
    public class FunctionAdapter extends BaseAdapter {
        public ArrayList<FunctionItem> items;

        public FunctionAdapter(ArrayList<FunctionItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public FunctionItem getItem(int position) {
            // An empty list or a position out of range returns null, which getView skips, so the
            // cell keeps whatever it last showed.
            if (FP.isEmptyCollection(items) || position < 0 || position >= items.size()) {
                return null;
            } else {
                return items.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FunctionViewHolder holder;
            // Reuses a recycled cell's holder from its tag; a new cell is inflated without a
            // parent and tagged with a fresh holder.
            if (convertView != null) {
                holder = (FunctionViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_input_function, null);
                holder = new FunctionViewHolder();
                holder.icon = (PointImageView) convertView.findViewById(R.id.iv_input_function_image);
                holder.title = (TextView) convertView.findViewById(R.id.tv_input_function_title);
                convertView.setTag(holder);
            }

            FunctionItem item = getItem(position);
            if (item != null) {
                holder.title.setText(item.getText());
                holder.icon.setImageResource(item.getIcon());
                holder.icon.showPoint(item.shouldShowPoint());
            }

            return convertView;
        }
    }

    public class FaceItemClickListener implements AdapterView.OnItemClickListener {

        public List<SmileFace> faces;

        public FaceItemClickListener(List<SmileFace> faces) {
            this.faces = faces;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // position indexes the page list given to the constructor; the check asserts that list
            // and the edit field exist.
            Checks.check(faces != null && inputEditText != null);
            SmileFace emoji = faces.get(position);
            insertOrDeleteFace(emoji);
        }
    }

    /**
     * Highlights the indicator child matching the selected page. indicatorLayout must be assigned
     * before the first page change and hold one child per page.
     */
    public class IndicatorPageListener implements ViewPager.OnPageChangeListener {

        public LinearLayout indicatorLayout;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onPageSelected(int position) {
            int count = indicatorLayout.getChildCount();
            Checks.check(count > 0);
            for (int i = 0; i < count; i++) {
                if (i == position) {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.page_indicator);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Overridable layout; any replacement must carry every id that onCreateView looks up.
     */
    public int getLayoutId() {
        return R.layout.fragment_base_input;
    }

    /**
     * Cell layout handed to each FaceGridAdapter in initEmojiGrids.
     */
    public int getEmojiItemLayoutId() {
        return R.layout.list_item_emoji;
    }

}
