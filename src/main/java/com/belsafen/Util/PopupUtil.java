/*
 * Shows a focusable popup with edit and delete entries near a screen point and reports the tapped
 * entry to a listener as 0 for edit or 1 for delete, dismissing the popup afterwards.
 * showPopupAtButtonLocation turns a button's on-screen top-right corner into that point.
 */
package com.belsafen.Util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.belsafen.R;

public class PopupUtil {

    public static void showPopup(Context context, Point p, PopUpListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_layout, null);

        PopupWindow popUp = new PopupWindow(context);
        popUp.setContentView(popupView);
        popUp.setFocusable(true);
        // A ColorDrawable built without a colour is fully transparent, so only the inflated layout
        // is visible.
        popUp.setBackgroundDrawable(new ColorDrawable());
        popUp.setAnimationStyle(R.style.popup_window_animation);

        // Offsets in pixels from the given point: a button whose right edge is at x 900 and top at
        // y 300 puts the popup at 700, 360.
        popUp.showAtLocation(popupView, Gravity.NO_GRAVITY, p.x - 200, p.y + 60);


        AppCompatTextView editButton = popupView.findViewById(R.id.btn_popup_edit);
        AppCompatTextView deleteButton = popupView.findViewById(R.id.btn_popup_delete);

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickListener(0);
                popUp.dismiss();

            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClickListener(1);
                popUp.dismiss();
            }
        });
    }

    public static void showPopupAtButtonLocation(Context context, View button, PopUpListener listener) {
        int[] location = new int[2];
        button.getLocationOnScreen(location);

        Point point = new Point();
        // This is the right edge of the button, so the -200 offset in showPopup shifts the popup
        // to the left of it.
        point.x = location[0] + button.getWidth();  // Get X position of button (right side)
        point.y = location[1];  // Get Y position of button

        showPopup(context, point, listener);
    }

    public interface PopUpListener {
        void onClickListener(int position);
    }
}
