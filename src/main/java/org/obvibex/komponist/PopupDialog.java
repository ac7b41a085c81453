/*
 * Builds modal popups in code and shows them inside a container view of an Activity. Each show
 * method records the container id, builds a dimmed, clickable overlay with a centered vertical
 * panel, adds a scrollable message and one to three buttons, then attaches the overlay to the
 * container. The overlay, its content and the container id live in static fields, so dismiss
 * removes the most recently built overlay from the most recently used container. Showing a second
 * popup before dismissing the first replaces those references. The Html variants turn newlines
 * into <br> and parse the string as HTML before delegating.
 */
package org.obvibex.komponist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.util.AppUtils;

public class PopupDialog {
    /**
     * Vertical layout inside the message scroll view; it is rebuilt on each show, so views added
     * to it land in the latest popup.
     */
    public static LinearLayout popupContent;
    /**
     * Overlay of the latest popup; null until the first show.
     */
    static RelativeLayout popupOverlay = null;
    static int popupViewId;

    /**
     * Needs a prior show and the same Activity: the container is found again by popupViewId, and
     * the overlay removed is whichever one was built last.
     */
    public static void dismiss(Context context) {
        AppUtils.logDebug("Deleting Popup");
        Activity activity = (Activity) context;
        ViewGroup previousContainer = activity.findViewById(popupViewId);
        previousContainer.removeView(popupOverlay);
    }

    /**
     * Single-button popup whose button only dismisses it; the button goes straight into the panel
     * under the message, with no separate button bar.
     */
    public static void showPopup(Context context, int viewId, Spanned message, String button) {
        popupViewId = viewId;
        LinearLayout buttons = createOverlay(context);
        addMessage(context, buttons, message);
        createButton(context, buttons, buttons, button, null);

        Activity activity = (Activity) context;
        ViewGroup container = activity.findViewById(viewId);
        // The overlay is attached only after it is fully built; context must be an Activity so the
        // container can be looked up by viewId.
        container.addView(popupOverlay);
    }

    /**
     * Same layout as showPopup, but the button runs action after dismissing; a null action makes
     * it behave like showPopup.
     */
    public static void showPopupWithAction(Context context, int viewId, Spanned message,
                                           String button, Runnable action) {
        popupViewId = viewId;
        LinearLayout buttons = createOverlay(context);
        addMessage(context, buttons, message);
        createButton(context, buttons, buttons, button, action);

        Activity activity = (Activity) context;
        ViewGroup container = activity.findViewById(viewId);
        container.addView(popupOverlay);
    }

    public static void showPopupWithTwoActions(Context context, int viewId, Spanned message,
                                               String button1, Runnable action1, String button2,
                                               Runnable action2) {
        popupViewId = viewId;
        LinearLayout buttons = createOverlay(context);
        addMessage(context, buttons, message);
        // The two buttons sit side by side in a horizontal bar centered below the message; the bar
        // joins the panel after both buttons are in it.
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        buttonBar.setGravity(Gravity.CENTER_HORIZONTAL);
        createButton(context, buttons, buttonBar, button1, action1);
        createButton(context, buttons, buttonBar, button2, action2);
        buttons.addView(buttonBar);

        Activity activity = (Activity) context;
        ViewGroup container = activity.findViewById(viewId);
        container.addView(popupOverlay);
    }

    public static void showPopupWithThreeActions(Context context, int viewId, Spanned message,
                                                 String button1, Runnable action1, String button2,
                                                 Runnable action2, String button3,
                                                 Runnable action3) {
        popupViewId = viewId;
        LinearLayout buttons = createOverlay(context);

        addMessage(context, buttons, message);
        LinearLayout buttonBar = new LinearLayout(context);
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        // Unlike the two-button case, this bar gets match-parent width and is added to the panel
        // before its buttons.
        buttonBar.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        buttons.addView(buttonBar);
        buttonBar.setGravity(Gravity.CENTER_HORIZONTAL);

        createButton(context, buttons, buttonBar, button1, action1);
        createButton(context, buttons, buttonBar, button2, action2);
        createButton(context, buttons, buttonBar, button3, action3);

        Activity activity = (Activity) context;
        ViewGroup container = activity.findViewById(viewId);
        container.addView(popupOverlay);
    }

