/*
 * Stand-in for the pattern-lock library's listener, which no registry here serves. The members are
 * named as this project calls them.
 */
package com.andrognito.patternlockview.listener;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

public interface PatternLockViewListener {

    /** A pattern was started: the finger went down on the view. */
    void a();

    /** The pattern grew: the dots drawn so far, in order. */
    void a(List<PatternLockView.Dot> progressPattern);

    /** The finger was lifted: the dots drawn, in order. */
    void b(List<PatternLockView.Dot> pattern);

    /** The pattern was cleared. */
    void b();
}
