package com.norbevan.utils;

/**
 * The other version's name for ScreenUtil.
 */
public class DensityUtil extends ScreenUtil {
}