    public static void showHtmlPopup(Context context, int viewId, String messageString, String button) {
        // Newlines become <br> before parsing because HTML parsing treats a newline as plain
        // whitespace; for example, "Saved\nOK" shows on two lines.
        Spanned message = Html.fromHtml(messageString.replace("\n", "<br>"));
        showPopup(context, viewId, message, button);
    }

    public static void showHtmlPopupWithAction(Context context, int viewId, String messageString,
                                               String button, Runnable action) {
        Spanned message = Html.fromHtml(messageString.replace("\n", "<br>"));
        showPopupWithAction(context, viewId, message, button, action);
    }

    public static void showHtmlPopupWithTwoActions(Context context, int viewId, String messageString,
                                                   String button1, Runnable action1, String button2,
                                                   Runnable action2) {
        Spanned message = Html.fromHtml(messageString.replace("\n", "<br>"));
        showPopupWithTwoActions(context, viewId, message, button1, action1, button2, action2);
    }

    public static void showHtmlPopupWithThreeActions(Context context, int viewId, String messageString,
                                                     String button1, Runnable action1, String button2,
                                                     Runnable action2, String button3,
                                                     Runnable action3) {
        Spanned message = Html.fromHtml(messageString.replace("\n", "<br>"));
        showPopupWithThreeActions(context, viewId, message, button1, action1, button2, action2, button3,
                action3);
    }

    /**
     * Adds the message area: a scroll view weighted with height 0 and weight 1 that holds a fresh
     * popupContent, whose first child is the styled TextView, so a long message scrolls inside the
     * panel.
     */
    private static void addMessage(Context context, LinearLayout buttons, Spanned message) {
        final ScrollView scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,
                1);
        scrollView.setLayoutParams(scrollParams);
        scrollView.setPadding(50, 50, 50, 10);
        buttons.addView(scrollView);

        popupContent = new LinearLayout(context);
        popupContent.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(popupContent);

        TextView tv = new TextView(context);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(tvParams);
        tv.setTextColor(Color.rgb(50, 50, 50));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tv.setText(message);
        tv.setTypeface(Komponist.typefaceMain);
        popupContent.addView(tv);
    }

    /**
     * Builds the full-screen overlay and stores it in popupOverlay. Because it is clickable, it
     * takes touches, so views under the dim layer can't be tapped while the popup shows. Returns
     * the centered panel, with 160 px side margins and 60 px top and bottom margins, that receives
     * the message and buttons.
     */
    private static LinearLayout createOverlay(Context context) {
        popupOverlay = new RelativeLayout(context);
        popupOverlay.setClickable(true);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        popupOverlay.setLayoutParams(containerParams);
        // Alpha 150 of 255 dims the screen behind the panel without hiding it.
        popupOverlay.setBackgroundColor(Color.argb(150, 50, 50, 50));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams buttonsParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        buttonsParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        buttonsParams.setMargins(160, 60, 160, 60);
        buttons.setLayoutParams(buttonsParams);
        buttons.setBackgroundColor(Color.argb(200, 220, 220, 220));
        popupOverlay.addView(buttons);
        return buttons;
    }

    /**
     * Makes one single-line button with a PopupButtonListener for action and adds it to buttonBar;
     * single-button popups pass the panel itself as buttonBar.
     */
    private static Button createButton(Context context, LinearLayout buttons, LinearLayout buttonBar,
                                       String name, Runnable action) {
        Button button = new Button(context);
        button.setText(name);
        button.setTypeface(Komponist.typefaceMain);
        button.setPadding(100, 20, 100, 20);
        button.setSingleLine(true);
        // The copy constructor takes over the wrap-content size into new params; the 15 px side
        // margins keep neighbouring buttons in a bar apart.
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams)
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        buttonParams.setMargins(15, 30, 15, 30);
        buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(new PopupButtonListener(context, action));
        buttonBar.addView(button);
        return button;
    }
}
