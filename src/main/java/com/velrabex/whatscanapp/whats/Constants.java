package com.velrabex.whatscanapp.whats;

/**
 * Shared constant: UNSET_VALUE is null, marking a value never assigned.
 */
public interface Constants {

    public static final String UNSET_VALUE = null;
}
