/*
 * Makes accessibility services announce a text for a view across API levels. On Jelly Bean and
 * later, the view's own announceForAccessibility does this. Earlier releases instead get a
 * hand-built notification event that carries the text and is sent through AccessibilityManager.
 */
package com.velrabex.whatscanapp.whats.pattern;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

class ViewAccessibilityCompat {

    private ViewAccessibilityCompat() {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void announce(View v, CharSequence description) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.announceForAccessibility(description);
        } else {
            Context context = v.getContext();
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Sending an event while accessibility is off throws IllegalStateException, so the
            // call returns early instead.
            if (!accessibilityManager.isEnabled()) {
                return;
            }
            AccessibilityEvent ev = AccessibilityEvent.obtain(
                    AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            ev.setSource(v);
            // The source, class, package and enabled state describe the view, so services can
            // attribute the announcement to it.
            ev.setClassName(v.getClass().getName());
            ev.setPackageName(context.getPackageName());
            ev.setEnabled(v.isEnabled());
            ev.getText().add(description);
            accessibilityManager.sendAccessibilityEvent(ev);
        }
    }


}
