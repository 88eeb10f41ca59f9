/*
 * Final class whose single static method m takes no arguments and does nothing.
 */
package com.elledor.service;

public final class MyFirebaseMessagingService$$ExternalSyntheticApiModelOutline7
{
    public static void m()
    {
    }
}
