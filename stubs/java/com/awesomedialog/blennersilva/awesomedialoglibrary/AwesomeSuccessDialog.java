/*
 * Stand-in written for this project for the AwesomeDialog library
 * (com.awesomedialog.blennersilva.awesomedialoglibrary); not that library's code.
 * Only the builder calls this app makes are provided.
 */
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

public class AwesomeSuccessDialog {

    private final Context context;
    private final Dialog dialog;
    private final GradientDrawable circle;
    private final ImageView icon;
    private final TextView title;
    private final TextView message;
    private final Button positiveButton;
    private final Button negativeButton;
    private Closure positiveClosure;
    private Closure negativeClosure;

    public AwesomeSuccessDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(16));
        GradientDrawable card = new GradientDrawable();
        card.setColor(Color.WHITE);
        card.setCornerRadius(dp(8));
        root.setBackground(card);

        // coloured circle holding the icon
        FrameLayout circleView = new FrameLayout(context);
        circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.GRAY);
        circleView.setBackground(circle);
        icon = new ImageView(context);
        circleView.addView(icon, new FrameLayout.LayoutParams(dp(40), dp(40), Gravity.CENTER));
        root.addView(circleView, new LinearLayout.LayoutParams(dp(72), dp(72)));

        title = new TextView(context);
        title.setTextColor(0xFF212121);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(title, wideParams(dp(12)));

        message = new TextView(context);
        message.setTextColor(0xFF424242);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        message.setGravity(Gravity.CENTER_HORIZONTAL);
        root.addView(message, wideParams(dp(8)));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeButton = new Button(context);
        negativeButton.setVisibility(View.GONE);
        positiveButton = new Button(context);
        positiveButton.setVisibility(View.GONE);
        positiveButton.setTextColor(Color.WHITE);
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        negativeParams.rightMargin = dp(4);
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        positiveParams.leftMargin = dp(4);
        buttons.addView(negativeButton, negativeParams);
        buttons.addView(positiveButton, positiveParams);
        root.addView(buttons, wideParams(dp(16)));

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (negativeClosure != null) {
                    negativeClosure.exec();
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (positiveClosure != null) {
                    positiveClosure.exec();
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public AwesomeSuccessDialog setTitle(String text) {
        title.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setMessage(String text) {
        message.setText(text);
        return this;
    }

    public AwesomeSuccessDialog setColoredCircle(int colorRes) {
        circle.setColor(color(colorRes));
        return this;
    }

    public AwesomeSuccessDialog setDialogIconAndColor(int drawableRes, int colorRes) {
        icon.setImageResource(drawableRes);
        icon.setColorFilter(color(colorRes), PorterDuff.Mode.SRC_IN);
        return this;
    }

    public AwesomeSuccessDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(color(colorRes));
        background.setCornerRadius(dp(4));
        positiveButton.setBackground(background);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positiveClosure = closure;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        negativeClosure = closure;
        return this;
    }

    public void show() {
        dialog.show();
    }

    private int color(int colorRes) {
        return context.getResources().getColor(colorRes, context.getTheme());
    }

    private LinearLayout.LayoutParams wideParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        return params;
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
