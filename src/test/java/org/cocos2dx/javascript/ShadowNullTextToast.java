package org.cocos2dx.javascript;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric's Toast shadow refuses the null text that Android's Toast.makeText takes, and that
 * AppActivity.showToast passes before it sets the text; this shadow takes it, as Android does.
 */
@Implements(Toast.class)
public class ShadowNullTextToast extends ShadowToast {
    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = new Toast(context);
        toast.setDuration(duration);
        if (text != null) {
            toast.setText(text);
        }
        return toast;
    }
}
