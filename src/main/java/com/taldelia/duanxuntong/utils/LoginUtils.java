package com.taldelia.duanxuntong.utils;

import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldelia.duanxuntong.R;

public class LoginUtils {

    /**
     * Static, so all password fields share one state. true means the next showPwd call reveals the
     * text.
     */
    protected static boolean isHidden = true;

    /**
     * Toggles between plain and masked text and swaps the icon to match. The cursor is then moved
     * to the end of the text.
     */
    public static void showPwd(EditText editText, ImageView showImageView) {
        if (isHidden) {
            // if current is hidden. show password.
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            // show the decode icon
            showImageView.setImageResource(R.drawable.icon_decode);
        } else {
            // if current is show. hidden password.
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showImageView.setImageResource(R.drawable.icon_ciphertext);
        }
        // toggle the boolean value of isHidden.
        isHidden = !isHidden;

        // refresh user interface.
        editText.postInvalidate();

        // set cursor last of the edit text.
        Spannable charSequence = editText.getText();
        if (charSequence != null) {
            Selection.setSelection(charSequence, charSequence.length());
        }

    }

    /**
     * Sets the shared state, for example to match a new screen whose field starts masked.
     */
    public static void setIsHidden(boolean isHidden) {
        LoginUtils.isHidden = isHidden;
    }

    public static boolean isIsHidden() {
        return isHidden;
    }
}
