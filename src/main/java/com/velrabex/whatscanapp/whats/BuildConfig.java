package com.velrabex.whatscanapp.whats;

public final class BuildConfig {
}
