package com.norbevan.utils;

/**
 * ScreenUtil under the name that PersonalSpaceActivity calls.
 */
public class DensityUtil extends ScreenUtil {
}
