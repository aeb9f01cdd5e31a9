/*
 * Builds an alert-style dialog entirely in code, without layout resources, and exposes setters
 * that show or fill its parts. The constructor calls createView, which stacks an image, a title, a
 * second text line, the message, an edit field, a free container, a list, a check panel and a row
 * of three buttons. Most parts start hidden and appear only when their setter is called. Views are
 * given fixed numeric ids and found again with findViewById, so the setters work on the same
 * instances that were built. show() and dismiss() act only while the owner activity exists and is
 * not finishing, and they also drive the soft keyboard for the edit field.
 */
package com.huawei.anyoffice.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;

/**
 * Wraps a plain Dialog rather than extending it, so callers reach the dialog only through the
 * setters below. The longClicked flag is shared by the press listeners of all three buttons.
 */
@SuppressLint("NewApi")
public class CustomAlertDialog
{
    /**
     * Obtained once in the constructor and used by show() to force the keyboard up and by
     * dismiss() to hide it.
     */
    InputMethodManager imm;
    
    /**
     * Root of the view tree from createView; every id lookup in the setters searches from here or
     * from the dialog window.
     */
    View myCustomDialogView;
    
    /**
     * Created in the constructor and never replaced, so the null checks below only guard calls
     * made on an unfinished instance.
     */
    Dialog myCustomDialog;
    
    //是否长按
    boolean longClicked = false;
    
    /**
     * Divider between the neutral and positive buttons; only setNeutralButton makes it visible.
     */
    View leftOfRightButtonDivider;
    
    /**
     * Divider between the negative and neutral buttons; setNegativeButton shows it and
     * setSignalButton hides it.
     */
    View rightOfLeftButtonDivider;
    
    Button neutralButton;
    
    Button positiveButton;
    
    Button negativeButton;
    
    TextView messageView;
    
    TextView messageTouchView;
    
    TextView titleView;
    
    ImageView touch;
    
    EditText editTextView;
    
    LinearLayout container;
    
    /**
     * Fixed ids passed to setId on the generated views so that findViewById can find them again;
     * each value must stay unique within this tree or a lookup could return the wrong view.
     */
    private static final int id_right_of_left_button_divider = 10001;
    
    private static final int id_left_of_right_button_divider = 10002;
    
    private static final int id_neutral_button = 10003;
    
    private static final int id_positive_button = 10004;
    
    private static final int id_negative_button = 10005;
    
    private static final int id_common_dialog_message = 10006;
    
    private static final int id_common_dialog_title = 10007;
    
    private static final int id_edit_text = 10008;
    
    private static final int id_content_message_view = 10009;
    
    private static final int id_content_check_view = 10010;
    
    private static final int id_check_panel = 10011;
    
    private static final int id_button_mode = 10012;
    
    private static final int id_title_button_divider = 10013;
    
    private static final int id_listview_divider = 10014;
    
    private static final int id_select_dialog_listview = 10015;
    
    private static final int id_common_dialog_touch = 10016;
    
    private static final int id_common_image_touch = 10017;
    
