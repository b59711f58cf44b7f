package com.fendanix.hiione;

public final class BuildConfig {
}
