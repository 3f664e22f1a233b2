/*
 * Builds and shows, from its constructor, a full-screen picker for four list layouts arranged in a
 * cover-flow carousel. The stored choice is read from JSHelper, and half a second after the dialog
 * is shown the carousel is moved to it. While the carousel container holds focus, D-pad left and
 * right step through indices 0 to 3. The submit button writes the carousel's current index back
 * through setTypeList before calling the listener, so the order of the label list defines what a
 * stored value means. The context must be an Activity because the delayed step casts it.
 */
package com.belsafen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.gtomato.android.ui.transformer.CoverFlowViewTransformer;
import com.gtomato.android.ui.widget.CarouselView;
import com.belsafen.R;
import com.belsafen.Util.helper.JSHelper;
import com.belsafen.adapter.AdapterType;

import java.util.ArrayList;
import java.util.Objects;

public class ListTypeDialog {
    private final TypeDialogListener listener;
    private final Dialog dialog;
    ImageView preview;
    /**
     * Index of the layout in focus, 0 to 3, matching the label order built in the constructor. It
     * is resynced from the carousel on every key event before being stepped.
     */
    private int listType=0;
    private int flagvod=0;
    private int flagserie=0;
    Context context;
    private final JSHelper jsHelper;
    private AdapterType adapter_type;

    LinearLayout t1, t2, t3, t4,t1_in,t2_in,t3_in,t4_in,carouselContainer;
    TextView content_layout;
    Drawable  drawable;
    CarouselView carouselView;
    /**
     * Initial index handed to the adapter; it is always 0 here, and the stored choice is applied
     * later by the delayed task.
     */
    int currentPosition = 0;
    public ListTypeDialog(Context context, final TypeDialogListener typeDialogListener) {
        listener = typeDialogListener;
        this.context=context;
        jsHelper = new JSHelper(context);
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_list_type);
        carouselContainer = dialog.findViewById(R.id.carousel_container);
        // Focus on the container is what enables the D-pad handling in the key listener below,
        // which acts only while carouselContainer.isFocused().
        carouselContainer.requestFocus();

        dialog.findViewById(R.id.iv_close_btn).setOnClickListener(view -> dismissDialog());
        drawable = ContextCompat.getDrawable(context, R.drawable.bg_btn_selected);
        preview = dialog.findViewById(R.id.preview);
        carouselView = dialog.findViewById(R.id.carousel);
        content_layout = dialog.findViewById(R.id.content_layout);
        // Label order fixes the meaning of each index: 0 wheel, 1 carousel, 2 list, 3 list2. The
        // stored value, the delayed lookup and the bound of 4 used for right presses all rely on
        // this order.
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(context.getResources().getString(R.string.wheel));
        arrayList.add(context.getResources().getString(R.string.caraousel));
        arrayList.add(context.getResources().getString(R.string.list));
        arrayList.add(context.getResources().getString(R.string.list2));

