package com.norbevan.xg;

/**
 * The push notifications that MainActivity keeps a reference to.
 */
public class NotificationService {
}
