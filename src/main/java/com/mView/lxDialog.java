/*
 * Every show closes the current dialog first, builds a new one with OK and optional Cancel, and
 * routes clicks and dismissal to the caller's Callback tagged with the caller's index;
 * showPromptOk also turns markers into links.
 */
package com.mView;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Map;

/**
 * 提示对话框, 同一时刻只显示一个
 */
public class lxDialog {
    private static final lxDialog mInstance = new lxDialog();
    private AlertDialog mDialog;

    public interface Callback {
        void onlxDialogCancel(int index);

        void onlxDialogCommit(int index);

        void onlxDialogDismiss(int index);

        void onlxDialogTimeOut(int index);

        void onlxDialotChose(int index, Map.Entry<String, Integer> se);

        void showMsg(int i);   //协议链接 1:用户协议 2:隐私政策
    }

    public static lxDialog getInstance() {
        return mInstance;
    }

    //带标题的确认框, 消息中 *1 *2 标出两个链接
    public void showPromptOk(Context context, final Callback cbk, int index, String title, String msg) {
        SpannableStringBuilder sb = new SpannableStringBuilder(msg);
        // Each marker is searched afresh in the edited text, so removing *1 does not shift *2;
        // only its first occurrence counts, and an absent one is skipped.
        for (int i = 1; i <= 2; i++) {
            final int n = i;
            int at = sb.toString().indexOf("*" + n);
            if (at < 0) continue;
            sb.delete(at, at + 2);
            // The span covers up to four characters after the removed marker: "see *1ABCD."
            // becomes "see ABCD." with ABCD calling showMsg(1).
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    cbk.showMsg(n);
                }
            }, at, Math.min(at + 4, sb.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The movement method can be set only once show() has built the message view; without it
        // the spans would ignore taps.
        show(context, cbk, index, title, sb, true);
        ((TextView) mDialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    //取消与确定
    public void showSelBtn(Context context, Callback cbk, int index, String msg) {
        show(context, cbk, index, null, msg, true);
    }

    //只有确定
    public void showSelBtn1(Context context, Callback cbk, int index, String msg) {
        show(context, cbk, index, null, msg, false);
    }

    private void show(Context context, final Callback cbk, final int index, String title, CharSequence msg, boolean cancel) {
        // Dismissing the previous dialog still runs its own dismiss listener with its old index.
        close();
        // Either button also dismisses the dialog, so onlxDialogDismiss follows a commit or
        // cancel.
        AlertDialog.Builder bd = new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
                .setPositiveButton(android.R.string.ok, (d, w) -> cbk.onlxDialogCommit(index))
                .setOnDismissListener(d -> cbk.onlxDialogDismiss(index));
        if (cancel) bd.setNegativeButton(android.R.string.cancel, (d, w) -> cbk.onlxDialogCancel(index));
        mDialog = bd.show();
    }

    public boolean isShowing() {
        // mDialog stays set after the user dismisses it, hence the isShowing check.
        return mDialog != null && mDialog.isShowing();
    }

    public void close() {
        if (mDialog == null) return;
        mDialog.dismiss();
        mDialog = null;
    }
}