        adapter_type = new AdapterType(arrayList, currentPosition, context);
        CoverFlowViewTransformer transformer = new CoverFlowViewTransformer();
        transformer.setYProjection(70);
        carouselView.setTransformer(transformer);
        carouselView.setAdapter(adapter_type);
        // A non-infinite carousel stops at positions 0 and 3 instead of wrapping around.
        carouselView.setInfinite(false);
        carouselView.setGravity(Gravity.TOP);
        carouselView.setScrollingAlignToViews(true);
        carouselView.setClipChildren(false);
        carouselView.setExtraVisibleChilds(4);
        carouselView.setOnItemSelectedListener(new CarouselView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(CarouselView parent, int position, int realPosition, RecyclerView.Adapter adapter) {
                // Tells the adapter which item is current whenever the carousel selects one,
                // whether the selection came from touch scrolling or from key steps.
                adapter_type.setCurrenPos(position);
                // The label is taken from the carousel's current adapter position rather than from
                // the callback's position argument.
                content_layout.setText(arrayList.get(parent.getCurrentAdapterPosition()));
            }

            @Override
            public void onItemDeselected(CarouselView parent, int position, int realPosition, RecyclerView.Adapter adapter) {

            }
        });
        t1 = dialog.findViewById(R.id.t1);
        t2 = dialog.findViewById(R.id.t2);
        t3 = dialog.findViewById(R.id.t3);
        t4 = dialog.findViewById(R.id.t4);

        t1_in = dialog.findViewById(R.id.t1_in);
        t2_in = dialog.findViewById(R.id.t2_in);
        t3_in = dialog.findViewById(R.id.t3_in);
        t4_in = dialog.findViewById(R.id.t4_in);
        // This first read is replaced by the read in the delayed task, which is the value actually
        // applied to the carousel.
        listType =  jsHelper.getTypeList();
        Handler handler = new Handler(Looper.getMainLooper());
        // Runs 500 ms later on the main looper, after dialog.show() at the end of the constructor
        // has returned. Because the handler already runs on the UI thread, runOnUiThread executes
        // the block at once.
        handler.postDelayed(new Runnable() {
            public void run() {
                // UI Thread work here
                ((Activity) context).runOnUiThread(() -> {
                    listType =  jsHelper.getTypeList();
                    carouselView.smoothScrollToPosition(listType);
                    carouselView.scrollToPosition(listType);
                    adapter_type.setCurrenPos(listType);
                    // The stored value must be 0 to 3: for example, 2 shows the "list" label,
                    // while anything outside that range throws IndexOutOfBoundsException here.
                    content_layout.setText(arrayList.get(listType));
                });
            }
        }, 500);


        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed only on ACTION_DOWN. The matching ACTION_UP falls through to
                // the final return false after the dialog has already been dismissed.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dialog.dismiss();
                    return true;
                }
                // D-pad steps are handled only while the container itself has focus. With focus
                // elsewhere, every key except back goes to default handling.
                if (carouselContainer != null && carouselContainer.isFocused()) {
                    RecyclerView.Adapter adapter = carouselView.getAdapter();
                    if (adapter != null) {
                        int currentPosition = carouselView.getCurrentAdapterPosition();
                        // Resyncing from the carousel first means a touch scroll followed by a key
                        // press steps from where the carousel really is.
                        listType=currentPosition;
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {

                                    // Example: at index 0, left computes -1, which fails the
                                    // check, so nothing scrolls. The event still returns true, so
                                    // focus cannot move off the container to the left.
                                    int nextPosition = listType - 1;
                                    if (nextPosition >= 0) {
                                        carouselView.smoothScrollToPosition(nextPosition);
                                        content_layout.setText(arrayList.get(nextPosition));
                                        listType = nextPosition;
                                    }
                                    return true;

                        } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {

                                    int nextPosition = listType + 1;
                                    // The bound 4 is the label count. At index 3, right gives 4,
                                    // which is rejected and consumed in the same way.
                                    if (nextPosition < 4) {
                                        carouselView.smoothScrollToPosition(nextPosition);
                                        content_layout.setText(arrayList.get(nextPosition));
                                        listType = nextPosition;
                                    }
                                    return true;

                        }
                    }
                }
                // Unhandled keys, including the ACTION_UP of left and right, return false so
                // default dispatch handles them.
                return false;
            }
        });
        // This button notifies the listener and closes without calling setTypeList, so the stored
        // layout keeps its previous value.
        dialog.findViewById(R.id.btn_cancel_filter).setOnClickListener(view -> {
            listener.onSubmit();
            dismissDialog();
        });

        dialog.findViewById(R.id.btn_submit_filter).setOnClickListener(view -> {
            // Reading the carousel instead of the field also picks up positions reached by touch
            // scrolling, which never update listType.
            listType=carouselView.getCurrentAdapterPosition();
            jsHelper.setTypeList(listType);
            listener.onSubmit();
            dismissDialog();
        });
        // requireNonNull throws at once if the dialog has no window; the later getWindow() calls
        // rely on this check.
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(R.color.bg_color_transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        // Sizes the shown window to fill the screen in both directions.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }
    private void setList(int listType) {
                if (listType == 0) {
                    t1_in.setBackground(drawable);
                    t1.requestFocus();
                    preview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.g1));
                    t2_in.setBackground(null);
                    t3_in.setBackground(null);
                    t4_in.setBackground(null);
                } else if (listType == 1) {
                    t2_in.setBackground(drawable);
                    t2.requestFocus();
                    preview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.g2));
                    t1_in.setBackground(null);
                    t3_in.setBackground(null);
                    t4_in.setBackground(null);
                } else if (listType == 2) {
                    t3_in.setBackground(drawable);
                    t3.requestFocus();
                    preview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.g3));
                    t2_in.setBackground(null);
                    t1_in.setBackground(null);
                    t4_in.setBackground(null);
                } else if (listType == 3) {
                    t4_in.setBackground(drawable);
                    t4.requestFocus();
                    preview.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.g4));
                    t2_in.setBackground(null);
                    t3_in.setBackground(null);
                    t1_in.setBackground(null);
                }
    }
    /**
     * The isShowing guard makes repeated calls harmless, for example a close tap after back has
     * already dismissed the dialog.
     */
    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The callback carries no value. On submit, the new index has already been saved through
     * setTypeList when onSubmit runs, so a listener can read it from there.
     */
    public interface TypeDialogListener {
        void onSubmit();
    }
}