    public CustomAlertDialog(Context context, Activity owner)
    {
        // Fetched before the view tree is built so that show() and dismiss() can use it whatever
        // path the constructor takes afterwards.
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        // createView also fills neutralButton, positiveButton, negativeButton and container as a
        // side effect; the lookups below then find the same button objects.
        myCustomDialogView = createView(context);
        myCustomDialog = new Dialog(context);
        // 去除默认灰色背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.rgb(240, 240, 240));
        // The window background is replaced with a solid light-grey GradientDrawable before
        // content is set, so the default dialog frame is not drawn around the root layout.
        myCustomDialog.getWindow().setBackgroundDrawable(drawable);
        myCustomDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myCustomDialog.setContentView(myCustomDialogView);
        
        rightOfLeftButtonDivider = myCustomDialogView.findViewById(id_right_of_left_button_divider);
        leftOfRightButtonDivider = myCustomDialogView.findViewById(id_left_of_right_button_divider);
        neutralButton = (Button) myCustomDialogView.findViewById(id_neutral_button);
        positiveButton = (Button) myCustomDialogView.findViewById(id_positive_button);
        negativeButton = (Button) myCustomDialogView.findViewById(id_negative_button);
        
        messageView = (TextView) myCustomDialogView.findViewById(id_common_dialog_message);
        messageTouchView = (TextView) myCustomDialogView.findViewById(id_common_dialog_touch);
        touch = (ImageView) myCustomDialogView.findViewById(id_common_image_touch);
        
        titleView = (TextView) myCustomDialogView.findViewById(id_common_dialog_title);
        
        editTextView = (EditText) myCustomDialogView.findViewById(id_edit_text);
        // Clears the background that createEditText loaded from assets, so the edit field ends up
        // drawn with no background.
        editTextView.setBackground(null);
        myCustomDialog.setCanceledOnTouchOutside(false);
        // Starts non-cancellable: neither the back key nor a touch outside closes the dialog until
        // setCancelable(true) is called.
        myCustomDialog.setCancelable(false);
        
        // Without an owner, no owner activity is set here and the window keeps its default size
        // and dim.
        if (owner != null)
        {
            myCustomDialog.setOwnerActivity(owner);
            
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager.LayoutParams lp = myCustomDialog.getWindow().getAttributes();
            owner.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            lp.alpha = 0.96f;
            // The width is capped at 300dp in pixels. If the screen is wider than two caps, half
            // the screen is used; otherwise four fifths. The result is then clamped to the cap.
            // Example: density 2 and 1080px gives a cap of 600, and since 1080 <= 1200 the width
            // is 864, clamped to 600. Density 3 and 1080px gives a cap of 900 and keeps 864.
            int maxWidth = (int) (300 * metrics.density);
            if (metrics.widthPixels > maxWidth * 2)
            {
            	Log.d("WebUtil", "> 600");
                lp.width = metrics.widthPixels / 2;
            }
            else
            {
            	Log.d("WebUtil", "<= 600");
                lp.width = metrics.widthPixels * 4 / 5;
            }
            if (lp.width > maxWidth)
            {
                lp.width = maxWidth;
            }
            // Dims the activity behind the dialog lightly, and alpha makes the dialog itself
            // slightly translucent.
            lp.dimAmount = 0.3f;
            myCustomDialog.getWindow().setAttributes(lp);
        }
        
        // Runs after the first layout pass, when the title has a real width to measure the text
        // against.
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Removes itself first so that the setText below, which starts another layout,
                    // does not call this listener again. Only the title text present at this first
                    // pass is shortened.
                    titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    
                    if (titleView.getLineCount() >= 1)
                    {
                        // When the whole title is wider than the available width, the text is cut
                        // at the end of the first laid-out line and then shortened further by
                        // getSuitableIndex until the prefix plus "..." fits.
                        if (beyondBound(titleView.getText().toString(), titleView.getPaint()))
                        {
                            // 去掉第一行 出范围的个数字符
                            int index = titleView.getLayout().getLineEnd(0);
                            
                            index = getSuitableIndex(titleView.getText().toString(), index, titleView.getLayout()
                                .getPaint(), titleView.getLayout());
                            
                            // getSuitableIndex returns at most the first line end, which never
                            // exceeds the text length, so substring stays in range; a result of 0
                            // leaves just "...".
                            String sub = titleView.getText().toString().substring(0, index) + "...";
                            titleView.setText(sub);
                        }
                    }
                }
            });
    }
    
    /**
     * 设置水平布局背景框
     * 
     * @param context
     * @param layout
     * @param imagePath
     */
    private void setLinearLayoutBackground(Context context, LinearLayout layout, String imagePath)
    {
        
        Bitmap bitmap;
        
        try
        {
            bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open("drawable/" + imagePath));
            layout.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        catch (IOException e)
        {
            
            Log.e("CustomAlertDialog", "setLinearLayoutBackground IOException");
        }
    }
    
    /**
     * 设置EditText背景框
     * 
     * @param context
     * @param editText
     * @param imagePath
     */
    private void seteditTextBackground(Context context, EditText editText, String imagePath)
    {
        
        Bitmap bitmap;
        
        try
        {
            bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open("drawable/" + imagePath));
            editText.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
        catch (IOException e)
        {
            
            Log.e("CustomAlertDialog", "seteditTextBackground IOException");
        }
    }
    
    /**
     * 设置Button背景框
     * 
     * @param context
     * @param button
     * @param imagePath
     */
    private void setButtonBackground(Context context, Button button, String imagePath)
    {
        
        Bitmap bitmap;
        
        try
        {
            bitmap = BitmapFactory.decodeStream(context.getResources().getAssets().open("drawable/" + imagePath));
            button.setBackgroundDrawable(new BitmapDrawable(bitmap));
            
        }
        catch (IOException e)
        {
            Log.e("CustomAlertDialog", "setButtonBackground IOException");
        }
    }
    
    /**
     * Builds the title: a single bold line, 50dp high and centred, that stays GONE until setTitle
     * is called. It shows a default notice string until then.
     */
    private TextView createDialogTitle(Context context)
    {
        TextView title = new TextView(context);
        title.setId(id_common_dialog_title);
        LinearLayout.LayoutParams lpTitleView;
        lpTitleView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            dip2px(context, 50));
        lpTitleView.gravity = Gravity.CENTER_HORIZONTAL;
        title.setLayoutParams(lpTitleView);
        title.setGravity(Gravity.CENTER);
        // Together with setSingleLine, this makes the text view itself end long titles with an
        // ellipsis. The layout listener in the constructor also trims the text.
        title.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        title.setSingleLine(true);
        title.setText(SDKStrings.getInstance().get_anyoffice_notice_title_prompt());
        title.setTextColor(Color.rgb(0, 0, 0));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            SDKDimens.getInstance(context).get_anyoffice_dialog_title_text_size());
        title.setVisibility(View.GONE);
        title.setTypeface(null, Typeface.BOLD);
        
        return title;
    }

    /**
     * Builds a second centred text line, in title size, that stays hidden until setTouchMessage
     * supplies text. setTouchMessageMove can then animate it.
     */
    private TextView createDialogTouch(Context context)
    {

        TextView title = new TextView(context);
        title.setId(id_common_dialog_touch);
        LinearLayout.LayoutParams lpTitleView;
        lpTitleView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lpTitleView.leftMargin = dip2px(context, 10);
        lpTitleView.rightMargin = dip2px(context, 10);
        title.setLayoutParams(lpTitleView);
        title.setGravity(Gravity.CENTER);
        title.setMinHeight(dip2px(context, 30));
        title.setTextColor(Color.rgb(0, 0, 0));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            SDKDimens.getInstance(context).get_anyoffice_dialog_title_text_size());
        title.setVisibility(View.GONE);

        return title;
    }

    /**
     * Builds the main message view. It is visible from the start, at least 45dp high, with 10dp
     * side margins, and its text is set by setMessage.
     */
    private TextView createDialogMessage(Context context)
    {
        TextView message = new TextView(context);
        message.setId(id_common_dialog_message);
        LinearLayout.LayoutParams lpmessageView;
        lpmessageView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lpmessageView.bottomMargin = dip2px(context, 5);
        lpmessageView.topMargin = dip2px(context, 5);
        lpmessageView.leftMargin = dip2px(context, 10);
        lpmessageView.rightMargin = dip2px(context, 10);
        message.setLayoutParams(lpmessageView);
        message.setGravity(Gravity.CENTER);
        message.setMinHeight(dip2px(context, 45));
        message.setTextColor(Color.rgb(16, 16, 16));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            SDKDimens.getInstance(context).get_anyoffice_dialog_messsage_text_size());
        
        return message;
    }
    
    /**
     * Builds a single-line input field, 40dp high with 5dp padding on every side. It stays hidden
     * until setEditText or setEditTextHint is called, and show() then gives it focus and the
     * keyboard.
     */
    private EditText createEditText(Context context)
    {
        EditText editText = new EditText(context);
        editText.setId(id_edit_text);
        LinearLayout.LayoutParams lpEditText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            dip2px(context, 40));
        lpEditText.bottomMargin = dip2px(context, 20);
        lpEditText.leftMargin = dip2px(context, 10);
        lpEditText.rightMargin = dip2px(context, 10);
        editText.setLayoutParams(lpEditText);
        seteditTextBackground(context, editText, "anyoffice_edit_text_bg");
        int padding = dip2px(context, 5);
        editText.setPadding(padding, padding, padding, padding);
        editText.setSingleLine(true);
        editText.setTextColor(Color.rgb(16, 16, 16));
        // The cursor is hidden, so the position set by setEditText's setSelection is not drawn as
        // a caret.
        editText.setCursorVisible(false);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP,
            SDKDimens.getInstance(context).get_anyoffice_dialog_messsage_text_size());
        editText.setVisibility(View.GONE);
        
        return editText;
    }
    
    /**
     * Creates the empty vertical container stored in the container field. Nothing in this class
     * adds children to it.
     */
    private LinearLayout createLayout(Context context)
    {
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams lpLayout =
            new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lpLayout);
        layout.setOrientation(LinearLayout.VERTICAL);
        
        return layout;
    }
    
    /**
     * A 1dp grey rule placed above the list; it stays GONE because no method here makes it
     * visible.
     */
    private View createListDivider(Context context)
    {
        View leftOfRightButtonDividerLv = new View(context);
        leftOfRightButtonDividerLv.setId(id_listview_divider);
        LinearLayout.LayoutParams lpleftOfRightButtonDividerLv = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, dip2px(context, 1));
        leftOfRightButtonDividerLv.setLayoutParams(lpleftOfRightButtonDividerLv);
        leftOfRightButtonDividerLv.setBackgroundColor(Color.rgb(200, 200, 200));
        leftOfRightButtonDividerLv.setVisibility(View.GONE);
        
        return leftOfRightButtonDividerLv;
    }
    
    /**
     * The list is not kept in a field; it is created hidden with a 1dp grey divider between rows
     * and is reachable only through its id.
     */
    private ListView createListView(Context context)
    {
        ListView listView = new ListView(context);
        listView.setId(id_select_dialog_listview);
        LinearLayout.LayoutParams lpListView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lpListView);
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable(Color.rgb(200, 200, 200)));
        listView.setDividerHeight(dip2px(context, 1));
        listView.setOverScrollMode(1);
        listView.setScrollBarStyle(1);
        
        listView.setVisibility(View.GONE);
        
        return listView;
    }
    
    /**
     * Builds a 45dp row that holds a checkbox followed by a label. The checkbox starts checked, so
     * getChecked returns true unless the user unticks it. The whole row stays GONE until
     * setCheckPanelVisiblity shows it.
     */
    private LinearLayout createCheckPanel(Context context)
    {
        LinearLayout checkPanel = new LinearLayout(context);
        checkPanel.setId(id_check_panel);
        LinearLayout.LayoutParams lpCheckPanel = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            dip2px(context, 45));
        checkPanel.setLayoutParams(lpCheckPanel);
        checkPanel.setGravity(Gravity.CENTER);
        checkPanel.setOrientation(LinearLayout.HORIZONTAL);
        checkPanel.setVisibility(View.GONE);
        checkPanel.setPadding(0, 0, 0, dip2px(context, 10));
        
        CheckBox tools = new CheckBox(context);
        tools.setId(id_content_check_view);
        LinearLayout.LayoutParams lpCheckBox = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lpCheckBox.gravity = Gravity.CENTER_VERTICAL;
        tools.setLayoutParams(lpCheckBox);
        tools.setChecked(true);
        checkPanel.addView(tools);
        
        TextView message = new TextView(context);
        message.setId(id_content_message_view);
        LinearLayout.LayoutParams lpCheckTxtView;
        lpCheckTxtView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lpCheckTxtView.gravity = Gravity.CENTER;
        message.setLayoutParams(lpCheckTxtView);
        message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        message.setMaxLines(2);
        message.setSingleLine(true);
        message.setTextColor(Color.rgb(51, 51, 51));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        checkPanel.addView(message);
        
        return checkPanel;
    }
    
    /**
     * Full-width 1dp rule above the button row; setButtonPanelVisibility hides or shows it
     * together with the row.
     */
    private View createButtonDivider(Context context)
    {
        View bDivider = new View(context);
        bDivider.setId(id_title_button_divider);
        LinearLayout.LayoutParams lpbDivider = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            dip2px(context, 1));
        bDivider.setLayoutParams(lpbDivider);
        bDivider.setBackgroundColor(Color.rgb(200, 200, 200));
         
        return bDivider;
    }
    
    /**
     * Builds the button row in the order negative, divider, neutral, divider, positive, which
     * gives left, middle and right positions. Each button has width 0 and weight 1, so the visible
     * buttons share the row equally and GONE ones take no space.
     */
    private LinearLayout createButtonMode(Context context)
    {
        View.OnLongClickListener longClickListener = new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                // longClicked is true only between ACTION_DOWN and ACTION_UP, so the grey
                // highlight is applied only while the finger is still down.
                if (longClicked)
                {
                    v.setBackgroundColor(Color.parseColor("#d9d9d9"));
                }
                // Returning false leaves the long press unconsumed, so the normal click can still
                // fire.
                return false;
            }
        };
        
        View.OnTouchListener touchListener = new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // ACTION_DOWN arms the long-press highlight and ACTION_UP clears it and resets the
                // background to transparent. Other actions, such as a cancel, leave the flag and
                // colour unchanged.
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    longClicked = true;
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    longClicked = false;
                    v.setBackgroundColor(Color.parseColor("#00F0F0F0"));
                }
                // Returning false lets the button's own touch handling run, so clicks and long
                // clicks are still dispatched.
                return false;
            }
        };
        
        LinearLayout bButtons = new LinearLayout(context);
        bButtons.setId(id_button_mode);
        LinearLayout.LayoutParams lpbButtons = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            dip2px(context, 40));
        bButtons.setLayoutParams(lpbButtons);
        bButtons.setOrientation(LinearLayout.HORIZONTAL);
        
        // The button fields are still null on the constructor's first pass, so new buttons are
        // created here. If the method runs again, the existing buttons are reused instead.
        if (negativeButton == null)
        {
            negativeButton = new Button(context);
        }
        negativeButton.setId(id_negative_button);
        LinearLayout.LayoutParams lpnegativeButton = new LinearLayout.LayoutParams(dip2px(context, 0),
            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        negativeButton.setLayoutParams(lpnegativeButton);
        setButtonBackground(context, negativeButton, "anyoffice_dialog_left_btn_cst_selector");
        // The negative button starts with the standard cancel text, and setNegativeButton replaces
        // it only when given non-null text.
        negativeButton.setText(SDKStrings.getInstance().get_anyoffie_dialog_nomal_cancel());
        negativeButton.setTextColor(Color.rgb(21, 126, 251));
        negativeButton.setVisibility(View.GONE);
        // 长按监听
        negativeButton.setOnLongClickListener(longClickListener);
        // 按压监听
        negativeButton.setOnTouchListener(touchListener);
        bButtons.addView(negativeButton);
        
        // 按钮的分割线
        View rightOfLeftButtonDividerLv = new View(context);
        rightOfLeftButtonDividerLv.setId(id_right_of_left_button_divider);
        LinearLayout.LayoutParams lprightOfLeftButtonDivider = new LinearLayout.LayoutParams(dip2px(context, 1),
            LinearLayout.LayoutParams.MATCH_PARENT);
        rightOfLeftButtonDividerLv.setLayoutParams(lprightOfLeftButtonDivider);
        rightOfLeftButtonDividerLv.setBackgroundColor(Color.rgb(200, 200, 200));
        rightOfLeftButtonDividerLv.setVisibility(View.GONE);
        bButtons.addView(rightOfLeftButtonDividerLv);
        
        if (neutralButton == null)
        {
            neutralButton = new Button(context);
        }
        neutralButton.setId(id_neutral_button);
        LinearLayout.LayoutParams lpneutralButton = new LinearLayout.LayoutParams(dip2px(context, 0),
            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        neutralButton.setLayoutParams(lpneutralButton);
        setButtonBackground(context, neutralButton, "anyoffice_dialog_middle_btn_cst_selector");
        // The neutral button also defaults to the cancel string, so setNeutralButton is expected
        // to supply its own label.
        neutralButton.setText(SDKStrings.getInstance().get_anyoffie_dialog_nomal_cancel());
        neutralButton.setTextColor(Color.rgb(21, 126, 251));
        neutralButton.setVisibility(View.GONE);
        // 长按监听
        neutralButton.setOnLongClickListener(longClickListener);
        // 按压监听
        neutralButton.setOnTouchListener(touchListener);
        bButtons.addView(neutralButton);
        
        View leftOfRightButtonDividerLv = new View(context);
        leftOfRightButtonDividerLv.setId(id_left_of_right_button_divider);
        LinearLayout.LayoutParams lpleftOfRightButtonDividerLv = new LinearLayout.LayoutParams(dip2px(context, 1),
            LinearLayout.LayoutParams.MATCH_PARENT);
        leftOfRightButtonDividerLv.setLayoutParams(lpleftOfRightButtonDividerLv);
        leftOfRightButtonDividerLv.setBackgroundColor(Color.rgb(200, 200, 200));
        leftOfRightButtonDividerLv.setVisibility(View.GONE);
        bButtons.addView(leftOfRightButtonDividerLv);
        
        if (positiveButton == null)
        {
            positiveButton = new Button(context);
        }
        
        positiveButton.setId(id_positive_button);
        LinearLayout.LayoutParams lppositiveButton = new LinearLayout.LayoutParams(dip2px(context, 0),
            LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
        positiveButton.setLayoutParams(lppositiveButton);
        setButtonBackground(context, positiveButton, "anyoffice_dialog_right_btn_cst_selector");
        positiveButton.setText(SDKStrings.getInstance().get_anyoffie_dialog_nomal_ok());
        positiveButton.setTextColor(Color.rgb(21, 126, 251));
        positiveButton.setVisibility(View.GONE);
        // 长按监听
        positiveButton.setOnLongClickListener(longClickListener);
        // 按压监听
        positiveButton.setOnTouchListener(touchListener);
        bButtons.addView(positiveButton);
        
        return bButtons;
    }
    
    /**
     * Adds children in a fixed order, and that order is their top-to-bottom order on screen. The
     * root is at least 245dp wide and takes its frame image from the assets.
     */
    @SuppressWarnings("unused")
    private LinearLayout createView(Context context)
    {
        LinearLayout rootLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lprootLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        lprootLayout.gravity = Gravity.CENTER;
        rootLayout.setLayoutParams(lprootLayout);
        rootLayout.setMinimumWidth(dip2px(context, 245));
        setLinearLayoutBackground(context, rootLayout, "anyoffice_dialog_frame");
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        
        // This local ImageView shadows the touch field; the constructor assigns the field later
        // through its id.
        ImageView touch = createTouchId(context);
        rootLayout.addView(touch);
        
        TextView title = createDialogTitle(context);
        rootLayout.addView(title);

        TextView message = createDialogTouch(context);
        rootLayout.addView(message);
        
        TextView message2 = createDialogMessage(context);
        rootLayout.addView(message2);
        
        EditText editText = createEditText(context);
        rootLayout.addView(editText);
        
        container = createLayout(context);
        rootLayout.addView(container);
        
        View leftOfRightButtonDividerLv = createListDivider(context);
        rootLayout.addView(leftOfRightButtonDividerLv);
        
        ListView listView = createListView(context);
        
        rootLayout.addView(listView);
        
        LinearLayout checkPanel = createCheckPanel(context);
        rootLayout.addView(checkPanel);
        
        View bDivider = createButtonDivider(context);
        rootLayout.addView(bDivider);
        
        LinearLayout bButtons = createButtonMode(context);
        rootLayout.addView(bButtons);
        
        return rootLayout;
    }

    /**
     * Creates the image slot at the top of the dialog. It is centred horizontally, at least 45dp
     * high and GONE until setTouch supplies a drawable.
     */
    private ImageView createTouchId(Context context)
    {

        ImageView touch = new ImageView(context);
        touch.setId(id_common_image_touch);
        LinearLayout.LayoutParams title;
        title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
        title.bottomMargin = dip2px(context, 5);
        title.topMargin = dip2px(context, 5);
        title.leftMargin = dip2px(context, 10);
        title.rightMargin = dip2px(context, 10);
        title.gravity = Gravity.CENTER_HORIZONTAL;
        touch.setLayoutParams(title);
        touch.setMinimumHeight(dip2px(context, 45));
        touch.setVisibility(View.GONE);

        return touch;
    }
    
    /**
     * Measures the full text as one unbroken line with the given paint and compares it with a
     * width based on the title's current width and padding. It returns true when the text is
     * wider.
     */
    private boolean beyondBound(String contents, TextPaint paint)
    {
        final int titlewidth = titleView.getWidth() - titleView.getPaddingLeft() + titleView.getPaddingRight(); 
        return android.text.Layout.getDesiredWidth(contents, paint) > titlewidth;
    }
    
    /**
     * Searches downward from index for the longest prefix that still fits when "..." is appended.
     * Example: at index 20, if 20 and 19 characters plus "..." are too wide but 18 fit, it returns
     * 18. When nothing fits, including the empty prefix, it returns 0.
     */
    private int getSuitableIndex(String contents, int index, TextPaint paint, android.text.Layout layout)
    {
        final int titlewidth =
            titleView.getWidth() - titleView.getPaddingLeft() - titleView.getPaddingRight(); 
        // 去掉第一行 出范围的个数字符
        for (int i = index; i >= 0; i--)
        {
            String sub = contents.substring(0, i) + "...";
            
            if (android.text.Layout.getDesiredWidth(sub, paint) <= titlewidth)
            {
                return i;
            }
            
        }
        return 0;
    }
    
    /**
     * A null text leaves the current message unchanged; the message view is always visible unless
     * setMessageVisibility hides it.
     */
    public void setMessage(String text)
    {
        if (text != null)
        {
            messageView.setText(text);
        }
    }
    
    public void setMessageVisibility(int visibility)
    {
        if (messageView != null)
        {
            messageView.setVisibility(visibility);
        }
    }

    /**
     * Non-null text both sets and reveals the second line; null leaves it as it was, hidden or
     * not.
     */
    public void setTouchMessage(String text)
    {
        if (text != null)
        {
            messageTouchView.setText(text);
            messageTouchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置动画
     * @param animation
     */
    public void setTouchMessageMove(Animation animation)
    {
        // The animation runs on the second text line even if it is hidden. A null animation is
        // ignored.
        if (animation != null)
        {
            messageTouchView.startAnimation(animation);
        }
    }

    /**
     * 设置是否可以点击取消（确定按钮另外可控）
     * @param cacelable
     */
    public void setCancelable(boolean cacelable)
    {
        // Applies the same flag to both the back key and touches outside the window, so the two
        // cannot be set separately here.
        if (myCustomDialog != null)
        {
            myCustomDialog.setCancelable(cacelable);
            myCustomDialog.setCanceledOnTouchOutside(cacelable);
        }
    }
    
    /**
     * The field is revealed even when text is null. Non-null text is set and the selection is
     * moved to its end.
     */
    public void setEditText(String text)
    {
        if (text != null)
        {// 显示上次输入的内容，并将光标移至文本最后
            editTextView.setText(text);
            editTextView.setSelection(text.length());
        }
        // Visibility matters to show(), which gives focus and the keyboard only to a visible edit
        // field.
        editTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Takes an android.text.InputType value and passes it straight to the field; the field's
     * visibility is not changed.
     */
    public void setEditTextInputType(int type)
    {
        editTextView.setInputType(type);
    }
    
    /**
     * Unlike setEditText, this reveals the field before checking text, and null leaves any
     * previous hint in place.
     */
    public void setEditTextHint(String text)
    {
        editTextView.setVisibility(View.VISIBLE);
        if (text != null)
        {// 显示提示文字
            editTextView.setHint(text);
        }
    }
    
    /**
     * Returns the current field content, which is an empty string when nothing has been entered.
     */
    public String getEditText()
    {
        return editTextView.getText().toString();
    }
    
    /**
     * The title is revealed even when title is null, keeping the default notice text. Trimming by
     * the layout listener applies only at the first layout.
     */
    public void setTitle(String title)
    {
        if (title != null)
        {
            titleView.setText(title);
        }
        titleView.setVisibility(View.VISIBLE);
    }
    
    public void setNegativeButton(String text, android.view.View.OnClickListener listener)
    {
        
        // Passing both arguments as null hides the button and its right-hand divider. Otherwise
        // any null argument keeps the previous label or listener.
        if (text == null && listener == null)
        {
            negativeButton.setVisibility(View.GONE);
            rightOfLeftButtonDivider.setVisibility(View.GONE);
            return;
        }
        
        negativeButton.setVisibility(View.VISIBLE);
        if (listener != null)
        {
            negativeButton.setOnClickListener(listener);
        }
        if (text != null)
        {
            negativeButton.setText(text);
        }
        // Replaces the asset image with a transparent colour so that only the press highlight from
        // createButtonMode shows on touch.
        negativeButton.setBackgroundColor(Color.parseColor("#00F0F0F0"));
        
        rightOfLeftButtonDivider.setVisibility(View.VISIBLE);
    }
    
    public void setPositiveButton(String text, android.view.View.OnClickListener listener)
    {
        // Always shows the button; a null text gives an empty label, and a null listener keeps any
        // earlier one.
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setText(text);
        positiveButton.setBackgroundColor(Color.parseColor("#00F0F0F0"));
        if (listener != null)
        {
            positiveButton.setOnClickListener(listener);
        }
    }
    
    public void setNeutralButton(String text, android.view.View.OnClickListener listener)
    {
        // A null text gives an empty label. Showing the neutral button also reveals the divider to
        // its right, which separates it from the positive button.
        neutralButton.setVisibility(View.VISIBLE);
        neutralButton.setText(text);
        neutralButton.setBackgroundColor(Color.parseColor("#00F0F0F0"));
        if (listener != null)
        {
            neutralButton.setOnClickListener(listener);
        }
        leftOfRightButtonDivider.setVisibility(View.VISIBLE);
    }
    
    // 若只有一个操作时
    public void setSignalButton(String text, android.view.View.OnClickListener listener)
    {
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setBackgroundColor(Color.parseColor("#00F0F0F0"));
        rightOfLeftButtonDivider.setVisibility(View.GONE);
        leftOfRightButtonDivider.setVisibility(View.GONE);
    }
    
    public void show()
    {
        if (myCustomDialog != null)
        {
            
            // Showing is skipped when there is no owner activity or it is finishing, so nothing is
            // shown for a closing screen.
            Activity activity = myCustomDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing())
            {
                myCustomDialog.show();
                // Focus and the keyboard are requested after show(), once the dialog window
                // exists, and only when a setter has made the edit field visible.
                if (editTextView.getVisibility() == View.VISIBLE)
                {
                    editTextView.requestFocus();// 获取焦点
                    imm.showSoftInput(editTextView, InputMethodManager.SHOW_FORCED);
                }
            }
        }
    }
    
    public void dismiss()
    {
        // Does nothing if the dialog is not showing. It also does nothing while the owner activity
        // is finishing, so the dialog is then left to close with that activity.
        if (myCustomDialog != null && myCustomDialog.isShowing())
        {
            
            Activity activity = myCustomDialog.getOwnerActivity();
            if (activity != null && !activity.isFinishing())
            {
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(editTextView.getWindowToken(), 0);
                // The keyboard is hidden through the edit field's window token before the window
                // is dismissed, while that token is still valid.
                myCustomDialog.dismiss();
            }
        }
    }
    //动态调整隐藏按钮以及分割线
    public void setButtonPanelVisibility(int visibility)
    {
        // Hides or shows the button row and the rule above it together. The visibility argument is
        // a View constant such as View.GONE.
        View bDivider = myCustomDialogView.findViewById(id_title_button_divider);
        View bButtons = myCustomDialogView.findViewById(id_button_mode);
        // 设置分割线隐藏
        bDivider.setVisibility(visibility);
        // 设置按钮的布局隐藏
        bButtons.setVisibility(visibility);
    }
    
    public void setCheckPanelVisiblity(int visibility)
    {
        // The only way in this class to reveal the check panel, which createCheckPanel builds
        // hidden.
        View checkPanel = myCustomDialogView.findViewById(id_check_panel);
        // 设置复选框隐藏
        checkPanel.setVisibility(visibility);
    }
    
    public boolean getChecked()
    {
        // Looks the checkbox up through the dialog window each time; it reflects the user's choice
        // and starts as true.
        CheckBox checkBox = (CheckBox) myCustomDialog.findViewById(id_content_check_view);
        boolean flag = checkBox.isChecked();
        return flag;
    }
    
    // 更换checkbox样式
    public void setCheckBoxButton(int id)
    {
        CheckBox checkBox = (CheckBox) myCustomDialog.findViewById(id_content_check_view);
        // id is a drawable resource id that replaces the checkbox's standard button image.
        checkBox.setButtonDrawable(id);
    }
    
    public void setCheckMessage(String checkmsg)
    {
        // The label next to the checkbox is a single line and ends long text with an ellipsis.
        TextView content_message_view = (TextView) myCustomDialog.findViewById(id_content_message_view);
        content_message_view.setText(checkmsg);
    }
    
    public void setTitleWidthRatio(float ratio)
    {
        // Reads the pixel width the constructor stored in the window attributes, so it is
        // meaningful only when an owner was passed. Example: width 600 with ratio 0.8 limits the
        // title to 480px.
        int width = myCustomDialog.getWindow().getAttributes().width;
        titleView.setMaxWidth((int) (width * ratio));
    }
    
    /**
     * 设置对话框标题字体大小
     * @param size
     */
    public void setTitleTextSize(float size)
    {
        // The single-argument setTextSize takes scaled pixels, the same unit used when the title
        // was created.
        titleView.setTextSize(size);
    }
    
    public void setOnDismissListener(DialogInterface.OnDismissListener lis)
    {
        // The listener is attached to the inner Dialog and fires however it is dismissed,
        // including through dismiss() here.
        myCustomDialog.setOnDismissListener(lis);
    }
    
    // dp转px的函数
    private int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Reveals the top image slot and shows the given drawable in it. The field is filled by the
     * constructor's id lookup, so it is set before any caller can reach this method.
     */
    public void setTouch(Drawable drawable) {

        if (touch != null) {
            touch.setVisibility(View.VISIBLE);
            touch.setImageDrawable(drawable);
        }
    }
}
